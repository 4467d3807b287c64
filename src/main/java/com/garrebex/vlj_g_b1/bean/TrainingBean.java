package com.garrebex.vlj_g_b1.bean;

/**
 * One row of table training with its learned state from grammar_memorization.
 */
public class TrainingBean {
	public long id;
	public long lessonId;
	public long lessonGroupId;
	public long questionFormatId;
	public int sort;
	public int type;
	public int isLearned;
	public String trainingName;
	public String trainingName_e;
	public String imageFilename;
	public String voiceFilename;
}
