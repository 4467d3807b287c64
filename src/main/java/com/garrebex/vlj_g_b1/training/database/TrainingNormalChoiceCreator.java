/*
 * Recreates TrainingNormalChoice objects from a Parcel through that class's Parcel constructor and
 * allocates arrays of it, as Parcelable.Creator requires.
 */
package com.garrebex.vlj_g_b1.training.database;

import android.os.Parcel;
import android.os.Parcelable;

final class TrainingNormalChoiceCreator implements Parcelable.Creator<TrainingNormalChoice> {
    @Override
    public TrainingNormalChoice createFromParcel(Parcel src) {
        return new TrainingNormalChoice(src);
    }

    @Override
    public TrainingNormalChoice[] newArray(int size) {
        return new TrainingNormalChoice[size];
    }
}
