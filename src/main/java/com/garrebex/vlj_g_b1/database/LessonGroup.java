/*
 * Holds one chapter and its ordered lessons, and sends the whole tree through a Parcel. The
 * group's own fields are written first and the lessons follow as a typed list. Equality and
 * hashing include the lesson list, so two groups match only when their lessons match in the same
 * order.
 */
package com.garrebex.vlj_g_b1.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrebex.vlj_g_b1.localization.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LessonGroup implements Parcelable {
	private int id;
	// チャプター名
	private String name;
	// チャプター名
	private String nameE;
	// ソート
	private int sort;

	public static final Parcelable.Creator<LessonGroup> CREATOR = new LessonGroupCreator();

	// 項目一覧
	private List<Lesson> lessons = new ArrayList<Lesson>();

	public LessonGroup(int id, String lessonGroupName, String lessonGroupNameE, int sort, List<Lesson> lessons) {
		this.id = id;
		this.name = lessonGroupName;
		this.nameE = lessonGroupNameE;
		this.sort = sort;
		// Stores the caller's list object itself, so any later changes the caller makes to it show
		// up in getLessons.
		this.lessons = lessons;
	}

	public LessonGroup(Parcel input) {
		this.id = input.readInt();
		this.name = input.readString();
		this.nameE = input.readString();
		this.sort = input.readInt();
		// Fills the list created by the field initializer, so this constructor needs that list to
		// exist before it runs.
		input.readTypedList(this.lessons, Lesson.CREATOR);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LessonGroup other = (LessonGroup) obj;
		// List equality compares lessons element by element with Lesson.equals, so order matters.
		if (this.lessons == null) {
			if (other.lessons != null)
				return false;
		} else {
			if (!this.lessons.equals(other.lessons))
				return false;
		}
		if (this.id != other.id)
			return false;
		if (!StringUtils.isEqual(this.name, other.name))
			return false;
		if (!StringUtils.isEqual(this.nameE, other.nameE))
			return false;
		if (this.sort != other.sort)
			return false;
		return true;
	}

	public String getName() {
		return this.name;
	}

	public String getNameE() {
		return this.nameE;
	}

	public Lesson[] getLessons() {
		// Returns a new array on each call, and changing that array does not affect the stored
		// list.
		return this.lessons.toArray(new Lesson[this.lessons.size()]);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Covers the same fields equals compares, so equal groups hash alike.
		result = prime * result + ((this.lessons == null) ? 0 : this.lessons.hashCode());
		result = prime * result + this.id;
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
		builder.append(", lessonGroupName=");
		builder.append(this.name);
		builder.append(", lessonGroupNameE=");
		builder.append(this.nameE);
		builder.append(", sort=");
		builder.append(this.sort);
		builder.append(", lessons=");
		builder.append(this.lessons);
		builder.append("]");
		return builder.toString();
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes in the order the Parcel constructor reads: id, name, nameE, sort, and then each
	 * lesson through its own writeToParcel.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.id);
		out.writeString(this.name);
		out.writeString(this.nameE);
		out.writeInt(this.sort);
		out.writeTypedList(this.lessons);
	}

}
