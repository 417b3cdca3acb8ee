/*
 * Turns a server response into ATNews objects, accepting either a bare JSON array or an object
 * that wraps the array under _embedded.items.
 */
package com.dorvitor.talmeria.common.news;

import com.dorvitor.talmeria.common.news.model.ATNews;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ATNewsParser {

    public static JSONArray getJSONData(String result) throws JSONException {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(result);
        } catch (JSONException e) {
            // Example: {"_embedded":{"items":[...]}} yields the inner items array; a body that is
            // neither an array nor an object throws here, and an object without that path throws
            // below.
            JSONObject jsonObject = new JSONObject(result);

            if (jsonObject.has("_embedded") && jsonObject.getJSONObject("_embedded").has("items")) {
                jsonArray = jsonObject.getJSONObject("_embedded").getJSONArray("items");
            } else {
                throw new JSONException("_embedded or items not found in json");
            }
        }
        return jsonArray;
    }

    public static List<ATNews> parseNews(JSONArray jsonNewsArray) {
        List<ATNews> newsList = new ArrayList<>();
        for (int i = 0; i < jsonNewsArray.length(); i++) {
            try {
                // An entry that is not an object, or lacks id, title, description, category or
                // image_name, is logged and skipped.
                JSONObject currentItem = jsonNewsArray.getJSONObject(i);
                ATNews newsItem = new ATNews(currentItem.getInt("id"),
                        currentItem.getString("title"),
                        currentItem.getString("description"),
                        currentItem.getString("category"),
                        currentItem.getString("image_name"));
                newsList.add(newsItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Order follows the JSON array.
        return newsList;
    }
}
