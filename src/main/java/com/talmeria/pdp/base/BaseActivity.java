/*
 * Shared base for the app's screens. setContentView(int, int) puts the child layout inside a
 * parent layout, then sets up the toolbar, drawer and side menu when the layout has them; a side
 * menu item starts its screen unless this activity already is that screen. The lifecycle overrides
 * keep a visibility flag and forward each event to an optional extended callbacks object. They
 * also register a snackbar broadcast receiver only while resumed and run onRefreshData every 30
 * seconds between onResume and onPause. The popup helpers show their dialogs only while that flag
 * is set, and only one loading dialog is tracked at a time.
 */
package com.talmeria.pdp.base;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talmeria.pdp.App;
import com.talmeria.pdp.R;
import com.talmeria.pdp.account.MyAccountActivity;
import com.talmeria.pdp.base.widget.SimpleDialog;
import com.talmeria.pdp.home.HomeActivity;
import com.talmeria.pdp.login.CGUActivity;
import com.talmeria.pdp.news.NewsActivity;
import com.talmeria.pdp.product.ProductCategoryActivity;
import com.talmeria.pdp.store.StoresActivity;
import com.talmeria.pdp.wallet.MyWalletActivity;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.user.model.ATUser;
import com.dorvitor.network.lib.ATSpinningDialog;
import com.dorvitor.tools.lib.util.ATLog;

/**
 * The implementation of baseActivity to have a common operation, data and view
 */
public class BaseActivity extends SlidingActivity {
    /**
     * The drawer menu
     */
    private DrawerLayout drawer;

    /**
     * The adapter for the side menu (mRecyclerView use)
     */
    private MenuAdapter menuAdapter;

    /**
     * The toolbar
     */
    private Toolbar toolbar;

    /**
     * True if the activity is visible
     */
    private boolean isActivityVisible = false;

    /**
     * Broadcast to listen to
     */
    private ActivityBroadcastReceiver broadcastReceiver;

    /**
     * True from onResume until onPause; the popup helpers and the snackbar receiver check it
     * before showing anything.
     */
    public boolean isActivityVisible() {
        return isActivityVisible;
    }

    /**
     * The spinning dialog
     */
    private ATSpinningDialog loadingPopup;

    /**
     * The handler for dynamic task loop
     */
    private Handler taskHandler;
    /**
     * The runnable for dynamic task loop
     */
    private Runnable updateTask;

    /**
     * The external activity callbacks
     */
    private ActivityLifecycleCallbacksExtended activityLifecycleCallbacks;

    /**
     * Inflate the parent layout and put the child layout into its content stub
     */
    public void setContentView(int layoutResID, int parentLayoutResID) {
        // The parent is set first so its content_stub can take the child layout; with no stub the
        // child replaces the parent, and the toolbar and drawer lookups below then only find views
        // the child itself contains.
        super.setContentView(parentLayoutResID);
        ViewStub stub = (ViewStub) findViewById(R.id.content_stub);
        if (stub != null) {
            stub.setLayoutResource(layoutResID);
            stub.inflate();
        } else {
            super.setContentView(layoutResID);
            ATLog.e(this, "Failed to create parent view, inflate child view only");
        }

        // The toolbar is optional, but a layout that has one must also have toolbar_title, which
        // is used without a null check; the action bar's own title is turned off so the title is
        // drawn only in that view.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
            toolbarTitle.setText(getTitle());
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The side menu is set up only when a side_menu list exists, and such a layout must then
        // also contain main_drawer and side_menu_back_button, since both are used without null
        // checks.
        drawer = (DrawerLayout) findViewById(R.id.main_drawer);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.side_menu);
        if (mRecyclerView != null) {
            if (toolbar != null) {
                toolbar.setNavigationIcon(R.drawable.ic_white_menu);

                // The toggle ties the toolbar's menu icon to the drawer; the two string resources
                // are its open and close accessibility descriptions.
                ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                        this, drawer, toolbar, R.string.app_name, R.string.app_name);
                drawer.addDrawerListener(toggle);
            }

