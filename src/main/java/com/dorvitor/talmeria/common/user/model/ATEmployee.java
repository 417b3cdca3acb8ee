/*
 * Carries an employee record (id, remaining attempts, username, active and displayed flags, and an
 * ATEmployeeStatus) and serializes it as an Android Parcelable. Booleans travel as 1 or 0 and the
 * status as its enum name. The Parcel constructor reads them back in the order writeToParcel
 * writes them.
 */
package com.dorvitor.talmeria.common.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ATEmployee implements Parcelable {

    public int mId;
    public int mRemainingAttempts;
    public String mUsername;
    public boolean mActive;
    public ATEmployeeStatus mStatus;
    public boolean mDisplayed;

    public static final Creator<ATEmployee> CREATOR = new Creator<ATEmployee>() {
        @Override
        public ATEmployee createFromParcel(Parcel in) {
            return new ATEmployee(in);
        }

        @Override
        public ATEmployee[] newArray(int size) {
            return new ATEmployee[size];
        }
    };

    public ATEmployee(int id, int remainingAttempts, String username, boolean active, ATEmployeeStatus status, boolean displayed) {
        mId = id;
        mRemainingAttempts = remainingAttempts;
        mUsername = username;
        mActive = active;
        mStatus = status;
        mDisplayed = displayed;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mId);
        parcel.writeInt(mRemainingAttempts);
        parcel.writeString(mUsername);
        parcel.writeInt(mActive ? 1 : 0);
        // A null status is written as an empty string; valueOf rejects that on read, so it comes
        // back as PENDING.
        parcel.writeString(mStatus == null ? "" : mStatus.name());
        parcel.writeInt(mDisplayed ? 1 : 0);
    }

    public ATEmployee(Parcel in) {
        this.mId = in.readInt();
        this.mRemainingAttempts = in.readInt();
        this.mUsername = in.readString();
        this.mActive = in.readInt() == 1;
        // A status name that matches no enum constant falls back to PENDING instead of failing the
        // whole read.
        try {
            this.mStatus = ATEmployeeStatus.valueOf(in.readString());
        } catch (IllegalArgumentException e) {
            this.mStatus = ATEmployeeStatus.PENDING;
        }
        this.mDisplayed = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
