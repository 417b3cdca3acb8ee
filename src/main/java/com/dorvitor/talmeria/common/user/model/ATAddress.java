/*
 * Holds a postal address, renders it as three lines of display text and moves it across Android
 * Parcels. writeToParcel and the private Parcel constructor must handle the same fields in the
 * same order: id, street, postcode, town, county, house number, then country.
 */
package com.dorvitor.talmeria.common.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ATAddress implements Parcelable {

    public String mCountry, mStreetName, mHouseNumber, mTown, mPostcode, mCounty;
    public int mId;

    public ATAddress(int id, String streetName, String postcode, String town, String county, String houseNumber, String country) {
        mId = id;
        mStreetName = streetName;
        mPostcode = postcode;
        mTown = town;
        mCounty = county;
        mHouseNumber = houseNumber;
        mCountry = country;
    }

    /**
     * Only the exact code "IE" maps to Ireland. Any other value, including lowercase "ie", yields
     * United Kingdom, and a null mCountry throws a NullPointerException.
     */
    public String getCountryAsString() {
        if (mCountry.equals("IE")) {
            return "Ireland";
        }
        return "United Kingdom";
    }

    @Override
    public String toString() {
        // Builds three lines: number and street, then postcode and town, then county and country.
        // The county and its comma appear only when a county is present.
        return mHouseNumber + " " + mStreetName + "\n" + mPostcode
                + " " + mTown + "\n" + (mCounty != null && !mCounty.equals("") ? mCounty + ", " : "") + getCountryAsString();
    }

    /**
     * Android finds this static field by the name CREATOR when rebuilding addresses from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public ATAddress createFromParcel(Parcel in) {
            return new ATAddress(in);
        }

        @Override
        public ATAddress[] newArray(int size) {
            return new ATAddress[size];
        }
    };

    /**
     * Reads values in exactly the order writeToParcel writes them; any mismatch would load, for
     * example, the postcode into the street field.
     */
    private ATAddress(Parcel in) {
        mId = in.readInt();
        mStreetName = in.readString();
        mPostcode = in.readString();
        mTown = in.readString();
        mCounty = in.readString();
        mHouseNumber = in.readString();
        mCountry = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order in step with the private Parcel constructor whenever a field is added.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mId);
        parcel.writeString(mStreetName);
        parcel.writeString(mPostcode);
        parcel.writeString(mTown);
        parcel.writeString(mCounty);
        parcel.writeString(mHouseNumber);
        parcel.writeString(mCountry);
    }
}
