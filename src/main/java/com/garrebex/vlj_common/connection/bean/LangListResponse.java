/*
 * One entry of LangResponse.lang_list. In the tests, a newly offered language ends up as a row of
 * table lang with the same id and name.
 */
package com.garrebex.vlj_common.connection.bean;

/**
 * 言語リストAPIのレスポンスの言語1件。
 */
public class LangListResponse {
	private String lang_id;
	private String lang_name;
	private int sort;

	public String getLang_id() { return lang_id; }
	public void setLang_id(String lang_id) { this.lang_id = lang_id; }
	public String getLang_name() { return lang_name; }
	public void setLang_name(String lang_name) { this.lang_name = lang_name; }
	public int getSort() { return sort; }
	public void setSort(int sort) { this.sort = sort; }
}
