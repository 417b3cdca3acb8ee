/*
 * Promotion model that can travel between Android components as a Parcel. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, so adding or reordering a field
 * means changing both methods.
 */
package com.dorvitor.talmeria.common.offer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvitor.talmeria.common.product.model.ATProduct;

import java.util.List;

public class ATPromotion implements Parcelable {

    private int id;
    private String name;
    private String description;
    private boolean used;
    private ATTypePromotion type;
    private String slug;
    private List<ATProduct> listProd;

    private boolean isOpen = false;

    public ATPromotion(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        // Booleans travel as ints: 1 means true, and any other value is read back as false.
        this.used = in.readInt() == 1;
        // writeValue accepts null, so a promotion with no type comes back with a null type.
        this.type = (ATTypePromotion) in.readValue(ATTypePromotion.class.getClassLoader());
        this.slug = in.readString();
        // Products are rebuilt with ATProduct.CREATOR, matching the writeTypedList call in
        // writeToParcel.
        this.listProd = in.createTypedArrayList(ATProduct.CREATOR);
        this.isOpen = in.readInt() == 1;
    }

    public static Creator CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return new ATPromotion(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new ATPromotion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeInt(used ? 1 : 0);
        parcel.writeValue(type);
        parcel.writeString(slug);
        parcel.writeTypedList(listProd);
        parcel.writeInt(isOpen ? 1 : 0);
    }
}
