/*
 * An Android Parcelable that carries no data. writeToParcel writes nothing and the Parcel
 * constructor reads nothing, so CREATOR always rebuilds an empty instance, and newArray only
 * allocates an array of nulls of the requested size.
 */
package com.raldeto.mobile.android.ordering.model.contact;

import android.os.Parcel;
import android.os.Parcelable;

public class DeleteContacts implements Parcelable {

    protected DeleteContacts(Parcel in) {
    }

    public static final Creator<DeleteContacts> CREATOR = new Creator<DeleteContacts>() {
        @Override
        public DeleteContacts createFromParcel(Parcel in) {
            return new DeleteContacts(in);
        }

        @Override
        public DeleteContacts[] newArray(int size) {
            return new DeleteContacts[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
