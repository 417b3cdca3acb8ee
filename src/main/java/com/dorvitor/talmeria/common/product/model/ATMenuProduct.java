/*
 * Extends a product with a list of choices and a list of sub-product groups, and carries both
 * across a Parcel. writeToParcel and the Parcel constructor must stay in step: base fields first,
 * then choices, then the number of subProducts followed by that many typed lists.
 */
package com.dorvitor.talmeria.common.product.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ATMenuProduct extends ATProduct{
    /* subProducts for menu*/
    private List<List<ATProduct>> subProducts;

    private List<ATProduct> choices;


    public ATMenuProduct(int id, int displayOrder, String menu_id, String name, String description, String slug, long price, String composition, List<List<ATProduct>> subProducts) {
        super(id, displayOrder, menu_id, name, description, slug, price, composition);
        this.subProducts = subProducts;
        // choices starts empty here, while subProducts keeps the caller's list reference.
        this.choices = new ArrayList<>();
    }

    public ATMenuProduct(Parcel p) {
        super(p);
        this.choices = p.createTypedArrayList(ATProduct.CREATOR);

        int menuSize = p.readInt();
        this.subProducts = new ArrayList<>();
        List<ATProduct> tmp;
        // Reads exactly menuSize lists so the parcel stays aligned. A list written as null comes
        // back null and is skipped, so the result can be shorter than the count.
        for(int i = 0; i < menuSize; i++) {
            tmp = p.createTypedArrayList(ATProduct.CREATOR);
            if(tmp != null) {
                this.subProducts.add(tmp);
            }
        }
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeTypedList(this.choices);
        parcel.writeInt(this.subProducts.size());
        for(List<ATProduct> tmp : this.subProducts) {
            parcel.writeTypedList(tmp);
        }
    }

    /**
     * Hides ATProduct.CREATOR, so unparceling through this class rebuilds an ATMenuProduct with
     * its extra lists.
     */
    public static Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new ATMenuProduct(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return new ATMenuProduct[i];
        }
    };
}
