/*
 * Parcelable that carries no data: writeToParcel writes nothing and CREATOR returns a new instance
 * without reading anything, so every instance round-trips as an empty one. The private constructor
 * leaves CREATOR as the only way to get one.
 */
package com.mivorio.dev623844.app694054;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describes an audio item
 */

public final class AudioItem implements Parcelable {

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public final AudioItem createFromParcel(Parcel parcel) {
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
    }
}
