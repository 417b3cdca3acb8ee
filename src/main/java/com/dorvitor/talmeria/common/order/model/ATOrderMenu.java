/*
 * A basket line for a menu that adds a list of chosen items after the base item's parcelled
 * fields.
 */
package com.dorvitor.talmeria.common.order.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ATOrderMenu extends ATOrderItem {

    private List<ATOrderItem> choices;

    protected ATOrderMenu(Parcel parcel) {
        super(parcel);
        // Read after the base fields, matching the append in writeToParcel. Each entry is rebuilt
        // through ATOrderItem.CREATOR and so comes back as a plain ATOrderItem.
        choices = parcel.createTypedArrayList(ATOrderItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(choices);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ATOrderMenu> CREATOR = new Parcelable.Creator<ATOrderMenu>() {
        @Override
        public ATOrderMenu createFromParcel(Parcel in) {
            return new ATOrderMenu(in);
        }

        @Override
        public ATOrderMenu[] newArray(int size) {
            return new ATOrderMenu[size];
        }
    };

}
