/*
 * Order model carrying the customer, order type, store, basket, total, dates and payment across
 * Android components as a Parcel. The Parcel constructor must read fields in the same order
 * writeToParcel writes them; a mismatch shifts every later read.
 */
package com.dorvitor.talmeria.common.order.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvitor.talmeria.common.payment.model.ATPayment;
import com.dorvitor.talmeria.common.store.model.ATStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ATOrder implements Parcelable {

    public static String TYPE_DINE_IN = "dinein";
    public static String TYPE_TAKE_AWAY = "takeaway";
    public static String TYPE_DELIVERY = "delivery";

    private String id;
    private String email;
    private String type;

    private ATStore store;
    private List<ATOrderItem> basket = new ArrayList<>();
    private boolean walletUsed = false;
    private long total;
    private Date createdAt;
    private Date selectedSchedule;
    private ATPayment payment;

    /**
     * Not written to the Parcel, so a parcelled copy always starts with false.
     */
    private boolean orderUpdated = false;

    public ATOrder(Parcel in) {
        this.id = in.readString();
        this.email = in.readString();
        this.type = in.readString();
        // Store and payment may be null, since writeParcelable records a null and readParcelable
        // returns it.
        this.store = in.readParcelable(ATStore.class.getClassLoader());
        this.walletUsed = in.readInt() == 1;
        // writeList records each entry's class, so a discount comes back as an ATDiscount.
        this.basket = in.readArrayList(ATOrderItem.class.getClassLoader());
        this.total = in.readLong();
        // Dates go through Java serialization; a null date is written and read back as null.
        this.createdAt = (Date) in.readSerializable();
        this.selectedSchedule = (Date) in.readSerializable();
        this.payment = in.readParcelable(ATOrder.class.getClassLoader());
    }

    public static Creator CREATOR = new Creator() {

        public Object createFromParcel(Parcel source) {
            return new ATOrder(source);
        }

        public Object[] newArray(int size) {
            return new ATOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeString(this.email);
        parcel.writeString(this.type);
        parcel.writeParcelable(this.store, i);
        // walletUsed travels as 1 or 0, mirroring the read in the constructor.
        parcel.writeInt(this.walletUsed ? 1 : 0);
        parcel.writeList(this.basket);
        parcel.writeLong(this.total);
        parcel.writeSerializable(this.createdAt);
        parcel.writeSerializable(this.selectedSchedule);
        parcel.writeParcelable(this.payment, i);
    }
}
