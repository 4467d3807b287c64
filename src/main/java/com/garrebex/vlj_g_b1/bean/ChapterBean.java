package com.garrebex.vlj_g_b1.bean;

/**
 * One row of table lesson_group as the chapter picker lists it.
 */
public class ChapterBean {
	public long id;
	public String lessonGroupMame;
}
