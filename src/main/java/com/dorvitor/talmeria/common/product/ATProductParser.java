/*
 * Converts server JSON into product, category and menu models. getJSONData unwraps the response
 * array, which parseProducts and parseProductCategories then walk. parseProduct reads one item;
 * for a meal it calls parseMealComponents, which calls parseProduct again for each option, so
 * menus nest recursively. Failures are mostly logged and skipped: an unreadable item becomes null
 * and is dropped, and each product list that is fully parsed is sorted with Collections.sort.
 */
package com.dorvitor.talmeria.common.product;

import com.dorvitor.talmeria.common.product.model.ATMenuProduct;
import com.dorvitor.talmeria.common.product.model.ATProduct;
import com.dorvitor.talmeria.common.product.model.ATProductCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ATProductParser {

    //<editor-fold desc="Parsers">
    // Accepts either a bare array or an object wrapping the array in _embedded.items
    public static JSONArray getJSONData(String json) throws JSONException{
        // A top-level array is returned directly. Otherwise the text must be an object shaped like
        // {"_embedded":{"items":[...]}}, whose items array is returned. Text that is neither makes
        // the JSONObject constructor throw.
        JSONArray res;
        try {
            res = new JSONArray(json);
        } catch (JSONException e) {
            JSONObject global = new JSONObject(json);
            if (global.has("_embedded") && global.getJSONObject("_embedded").has("items")) {
                res = global.getJSONObject("_embedded").getJSONArray("items");
            } else {
                throw new JSONException("_embedded or items not found in json");
            }
        }
        return res;
    }

    public static List<ATProduct> parseProductCategories(JSONArray items) {
        List<ATProduct> categories = new ArrayList<>();
        try {
            // A JSONException on any item ends the loop; the categories parsed before it are still
            // sorted and returned.
            for (int idx = 0; idx < items.length(); idx++) {
                JSONObject item = items.getJSONObject(idx);
                // The id is read twice, once as an int and once as a string, and the fifth
                // argument is left empty.
                ATProductCategory productCat = new ATProductCategory(item.getInt("id"),
                        item.optInt("display_order", 0), item.getString("id"),
                        item.getString("name"), "", item.optString("slug"));
                categories.add(productCat);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Collections.sort(categories);
        return categories;
    }

    public static ATProduct parseProduct(JSONObject item) {
        ATProduct product = null;
        try {
            String category = "";
            // The category comes from the first entry only, which may be an object with a name or
            // a plain string. getJSONObject throws for a string, and the catch then reads it as
            // one.
            if (item.has("categories")) {
                JSONArray categories = item.getJSONArray("categories");
                if (categories.length() > 0) {
                    try {
                        JSONObject jsonCategory = categories.getJSONObject(0);
                        category = jsonCategory.optString("name", "");
                    } catch (JSONException e) {
                        category = categories.getString(0);
                    }
                }
            }

            List<List<ATProduct>> subProducts = null;
            // A missing or null meal_components leaves subProducts null, which selects the plain
            // product branch below.
            if (item.has("meal_components") && !item.isNull("meal_components")) {
                JSONArray mealComponents = item.getJSONArray("meal_components");
                subProducts = parseMealComponents(mealComponents);
            }

            long price = 0;
            // product_prices wins over a top-level price even when its first entry has no price.
            // For example, {"product_prices":[{}],"price":500} yields 0, and an empty
            // product_prices array also leaves 0.
            if (item.has("product_prices")) {
                try {
                    JSONArray productPrices = item.getJSONArray("product_prices");
                    if (productPrices != null && productPrices.length() > 0) {
                        JSONObject productPrice = productPrices.getJSONObject(0);
                        price = productPrice.optLong("price", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (item.has("price")) {
                price = item.optLong("price", 0);
            }

            List<ATProduct> condiments = new ArrayList<>();
            if (item.has("condiments")) {
                try {
                    JSONArray jsonCondiments = item.getJSONArray("condiments");
                    // A condiment missing system_id, product_name or price throws. That drops it
                    // and every later condiment, and the earlier ones are kept but not sorted.
                    if (jsonCondiments != null) {
                        for (int j = 0; j < jsonCondiments.length(); j++) {
                            JSONObject jsonSubProduct = jsonCondiments.getJSONObject(j);
                            int id = jsonSubProduct.getInt("system_id");
                            String name = jsonSubProduct.getString("product_name");
                            long subProductPrice = jsonSubProduct.getLong("price");
                            int displayOrder = jsonSubProduct.optInt("display_order", 0);
                            // Sub-products get only an id, display order, name and price; the
                            // other string fields are empty.
                            condiments.add(new ATProduct(id, displayOrder, "", name, "", "",
                                    subProductPrice, ""));
                        }
                        Collections.sort(condiments);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            List<ATProduct> variants = new ArrayList<>();
            if (item.has("variants")) {
                try {
                    JSONArray jsonVariants = item.getJSONArray("variants");
                    if (jsonVariants != null) {
                        // Variants follow the same rules as condiments, including the early stop
                        // on a malformed entry.
                        for (int j = 0; j < jsonVariants.length(); j++) {
                            JSONObject jsonSubProduct = jsonVariants.getJSONObject(j);
                            int id = jsonSubProduct.getInt("system_id");
                            String name = jsonSubProduct.getString("product_name");
                            long subProductPrice = jsonSubProduct.getLong("price");
                            int displayOrder = jsonSubProduct.optInt("display_order", 0);
                            variants.add(new ATProduct(id, displayOrder, "", name, "", "",
                                    subProductPrice, ""));
                        }
                        Collections.sort(variants);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Any page makes a menu keyed by "system_id", with no condiments or variants. Without
            // pages, the product is keyed by "id".
            if (subProducts != null && subProducts.size() > 0) {
                // A missing system_id or product_name throws here, which makes the whole item null
                // so parseProducts drops it.
                product = new ATMenuProduct(item.getInt("system_id"),
                        item.optInt("display_order", 0),  category, item.getString("product_name"),
                        item.isNull("description") ? "" : item.optString("description", ""),
                        item.optString("slug", ""), price, item.optString("composition", ""),
                        subProducts);
            } else {
                product = new ATProduct(item.getInt("id"),
                        item.optInt("display_order", 0), category, item.getString("product_name"),
                        item.isNull("description") ? "" : item.optString("description", ""),
                        item.optString("slug", ""), price, item.optString("composition", ""),
                        condiments, variants);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return product;
    }

    public static List<ATProduct> parseProducts(JSONArray items) {
        List<ATProduct> products = new ArrayList<>();
        try {
            for (int idx = 0; idx < items.length(); idx++) {
                JSONObject item = items.getJSONObject(idx);
                // parseProduct returns null for an unreadable item, which is skipped; an element
                // that is not an object stops the loop instead.
                ATProduct product = parseProduct(item);
                if (product != null) {
                    products.add(product);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Collections.sort(products);
        return products;
    }

    public static List<List<ATProduct>> parseMealComponents(JSONArray mealComponents) {
        List<List<ATProduct>> subProducts = new ArrayList<>();

        for (int i = 0; i < mealComponents.length(); i++) {
            try {
                JSONObject subProductsPage = mealComponents.getJSONObject(i);
                // A page without an options array throws and is skipped whole; the other pages
                // still load.
                JSONArray subProductsOptions = subProductsPage.getJSONArray("options");
                // requiredQuantity defaults to 1; a value of 0 or less adds no page for these
                // options.
                int requiredQuantity =  subProductsPage.optInt("requiredQuantity", 1);
                if (subProductsOptions != null) {
                    List<ATProduct> currentPageProducts = new ArrayList<>();
                    for (int j = 0; j < subProductsOptions.length(); j++) {
                        JSONObject jsonProduct = subProductsOptions.getJSONObject(j);
                        ATProduct product = parseProduct(jsonProduct);
                        if (product != null) {
                            currentPageProducts.add(product);
                        }
                    }
                    Collections.sort(currentPageProducts);
                    // One page per required choice, all sharing the same options
                    for (int j = 0; j < requiredQuantity; j++) {
                        // The same list instance is added each time. A page with requiredQuantity
                        // 2 and three options yields two entries pointing at one three-item list,
                        // so changing one changes both.
                        subProducts.add(currentPageProducts);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return subProducts;
    }
    //</editor-fold>

}
