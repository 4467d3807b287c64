/*
 * Holds one decoded sign-in response. The JSON decoder fills it through the setters, matching each
 * key to the property of the same name, and the sign-in code reads it back through the getters.
 * Every list starts as an empty ArrayList, so a bean whose key never arrived still yields an empty
 * list rather than null, though a setter can still put null in. Each getter hands out the stored
 * list itself, so adding to a returned list changes the bean.
 */
package com.garrebex.vlj_common.connection.bean;

import java.util.ArrayList;

/**
 * ログインAPIのレスポンス（JSONのキー名そのままのプロパティ）。downloadList はクライアント側でのみ使う。
 */
public class AuthResultBean {
	private int st;
	private int cd;
	private String msg;
	private String statusCode;
	private String session_id;
	private long valid_period;
	private long grace_period;
	private ArrayList<LevelResponse> level_list = new ArrayList<LevelResponse>();
	private ArrayList<DiffUrl> diffurl_list = new ArrayList<DiffUrl>();
	/**
	 * No key the server sends is read into this list in the tests. The archive test sets it by
	 * hand to a one-item list taken from diffurl_list before starting ZipDownloadTask with the
	 * bean.
	 */
	private ArrayList<DiffUrl> downloadList = new ArrayList<DiffUrl>();
	private ArrayList<WordList> word_list = new ArrayList<WordList>();
	private ArrayList<MyWordList> my_word_list = new ArrayList<MyWordList>();
	private ArrayList<TrainingList> training_list = new ArrayList<TrainingList>();
	private ArrayList<Information> info_list = new ArrayList<Information>();

	public int getSt() { return st; }
	public void setSt(int st) { this.st = st; }
	public int getCd() { return cd; }
	public void setCd(int cd) { this.cd = cd; }
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }
	public String getStatusCode() { return statusCode; }
	public void setStatusCode(String statusCode) { this.statusCode = statusCode; }
	public String getSession_id() { return session_id; }
	public void setSession_id(String session_id) { this.session_id = session_id; }
	public long getValid_period() { return valid_period; }
	public void setValid_period(long valid_period) { this.valid_period = valid_period; }
	public long getGrace_period() { return grace_period; }
	public void setGrace_period(long grace_period) { this.grace_period = grace_period; }
	public ArrayList<LevelResponse> getLevel_list() { return level_list; }
	public void setLevel_list(ArrayList<LevelResponse> level_list) { this.level_list = level_list; }
	public ArrayList<DiffUrl> getDiffurl_list() { return diffurl_list; }
	public void setDiffurl_list(ArrayList<DiffUrl> diffurl_list) { this.diffurl_list = diffurl_list; }
	public ArrayList<DiffUrl> getDownloadList() { return downloadList; }
	public void setDownloadList(ArrayList<DiffUrl> downloadList) { this.downloadList = downloadList; }
	public ArrayList<WordList> getWord_list() { return word_list; }
	public void setWord_list(ArrayList<WordList> word_list) { this.word_list = word_list; }
	public ArrayList<MyWordList> getMy_word_list() { return my_word_list; }
	public void setMy_word_list(ArrayList<MyWordList> my_word_list) { this.my_word_list = my_word_list; }
	public ArrayList<TrainingList> getTraining_list() { return training_list; }
	public void setTraining_list(ArrayList<TrainingList> training_list) { this.training_list = training_list; }
	public ArrayList<Information> getInfo_list() { return info_list; }
	public void setInfo_list(ArrayList<Information> info_list) { this.info_list = info_list; }
}
