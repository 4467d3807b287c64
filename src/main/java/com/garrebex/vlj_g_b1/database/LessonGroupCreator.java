/*
 * Rebuilds LessonGroup objects from a Parcel, including their lessons, and allocates LessonGroup
 * arrays for the Parcelable framework.
 */
package com.garrebex.vlj_g_b1.database;

import android.os.Parcel;
import android.os.Parcelable;

final class LessonGroupCreator implements Parcelable.Creator<LessonGroup> {

	public LessonGroup createFromParcel(Parcel source) {
		return new LessonGroup(source);
	}

	public LessonGroup[] newArray(int size) {
		return new LessonGroup[size];
	}

}
