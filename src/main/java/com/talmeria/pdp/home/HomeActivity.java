/*
 * Home screen that shows a news carousel and the connected user's wallet balance. onCreate binds
 * the views, starts push token registration and shows a placeholder carousel page. It then calls
 * initPage, which loads the front news and shows the cached balance, and onResume and
 * onRefreshData refresh the balance from the server. CarouselView calls setImageForPosition for
 * each page, and each image opens FullscreenPromotionActivity when tapped once it has loaded.
 * State comes from ATSessionHolder: the session user decides whether a balance is shown, and the
 * rating flag set by incoming notifications makes onResume open RatingActivity.
 */
package com.talmeria.pdp.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.talmeria.pdp.App;
import com.talmeria.pdp.R;
import com.talmeria.pdp.base.BaseActivity;
import com.talmeria.pdp.base.widget.CustomProgress;
import com.talmeria.pdp.gcm.RegistrationIntentService;
import com.talmeria.pdp.util.ImageLoaderHelper;
import com.talmeria.pdp.wallet.MyWalletActivity;
import com.dorvitor.talmeria.common.config.model.ATConfig;
import com.dorvitor.talmeria.common.news.ATNewsAction;
import com.dorvitor.talmeria.common.news.model.ATNews;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.user.ATUserAction;
import com.dorvitor.talmeria.common.user.model.ATLoyaltyUser;
import com.dorvitor.talmeria.common.user.model.ATUser;
import com.dorvitor.network.lib.ATError;
import com.dorvitor.tools.lib.Tools;
import com.dorvitor.tools.lib.util.ATLog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HomeActivity extends BaseActivity implements ImageListener {

    /**
     * Null until the news request delivers, and while it is null setImageForPosition shows the
     * default image.
     */
    private List<ATNews> frontNews;
    /**
     * Set only when the session user is a loyalty user; while it is null no balance is fetched and
     * the not-connected text is shown.
     */
    private ATLoyaltyUser connectedUser;

    @InjectView(R.id.carousel)
    CarouselView carousel;
    @InjectView(R.id.indicator)
    View carouselIndicator;

    @InjectView(R.id.wallet_value)
    TextView walletValue;
    @InjectView(R.id.expiration_date)
    TextView expirationDate;
    @InjectView(R.id.wallet_visual)
    CustomProgress walletVisualisation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home, R.layout.layout_parent);
        ButterKnife.inject(this);
        setTitle(R.string.home);
        RegistrationIntentService.startGCMTokenSync(this);

        // One page before the news arrives, so the carousel shows a single default image instead
        // of being empty.
        carousel.setPageCount(1);
        carousel.setImageListener(this);

        ATUser atUser = ATSessionHolder.getInstance().getUser();
        if(atUser instanceof ATLoyaltyUser) {
            connectedUser = (ATLoyaltyUser) atUser;
        }

        initPage();

        if(getIntent().hasExtra("show_create_account_popup")) {
            // Posted so that the popup is shown later on the UI thread, after onCreate has
            // finished setting up the screen.
            carousel.post(new Runnable() {
                @Override
                public void run() {
                    String message = getIntent().getStringExtra("show_create_account_popup");
                    if(message != null)
                        showMessagePopup(getString(R.string.warning), message, null);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        processUpdateBalance();
        // This method does not clear the flag, which GCMActionFeatureService.execute sets.
        if(ATSessionHolder.getInstance().isRatingNeedDisplay()) {
            Intent  intent = new Intent(this, RatingActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRefreshData()
    {
        processUpdateBalance();
    }

    /**
     * Called by CarouselView for each page. A page with matching news loads a media URL sized to
     * the screen width and the carousel height. Any other page, including the placeholder shown
     * before news loads, gets the default image and no click action.
     */
    @Override
    public void setImageForPosition(final int position, final ImageView imageView)
    {
        ATConfig atConfig = ATSessionHolder.getInstance().getConfig();
        if (frontNews != null && position < frontNews.size()) {
            ATNews atNews = frontNews.get(position);

            final int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDimensionPixelSize(R.dimen.home_carousel_height);
            // This needs a session config, because the URL is built from it together with the news
            // slug and the pixel size.
            final String imageUrl = atConfig.getMediaUrl(atNews.getSlug(), width, height);

            ImageLoaderHelper.displayImage(imageView, imageUrl, true, null, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The fullscreen view is attached only after this image has loaded.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HomeActivity.this, FullscreenPromotionActivity.class);
                            intent.putExtra("image_url", imageUrl);
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    imageView.setImageResource(R.drawable.product_default);
                }
            });
        } else {
            // Clears any listener that an earlier call set on this ImageView.
            imageView.setOnClickListener(null);
            imageView.setImageResource(R.drawable.product_default);
        }

        // The indicator is hidden whenever the carousel has exactly one page.
        if(carousel.getPageCount() == 1)
            carouselIndicator.setVisibility(View.GONE);
        else
            carouselIndicator.setVisibility(View.VISIBLE);
    }

    @OnClick
    public void openMyWallet() {
        Intent i = new Intent(this, MyWalletActivity.class);
        startActivity(i);
    }

    private void initPage()
    {
        ATNewsAction.getFrontNews().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new Observer<List<ATNews>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(List<ATNews> atNewses) {
                        // Only onNext hides the loading popup; onError just logs the error.
                        hideLoadingPopup();
                        frontNews = atNewses;
                        // An empty list keeps one page so the default image still shows; for
                        // example, three news items give three pages.
                        if (atNewses.size() > 0) {
                            carousel.setPageCount(atNewses.size());
                        }
                        else
                        {
                            carousel.setPageCount(1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });

        // Shows the balance cached in the session user right away, and processUpdateBalance later
        // replaces it with the server value.
        if(connectedUser != null) {
            // The balance is divided by 100 for display; for example, 1250 becomes 12.5.
            float reductionValue = connectedUser.mAccount.mBalance / 100f;
            walletValue.setText(getString(R.string.wallet_value, reductionValue));
            String expirationDateValue = Tools.dateToString(connectedUser.mAccount.balanceExpirationDate, Tools.FR_DATE_FORMAT);
            if(expirationDateValue != null && !expirationDateValue.isEmpty()) {
                expirationDate.setVisibility(View.VISIBLE);
                expirationDate.setText(getString(R.string.expiration_date, expirationDateValue));
            } else {
                expirationDate.setVisibility(View.GONE);
            }
            // The progress widget receives the raw, undivided balance.
            walletVisualisation.setProgress(connectedUser.mAccount.mBalance);
        } else {
            // Without a loyalty user, the wallet shows zero and the date line shows the
            // not-connected text.
            float reductionValue = 0;
            walletValue.setText(getString(R.string.wallet_value, reductionValue));
            walletVisualisation.setProgress(0);
            expirationDate.setText(R.string.not_connected);
            expirationDate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the user from the server, then updates the session balance count and the wallet
     * views. It does nothing when onCreate found no loyalty user.
     */
    public void processUpdateBalance() {
        if(connectedUser != null) {
            ATLog.d(this, "processUpdateBalance called");
            ATUserAction.getMe().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<ATUser>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(ATUser atUser) {
                            try {
                                // This local variable shadows the field, so the field keeps the
                                // user read in onCreate.
                                ATLoyaltyUser connectedUser = (ATLoyaltyUser) atUser;
                                ATSessionHolder.getInstance().setBalanceCount(connectedUser.mAccount.mBalance);
                                float reductionValue = connectedUser.mAccount.mBalance / 100f;
                                walletValue.setText(getString(R.string.wallet_value, reductionValue));
                                String expirationDateValue = Tools.dateToString(connectedUser.mAccount.balanceExpirationDate, Tools.FR_DATE_FORMAT);
                                if (expirationDateValue != null && !expirationDateValue.isEmpty()) {
                                    expirationDate.setVisibility(View.VISIBLE);
                                    expirationDate.setText(getString(R.string.expiration_date, expirationDateValue));
                                } else {
                                    expirationDate.setVisibility(View.GONE);
                                }
                                walletVisualisation.setProgress(connectedUser.mAccount.mBalance);
                            } catch (NullPointerException npe)
                            {
                                npe.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // Only errors flagged as needing a logout show the expired-session
                            // popup; all other errors are just logged.
                            if(e instanceof ATError && ((ATError)e).isLogoutNeeded()) {
                                App.trackEvent("Home - logout for token refresh failure");
                                showLogoutErrorPopup(getString(R.string.expired_session));
                            }
                        }
                    });
        }
    }
}
