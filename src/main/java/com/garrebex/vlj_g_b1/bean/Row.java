/*
 * Immutable holder for one question row: its text, training id, type code and is-learned flag are
 * set once in the constructor and read through getters.
 */
package com.garrebex.vlj_g_b1.bean;

public class Row{
	
	private int isLearned;
	private String question;
	private int trainingId;
	private int type;
	
	public Row(String question, int trainingId, int type, int isLearned) {
		super();
		this.question = question;
		this.trainingId = trainingId;
		this.type = type;
		this.isLearned = isLearned;
	}

	public int getIsLearned() {
		return isLearned;
	}
	
	public String getQuestion() {
		return question;
	}
	
	public int getTrainingId() {
		return trainingId;
	}
	
	public int getType() {
		return type;
	}
}
