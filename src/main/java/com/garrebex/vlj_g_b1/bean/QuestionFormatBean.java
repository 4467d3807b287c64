package com.garrebex.vlj_g_b1.bean;

/**
 * One row of table question_format: a format of a question group.
 */
public class QuestionFormatBean {
	public long id;
	public long questionId;
	public String name;
	public int sort;
}
