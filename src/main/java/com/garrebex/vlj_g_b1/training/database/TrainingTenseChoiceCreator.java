/*
 * Recreates TrainingTenseChoice objects from a Parcel through that class's Parcel constructor and
 * allocates arrays of it, as Parcelable.Creator requires.
 */
package com.garrebex.vlj_g_b1.training.database;

import android.os.Parcel;
import android.os.Parcelable;

final class TrainingTenseChoiceCreator implements Parcelable.Creator<TrainingTenseChoice> {
    @Override
    public TrainingTenseChoice createFromParcel(Parcel src) {
        return new TrainingTenseChoice(src);
    }

    @Override
    public TrainingTenseChoice[] newArray(int size) {
        return new TrainingTenseChoice[size];
    }
}
