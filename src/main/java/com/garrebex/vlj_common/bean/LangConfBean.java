package com.garrebex.vlj_common.bean;

/**
 * One row of table lang: a language the texts are available in.
 */
public class LangConfBean {
	public String langName;
	public String dispName;
	public String resourceIdentifier;
	public int version;
	public int sortOrder;

	public String getLanguage() {
		return langName;
	}

	public String getDisplayName() {
		return dispName;
	}

	public int getOrder() {
		return sortOrder;
	}

	public boolean isHidden() {
		return false;
	}
}
