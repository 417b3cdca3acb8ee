/*
 * Fetches product categories and products with GET requests marked
 * OauthConnectionType.NO_CONNECTION_REQUIRED, then parses each response body with ATProductParser.
 * Each method blocks until the response arrives. Any ATError from execute passes straight to the
 * caller, and a body that cannot be unwrapped becomes an ATError with code 400 carrying the JSON
 * message.
 */
package com.dorvitor.talmeria.common.product;

import com.dorvitor.talmeria.common.ATBaseManager;
import com.dorvitor.talmeria.common.product.model.ATProduct;
import com.dorvitor.network.lib.ATError;
import com.dorvitor.network.lib.okhttp.OkHttpJsonBodyManager;
import com.dorvitor.network.lib.okhttp.OkHttpManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class ATProductManager extends ATBaseManager {

    public List<ATProduct> getCategories() throws ATError {
        // The category list and the full product list ask for paginate=false, while the
        // per-category call passes paginate=1000.
        String url = this.getFullEndPointUrl("categories/?paginate=false");
        OkHttpJsonBodyManager manager = new OkHttpJsonBodyManager(url);
        String res = this.execute(manager, OkHttpManager.Method.GET, OauthConnectionType.NO_CONNECTION_REQUIRED);
        try {
            JSONArray json = ATProductParser.getJSONData(res);
            return ATProductParser.parseProductCategories(json);
        } catch (JSONException e) {
            e.printStackTrace();
            // Only getJSONData can throw here; the list parsers catch their own JSONExceptions and
            // return whatever they collected.
            throw new ATError(400, e.getMessage());
        }
    }

    public List<ATProduct> getProducts(String slug) throws ATError {
        // The category slug is inserted into the query as is.
        String url = this.getFullEndPointUrl(String.format("products/?category=%s&paginate=1000", slug));
        OkHttpJsonBodyManager manager = new OkHttpJsonBodyManager(url);
        String res = this.execute(manager, OkHttpManager.Method.GET, OauthConnectionType.NO_CONNECTION_REQUIRED);
        try {
            JSONArray json = ATProductParser.getJSONData(res);
            return ATProductParser.parseProducts(json);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ATError(400, e.getMessage());
        }
    }

    public List<ATProduct> getProducts() throws ATError {
        // Same request and error handling as getCategories, but parsed into products rather than
        // categories.
        String url = this.getFullEndPointUrl("products/?paginate=false");
        OkHttpJsonBodyManager manager = new OkHttpJsonBodyManager(url);
        String res = this.execute(manager, OkHttpManager.Method.GET, OauthConnectionType.NO_CONNECTION_REQUIRED);
        try {
            JSONArray json = ATProductParser.getJSONData(res);
            return ATProductParser.parseProducts(json);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ATError(400, e.getMessage());
        }
    }
}
