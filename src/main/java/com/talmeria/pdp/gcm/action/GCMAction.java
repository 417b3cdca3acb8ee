/*
 * Base for push message handlers: keeps the context and the message bundle that subclasses read
 * their fields from.
 */
package com.talmeria.pdp.gcm.action;

import android.content.Context;
import android.os.Bundle;

abstract public class GCMAction {
    protected Context context;
    protected Bundle data;

    public GCMAction(Context context, Bundle data) {
        this.context = context;
        this.data = data;
    }
}
