package com.garrebex.vlj_common.bean;

/**
 * One row of table level as the sign-in code reads and writes it.
 */
public class Level {
	public long id;
	private String level_id;
	private String level_name;
	private int content_version;

	public String getLevel_id() {
		return level_id;
	}

	public void setLevel_id(String level_id) {
		this.level_id = level_id;
	}

	public String getLevel_name() {
		return level_name;
	}

	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}

	public int getContent_version() {
		return content_version;
	}

	public void setContent_version(int content_version) {
		this.content_version = content_version;
	}
}
