/*
 * A category is a product with price 0 and empty composition. It adds no fields, so its parcel
 * layout is exactly ATProduct's.
 */
package com.dorvitor.talmeria.common.product.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ATProductCategory extends ATProduct{
    public ATProductCategory(int id, int displayOrder, String menu_id, String name, String description, String slug) {
        super(id, displayOrder, menu_id, name, description, slug, 0, "");
    }

    public ATProductCategory(Parcel p) {
        super(p);
    }

    /**
     * Lets unparceling through this class produce an ATProductCategory rather than a plain
     * ATProduct.
     */
    public static Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new ATProductCategory(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return new ATProductCategory[i];
        }
    };
}
