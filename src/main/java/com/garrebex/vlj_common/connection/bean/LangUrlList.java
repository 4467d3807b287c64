/*
 * One language-data archive from LangResponse.lang_url_list: the language and version it carries,
 * the url to fetch it from, the filename to store it under, and the hash and pass that go with the
 * file. It has the same shape as DiffUrl, but is keyed by language and has no file size.
 */
package com.garrebex.vlj_common.connection.bean;

/**
 * 言語データ（パスワード付きzip）1件の情報。hash は小文字の16進。
 */
public class LangUrlList {
	private String lang_id;
	private int version;
	private String url;
	private String filename;
	private String hash;
	private String pass;

	public String getLang_id() { return lang_id; }
	public void setLang_id(String lang_id) { this.lang_id = lang_id; }
	public int getVersion() { return version; }
	public void setVersion(int version) { this.version = version; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getFilename() { return filename; }
	public void setFilename(String filename) { this.filename = filename; }
	public String getHash() { return hash; }
	public void setHash(String hash) { this.hash = hash; }
	public String getPass() { return pass; }
	public void setPass(String pass) { this.pass = pass; }
}
