/*
 * Carries one training entry's id, lesson id, type and two names as an immutable Parcelable value.
 * The Parcel constructor must read the fields in the order writeToParcel writes them: id,
 * lessonId, type, trainingName, trainingNameE. equals and hashCode use the same five fields.
 */
package com.garrebex.vlj_g_b1.training.database;

import android.os.Parcel;
import android.os.Parcelable;
import com.garrebex.vlj_g_b1.localization.StringUtils;

public class Training implements Parcelable {
	
	public static final Creator<Training> CREATOR = new TrainingCreator();
	private int id;
	private int lessonId;
	private int type;
	private String trainingName;
	private String trainingNameE;
	
	/**
	 * Reads the ints before the strings, mirroring writeToParcel. Changing one order without the
	 * other shifts every later field.
	 */
	public Training(Parcel parcel) {
		this.id = parcel.readInt();
		this.lessonId = parcel.readInt();
		this.type = parcel.readInt();
		this.trainingName = parcel.readString();
		this.trainingNameE = parcel.readString();
	}

	public Training(int id, int lessonId, int type, String trainingName, String trainingNameE) {
		this.id = id;
		this.lessonId = lessonId;
		this.type = type;
		this.trainingName = trainingName;
		this.trainingNameE = trainingNameE;
	}

	public int getId() {
		return this.id;
	}

	public int getLessonId() {
		return this.lessonId;
	}
	
	public String getTrainingName() {
		return this.trainingName;
	}

	public String getTrainingNameE() {
		return this.trainingNameE;
	}

	public int describeContents() {
		return 0;
	}
	
	public int getType(){
		return this.type;
	}
	
	@SuppressWarnings("unused")
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (Training.class != obj.getClass()) {
			return false;
		}

		Training training = (Training) obj;

		if (id != training.id) {
			return false;
		}
		if (lessonId != training.lessonId) {
			return false;
		}
		if (type != training.type) {
			return false;
		}
		// Both names are compared through StringUtils.isEqual, while hashCode counts a null name
		// as 0.
		if (!StringUtils.isEqual(trainingName, training.trainingName)) {
			return false;
		}
		if (!StringUtils.isEqual(trainingNameE, training.trainingNameE)) {
			return false;
		}
		return true;
	}
	
	
	public int hashCode() {
		int i = 0;
		// Combines the three ints first. For id 1, lessonId 2 and type 3 this is
		// ((31*32+2)*31+3)*31 = 955327, and with both names null the method returns 31*955327 =
		// 29615137.
		int hashCode = 31 * (((31 * (id + 31)) + lessonId) * 31 + type);
		int j;

		if (trainingName == null) {
			j = 0;
		} else {
			j = trainingName.hashCode();
		}

		int k = 31 * (j+hashCode);

		if (trainingNameE != null) {
			i = trainingNameE.hashCode();
		}

		return k+i;
	}

	public String toString() {
		return "TrainingNormal [id=" + id + ", lessonId=" + lessonId + ", type=" + type + ", trainingName="
				+ trainingName + ", trainingNameE=" + trainingNameE + "]";
	}

	
	public void writeToParcel(Parcel source, int flags) {
		source.writeInt(this.id);
		source.writeInt(this.lessonId);
		source.writeInt(this.type);
		source.writeString(this.trainingName);
		source.writeString(this.trainingNameE);
	}
}
