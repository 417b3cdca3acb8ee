/*
 * Product model used by the database helpers: catalogue fields plus condiment and variant lists,
 * passed between components as a Parcel. Identity is the id alone, in both equals and hashCode.
 * Ordering follows display order and then id, which is how category lists get sorted. Subclasses
 * append their own data after the fields written here and reuse the Parcel constructor.
 */
package com.dorvitor.talmeria.common.product.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ATProduct implements Parcelable, Cloneable, Comparable<ATProduct>{
    protected int id;
    protected int displayOrder;
    protected String menuId;
    protected String name;
    protected String description;
    protected String slug;
    protected long price;
    protected String composition;

    /**
     * Starts empty here, but the longer constructor replaces it with the caller's list as given,
     * possibly null.
     */
    private List<ATProduct> condimentsAvailable = new ArrayList<>();
    private List<ATProduct> condimentsSelected = new ArrayList<>();

    private List<ATProduct> variantsAvailable = new ArrayList<>();
    /**
     * Null means no variant has been chosen.
     */
    private ATProduct variantSelected = null;

    public ATProduct(int id, int displayOrder, String menuId, String name, String description, String slug, long price, String composition) {
        this.id = id;
        this.displayOrder = displayOrder;
        this.menuId = menuId;
        this.name = name;
        this.description = description;
        this.slug = slug;
        this.price = price;
        this.composition = composition;
    }

    /**
     * condimentsSelected stays a new empty list and variantSelected stays null.
     */
    public ATProduct(int id, int displayOrder, String menuId, String name, String description, String slug, long price, String composition, List<ATProduct> condimentsAvailable, List<ATProduct> variantsAvailable) {
        this.id = id;
        this.displayOrder = displayOrder;
        this.menuId = menuId;
        this.name = name;
        this.description = description;
        this.slug = slug;
        this.price = price;
        this.composition = composition;
        this.condimentsAvailable = condimentsAvailable;
        this.variantsAvailable = variantsAvailable;
    }

    /**
     * Must read in the same order writeToParcel writes. List items are rebuilt with
     * ATProduct.CREATOR, so they come back as plain ATProduct.
     */
    public ATProduct(Parcel p) {
        id = p.readInt();
        displayOrder = p.readInt();
        menuId = p.readString();
        name = p.readString();
        description = p.readString();
        slug = p.readString();
        price = p.readLong();
        composition = p.readString();
        condimentsAvailable = p.createTypedArrayList(CREATOR);
        condimentsSelected = p.createTypedArrayList(CREATOR);
        variantsAvailable = p.createTypedArrayList(CREATOR);
        // readParcelable reads the class name written by writeParcelable, so a selected variant of
        // a subclass is restored as that subclass.
        variantSelected = p.readParcelable(ATProduct.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.id);
        parcel.writeInt(this.displayOrder);
        parcel.writeString(this.menuId);
        parcel.writeString(this.name);
        parcel.writeString(this.description);
        parcel.writeString(this.slug);
        parcel.writeLong(this.price);
        parcel.writeString(this.composition);

        parcel.writeTypedList(this.condimentsAvailable);
        parcel.writeTypedList(this.condimentsSelected);

        parcel.writeTypedList(this.variantsAvailable);
        // writeParcelable records the class name before the fields, and a null variant is written
        // as a null marker.
        parcel.writeParcelable(this.variantSelected, flags);
    }

    public static Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new ATProduct(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return new ATProduct[i];
        }
    };


    @Override
    public boolean equals(Object o) {
        // Also false for null. Two products with the same id are equal whatever their names or
        // prices, and a menu product equals a plain product with the same id.
        if (!(o instanceof ATProduct)) {
            return false;
        }
        int id = ((ATProduct) o).id;
        return this.id == id;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since both use only the id.
        return id;
    }

    @Override
    public ATProduct clone() {
        ATProduct cloned = null;
        try{
            // Object.clone copies fields shallowly, so the clone shares the condiment lists, the
            // variant list and the selected variant with the original.
            cloned = (ATProduct) super.clone();
        }catch(CloneNotSupportedException e){
            // Not reached in practice, since the class implements Cloneable.
            e.printStackTrace();
        }
        return cloned;
    }

    @Override
    public int compareTo(ATProduct another) {
        if (this.displayOrder == another.displayOrder) {
            // same display order: fall back to the id so distinct products never compare equal
            return this.id - another.id;
        } else {
            // Example: display orders 2 and 5 give -3, which places the first product earlier.
            return this.displayOrder - another.displayOrder;
        }
    }


    public String getMenuId() {
        return menuId;
    }

    public int getId() {
        return id;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getSlug() {
        return slug;
    }

    public long getPrice() {
        return price;
    }

    public String getComposition() {
        return composition;
    }

}
