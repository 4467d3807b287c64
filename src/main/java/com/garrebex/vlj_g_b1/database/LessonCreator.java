/*
 * Rebuilds Lesson objects from a Parcel and allocates Lesson arrays for the Parcelable framework.
 */
package com.garrebex.vlj_g_b1.database;

import android.os.Parcel;
import android.os.Parcelable;

final class LessonCreator implements Parcelable.Creator<Lesson> {

	public Lesson createFromParcel(Parcel source) {
		return new Lesson(source);
	}

	public Lesson[] newArray(int size) {
		return new Lesson[size];
	}

}
