/*
 * Rebuilds GrammarMemorization objects from a Parcel through their Parcel constructor, and
 * allocates arrays of them for the Parcelable framework.
 */
package com.garrebex.vlj_g_b1.database;

import android.os.Parcel;
import android.os.Parcelable;

final class GrammarMemorizationCreator implements Parcelable.Creator<GrammarMemorization> {

	public GrammarMemorization createFromParcel(Parcel source) {
		return new GrammarMemorization(source);
	}

	public GrammarMemorization[] newArray(int size) {
		return new GrammarMemorization[size];
	}

}
