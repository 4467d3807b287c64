/*
 * Holds one tense-choice entry's id, type, answer and word as an immutable Parcelable value. The
 * Parcel constructor reads the fields in the order writeToParcel writes them: id, type, answer,
 * word.
 */
package com.garrebex.vlj_g_b1.training.database;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainingTenseChoice implements Parcelable {

	public static final Parcelable.Creator<TrainingTenseChoice> CREATOR = new TrainingTenseChoiceCreator();
	private int answer;
	private int id;
	private int type;
	private String word;
	
	
	
	public int getAnswer() {
		return answer;
	}
	public int getId() {
		return id;
	}
	public int getType() {
		return type;
	}
	public String getWord() {
		return word;
	}
	public TrainingTenseChoice(int id, int type, int answer, String word) {
		this.id = id;
		this.type = type;
		this.answer = answer;
		this.word = word;
	}
	/**
	 * Reads the fields in the same order as the four-argument constructor takes its parameters, so
	 * both stay in step with writeToParcel.
	 */
	public TrainingTenseChoice(Parcel parcel) {
		this.id = parcel.readInt();
		this.type = parcel.readInt();
		this.answer = parcel.readInt();
		this.word = parcel.readString();
	}
	
	public int describeContents() {
		return 0;
	}

	
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (TrainingTenseChoice.class != obj.getClass()) {
			return false;
		}

		TrainingTenseChoice choice = (TrainingTenseChoice) obj;
		if (answer != choice.answer) {
			return false;
		}
		if (id != choice.id) {
			return false;
		}
		if (type != choice.type) {
			return false;
		}

		// A null word equals only another null word.
		if (word == null) {
			if (choice.word != null) {
				return false;
			}
		} else if (!word.equals(choice.word)) {
			return false;
		}

		return true;
	}

	
	public int hashCode() {
		// Starts with answer rather than id, matching the order of the checks in equals. For
		// answer 1, id 2, type 3 and a null word, the steps are 31*32 = 992, 31*(2+992) = 30814
		// and 31*(3+30814) = 955327.
		int i = 31 * (answer + 31);

		int j = 31 * (id + i);
		int k = 31 * (type + j);
		int l = 0;

		if (word != null) {
			l = word.hashCode();
		}
		

		return k + l;
	}

	
	public String toString() {
		return "TrainingTenseChoice [id=" + id + ", type=" + type + ", answer=" + answer + ", word=" + word + "]";
	}

	
	public void writeToParcel(Parcel source, int flags) {
		source.writeInt(this.id);
		source.writeInt(this.type);
		source.writeInt(this.answer);
		source.writeString(this.word);
	}
}
