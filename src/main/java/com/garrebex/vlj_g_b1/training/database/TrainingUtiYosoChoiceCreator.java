/*
 * Recreates TrainingUtiYosoChoice objects from a Parcel through that class's Parcel constructor
 * and allocates arrays of it, as Parcelable.Creator requires.
 */
package com.garrebex.vlj_g_b1.training.database;

import android.os.Parcel;
import android.os.Parcelable;

final class TrainingUtiYosoChoiceCreator implements Parcelable.Creator<TrainingUtiYosoChoice> {
    @Override
    public TrainingUtiYosoChoice createFromParcel(Parcel src) {
        return new TrainingUtiYosoChoice(src);
    }

    @Override
    public TrainingUtiYosoChoice[] newArray(int size) {
        return new TrainingUtiYosoChoice[size];
    }
}
