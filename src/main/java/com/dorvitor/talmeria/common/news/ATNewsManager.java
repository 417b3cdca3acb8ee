/*
 * Downloads the news items for one category without needing an OAuth connection and turns the
 * response into ATNews objects through ATNewsParser.
 */
package com.dorvitor.talmeria.common.news;

import com.dorvitor.talmeria.common.ATBaseManager;
import com.dorvitor.talmeria.common.news.model.ATNews;
import com.dorvitor.network.lib.ATError;
import com.dorvitor.network.lib.okhttp.OkHttpJsonBodyManager;
import com.dorvitor.network.lib.okhttp.OkHttpManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class ATNewsManager extends ATBaseManager {

    public List<ATNews> getFrontNews() throws ATError {
        String endPoint = "content-management?paginate=false&category=home_slider";
        String url = getFullEndPointUrl(endPoint);
        OkHttpJsonBodyManager manager = new OkHttpJsonBodyManager(url);
        // Errors thrown by execute propagate unchanged; only a body that cannot be read as a list
        // of items is turned into ATError 400 below.
        String res = execute(manager, OkHttpManager.Method.GET, OauthConnectionType.NO_CONNECTION_REQUIRED);
        try {
            JSONArray json = ATNewsParser.getJSONData(res);
            // Items lacking a required field are dropped by parseNews rather than failing the
            // whole call, so the list can be shorter than the response, or empty.
            return ATNewsParser.parseNews(json);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ATError(400, e.getMessage());
        }
    }

    public List<ATNews> getNews() throws ATError {
        String url = getFullEndPointUrl("content-management?paginate=false&category=news");
        OkHttpJsonBodyManager manager = new OkHttpJsonBodyManager(url);
        String res = execute(manager, OkHttpManager.Method.GET, OauthConnectionType.NO_CONNECTION_REQUIRED);
        try {
            JSONArray json = ATNewsParser.getJSONData(res);
            return ATNewsParser.parseNews(json);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ATError(400, e.getMessage());
        }
    }
}
