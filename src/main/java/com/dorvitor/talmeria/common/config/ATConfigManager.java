package com.dorvitor.talmeria.common.config;

import com.dorvitor.talmeria.common.ATBaseManager;
import com.dorvitor.talmeria.common.R;
import com.dorvitor.talmeria.common.config.model.ATConfigKFC;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.network.lib.ATError;
import com.dorvitor.network.lib.okhttp.OkHttpJsonBodyManager;
import com.dorvitor.network.lib.okhttp.OkHttpManager;
import com.dorvitor.tools.lib.ContextFactory;

import org.json.JSONException;
import org.json.JSONObject;

class ATConfigManager extends ATBaseManager {

    /**
     * Throws an ATError when the body is not a JSON object, so ATConfigAction falls back to the
     * cached config. In that case neither the raw JSON nor the parsed config reaches the session.
     */
    public ATConfigKFC fetchConfig() throws ATError {
        String endPoint = "mobile/config?platform=android&app_version="
                + ContextFactory.getString(R.string.config_app_version);
        OkHttpManager query = new OkHttpJsonBodyManager(getFullEndPointUrl(endPoint));
        ATConfigKFC result = null;
        try {
            String bodyResult = execute(query, OkHttpManager.Method.GET, OauthConnectionType.NO_CONNECTION_REQUIRED);
            JSONObject jsonObject = new JSONObject(bodyResult);
            // The raw JSON is stored before parsing. The parsed config then becomes the session
            // copy that ATConfigAction falls back to.
            ATSessionHolder.getInstance().saveGeneralConfig(jsonObject);
            result = new ATConfigKFC(jsonObject);
            ATSessionHolder.getInstance().setConfig(result);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ATError(400, e.getMessage());
        }
        return result;
    }
}
