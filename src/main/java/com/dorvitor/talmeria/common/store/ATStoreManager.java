/*
 * Fetches the store list and the store-service list over HTTP GET without requiring a user login.
 * Each response is parsed through ATStoreParser. Network failures surface as ATError from execute.
 * JSON parse failures are turned into ATError with HTTP 400, so callers handle a single exception
 * type.
 */
package com.dorvitor.talmeria.common.store;

import com.dorvitor.talmeria.common.ATBaseManager;
import com.dorvitor.talmeria.common.store.model.ATStore;
import com.dorvitor.talmeria.common.store.model.ATStoreService;
import com.dorvitor.network.lib.ATError;
import com.dorvitor.network.lib.okhttp.OkHttpJsonBodyManager;
import com.dorvitor.network.lib.okhttp.OkHttpManager;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

class ATStoreManager extends ATBaseManager {

    public Map<Integer, ATStore> getStores() throws ATError {

        // Pagination is off so one response holds every store; the scope values are
        // comma-separated, with each comma URL-encoded as %2C.
        String url = getFullEndPointUrl("stores/?paginate=false&scope=store_full%2Cstore_service%2Caddress_full%2Cschedule_full");
        OkHttpJsonBodyManager okHttpManager = new OkHttpJsonBodyManager(url);
        String res = execute(okHttpManager, OkHttpManager.Method.GET, OauthConnectionType.NO_CONNECTION_REQUIRED);

        JSONArray json;
        try {
            json = ATStoreParser.getJSONData(res);
            return ATStoreParser.getStores(json);
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON is reported as a bad request with the parser's message, keeping the
            // declared ATError contract.
            throw new ATError(HttpURLConnection.HTTP_BAD_REQUEST, e.getMessage());
        }
    }

    public List<ATStoreService> getStoresServices() throws ATError {
        String url = getFullEndPointUrl("stores-services/?paginate=false");
        OkHttpJsonBodyManager okHttpManager = new OkHttpJsonBodyManager(url);
        String res = execute(okHttpManager, OkHttpManager.Method.GET, OauthConnectionType.NO_CONNECTION_REQUIRED);
        JSONArray json;
        try {
            json = ATStoreParser.getJSONData(res);
            return ATStoreParser.getServicesFromJSON(json);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ATError(HttpURLConnection.HTTP_BAD_REQUEST, e.getMessage());
        }
    }
}
