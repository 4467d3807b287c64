/*
 * Describes one archive that the sign-in response offers for a level in diffurl_list. level_id and
 * content_version name the content, url and filesize say where the file is and how large it is,
 * and hash and pass go with the file.
 */
package com.garrebex.vlj_common.connection.bean;

/**
 * 差分コンテンツ（パスワード付きzip）1件の情報。hash は小文字の16進。
 */
public class DiffUrl {
	private String level_id;
	private int content_version;
	/**
	 * The name is joined under the app's zip folder, as in files/zip/b3-01_1.zip in the tests. A
	 * name such as ../b3-01_1.zip points one folder up, and the download refuses it.
	 */
	private String filename;
	private long filesize;
	private String url;
	private String hash;
	private String pass;

	public String getLevel_id() { return level_id; }
	public void setLevel_id(String level_id) { this.level_id = level_id; }
	public int getContent_version() { return content_version; }
	public void setContent_version(int content_version) { this.content_version = content_version; }
	public String getFilename() { return filename; }
	public void setFilename(String filename) { this.filename = filename; }
	public long getFilesize() { return filesize; }
	public void setFilesize(long filesize) { this.filesize = filesize; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getHash() { return hash; }
	public void setHash(String hash) { this.hash = hash; }
	public String getPass() { return pass; }
	public void setPass(String pass) { this.pass = pass; }
}
