/*
 * One learned-state row that can be passed between screens. It is built from column values or
 * rebuilt from a Parcel, and only isLearned can change after construction. The Parcel constructor
 * and writeToParcel must list the four ints in the same order, since a Parcel holds no field
 * names.
 */
package com.garrebex.vlj_g_b1.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One grammar_memorization row: the learned state of a training (0 unanswered, 1 correct, 2 incorrect).
 */
public class GrammarMemorization implements Parcelable {
	public static final Parcelable.Creator<GrammarMemorization> CREATOR = new GrammarMemorizationCreator();
	private int id;
	private int lessonId;
	private int trainingId;
	private int isLearned;

	public GrammarMemorization(int id, int lessonId, int trainingId, int isLearned) {
		this.id = id;
		this.lessonId = lessonId;
		this.trainingId = trainingId;
		this.isLearned = isLearned;
	}

	/**
	 * Reads id, lessonId, trainingId and isLearned in writeToParcel's order; reordering either
	 * side silently moves every value into the wrong field.
	 */
	public GrammarMemorization(Parcel in) {
		this.id = in.readInt();
		this.lessonId = in.readInt();
		this.trainingId = in.readInt();
		this.isLearned = in.readInt();
	}

	public int getId() {
		return this.id;
	}

	public int getLessonId() {
		return this.lessonId;
	}

	public int getTrainingId() {
		return this.trainingId;
	}

	public int getIsLearned() {
		return this.isLearned;
	}

	/**
	 * The only setter, so a row's learned state can change in place while its ids stay fixed.
	 */
	public void setIsLearned(int isLearned) {
		this.isLearned = isLearned;
	}

	@Override
	public String toString() {
		return "GrammarMemorization [id=" + id + ", lessonId=" + lessonId + ", trainingId=" + trainingId
				+ ", isLearned=" + isLearned + "]";
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.id);
		out.writeInt(this.lessonId);
		out.writeInt(this.trainingId);
		out.writeInt(this.isLearned);
	}
}
