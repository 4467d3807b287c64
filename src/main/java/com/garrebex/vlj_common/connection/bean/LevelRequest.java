/*
 * One entry of ServerLoginBean.level_list: a level id that the device holds and its content
 * version, the request-side twin of LevelResponse.
 */
package com.garrebex.vlj_common.connection.bean;

/**
 * ログインAPIへ送る、端末にあるレベルとそのバージョン。
 */
public class LevelRequest {
	private String level_id;
	private int content_version;

	public String getLevel_id() { return level_id; }
	public void setLevel_id(String level_id) { this.level_id = level_id; }
	public int getContent_version() { return content_version; }
	public void setContent_version(int content_version) { this.content_version = content_version; }
}
