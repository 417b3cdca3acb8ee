/*
 * Carries a student record (id, remaining attempts, username, active flag and an ATStudentStatus)
 * and serializes it as an Android Parcelable. The boolean travels as 1 or 0 and the status as its
 * enum name. The Parcel constructor must read the fields in the same order writeToParcel writes
 * them.
 */
package com.dorvitor.talmeria.common.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ATStudent implements Parcelable {

    public int mId;
    public int mRemainingAttempts;
    public String mUsername;
    public boolean mActive;
    public ATStudentStatus mStatus;

    public static final Creator<ATStudent> CREATOR = new Creator<ATStudent>() {
        @Override
        public ATStudent createFromParcel(Parcel in) {
            return new ATStudent(in);
        }

        @Override
        public ATStudent[] newArray(int size) {
            return new ATStudent[size];
        }
    };

    public ATStudent(int id, int remainingAttempts, String username, boolean active, ATStudentStatus status) {
        mId = id;
        mRemainingAttempts = remainingAttempts;
        mUsername = username;
        mActive = active;
        mStatus = status;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mId);
        parcel.writeInt(mRemainingAttempts);
        parcel.writeString(mUsername);
        parcel.writeInt(mActive ? 1 : 0);
        // A null status is written as "", which valueOf cannot match on read, so it returns as
        // PENDING.
        parcel.writeString(mStatus == null ? "" : mStatus.name());
    }

    public ATStudent(Parcel in) {
        this.mId = in.readInt();
        this.mRemainingAttempts = in.readInt();
        this.mUsername = in.readString();
        this.mActive = in.readInt() == 1;
        // An unknown or empty status name falls back to PENDING rather than aborting the read.
        try {
            this.mStatus = ATStudentStatus.valueOf(in.readString());
        } catch (IllegalArgumentException e) {
            this.mStatus = ATStudentStatus.PENDING;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
