package com.garrebex.vlj_g_b1.bean;

/**
 * One row of table level: a class the user can pick (flag set: grammar menu, else lesson list).
 */
public class LevelBean {
	public long id;
	public String level_id;
	public String level_name;
	public int content_version;
	public boolean flag;
}
