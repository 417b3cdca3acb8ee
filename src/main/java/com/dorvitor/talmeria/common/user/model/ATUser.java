/*
 * Holds the core user fields and the nested ATProfile, ATEmployee and ATStudent, moves them
 * through Android Parcels, and builds maps of email, mgmCode and profile data. getUserProfileMap
 * adds the profile map to getUserMap under "profile", while getDiffUserMap reports only an email
 * change. The copy constructor shares the nested objects with the source rather than duplicating
 * them, which is how ATLoyaltyUser wraps an existing user.
 */
package com.dorvitor.talmeria.common.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class ATUser implements Parcelable {

    public int mId;
    public ATProfile mProfile;
    public String mPrimaryEmail;
    public ATEmployee mEmployee;
    public ATStudent mStudent;
    @Deprecated
    public boolean mIsEmployee;
    public boolean mEnabled;
    public String mgmCode = "";

    public ATUser() {
        super();
        this.mId = 0;
        this.mProfile = null;
        this.mPrimaryEmail = "";
        this.mEnabled = false;
        this.mgmCode = "";
    }

    /**
     * Reads in the order writeToParcel writes: id, email, two int flags, the nested employee,
     * student and profile, then mgmCode.
     */
    public ATUser(Parcel in) {
        this.mId = in.readInt();
        this.mPrimaryEmail = in.readString();
        this.mEnabled = in.readInt() == 1;
        this.mIsEmployee = in.readInt() == 1;
        this.mEmployee = in.readParcelable(ATEmployee.class.getClassLoader());
        this.mStudent = in.readParcelable(ATStudent.class.getClassLoader());
        this.mProfile = in.readParcelable(ATProfile.class.getClassLoader());
        this.mgmCode = in.readString();
    }

    /**
     * Copies references, so the nested profile, employee and student are the same objects as in
     * user.
     */
    public ATUser(ATUser user) {
        this.mId = user.mId;
        this.mProfile = user.mProfile;
        this.mPrimaryEmail = user.mPrimaryEmail;
        this.mEnabled = user.mEnabled;
        this.mEmployee = user.mEmployee;
        this.mStudent = user.mStudent;
        this.mIsEmployee = user.mIsEmployee;
        this.mgmCode = user.mgmCode;
    }

    public Map<String, Object> getUserMap() {
        // mgm_referrer is added only for a non-empty mgmCode; a null mgmCode throws here.
        HashMap<String, Object> data = new HashMap<>(1);
        data.put("email", mPrimaryEmail);
        if (!mgmCode.isEmpty()) {
            data.put("mgm_referrer", mgmCode);
        }
        return data;
    }

    public Map<String, Object> getUserProfileMap() {
        // Requires a non-null mProfile; the no-argument constructor leaves it null.
        Map<String, Object> data = getUserMap();
        data.put("profile", mProfile.getProfileMap());
        return data;
    }

    public Map<String, Object> getDiffUserMap(ATUser otherUser) {
        HashMap<String, Object> data = new HashMap<>();
        // A null mPrimaryEmail throws here. A null on the other user's side simply counts as a
        // change.
        if (!mPrimaryEmail.equals(otherUser.mPrimaryEmail)) {
            data.put("email", mPrimaryEmail);
        }
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mId);
        parcel.writeString(mPrimaryEmail);
        parcel.writeInt(mEnabled ? 1 : 0);
        parcel.writeInt(mIsEmployee ? 1 : 0);
        // Nested parts may be null; readParcelable returns null for them on the way back.
        parcel.writeParcelable(mEmployee, i);
        parcel.writeParcelable(mStudent, i);
        parcel.writeParcelable(mProfile, i);
        parcel.writeString(mgmCode);
    }

    public static final Parcelable.Creator<ATUser> CREATOR = new Parcelable.Creator<ATUser>() {

        @Override
        public ATUser createFromParcel(Parcel parcel) {
            return new ATUser(parcel);
        }

        @Override
        public ATUser[] newArray(int i) {
            return new ATUser[i];
        }
    };


}
