/*
 * The learned state of one training, used in both directions: ServerLoginBean sends a list of
 * these and AuthResultBean brings one back. In the tests, the entries confirmed after sign-in end
 * up as grammar_memorization rows.
 */
package com.garrebex.vlj_common.connection.bean;

/**
 * トレーニングの学習状況1件（送受信共通）。
 */
public class TrainingList {
	private int training_lesson_id;
	private int training_id;
	private int training_learned;
	private int training_delete;

	public int getTraining_lesson_id() { return training_lesson_id; }
	public void setTraining_lesson_id(int training_lesson_id) { this.training_lesson_id = training_lesson_id; }
	public int getTraining_id() { return training_id; }
	public void setTraining_id(int training_id) { this.training_id = training_id; }
	public int getTraining_learned() { return training_learned; }
	public void setTraining_learned(int training_learned) { this.training_learned = training_learned; }
	public int getTraining_delete() { return training_delete; }
	public void setTraining_delete(int training_delete) { this.training_delete = training_delete; }
}
