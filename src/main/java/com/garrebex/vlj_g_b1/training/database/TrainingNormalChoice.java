/*
 * One choice of a normal training, compared by value and able to travel in a Parcel. equals and
 * hashCode both read id, answerColumn and word, so two choices that are equal field for field also
 * hash the same and can be used in sets or as map keys.
 */
package com.garrebex.vlj_g_b1.training.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One training_normal_choice row: the word (HTML) and the answer slot it belongs to (0 = distractor).
 */
public class TrainingNormalChoice implements Parcelable {

	public static final Parcelable.Creator<TrainingNormalChoice> CREATOR = new TrainingNormalChoiceCreator();
	private int id;
	private String word;
	private int answerColumn;

	public TrainingNormalChoice(int id, String word, int answerColumn) {
		this.id = id;
		this.word = word;
		this.answerColumn = answerColumn;
	}

	/**
	 * Reads in writeToParcel's order: an int, then a string, then an int.
	 */
	public TrainingNormalChoice(Parcel parcel) {
		this.id = parcel.readInt();
		this.word = parcel.readString();
		this.answerColumn = parcel.readInt();
	}

	public int getChoiceId() {
		return id;
	}

	public String getText() {
		return word;
	}

	public int getAnswerNo() {
		return answerColumn;
	}

	public int describeContents() {
		return 0;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || TrainingNormalChoice.class != obj.getClass()) {
			return false;
		}
		TrainingNormalChoice choice = (TrainingNormalChoice) obj;
		return id == choice.id && answerColumn == choice.answerColumn
				&& (word == null ? choice.word == null : word.equals(choice.word));
	}

	public int hashCode() {
		// Example: id 2, answerColumn 1 and a null word give 31 * (31 * 2 + 1) + 0 = 31 * 63 =
		// 1953.
		return 31 * (31 * id + answerColumn) + (word == null ? 0 : word.hashCode());
	}

	public String toString() {
		return "TrainingNormalChoice [id=" + id + ", word=" + word + ", answerColumn=" + answerColumn + "]";
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.word);
		dest.writeInt(this.answerColumn);
	}
}
