/*
 * The decoded language-list answer: lang_list names the languages on offer and lang_url_list the
 * data archives for them. Both lists start empty, so a missing key reads as an empty list, and
 * each getter returns the stored list itself.
 */
package com.garrebex.vlj_common.connection.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 言語リストAPIのレスポンス。
 */
public class LangResponse {
	private List<LangListResponse> lang_list = new ArrayList<LangListResponse>();
	private List<LangUrlList> lang_url_list = new ArrayList<LangUrlList>();

	public List<LangListResponse> getLang_list() { return lang_list; }
	public void setLang_list(List<LangListResponse> lang_list) { this.lang_list = lang_list; }
	public List<LangUrlList> getLang_url_list() { return lang_url_list; }
	public void setLang_url_list(List<LangUrlList> lang_url_list) { this.lang_url_list = lang_url_list; }
}
