/*
 * Payment record holding a provider, a transaction id and an amount, passed between Android
 * components as a Parcel.
 */
package com.dorvitor.talmeria.common.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ATPayment implements Parcelable {

    protected String provider;
    protected String transactionId;
    /**
     * Held as a long, like the order total and item prices.
     */
    protected long amount;

    public ATPayment(Parcel in) {
        this.provider = in.readString();
        // Amount is read between the two strings because writeToParcel writes provider, amount,
        // then transaction id; the two orders must stay in step.
        this.amount = in.readLong();
        this.transactionId = in.readString();
    }

    public static Creator CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return new ATPayment(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new ATPayment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.provider);
        parcel.writeLong(this.amount);
        parcel.writeString(this.transactionId);
    }
}
