/*
 * One choice of a utiyoso training, placed by row position and column and compared by value. The
 * getters expose id, type, position, column and text. utiyosoId, groupFlg and number are only
 * carried through equals, the Parcel and, except for number, toString.
 */
package com.garrebex.vlj_g_b1.training.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One training_utiyoso_choice row: a word placed in row position (1-3) of column group_number (1-3).
 */
public class TrainingUtiYosoChoice implements Parcelable {

	public static final Parcelable.Creator<TrainingUtiYosoChoice> CREATOR = new TrainingUtiYosoChoiceCreator();
	private int id;
	private int utiyosoId;
	// 3 = 解答例, 1 = 判定対象外
	private int type;
	private int position;
	private int groupFlg;
	private int groupNumber;
	private int number;
	private String word;

	public TrainingUtiYosoChoice(int id, int utiyosoId, int type, int position, int groupFlg, int groupNumber,
			int number, String word) {
		this.id = id;
		this.utiyosoId = utiyosoId;
		this.type = type;
		this.position = position;
		this.groupFlg = groupFlg;
		this.groupNumber = groupNumber;
		this.number = number;
		this.word = word;
	}

	/**
	 * Reads the seven ints and then the word in exactly writeToParcel's order.
	 */
	public TrainingUtiYosoChoice(Parcel parcel) {
		this.id = parcel.readInt();
		this.utiyosoId = parcel.readInt();
		this.type = parcel.readInt();
		this.position = parcel.readInt();
		this.groupFlg = parcel.readInt();
		this.groupNumber = parcel.readInt();
		this.number = parcel.readInt();
		this.word = parcel.readString();
	}

	public int getChoiceId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * The column is the stored groupNumber, not a separate field.
	 */
	public int getColumn() {
		return groupNumber;
	}

	public String getText() {
		return word;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Two choices are equal only when all eight fields match; the word is compared null-safely.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || TrainingUtiYosoChoice.class != obj.getClass()) {
			return false;
		}
		TrainingUtiYosoChoice choice = (TrainingUtiYosoChoice) obj;
		return id == choice.id && utiyosoId == choice.utiyosoId && type == choice.type && position == choice.position
				&& groupFlg == choice.groupFlg && groupNumber == choice.groupNumber && number == choice.number
				&& (word == null ? choice.word == null : word.equals(choice.word));
	}

	/**
	 * Hashes only id, type, position, groupNumber and word. That is a subset of what equals
	 * compares, so equal choices still share a hash. Example: id 1, type 3, position 2,
	 * groupNumber 1 and a null word give 34, then 1056, then 32737, and 1014847 after the last
	 * step.
	 */
	public int hashCode() {
		int result = 31 * id + type;
		result = 31 * result + position;
		result = 31 * result + groupNumber;
		return 31 * result + (word == null ? 0 : word.hashCode());
	}

	/**
	 * number is left out of this text even though equals compares it.
	 */
	public String toString() {
		return "TrainingUtiYosoChoice [id=" + id + ", utiyosoId=" + utiyosoId + ", type=" + type + ", position="
				+ position + ", groupFlg=" + groupFlg + ", groupNumber=" + groupNumber + ", word=" + word + "]";
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeInt(this.utiyosoId);
		dest.writeInt(this.type);
		dest.writeInt(this.position);
		dest.writeInt(this.groupFlg);
		dest.writeInt(this.groupNumber);
		dest.writeInt(this.number);
		dest.writeString(this.word);
	}
}
