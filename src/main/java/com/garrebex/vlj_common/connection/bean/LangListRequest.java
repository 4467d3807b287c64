/*
 * One entry of LangRequest.lang_list: a language id that the device holds and the version it has
 * of that language.
 */
package com.garrebex.vlj_common.connection.bean;

/**
 * 言語リストAPIへ送る、端末にある言語とそのバージョン。
 */
public class LangListRequest {
	private String lang_id;
	private int version;

	public String getLang_id() { return lang_id; }
	public void setLang_id(String lang_id) { this.lang_id = lang_id; }
	public int getVersion() { return version; }
	public void setVersion(int version) { this.version = version; }
}
