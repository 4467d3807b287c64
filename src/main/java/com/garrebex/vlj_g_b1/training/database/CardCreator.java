package com.garrebex.vlj_g_b1.training.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Lets Android rebuild Card objects, and typed arrays of them, from a Parcel.
 */
final class CardCreator implements Parcelable.Creator<Card> {
    @Override
    public Card createFromParcel(Parcel in) {
        return new Card(in);
    }

    @Override
    public Card[] newArray(int size) {
        return new Card[size];
    }
}
