/*
 * Holds a user's personal details and opt-in flags, moves them across Android Parcels, and turns
 * them into maps keyed by field name. getProfileMap includes every field, while getDiffProfileMap
 * compares against another profile and keeps only changed values, using the same keys and value
 * encodings. The postcode field is neither parcelled nor mapped here; ATPdPProfile adds it to the
 * maps.
 */
package com.dorvitor.talmeria.common.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ATProfile implements Parcelable {

    public int id;
    public int gender;
    public String firstName, lastName, nickName, mobileNumber,
            phoneNumber, birthday, country;
    public ATAddress primaryAddress;
    public int optinEmail, optinSms, optinPush;

    public static String HACK_BDAY_NULL = "1900-01-01";
    public String postcode = "";

    /**
     * Leaves every field at its default: ints are 0 and strings are null, except postcode, which
     * is empty.
     */
    public ATProfile() {
    }

    public ATProfile(int id, int gender, String firstName, String lastName, String nickName,
                     String mobileNumber, String phoneNumber, String birthday, ATAddress primaryAddress
                     , int optinEmail, int optinSms, int optinPush, String country) {
        this.id = id;
        this.gender = gender;
        this.firstName = firstName;
        this.lastName = lastName;
        this.nickName = nickName;
        this.mobileNumber = mobileNumber;
        this.phoneNumber = phoneNumber;
        this.birthday = birthday;
        this.primaryAddress = primaryAddress;
        this.optinEmail = optinEmail;
        this.optinSms = optinSms;
        this.optinPush = optinPush;
        this.country = country;
    }

    public static final Parcelable.Creator<ATProfile> CREATOR = new Parcelable.Creator<ATProfile>() {

        @Override
        public ATProfile createFromParcel(Parcel in) {
            return new ATProfile(in);
        }

        @Override
        public ATProfile[] newArray(int i) {
            return new ATProfile[i];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. primaryAddress comes last and
     * uses ATAddress's class loader to rebuild the nested Parcelable.
     */
    public ATProfile(Parcel in) {
        id = in.readInt();
        gender = in.readInt();
        firstName = in.readString();
        lastName = in.readString();
        nickName = in.readString();
        this.mobileNumber = in.readString();
        this.phoneNumber = in.readString();
        this.birthday = in.readString();
        this.optinEmail = in.readInt();
        this.optinSms = in.readInt();
        this.optinPush = in.readInt();
        this.country = in.readString();
        this.primaryAddress = in.readParcelable(ATAddress.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(gender);
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(nickName);
        parcel.writeString(mobileNumber);
        parcel.writeString(phoneNumber);
        parcel.writeString(birthday);
        parcel.writeInt(optinEmail);
        parcel.writeInt(optinSms);
        parcel.writeInt(optinPush);
        parcel.writeString(country);
        parcel.writeParcelable(primaryAddress, i);
    }

    /**
     * Always includes every key. Birthday becomes "" when null or empty. Each opt-in maps 1 to
     * "true" and anything else to JSONObject.NULL, so optinSms of 0 or 2 both give NULL.
     */
    public Map<String, Object> getProfileMap() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("gender", gender);
        data.put("firstName", firstName);
        data.put("lastName", lastName);
        data.put("nickname", nickName);
        data.put("mobileNumber", mobileNumber);
        data.put("phoneNumber", phoneNumber);
        if (birthday != null && !birthday.equals("")) {
            data.put("birthday", birthday);
        } else {
            data.put("birthday", "");
        }
        data.put("optinEmail", optinEmail == 1 ? "true" : JSONObject.NULL);
        data.put("optinSms", optinSms == 1 ? "true" : JSONObject.NULL);
        data.put("optinPush", optinPush == 1 ? "true" : JSONObject.NULL);
        return data;
    }

    /**
     * Returns only the fields that differ from otherProfile. Equals is called on this profile's
     * name and phone strings, so those must be non-null on this side.
     */
    public Map<String, Object> getDiffProfileMap(ATProfile otherProfile) {
        HashMap<String, Object> data = new HashMap<>();
        if (this.gender != otherProfile.gender) {
            data.put("gender", gender);
        }
        if (!this.firstName.equals(otherProfile.firstName)) {
            data.put("firstName", firstName);
        }
        if (!this.lastName.equals(otherProfile.lastName)) {
            data.put("lastName", lastName);
        }
        if (!this.nickName.equals(otherProfile.nickName)) {
            data.put("nickname", nickName);
        }
        if (!this.mobileNumber.equals(otherProfile.mobileNumber)) {
            data.put("mobileNumber", mobileNumber);
        }
        if (!this.phoneNumber.equals(otherProfile.phoneNumber)) {
            data.put("phoneNumber", phoneNumber);
        }
        // If both birthdays are set and differ, this one is sent. If exactly one side is null, the
        // key is sent with this birthday, or "" when this side is null or empty; for example, this
        // "" against other null sends "". If both are null, nothing is sent.
        if (this.birthday != null && otherProfile.birthday != null && !this.birthday.equals(otherProfile.birthday)) {
            data.put("birthday", birthday);
        } else if (this.birthday != null && otherProfile.birthday == null
                || this.birthday == null && otherProfile.birthday != null) {
            if (this.birthday != null && !this.birthday.equals("")) {
                data.put("birthday", birthday);
            } else {
                data.put("birthday", "");
            }
        }
        // Opt-ins are compared as raw ints, so a change from 0 to 2 is included even though both
        // encode as JSONObject.NULL.
        if (this.optinEmail != otherProfile.optinEmail)
            data.put("optinEmail", optinEmail == 1 ? "true" : JSONObject.NULL);
        if (this.optinSms != otherProfile.optinSms)
            data.put("optinSms", optinSms == 1 ? "true" : JSONObject.NULL);
        if (this.optinPush != otherProfile.optinPush)
            data.put("optinPush", optinPush == 1 ? "true" : JSONObject.NULL);

        return data;
    }

    /**
     * Prefers a non-empty nickname and otherwise falls back to firstName, which may itself be
     * null.
     */
    public String getDisplayName() {
        if (nickName != null && !nickName.equals("")) {
            return nickName;
        }
        return firstName;
    }

}
