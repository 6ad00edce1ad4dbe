/*
 * Parcelable subclass of Description that carries its four strings (en, tc, sc and defaultName)
 * across a Parcel. One constructor copies them from any Description through its getters, and the
 * other rebuilds them from a Parcel. writeToParcel writes them in the same order the Parcel
 * constructor reads them.
 */
package com.brabeto.octopusframework.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabeto.cardoperation.payment.pojo.Description;

public class DescriptionImpl extends Description implements Parcelable {

    /**
     * The argument must not be null; CardOperationResponseImpl checks for null before calling
     * this.
     */
    public DescriptionImpl(Description description) {
        super(description.getEn(), description.getTc(), description.getSc(), description.getDefaultName());
    }

    protected DescriptionImpl(Parcel in) {
        // Java evaluates arguments from left to right, so the first readString fills the first
        // super parameter, matching the en, tc, sc, defaultName order in writeToParcel.
        super(in.readString(), in.readString(), in.readString(), in.readString());
    }

    public static final Creator<DescriptionImpl> CREATOR = new Creator<DescriptionImpl>() {
        @Override
        public DescriptionImpl createFromParcel(Parcel in) {
            return new DescriptionImpl(in);
        }

        @Override
        public DescriptionImpl[] newArray(int size) {
            return new DescriptionImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order unchanged, because the Parcel constructor assigns the strings purely by
        // position.
        dest.writeString(en);
        dest.writeString(tc);
        dest.writeString(sc);
        dest.writeString(defaultName);
    }
}
