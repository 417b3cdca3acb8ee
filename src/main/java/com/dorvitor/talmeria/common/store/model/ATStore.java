/*
 * Holds one store's location, contact fields, schedules, address, service ids and type, and
 * carries it between components as a Parcelable. refreshDst stores the distance to a given
 * location in mDst. getDst formats that distance, and compareTo uses it to order stores nearest
 * first, breaking ties by name. isServicesAvailable and isStoreTypeAvailable test the store
 * against filter lists.
 */
package com.dorvitor.talmeria.common.store.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorvitor.talmeria.common.user.model.ATAddress;
import com.dorvitor.tools.lib.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ATStore implements Parcelable,  Comparable<ATStore> {

	public int mID;
	public String mName;
	public float mLat;
	public float mLng;
	/**
	 * Distance in meters from the last location passed to refreshDst; it stays 0 until then.
	 */
	public float mDst = 0;
	public String mPhone;
	public String mEmail;
	public List<ATSchedule> mSchedule;
	public ATAddress mAddress;
	public List<Integer> mServices;
	public int mType;

	/**
	 * Prints at most two decimals and drops trailing zeros.
	 */
	DecimalFormat df = new DecimalFormat("#.##");

	public ATStore(int ID, String name, float lat, float lng, String phone, String email,
			List<ATSchedule>schedule,
			ATAddress address,
			List<Integer> services,
			int type
	) {
		mID = ID;
		mName = name;
		mLat  = lat;
		mLng  = lng;
		mPhone = phone;
		mEmail = email;
		mSchedule = schedule;
		mAddress  = address;
		mServices = services;
		mType     = type;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, so any change to one must be
	 * mirrored in the other.
	 */
	private ATStore(Parcel in)
	{
		mID = in.readInt();
		mName = in.readString();
		mLat = in.readFloat();
		mLng = in.readFloat();
		mPhone = in.readString();
		mEmail = in.readString();
		mSchedule = new ArrayList<>();
		in.readList(mSchedule,ATSchedule.class.getClassLoader());
		mAddress = in.readParcelable(ATAddress.class.getClassLoader());
		mServices = new ArrayList<>();
		in.readList(mServices,null);
		mType = in.readInt();
		mDst = in.readFloat();
	}

	public void refreshDst(Location loc)
	{
		if(loc == null) return;
		float[] resultArray = new float[1];
		Location.distanceBetween(loc.getLatitude(), loc.getLongitude(),mLat, mLng, resultArray);
		mDst = resultArray[0];
	}

	/**
	 * Returns null while mDst is 0. In kilometer mode, 1234 m prints "1.23km", but exactly 1000 m
	 * stays "1000m" because the test is strictly greater than. In miles, 1609 m times 0.00062137
	 * gives about 0.9998, which prints as "1mi".
	 */
	public String getDst(boolean inMiles)
	{

		String dis = "";
		if(mDst==0) return null;
		if (inMiles)
		{

			double converted = (double)mDst*0.00062137;
			dis = df.format((float)converted)+"mi";
		}
		else
		{
			if(mDst > 1000 )dis =df.format(mDst/1000)+"km";
			else
			{
				dis =df.format(mDst)+"m";
			}
		}
		return dis;
	}

	public ATSchedule getRestaurantSchedule() {
		if (mSchedule != null) {
			for (ATSchedule schedule : mSchedule) {
				if (schedule.mName.equals("restaurant")) return schedule;
			}
		}
		return null;
	}

	public ATSchedule getDriveSchedule() {
		if (mSchedule != null) {
			for (ATSchedule schedule : mSchedule) {
				if (schedule.mName.equals("driveThru")) return schedule;
			}
		}
		return null;
	}

	/**
	 * A null or empty filter accepts the store. Otherwise every requested id must be found in
	 * mServices.
	 */
	public boolean isServicesAvailable(List<Integer> serviceIds){
		if(serviceIds== null || serviceIds.size() == 0) return true;
		for(Integer item: serviceIds){
			if (!Tools.valueInArray(mServices, item)) return false;
		}
		return true;
	}

	/**
	 * A null or empty filter accepts the store. Otherwise one matching type is enough.
	 */
	public boolean isStoreTypeAvailable(List<Integer> storeTypesIds){
		if(storeTypesIds== null || storeTypesIds.size() == 0) return true;
		for(Integer item: storeTypesIds){
			if (item.intValue() == mType) return true;
		}
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(mID);
		parcel.writeString(mName);
		parcel.writeFloat(mLat);
		parcel.writeFloat(mLng);
		parcel.writeString(mPhone);
		parcel.writeString(mEmail);
		parcel.writeList(mSchedule);
		parcel.writeParcelable(mAddress,i);
		parcel.writeList(mServices);
		parcel.writeInt(mType);
		parcel.writeFloat(mDst);
	}

	public static final Creator CREATOR =
			new Creator() {
				@Override
				public ATStore createFromParcel(Parcel in) {
					return new ATStore(in);
				}

				@Override
				public ATStore[] newArray(int size) {
					return new ATStore[size];
				}
			};

	@Override
	public int compareTo(ATStore o) {
		if(mDst == o.mDst) {
            return mName.compareTo(o.mName);
        }else{
            return mDst > o.mDst ? 1: -1;
        }
	}

	@Override
	public boolean equals(Object other){
		boolean result = false;
		if(!(other instanceof ATStore)){

			return result;
		}
		ATStore that = (ATStore) other;

		// Two stores are equal only when both id and name match.
		return that.mID == this.mID && mName.equals(that.mName);
	}

}
