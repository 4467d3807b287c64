/*
 * The body sent for the language list: the languages held with their versions, a type and an os
 * value, each under its JSON key name.
 */
package com.garrebex.vlj_common.connection.bean;

import java.util.List;

/**
 * 言語リストAPIのリクエスト。
 */
public class LangRequest {
	private List<LangListRequest> lang_list;
	/**
	 * Boxed, so type can stay null, while os is a plain int that reads 0 until it is set.
	 */
	private Integer type;
	private int os;

	public List<LangListRequest> getLang_list() { return lang_list; }
	public void setLang_list(List<LangListRequest> lang_list) { this.lang_list = lang_list; }
	public Integer getType() { return type; }
	public void setType(Integer type) { this.type = type; }
	public int getOs() { return os; }
	public void setOs(int os) { this.os = os; }
}
