/*
 * Shows the logged-in loyalty user's balance, its expiration date, a progress bar of the balance
 * and the barcode, plus a help menu; tapping the barcode opens BarcodeActivity. onCreate fills the
 * page from the user held by the session. Each resume and each onRefreshData then fetch the user
 * again with getMe on an IO thread, store the balance in the session and redraw the same views on
 * the main thread. Nothing is shown or fetched when the session user is not an ATLoyaltyUser.
 */
package com.talmeria.pdp.wallet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.talmeria.pdp.R;
import com.talmeria.pdp.base.BaseActivity;
import com.talmeria.pdp.base.SlidingActivity;
import com.talmeria.pdp.base.widget.CustomProgress;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.user.ATUserAction;
import com.dorvitor.talmeria.common.user.model.ATLoyaltyUser;
import com.dorvitor.talmeria.common.user.model.ATUser;
import com.dorvitor.tools.lib.Tools;
import com.dorvitor.tools.lib.util.ATLog;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Page with user information
 */
public class MyWalletActivity extends BaseActivity {

    /**
     * QRcode image
     */
    @InjectView(R.id.qrcode)
    ImageView qrcode;

    /**
     * Remaining amount on the account
     */
    @InjectView(R.id.wallet_value)
    TextView walletValue;

    /**
     * Balance expiration date
     */
    @InjectView(R.id.expiration_date)
    TextView expirationDate;

    /**
     * Progress bar which represents the remaining amount
     */
    @InjectView(R.id.wallet_visual)
    CustomProgress walletVisualisation;

    /**
     * Logged user
     */
    ATLoyaltyUser connectedUser;

    /**
     * The pending balance requests, dropped on pause: the next resume asks again.
     */
    private final CompositeDisposable balanceRequests = new CompositeDisposable();

    @Override
    protected SlidingActivity.TransitionDirection getTransitionType() {
        return SlidingActivity.TransitionDirection.LEFT;
    }

    /**
     * Initialize the activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_my_wallet, R.layout.layout_parent_with_connection_required);

        ButterKnife.inject(this);

        // Set global user variable
        ATUser user = ATSessionHolder.getInstance().getUser();
        // Any other user type, or null, leaves connectedUser null, and that makes initPage and
        // processUpdateBalance do nothing.
        if (user instanceof ATLoyaltyUser)
            connectedUser = (ATLoyaltyUser) user;

        initPage();
    }

    /**
     * When activity is displayed, then request for check balance
     */
    @Override
    protected void onResume() {
        super.onResume();
        processUpdateBalance();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // clear disposes the pending getMe calls but, unlike dispose, keeps the container usable,
        // so the next onResume can add new ones.
        balanceRequests.clear();
    }

    /**
     * Called when we have to refresh data
     */
    @Override
    public void onRefreshData() {
        processUpdateBalance();
    }

    /**
     * Initialize menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    /**
     * Override menu action
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_action_help:
                startActivity(new Intent(this, HelpActivity.class));
                break;
        }

        // The base class result is returned for every item, the help item included.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Call the barcode Activity
     */
    @OnClick
    public void showBarcode() {
        // Called through the injector's debounced click listener on the qrcode view.
        startActivity(new Intent(this, BarcodeActivity.class));
    }

    /**
     * User Interface Init
     */
    private void initPage() {
        if (connectedUser != null) {
            // The balance is held in hundredths: for example 1250 becomes 12.5 for the
            // wallet_value format string.
            float balanceUpdated = connectedUser.mAccount.mBalance / 100F;
            walletValue.setText(getString(R.string.wallet_value, balanceUpdated));

            // A null or empty formatted date hides the line with GONE, so it takes no space in the
            // layout.
            String expirationDates = Tools.dateToString(connectedUser.mAccount.balanceExpirationDate, Tools.FR_DATE_FORMAT);
            if (expirationDates != null && !expirationDates.isEmpty()) {
                expirationDate.setVisibility(View.VISIBLE);
                expirationDate.setText(getString(R.string.expiration_date, expirationDates));
            } else {
                expirationDate.setVisibility(View.GONE);
            }

            // The progress bar gets the raw balance in hundredths, not the divided value.
            walletVisualisation.setProgress(connectedUser.mAccount.mBalance);

            Bitmap barcodeImage = ATSessionHolder.getInstance().getBarcodeImage();
            if (barcodeImage != null) {
                qrcode.setImageBitmap(barcodeImage);
            } else {
                float barcodeSize = getResources().getDimension(R.dimen.qrcode_size);
                // This request is not added to balanceRequests, so pausing does not cancel it; an
                // error is only printed.
                ATUserAction.getBarcode(barcodeSize, barcodeSize)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<Bitmap>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(Bitmap barcode) {
                                qrcode.setImageBitmap(barcode);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }
                        });

            }
        }
    }

    /**
     * Update balance
     */
    public void processUpdateBalance() {

        if (connectedUser != null) {
            ATLog.d(this, "processUpdateBalance called");

            ATUserAction.getMe()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<ATUser>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Adding each request here lets onPause cancel it.
                            balanceRequests.add(d);
                        }

                        @Override
                        public void onSuccess(ATUser atUser) {
                            try {
                                // The fetched user replaces connectedUser, so later refreshes and
                                // the rest of this method use the new account.
                                connectedUser = (ATLoyaltyUser) atUser;

                                // Update global var
                                ATSessionHolder.getInstance().setBalanceCount(connectedUser.mAccount.mBalance);

                                // Update UI
                                float balanceUpdated = connectedUser.mAccount.mBalance / 100F;
                                walletValue.setText(getString(R.string.wallet_value, balanceUpdated));
                                String expirationDates = Tools.dateToString(connectedUser.mAccount.balanceExpirationDate,
                                        Tools.FR_DATE_FORMAT);

                                if (expirationDates != null && !expirationDates.isEmpty()) {
                                    expirationDate.setVisibility(View.VISIBLE);
                                    expirationDate.setText(getString(R.string.expiration_date, expirationDates));
                                } else {
                                    expirationDate.setVisibility(View.GONE);
                                }

                                walletVisualisation.setProgress(connectedUser.mAccount.mBalance);

                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    });
        }
    }
}
