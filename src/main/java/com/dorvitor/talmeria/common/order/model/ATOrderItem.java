/*
 * Base model for a basket line: a system id, a name, a long price, and the condiments and variants
 * on offer or chosen. Items sort by system id and count as equal to another item, or to an
 * ATProduct, with the same id. clone makes a shallow copy. Subclasses extend the Parcel layout by
 * calling this constructor and writeToParcel first, then appending their own fields.
 */
package com.dorvitor.talmeria.common.order.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvitor.talmeria.common.product.model.ATProduct;

import java.util.ArrayList;
import java.util.List;

public class ATOrderItem implements Parcelable, Cloneable, Comparable<ATOrderItem> {

    protected int systemId;
    protected long price;
    protected String name;

    /**
     * Condiment and variant lists start empty so code can add to them without null checks.
     */
    private List<ATProduct> condimentsAvailable = new ArrayList<>();
    private List<ATOrderItem> condimentsSelected = new ArrayList<>();
    private List<ATProduct> variantsAvailable = new ArrayList<>();
    private ATOrderItem variantSelected = null;

    protected ATOrderItem(Parcel in) {
        this.systemId = in.readInt();
        this.name = in.readString();
        this.price = in.readLong();
        this.condimentsAvailable = in.createTypedArrayList(ATProduct.CREATOR);
        this.condimentsSelected = in.createTypedArrayList(CREATOR);
        this.variantsAvailable = in.createTypedArrayList(ATProduct.CREATOR);
        this.variantSelected = in.readParcelable(ATProduct.class.getClassLoader());
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(ATOrderItem product) {
        // Subtraction gives the sign: systemId 5 against 3 returns 2, so the item with 3 sorts
        // first.
        return this.systemId - product.systemId;
    }

    @Override
    public boolean equals(Object object) {
        boolean equals = true;
        // Equality spans two types: an ATOrderItem equals an ATProduct whose getId matches its
        // systemId, so list lookups can mix the two.
        if (object instanceof ATOrderItem) {
            ATOrderItem product = (ATOrderItem) object;
            equals = this.systemId == product.systemId;
        } else if (object instanceof ATProduct) {
            ATProduct product = (ATProduct) object;
            equals = this.systemId == product.getId();
        } else {
            equals = false;
        }
        return equals;
    }

    @Override
    public ATOrderItem clone() {
        ATOrderItem item = null;
        try {
            // Object.clone copies fields only, so the clone shares the same lists and selected
            // variant with the original.
            item = (ATOrderItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.systemId);
        dest.writeString(this.name);
        dest.writeLong(this.price);
        dest.writeTypedList(this.condimentsAvailable);
        dest.writeTypedList(this.condimentsSelected);
        dest.writeTypedList(this.variantsAvailable);
        dest.writeParcelable(this.variantSelected, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ATOrderItem> CREATOR = new Parcelable.Creator<ATOrderItem>() {
        @Override
        public ATOrderItem createFromParcel(Parcel in) {
            return new ATOrderItem(in);
        }

        @Override
        public ATOrderItem[] newArray(int size) {
            return new ATOrderItem[size];
        }
    };

}
