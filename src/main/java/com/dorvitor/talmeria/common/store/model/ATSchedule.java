package com.dorvitor.talmeria.common.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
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
            String[]lines = mDesc.split("\n");
            for(String line: lines ){
				if(!line.isEmpty()) {
					// The first day name matched in this order wins, and only that name is
					// removed. For example, "Monday 9-17" maps to Calendar.MONDAY with " 9-17".
					// A later line for the same day overwrites the earlier one, and lines naming
					// no day are dropped.
					if (line.contains("Monday")) {
						schedules.put(Calendar.MONDAY, line.replace("Monday", ""));
					} else if (line.contains("Tuesday")) {
						schedules.put(Calendar.TUESDAY, line.replace("Tuesday", ""));
					} else if (line.contains("Wednesday")) {
						schedules.put(Calendar.WEDNESDAY, line.replace("Wednesday", ""));
					} else if (line.contains("Thursday")) {
						schedules.put(Calendar.THURSDAY, line.replace("Thursday", ""));
					} else if (line.contains("Friday")) {
						schedules.put(Calendar.FRIDAY, line.replace("Friday", ""));
					} else if (line.contains("Saturday")) {
						schedules.put(Calendar.SATURDAY, line.replace("Saturday", ""));
					} else if (line.contains("Sunday")) {
						schedules.put(Calendar.SUNDAY, line.replace("Sunday", ""));
					}
				}
            }
        }

        return schedules;
    }

}
