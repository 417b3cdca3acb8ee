/*
 * Turns JSON responses into store, schedule, address and service models. getJSONData accepts
 * either a bare array or an object wrapping the array in _embedded.items. The list parsers skip
 * entries that fail to parse instead of failing the whole list. getStores drops stores marked
 * closed and keys the rest by id.
 */
package com.dorvitor.talmeria.common.store;

import com.dorvitor.talmeria.common.store.model.ATSchedule;
import com.dorvitor.talmeria.common.store.model.ATStore;
import com.dorvitor.talmeria.common.store.model.ATStoreService;
import com.dorvitor.talmeria.common.user.model.ATAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ATStoreParser {
    public static JSONArray getJSONData(String res) throws JSONException {
        JSONArray array;
        try {
            // First tries the response as a plain array; only if that fails is it read as an
            // object with _embedded.items, and any other shape throws.
            array = new JSONArray(res);
        } catch (JSONException e) {
            JSONObject json = new JSONObject(res);
            if(json.has("_embedded") && json.getJSONObject("_embedded").has("items")) {
                array = json.getJSONObject("_embedded").getJSONArray("items");
            } else {
                throw new JSONException("_embedded or items not found in json");
            }
        }
        return array;
    }

    public static ATStore getStoreFromJSON(JSONObject jsonObject) {

        // Missing schedules or services leave empty lists rather than dropping the store.
        List<ATSchedule> schedules = new ArrayList<>();
        try {
            schedules = getScheduleFromJSON(jsonObject.getJSONObject("_embedded").
                    getJSONArray("schedules"));
        } catch (JSONException e) {
        }

        List<Integer> services = new ArrayList<>();
        try {
            services = getServicesIntFromJSON(jsonObject.getJSONObject("_embedded").
                    getJSONArray("services"));
        } catch (JSONException e1) {
        }


        // Default type when _links.type.href is absent.
        int type = 1;

        try {
            String linkType = jsonObject.getJSONObject("_links").
                    getJSONObject("type").getString("href");
            // the type id is the last segment of the link
            type = Integer.parseInt(linkType.split("/")[linkType.split("/").length-1]);
        } catch (JSONException e) {
        }

        ATStore atStore = null;
        // A missing id, public_name, latitude, longitude or _embedded.address leaves atStore null,
        // which getStores filters out.
        try {
            atStore = new ATStore(jsonObject.getInt("id"),
                    jsonObject.getString("public_name"),
                    (float) jsonObject.getDouble("latitude"),
                    (float) jsonObject.getDouble("longitude"),
                    "",
                    "",
                    schedules,
                    getAddressFromJSON(jsonObject.getJSONObject("_embedded")
                            .getJSONObject("address")), services, type);
        } catch (JSONException e2) {
        }
        return atStore;
    }


    public static List<ATStoreService> getServicesFromJSON(JSONArray jsonArray) {
        List<ATStoreService> listServices = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Entries lacking id or name are skipped; slug and type fall back to empty strings.
            try {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                ATStoreService s = new ATStoreService(
                        jsonObject.getInt("id"),
                        jsonObject.getString("name"),
                        jsonObject.optString("slug",""),
                        jsonObject.optString("type",""));
                listServices.add(s);
            } catch (JSONException e) {
            }
        }
        return listServices;
    }

    public static List<Integer> getServicesIntFromJSON(JSONArray jsonArray) {
        List<Integer> listServices = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                listServices.add(jsonObject.getInt("id"));
            } catch (JSONException e) {
            }
        }
        return listServices;
    }

    public static List<ATSchedule> getScheduleFromJSON(JSONArray jsonarray) {
        List<ATSchedule> listSch = new ArrayList<>();
        for (int i = 0; i < jsonarray.length(); i++) {
            try {
                JSONArray arrSch = jsonarray.getJSONObject(i).optJSONArray("description_lines");

                // Schedules without description_lines are skipped. Each line is followed by a
                // newline, so ["A","B"] becomes "A\nB\n".
                if (arrSch != null) {
                    StringBuilder desc = new StringBuilder();
                    for (int j = 0; j < arrSch.length(); j++) {
                        desc.append(arrSch.get(j));
                        desc.append("\n");
                    }

                    ATSchedule s = new ATSchedule(((JSONObject) jsonarray.get(i)).getString("name"), desc.toString());
                    listSch.add(s);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listSch;
    }

    public static ATAddress getAddressFromJSON(JSONObject jsonobject) {

        // optString gives "" for missing fields, the id defaults to 0, and the country code
        // defaults to "GB" when there is no country object.
        ATAddress address = new ATAddress(
                jsonobject.optInt("id", 0),
                jsonobject.optString("street_name"), jsonobject.optString("postcode"),
                jsonobject.optString("town"), jsonobject.optString("county"),
                jsonobject.optString("house_number"),
                jsonobject.optJSONObject("country") != null ? jsonobject.optJSONObject("country").optString("code") : "GB");
        return address;
    }

    public static Map<Integer, ATStore> getStores(JSONArray array) {
        Map<Integer, ATStore> stores = new HashMap<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject jStore = array.getJSONObject(i);
                // Stores without a status are kept; only the exact value "close" excludes a store.
                if (!jStore.has("status") || !jStore.getString("status").equals("close")) {
                    ATStore store = getStoreFromJSON(jStore);
                    if (store != null) {
                        // Stores sharing an id overwrite each other, so the later entry in the
                        // array wins.
                        stores.put(store.mID, store);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return stores;
    }
}
