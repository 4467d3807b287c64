package com.garrebex.vlj_g_b1.bean;

/**
 * One language in the language picker.
 */
public class LanguageBean {
	public String displayName;
	public String languageName;
	public boolean isSelected;
}
