/*
 * Shows a splash screen and, each time it resumes, makes sure a remote config is on hand and no
 * forced update is required before moving on to home, the tutorial or the welcome screen. With a
 * config already stored, a refresh is fired without waiting for it and the stored config decides
 * the forced update, with navigation after a fixed delay; without one, the fetch result itself
 * decides and navigation follows at once.
 */
package com.talmeria.pdp.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.talmeria.pdp.App;
import com.talmeria.pdp.R;
import com.talmeria.pdp.base.BaseActivity;
import com.talmeria.pdp.home.HomeActivity;
import com.dorvitor.talmeria.common.config.ATConfigAction;
import com.dorvitor.talmeria.common.config.model.ATConfig;
import com.dorvitor.talmeria.common.session.ATSessionHolder;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Update config and check for a forced update
        if (ATSessionHolder.getInstance().getConfig() != null) {
            // Its result and errors are ignored here; the decision below uses the config already
            // held in the session.
            ATConfigAction
                    .fetchConfig()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<ATConfig>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(ATConfig value) {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });

            if (!App.getInstance().isForceUpdate(this, ATSessionHolder.getInstance().getConfig())) {
                // Waits 2000 ms before leaving; the fresh-fetch path below adds no delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        launchActivity(getIntent().getExtras());
                    }
                }, 2000);
            }
        }
        else {
            ATConfigAction
                    .fetchConfig()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<ATConfig>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(ATConfig config) {
                            if (!App.getInstance().isForceUpdate(SplashActivity.this, config)) {
                                launchActivity(getIntent().getExtras());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Without a stored config there is nothing to fall back on, so a fetch
                            // error stops here with an error popup and no navigation.
                            showErrorPopup(e.getMessage());
                        }
                    });
        }
    }

    private void launchActivity(Bundle data) {
        // Does nothing unless isActivityVisible returns true; in that case the splash stays and
        // neither navigation nor finish happens.
        if (isActivityVisible()) {
            App.getInstance().updateApplicationData(this);

            // Go to next activity
            if (App.isUserConnected()) {
                startActivity(new Intent(this, HomeActivity.class));
            }
            else {
                // Signed-out users see the tutorial until the session records it as displayed,
                // then the welcome screen.
                if (!ATSessionHolder.getInstance().isTutorialAlreadyDisplayed()) {
                    startActivity(new Intent(this, TutorialActivity.class));
                }
                else {
                    startActivity(new Intent(this, WelcomeActivity.class));
                }
            }
            finish();
        }
    }
}
