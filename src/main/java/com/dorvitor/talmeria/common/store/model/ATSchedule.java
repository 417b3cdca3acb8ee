package com.dorvitor.talmeria.common.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A named schedule whose description holds one line per weekday. ATStore looks schedules up by the
 * names "restaurant" and "driveThru".
 */
public class ATSchedule implements Parcelable  {

	public String mName;
	public String mDesc;

	public ATSchedule(String name, String desc) {
		mName= name;
		mDesc = desc;
	}

	private ATSchedule(Parcel in)
	{
		// Fields must be read in the same order writeToParcel writes them.
		mName = in.readString();
		mDesc = in.readString();
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(mName);
		parcel.writeString(mDesc);
	}

	public static final Creator CREATOR =
			new Creator() {
				@Override
				public ATSchedule createFromParcel(Parcel in) {
					return new ATSchedule(in);
				}

				@Override
				public ATSchedule[] newArray(int size) {
					return new ATSchedule[size];
				}
			};



	// Maps each line of the description to a Calendar-style day index (Sunday = 1 ... Saturday = 7)
	public Map<Integer, String> getSchedules(){
        Map<Integer, String> schedules = new HashMap<>();
        if(mDesc != null && !mDesc.isEmpty()){
            String[]tmp = mDesc.split("\n");
            for(String i: tmp ){
				if(!i.isEmpty()) {
					// The first day name matched in this order wins, and only that name is
					// removed. For example, "Monday 9-17" maps to key 2 with " 9-17". A later line
					// for the same day overwrites the earlier one, and lines naming no day are
					// dropped.
					if (i.contains("Monday")) {
						schedules.put(2, i.replace("Monday", ""));
					} else if (i.contains("Tuesday")) {
						schedules.put(3, i.replace("Tuesday", ""));
					} else if (i.contains("Wednesday")) {
						schedules.put(4, i.replace("Wednesday", ""));
					} else if (i.contains("Thursday")) {
						schedules.put(5, i.replace("Thursday", ""));
					} else if (i.contains("Friday")) {
						schedules.put(6, i.replace("Friday", ""));
					} else if (i.contains("Saturday")) {
						schedules.put(7, i.replace("Saturday", ""));
					} else if (i.contains("Sunday")) {
						schedules.put(1, i.replace("Sunday", ""));
					}
				}
            }
        }

        return schedules;
    }

}
