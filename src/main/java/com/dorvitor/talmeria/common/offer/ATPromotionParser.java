/*
 * Turns server JSON objects into coupon and product models in one pass. When a required key is
 * missing or malformed, it returns null instead of throwing. Both methods are static and keep no
 * state, so they can be called in any order.
 */
package com.dorvitor.talmeria.common.offer;

import com.dorvitor.talmeria.common.offer.model.ATCoupon;
import com.dorvitor.talmeria.common.product.model.ATProduct;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ATPromotionParser {

    public static ATCoupon parseCoupon(JSONObject item) {
        ATCoupon coupon = null;
        // An empty or unparsable expires_at makes parse throw; the exception is swallowed, so the
        // coupon is still built with a null expiration.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Date expirationDate = null;
        try {
            expirationDate = dateFormat.parse(item.optString("expires_at", ""));
        } catch (ParseException e) {}
        try {
            // A missing _links object throws here and the method returns null; a promotion link
            // without _embedded.promotion also returns null.
            if (item.getJSONObject("_links").has("promotion")) {
                JSONObject embedded = item.getJSONObject("_embedded");
                JSONObject promotion = embedded.getJSONObject("promotion");
                coupon = new ATCoupon(item.optInt("id"), item.optString("type", ""),
                        expirationDate, promotion.getInt("id"));
            } else {
                coupon = new ATCoupon(item.optInt("id"), item.optString("type", ""),
                        expirationDate, -1);
            }
        } catch (JSONException e) {}
        return coupon;
    }

    public static ATProduct parseProduct(JSONObject jsonProduct) {
        ATProduct product = null;
        try {
            product = new ATProduct(jsonProduct.getInt("id"), jsonProduct.optInt("display_order", 0),
                    jsonProduct.getString("id"), jsonProduct.getString("product_name"),
                    jsonProduct.optString("description", ""), jsonProduct.getString("slug"),
                    jsonProduct.optLong("price", 0), jsonProduct.optString("composition", ""));
        } catch (JSONException e) {}
        return product;
    }


}
