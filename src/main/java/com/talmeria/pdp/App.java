package com.talmeria.pdp;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talmeria.pdp.base.BaseActivity;
import com.talmeria.pdp.login.SplashActivity;
import com.talmeria.pdp.util.ATFacebook;
import com.talmeria.pdp.util.LifecycleHandler;
import com.dorvitor.talmeria.common.config.model.ATConfig;
import com.dorvitor.talmeria.common.product.ATProductAction;
import com.dorvitor.talmeria.common.product.model.ATProduct;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.store.ATStoreAction;
import com.dorvitor.talmeria.common.user.ATUserAction;
import com.dorvitor.network.lib.ATError;
import com.dorvitor.tools.lib.ContextFactory;
import com.dorvitor.tools.lib.util.ATLog;

import java.util.List;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The application: sets up the library context and holds the app-wide helpers.
 */
public class App extends Application {

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: the libraries read their context and strings from ContextFactory.
        ContextFactory.setContext(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        instance = this;

        registerActivityLifecycleCallbacks(new LifecycleHandler());

        // A screen disposes its requests when it goes, which interrupts a running one. A request
        // that then fails has no one left to tell, and RxJava would end the app with its error:
        // such a failed request is dropped. Any other undeliverable error still ends the app.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) {
                if (!(error instanceof UndeliverableException && error.getCause() instanceof ATError))
                    Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
            }
        });
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * True when the config asks for a newer version than this one. The config's message is then
     * shown in a popup whose button opens the store page.
     */
    public boolean isForceUpdate(final BaseActivity activity, ATConfig config) {
        String ownVersion = getString(com.dorvitor.talmeria.common.R.string.config_app_version);
        if (compareVersions(String.valueOf(config.getAppVersion()), ownVersion) <= 0)
            return false;

        activity.showMessagePopup(getString(R.string.title_force_update), config.getForceUpdateMessage(), false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPlayStoreApplicationPage(activity);
                    }
                });
        return true;
    }

    /**
     * Compares dotted versions part by part as numbers; a missing part counts as 0.
     */
    private static int compareVersions(String first, String second) {
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            int a = i < firstParts.length ? Integer.parseInt(firstParts[i].trim()) : 0;
            int b = i < secondParts.length ? Integer.parseInt(secondParts[i].trim()) : 0;
            if (a != b)
                return a < b ? -1 : 1;
        }
        return 0;
    }

    /**
     * Refreshes the cached stores and products in the background.
     */
    public void updateApplicationData(Activity activity) {
        ATStoreAction.updateCachedStores();

        ATProductAction.getProducts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<ATProduct>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(List<ATProduct> products) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Fetches the session user's barcode; ATUserAction keeps it in the session holder.
     */
    public void downloadBarcode() {
        float barcodeSize = getResources().getDimension(R.dimen.qrcode_size);
        ATUserAction.getBarcode(barcodeSize, barcodeSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(Bitmap barcode) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    public static boolean isUserConnected() {
        return ATSessionHolder.getInstance().getUser() != null;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSnackBar(String message, Activity activity) {
        if (activity != null)
            Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Ends the session and restarts the app from the splash screen in a new task.
     */
    public static void logoutAndReturnStart() {
        ATSessionHolder.getInstance().logout(true);
        ATFacebook.getInstance().logout();

        Intent intent = new Intent(instance, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        instance.startActivity(intent);
    }

    /**
     * No analytics service is used: events are logged.
     */
    public static void trackEvent(String event) {
        ATLog.i("Event", event);
    }

    public static void openPlayStoreApplicationPage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
