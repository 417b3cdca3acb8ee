/*
 * Background service that fetches a push registration token for the configured sender ID and
 * uploads it to the backend while a user session is open. Callers start it through
 * startGCMTokenSync, and onHandleIntent runs the fetch on the service's worker thread. It returns
 * early if the session has no config yet. Upload failures are only logged and never retried here.
 */
package com.talmeria.pdp.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorvitor.talmeria.common.config.model.ATConfig;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.user.ATUserAction;
import com.dorvitor.tools.lib.util.ATLog;
import com.google.android.gms.iid.InstanceID;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RegistrationIntentService extends IntentService {

	public RegistrationIntentService() {
		super("RegIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final ATConfig atConfig = ATSessionHolder.getInstance().getConfig();
		if(atConfig == null)
			return;

		try {
			// String literals are interned, so every block locking on this literal shares one
			// monitor, and token fetches run one at a time.
			synchronized ("RegIntentService") {
				InstanceID instanceID = InstanceID.getInstance(this);
				String token = instanceID.getToken(atConfig.getGcmSenderId(), "GCM", null);

				Log.i("RegIntentService", "GCM Registration Token: " + token);

				boolean sendRet = sendGCM(token);
				if (sendRet == true)
					ATLog.i(this, "sendGCM Success");
				else
					ATLog.i(this, "sendGCM Failure");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true once the upload has been subscribed, not when it has finished, and the server
	 * outcome is only logged by the observer. Returns false without any network work when there is
	 * no open session or no session token.
	 */
	public boolean sendGCM(final String token) {
		if(ATSessionHolder.getInstance().hasOpenedSession() && ATSessionHolder.getInstance().hasSessionToken()) {
			ATUserAction.sendGCMToken(token).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new CompletableObserver() {
						@Override
						public void onSubscribe(Disposable d) {

						}

						@Override
						public void onComplete() {
							ATLog.i("RegistrationIntentService", "GCM Token sent");
						}

						@Override
						public void onError(Throwable e) {
							ATLog.w(this, "GCM Token  not sent");
						}
					});
		} else {
			ATLog.w(this, "GCM Token not sent");
			return false;
		}
		return true;
	}

	public static void startGCMTokenSync(Context c) {
		c.startService(new Intent(c, RegistrationIntentService.class));
	}
}
