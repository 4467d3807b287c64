/*
 * The sign-in request body, encoded to JSON with each property under its own name, as the test's
 * serverLogin does with JSON.encode. Every list starts empty, so a request that sets only uid and
 * pwd still has four empty lists to encode, while its strings stay null and type stays 0. Each
 * getter returns the stored list itself, so callers can fill the lists in place before encoding.
 */
package com.garrebex.vlj_common.connection.bean;

import java.util.ArrayList;

/**
 * ログインAPIのリクエスト（JSONのキー名そのままのプロパティ）。
 */
public class ServerLoginBean {
	private String uid;
	/**
	 * The test's serverLogin puts its pwdHash argument here as it is, not a typed password.
	 */
	private String pwd;
	private String session_id;
	private String instance_id;
	private int type;
	private String version;
	private ArrayList<LevelRequest> level_list = new ArrayList<LevelRequest>();
	private ArrayList<TrainingList> training_list = new ArrayList<TrainingList>();
	private ArrayList<MyWordList> my_word_list = new ArrayList<MyWordList>();
	private ArrayList<WordList> word_list = new ArrayList<WordList>();

	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getPwd() { return pwd; }
	public void setPwd(String pwd) { this.pwd = pwd; }
	public String getSession_id() { return session_id; }
	public void setSession_id(String session_id) { this.session_id = session_id; }
	public String getInstance_id() { return instance_id; }
	public void setInstance_id(String instance_id) { this.instance_id = instance_id; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
	public ArrayList<LevelRequest> getLevel_list() { return level_list; }
	public void setLevel_list(ArrayList<LevelRequest> level_list) { this.level_list = level_list; }
	public ArrayList<TrainingList> getTraining_list() { return training_list; }
	public void setTraining_list(ArrayList<TrainingList> training_list) { this.training_list = training_list; }
	public ArrayList<MyWordList> getMy_word_list() { return my_word_list; }
	public void setMy_word_list(ArrayList<MyWordList> my_word_list) { this.my_word_list = my_word_list; }
	public ArrayList<WordList> getWord_list() { return word_list; }
	public void setWord_list(ArrayList<WordList> word_list) { this.word_list = word_list; }
}
