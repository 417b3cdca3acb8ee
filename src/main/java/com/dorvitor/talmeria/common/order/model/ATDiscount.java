/*
 * A basket line for a discount, parcelled exactly like its parent and differing only in how it
 * sorts.
 */
package com.dorvitor.talmeria.common.order.model;

import android.os.Parcel;

public class ATDiscount extends ATOrderItem {

    /**
     * Reads the same fields as ATOrderItem, so its Parcel layout is identical.
     */
    public ATDiscount(Parcel in) {
        super(in);
    }

    public static Creator CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return new ATDiscount(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new ATDiscount[size];
        }
    };

    @Override
    public int compareTo(ATOrderItem product) {
        if (product instanceof ATDiscount) {
            // Discounts sort alphabetically among themselves and after any other item
            return this.name.compareTo(product.getName());
        } else {
            return 1;
        }
    }

}
