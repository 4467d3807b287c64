package com.garrebex.vlj_g_b1.training.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Lets Android rebuild Training objects, and typed arrays of them, from a Parcel.
 */
final class TrainingCreator implements Parcelable.Creator<Training> {
    @Override
    public Training createFromParcel(Parcel in) {
        return new Training(in);
    }

    @Override
    public Training[] newArray(int size) {
        return new Training[size];
    }
}
