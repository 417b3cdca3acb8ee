/*
 * Models menu entries as ATProduct objects that keep their own class across a Parcel, so screens
 * can route them by type, and builds the fixed list of three menu entries.
 */
package com.talmeria.pdp.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.talmeria.pdp.R;
import com.dorvitor.talmeria.common.product.model.ATProduct;
import com.dorvitor.tools.lib.ContextFactory;

import java.util.ArrayList;
import java.util.List;

public class ATMenuProduct extends ATProduct {

    public ATMenuProduct(int dbId, String id, String name, String description, String slug) {
        super(dbId, 0, id, name, description, slug, 0L, null);
    }

    public ATMenuProduct(Parcel in) {
        super(in);
    }

    /**
     * Android reads this static CREATOR when unparcelling, so an ATMenuProduct passed through an
     * Intent comes back as an ATMenuProduct and still matches instanceof checks.
     */
    public static Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ATProduct createFromParcel(Parcel source) {
            return new ATMenuProduct(source);
        }

        public ATProduct[] newArray(int size) {
            return new ATMenuProduct[size];
        }
    };

    /**
     * Returns a new list on each call without using this instance's fields; each entry has a URL
     * as its description and a non-null image slug, so ProductCategoryActivity opens it in a web
     * view.
     */
    public List<ATProduct> getMenuProducts() {
        List<ATProduct> menus = new ArrayList<>();
        ATMenuProduct menu = new ATMenuProduct(0, "Menu", ContextFactory.getString(R.string.menu_sandwichs), "https://bakery.example/wp-content/uploads/2017/04/Menu-1-1.jpg", "oriental-1");
        menus.add(menu);

        menu = new ATMenuProduct(0, "Menu", ContextFactory.getString(R.string.menu_salads), "https://bakery.example/wp-content/uploads/2017/04/Menu-2-1.jpg", "home_slider_salade_tomate_mozza");
        menus.add(menu);

        menu = new ATMenuProduct(0, "Menu", ContextFactory.getString(R.string.menu_breakfirst), "https://bakery.example/wp-content/uploads/2017/04/Menu-3-1.jpg", "news_cafe_croissant");
        menus.add(menu);

        return menus;
    }
}
