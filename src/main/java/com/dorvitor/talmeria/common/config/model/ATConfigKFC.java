/*
 * Extends the base config with a product read from the "product" object; when that key is missing
 * or not an object, product stays null and the rest of the config still loads.
 */
package com.dorvitor.talmeria.common.config.model;

import com.dorvitor.talmeria.common.offer.ATPromotionParser;
import com.dorvitor.talmeria.common.product.model.ATProduct;

import org.json.JSONException;
import org.json.JSONObject;

public class ATConfigKFC extends ATConfig {

    private ATProduct product;

    public ATConfigKFC(JSONObject jsonObject) {
        super(jsonObject);
        try {
            product = ATPromotionParser.parseProduct(jsonObject.getJSONObject("product"));
        } catch (JSONException e) {
        }
    }
}
