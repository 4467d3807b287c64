/*
 * Lets Android's Parcel mechanism rebuild TrainingJubako objects: createFromParcel passes the
 * parcel to the TrainingJubako(Parcel) constructor, and newArray allocates an empty typed array.
 */
package com.garrebex.vlj_g_b1.training.database;

import android.os.Parcel;
import android.os.Parcelable;

final class TrainingJubakoCreator implements Parcelable.Creator<TrainingJubako> {
    @Override
    public TrainingJubako createFromParcel(Parcel in) {
        return new TrainingJubako(in);
    }

    @Override
    public TrainingJubako[] newArray(int size) {
        return new TrainingJubako[size];
    }
}
