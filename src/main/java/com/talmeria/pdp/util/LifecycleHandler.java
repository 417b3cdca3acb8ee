/*
 * Application-wide activity lifecycle callback that logs each create, start, resume, pause, stop
 * and destroy with the activity's simple class name. It also ties the HockeyApp update check to
 * the activity in front, registering on every resume and unregistering on every pause, and keeps a
 * static count of resumed activities.
 */
package com.talmeria.pdp.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.talmeria.pdp.R;
import com.dorvitor.tools.lib.util.ATLog;

import net.hockeyapp.android.UpdateManager;

public class LifecycleHandler implements Application.ActivityLifecycleCallbacks {
	/**
	 * Incremented on each resume and decremented on each pause, so it counts activities currently
	 * between onResume and onPause; being static, it is shared by every handler instance.
	 */
	private static int resumed;

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {

		ATLog.v(activity, String.format("[ActivityLifeCycle][%s][onCreate]", activity.getClass().getSimpleName()));
	}

	@Override
	public void onActivityStarted(Activity activity) {
		ATLog.v(activity, String.format("[ActivityLifeCycle][%s][onStart]", activity.getClass().getSimpleName()));
	}

	@Override
	public void onActivityResumed(Activity activity) {
		ATLog.v(activity, String.format("[ActivityLifeCycle][%s][onResume]", activity.getClass().getSimpleName()));
		++resumed;
		// Registered for each resumed activity, with the matching unregister in onActivityPaused.
		UpdateManager.register(activity, activity.getString(R.string.hockeyapp_app_id), false);
	}


	@Override
	public void onActivityPaused(Activity activity) {
		ATLog.v(activity, String.format("[ActivityLifeCycle][%s][onPause]", activity.getClass().getSimpleName()));
		--resumed;
		UpdateManager.unregister();
	}
	@Override
	public void onActivityStopped(Activity activity) {
		ATLog.v(activity, String.format("[ActivityLifeCycle][%s][onStop]", activity.getClass().getSimpleName()));
	}

	/**
	 * Saving instance state is not logged.
	 */
	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		ATLog.v(activity, String.format("[ActivityLifeCycle][%s][onDestroy]", activity.getClass().getSimpleName()));
	}
}
