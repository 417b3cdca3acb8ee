/*
 * Wraps a config fetch in a Single that emits the freshly downloaded config, or, when the download
 * fails with ATError, the config already held by the session holder.
 */
package com.dorvitor.talmeria.common.config;

import com.dorvitor.talmeria.common.config.model.ATConfig;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.network.lib.ATError;
import com.dorvitor.tools.lib.util.ATLog;

import io.reactivex.Single;

import java.util.concurrent.Callable;

public class ATConfigAction {

    public static Single<ATConfig> fetchConfig() {
        return Single.fromCallable(new Callable<ATConfig>() {
            @Override
            public ATConfig call() throws Exception {
                ATConfig config;
                try {
                    config = new ATConfigManager().fetchConfig();
                } catch (ATError error) {
                    config = ATSessionHolder.getInstance().getConfig();
                    // The error reaches the subscriber as onError only when no config was cached;
                    // otherwise the older config is emitted instead.
                    if (config == null) {
                        throw error;
                    } else {
                        ATLog.w("Failed to get config update - send cached config");
                    }
                }
                return config;
            }
        });
    }

}
