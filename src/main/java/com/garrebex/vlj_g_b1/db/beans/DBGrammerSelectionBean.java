/*
 * Mutable holder of a learning-check flag, a question number and a question text, set through the
 * constructor or setters and read through getters; it stores whatever it is given without
 * validation, including null text.
 */
package com.garrebex.vlj_g_b1.db.beans;

public class DBGrammerSelectionBean {

	private boolean learningCheck;
	private int questionNo;
	private String questionText;

	public DBGrammerSelectionBean(boolean learningCheck, int questionNo,
			String questionText) {
		this.learningCheck = learningCheck;
		this.questionNo = questionNo;
		this.questionText = questionText;
	}

	public boolean getLearningCheck() {
		return learningCheck;
	}

	public int getQuestionNo() {
		return questionNo;
	}

	public String getQuestionText() {
		return questionText;
	}

	public void setLearningCheck(boolean learningCheck) {
		this.learningCheck = learningCheck;
	}

	public void setQuestionNo(int questionNo) {
		this.questionNo = questionNo;
	}

	public void setQuestionText(String questionText) {
		this.questionText = questionText;
	}
}