            // Any drag of the drawer hides the soft keyboard; the other drawer events are ignored.
            drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    App.hideKeyboard(BaseActivity.this);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });
            View backButton = findViewById(R.id.side_menu_back_button);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawer.closeDrawers();
                }
            });

            // Rows come from the side_menu menu resource; the click handler treats the id argument
            // as the tapped menu item's resource id, cast back to int.
            menuAdapter = new MenuAdapter(this, R.menu.side_menu);
            mRecyclerView.setAdapter(menuAdapter);
            menuAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each case starts its screen only when this activity is not already an
                    // instance of it, so picking the current screen, or an id no case matches,
                    // just closes the drawer below.
                    switch ((int) id) {
                        case R.id.menu_action_home:
                            if (!(BaseActivity.this instanceof HomeActivity)) {
                                BaseActivity.this.startActivity(new Intent(BaseActivity.this, HomeActivity.class));
                            }
                            break;
                        case R.id.menu_action_my_wallet:
                            if (!(BaseActivity.this instanceof MyWalletActivity)) {
                                BaseActivity.this.startActivity(new Intent(BaseActivity.this, MyWalletActivity.class));
                            }
                            break;
                        case R.id.menu_action_my_account:
                            if (!(BaseActivity.this instanceof MyAccountActivity)) {
                                BaseActivity.this.startActivity(new Intent(BaseActivity.this, MyAccountActivity.class));
                            }
                            break;
                        case R.id.menu_action_our_products:
                            if (!(BaseActivity.this instanceof ProductCategoryActivity)) {
                                BaseActivity.this.startActivity(new Intent(BaseActivity.this, ProductCategoryActivity.class));
                            }
                            break;
                        case R.id.menu_action_our_stores:
                            if (!(BaseActivity.this instanceof StoresActivity)) {
                                BaseActivity.this.startActivity(new Intent(BaseActivity.this, StoresActivity.class));
                            }
                            break;
                        case R.id.menu_action_our_news:
                            if (!(BaseActivity.this instanceof NewsActivity)) {
                                BaseActivity.this.startActivity(new Intent(BaseActivity.this, NewsActivity.class));
                            }
                            break;
                    }
                    drawer.closeDrawers();
                }
            });

            // Contact and terms are plain views outside the list; contact is shown only to a
            // connected user, because its mail carries the session's email and card number.
            View contactView = findViewById(R.id.menu_action_contact);
            View cguView = findViewById(R.id.menu_action_cgu);
            if (contactView != null) {
                if (App.isUserConnected())
                {
                    contactView.setVisibility(View.VISIBLE);
                    contactView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ATUser user = ATSessionHolder.getInstance().getUser();
                            // An empty email is used when the session has no user; the card number
                            // is taken from the session as it is.
                            String mail = "";
                            if (user != null)
                                mail = user.mPrimaryEmail;
                            String fidNumber = ATSessionHolder.getInstance().getLongCardNumber();
                            StringBuilder uriStringBuilder = new StringBuilder("mailto:" + getString(R.string.config_contact_email));
                            uriStringBuilder.append("?subject=" + getString(R.string.config_contact_subject));
                            // Doubled percent signs come out of String.format as single ones, so
                            // each %%0A becomes %0A, the URL-encoded line break, and the body
                            // begins with blank lines and then a framed block holding the email
                            // and card number.
                            uriStringBuilder.append(String.format("&body=%%0A%%0A%%0A%%0A----------%%0ANe pas effacer ces informations, elles permettront de mieux vous servir%%0AEmail Fidélité%%3A %s %%0AN° Fidélité%%3A %s %%0A----------%%0A", mail, fidNumber));
                            // ACTION_SENDTO with a mailto Uri is answered by mail apps, and the
                            // chooser lets the user pick one.
                            Uri uri = Uri.parse(uriStringBuilder.toString()).buildUpon().build();

                            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                            startActivity(Intent.createChooser(intent, getString(R.string.choose_mail_client)));
                        }
                    });
                }
                else
                    contactView.setVisibility(View.GONE);
            }

            // The terms entry opens CGUActivity for every user, connected or not.
            if (cguView != null)
                cguView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(BaseActivity.this, CGUActivity.class));
                    }
                });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only callbacks set before this point receive onActivityCreated; a subclass that calls
        // the setter after super.onCreate gets events from onStart on.
        if (activityLifecycleCallbacks != null)
            activityLifecycleCallbacks.onActivityCreated(this, savedInstanceState);

        // The handler is created on the main thread, so updateTask runs there; each run calls
        // onRefreshData and reposts itself 30 000 ms later, a loop that onResume starts and
        // onPause stops.
        taskHandler = new Handler();
        updateTask = new Runnable() {
            @Override
            public void run() {
                onRefreshData();
                taskHandler.postDelayed(updateTask, 30 * 1_000);
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (activityLifecycleCallbacks != null)
            activityLifecycleCallbacks.onActivityStarted(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
        if (activityLifecycleCallbacks != null)
            activityLifecycleCallbacks.onActivityResumed(this);

        if (menuAdapter != null)
            menuAdapter.notifyDataSetChanged();

        // Registered here and unregistered in onPause, so snackbar broadcasts reach the activity
        // only while it is in the foreground; the null check keeps a single receiver registered.
        if (broadcastReceiver == null) {
            broadcastReceiver = new ActivityBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("snackbar_message");
            registerReceiver(broadcastReceiver, intentFilter);
        }

        // The first refresh comes 30 seconds after resume, not at once.
        taskHandler.postDelayed(updateTask, 30 * 1_000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;
        if (activityLifecycleCallbacks != null)
            activityLifecycleCallbacks.onActivityPaused(this);

        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }

        // Removing the pending post ends the loop; since each run reposts itself, skipping this
        // would keep refreshing while paused.
        taskHandler.removeCallbacks(updateTask);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (activityLifecycleCallbacks != null)
            activityLifecycleCallbacks.onActivityStopped(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityLifecycleCallbacks != null)
            activityLifecycleCallbacks.onActivityDestroyed(this);

        // The reference is dropped once the destroyed event has been sent.
        activityLifecycleCallbacks = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityLifecycleCallbacks != null)
            activityLifecycleCallbacks.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (activityLifecycleCallbacks != null)
            activityLifecycleCallbacks.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * With a toolbar the text goes into toolbar_title, because the action bar title is hidden;
     * without one the window title is set.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (toolbar != null) {
            TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
            toolbarTitle.setText(title);
        } else
            super.setTitle(title);
    }

    /**
     * Same routing as the CharSequence overload, for a string resource id.
     */
    @Override
    public void setTitle(int titleId) {
        if (toolbar != null) {
            TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
            toolbarTitle.setText(titleId);
        }
        else
            super.setTitle(titleId);
    }

    /**
     * Get the title activity
     * @return
     *          Title activity
     */
    public String getTitleActivity() {
        // Reads back wherever setTitle wrote, the toolbar view or the window title, with leading
        // and trailing spaces trimmed.
        String activityTitle;
        if (toolbar != null) {
            TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
            activityTitle = toolbarTitle.getText().toString().trim();
        } else
            activityTitle = getTitle().toString().trim();

        return activityTitle;
    }

    /**
     * Called every 30 seconds. Override this method to refresh data.
     */
    public void onRefreshData() {}

    /**
     * With display true the navigation icon becomes a back arrow that hides the keyboard and then
     * acts as the back button, replacing any icon set earlier; false removes both the icon and its
     * click handler.
     */
    public void displayToolbarNavigationIcon(boolean display) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            if (display) {
                toolbar.setNavigationIcon(R.drawable.ic_back);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        App.hideKeyboard(BaseActivity.this);
                        onBackPressed();
                    }
                });
            } else {
                toolbar.setNavigationIcon(null);
                toolbar.setNavigationOnClickListener(null);
            }
        }
    }

    /**
     * Without a listener, a chosen item's title is still copied into the anchor when the anchor is
     * a TextView.
     */
    public void showPopupMenu(int menu, View v) {
        showPopupMenu(menu, v, null);
    }

    public void showPopupMenu(int menu, final View v, final PopupMenu.OnMenuItemClickListener listener) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.inflate(menu);
        // The caller's listener runs first and its return value is ignored; a TextView anchor then
        // shows the picked title, and false is returned in every case.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (listener != null)
                    listener.onMenuItemClick(item);
                if (v instanceof TextView)
                    ((TextView) v).setText(item.getTitle());
                return false;
            }
        });

        popupMenu.show();
    }

    /**
     * Show a spinning progress bar
     */
    public void showLoadingPopup() {
        //check if a loading popup is already shown (hideLoadingPopup clears it)
        if (loadingPopup == null) {
            // A second call while a dialog is tracked does nothing, so one hideLoadingPopup closes
            // it however many show calls came before.
            loadingPopup = new ATSpinningDialog();
            loadingPopup.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Hide the spinning progress bar.
     * Allow the commit state loss.
     */
    public void hideLoadingPopup() {
        // Dismissal is skipped while finishing, but the field is cleared in every case, so the
        // next showLoadingPopup always makes a new dialog.
        if (loadingPopup != null && !this.isFinishing())
            loadingPopup.dismissAllowingStateLoss();
        loadingPopup = null;
    }

    /**
     * Show an erroPopup to the current context
     *
     * @param message The message error
     */
    public void showErrorPopup(String message) {
        ATLog.w(this, "Error popup :" + message);
        // The dialog is built in every case, but while the activity is not visible the message is
        // only logged, neither shown nor kept for later.
        SimpleDialog simpleDialog = SimpleDialog.newInstance(getString(R.string.error), message, null);
        if (isActivityVisible())
            simpleDialog.show(getSupportFragmentManager(), "simpleDialog");
    }

    public void showLogoutErrorPopup(String message) {
        ATLog.w(this, "Logout Error popup :" + message);
        // The logout runs first, then PopupActivity opens with the message in the message extra;
        // unlike the other popups this does not depend on visibility.
        App.logoutAndReturnStart();

        Intent intent = new Intent(this, PopupActivity.class);
        intent.putExtra("message", message);
        if (message != null)
            intent.putExtra("message", message);
        startActivity(intent);
    }

    /**
     * Only one callbacks object is held; a new call replaces the previous one, and null turns
     * forwarding off.
     */
    public void setActivityLifecycleCallbacks(ActivityLifecycleCallbacksExtended activityLifecycleCallbacks) {
        this.activityLifecycleCallbacks = activityLifecycleCallbacks;
    }

    /**
     * Show a simple popup if the activity is visible
     *
     * @param title   the title
     * @param message the message
     */
    public void showMessagePopup(String title, String message, View.OnClickListener clickListener) {
        SimpleDialog simpleDialog = SimpleDialog.newInstance(title, message, clickListener);

        //check if the activity is visible  before to show the dialog
        if (isActivityVisible())
            simpleDialog.show(getSupportFragmentManager(), "simpleDialog");
    }

    /**
     * Show a simple popup if the activity is visible
     *
     * @param title   the title
     * @param message the message
     */
    public void showMessagePopup(String title, String message, boolean cancelable, View.OnClickListener clickListener) {
        // Same as the other overload, but cancelable is passed to the dialog before it is shown.
        SimpleDialog simpleDialog = SimpleDialog.newInstance(title, message, clickListener);
        simpleDialog.setCancelable(cancelable);
        //check if the activity is visible  before to show the dialog
        if (isActivityVisible())
            simpleDialog.show(getSupportFragmentManager(), "simpleDialog");
    }

    /**
     * The callbacks with extended methods
     */
    public interface ActivityLifecycleCallbacksExtended extends Application.ActivityLifecycleCallbacks {

        /**
         * Extra hooks beyond Application.ActivityLifecycleCallbacks, called from this activity's
         * onActivityResult and onRequestPermissionsResult after the superclass has handled them.
         */
        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    }

    private class ActivityBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only while visible, shows the string extra stored under the same key as the action;
            // a missing extra is ignored.
            if (isActivityVisible() && intent.getAction().equals("snackbar_message")) {
                String snackMessage = intent.getStringExtra("snackbar_message");
                if (snackMessage != null)
                    App.showSnackBar(snackMessage, BaseActivity.this);
            }
        }
    }
}
