/*
 * Holds one lesson row as a value object and sends it across Parcels. writeToParcel and the Parcel
 * constructor must agree on field order, and equality and hashing both cover all six fields.
 */
package com.garrebex.vlj_g_b1.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrebex.vlj_g_b1.localization.StringUtils;

public class Lesson implements Parcelable {
	private int id;
	// チャプターID
	private int lessonGroupId;
	// 項目No
	private String lessonNo;
	// 項目名
	private String name;
	// 項目名
	private String nameE;
	// ソート
	private int sort;

	public static final Parcelable.Creator<Lesson> CREATOR = new LessonCreator();

	public Lesson(int id, int lessonGroupId, String lessonNo, String lessonName, String lessonNameE, int sort) {
		this.id = id;
		this.lessonGroupId = lessonGroupId;
		this.lessonNo = lessonNo;
		this.name = lessonName;
		this.nameE = lessonNameE;
		this.sort = sort;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one side without
	 * the other shifts every later value.
	 */
	public Lesson(Parcel input) {
		this.id = input.readInt();
		this.lessonGroupId = input.readInt();
		this.lessonNo = input.readString();
		this.name = input.readString();
		this.nameE = input.readString();
		this.sort = input.readInt();
	}

	/**
	 * Two lessons are equal only when all six fields match; the three strings are compared through
	 * StringUtils.isEqual.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Lesson other = (Lesson) obj;
		if (this.id != other.id)
			return false;
		if (this.lessonGroupId != other.lessonGroupId)
			return false;
		if (!StringUtils.isEqual(this.lessonNo, other.lessonNo))
			return false;
		if (!StringUtils.isEqual(this.name, other.name))
			return false;
		if (!StringUtils.isEqual(this.nameE, other.nameE))
			return false;
		if (this.sort != other.sort)
			return false;
		return true;
	}

	public int getId() {
		return this.id;
	}

	public String getLessonNo() {
		return this.lessonNo;
	}

	public String getName() {
		return this.name;
	}

	public String getNameE() {
		return this.nameE;
	}

	@Override
	public int hashCode() {
		// A null string adds 0. Example: id 1, lessonGroupId 2, null strings and sort 0 give 32,
		// 994, 30814, 955234, 29612254, and then 917979874.
		final int prime = 31;
		int result = 1;
		result = prime * result + this.id;
		result = prime * result + this.lessonGroupId;
		result = prime * result + ((this.lessonNo == null) ? 0 : this.lessonNo.hashCode());
		result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
		result = prime * result + ((this.nameE == null) ? 0 : this.nameE.hashCode());
		result = prime * result + this.sort;
		return result;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Lesson [");
		builder.append("id=");
		builder.append(this.id);
		builder.append(", lessonGroupId=");
		builder.append(this.lessonGroupId);
		builder.append(", lessonNo=");
		builder.append(this.lessonNo);
		builder.append(", name=");
		builder.append(this.name);
		builder.append(", nameE=");
		builder.append(this.nameE);
		builder.append(", sort=");
		builder.append(this.sort);
		builder.append("]");
		return builder.toString();
	}

	public int describeContents() {
		// No file descriptors are written, so the flags are 0.
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.id);
		out.writeInt(this.lessonGroupId);
		out.writeString(this.lessonNo);
		out.writeString(this.name);
		out.writeString(this.nameE);
		out.writeInt(this.sort);
	}

}
