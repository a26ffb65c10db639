/*
 * A Parcelable with no fields: writeToParcel writes nothing and CREATOR returns a new empty item
 * for every read, so no state survives a trip through a Parcel.
 */
package com.mivorio.dev660614.app742308;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The audio service's item, as its broadcasts carry it.
 */
public class AudioItem implements Parcelable
{
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
    }
}
