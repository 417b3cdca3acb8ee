/*
 * Drives the home screen and push notifications end to end under Robolectric, against the local
 * ApiServer. Tests start from a signed-in or signed-out session, wait for the news carousel and
 * wallet to fill, and inspect notifications, started activities and started services through
 * Robolectric shadows. pushThenTapTheNotification feeds a feature_service message to
 * GcmListenerService, checks the posted notification, launches its content intent into
 * SplashActivity and follows the chain to RatingActivity, and each rating test reuses it. Tests
 * that stop ApiServer restart it in a finally block, so later tests find it running even after a
 * failed assertion.
 */
package com.talmeria.pdp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.dorvitor.network.lib.ATPreferences;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.user.model.ATUser;
import com.google.android.gms.iid.InstanceID;
import com.synnapps.carouselview.CarouselView;
import com.talmeria.pdp.AppTestCase;
import com.talmeria.pdp.R;
import com.talmeria.pdp.gcm.GcmListenerService;
import com.talmeria.pdp.gcm.RegistrationIntentService;
import com.talmeria.pdp.login.SplashActivity;
import com.talmeria.pdp.login.TutorialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

public class HomeJobsTest extends AppTestCase {

    /** A feature_service push arrives; tapping its notification opens the splash, then Home. */
    private static RatingActivity pushThenTapTheNotification() throws Exception {
        // startCommand(0, 1) runs the service's start with flags 0 and start id 1, so the intent
        // extras act as the received push payload.
        Robolectric.buildService(GcmListenerService.class, new Intent().putExtra("type", "feature_service")
                .putExtra("title", "Your opinion").putExtra("body", "Rate the app")).create().startCommand(0, 1);
        // The flag is read right after startCommand returns, so handling the push must set it
        // synchronously.
        assertTrue(ATSessionHolder.getInstance().isRatingNeedDisplay());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the first notification the shadowed manager holds, which is the one this
        // push just posted.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Your opinion", notification.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent unwraps the PendingIntent, so the test launches exactly what a tap would
        // open instead of sending it.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, opened).setup();
        // Two seconds of clock time let the splash hand over to Home, which then starts the rating
        // screen because of the flag set above.
        advance(2000);
        follow(HomeActivity.class);
        return follow(RatingActivity.class);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ImageView firstPage(HomeActivity home) {
        // The carousel's first child is its ViewPager, and the pager's first child is the first
        // page image; getChildAt returns null before pages exist, which is why callers check for
        // null.
        ViewPager pager = (ViewPager) ((CarouselView) home.findViewById(R.id.carousel)).getChildAt(0);
        return (ImageView) pager.getChildAt(0);
    }

    @Test
    public void homeShowsNewsAndWalletAndRefreshesTheUser() throws Exception {
        HomeActivity home = signedInHome();
        CarouselView carousel = (CarouselView) home.findViewById(R.id.carousel);
        // The three pages are the news ApiServer serves.
        waitFor(() -> carousel.getPageCount() == 3);
        assertEquals("12.50 €", text(home, R.id.wallet_value));
        assertEquals("Valid until 30/06/2027", text(home, R.id.expiration_date));

        // OLD_BALANCE is stored in cents: the 12.50 € shown above is saved as 1250.
        waitFor(() -> ATPreferences.getAppPreferences().getInt("OLD_BALANCE", 0) == 1250);
        ATUser fetched = ATSessionHolder.getInstance().getUser();
        // The user object is captured before 30 s pass; the identity check (!=) rather than equals
        // detects that Home replaced the session user with a newly fetched one.
        advance(30_000);
        waitFor(() -> ATSessionHolder.getInstance().getUser() != fetched);

        // The page only gains a click listener once its promotion is loaded, so the tap waits for
        // it.
        waitFor(() -> firstPage(home) != null && firstPage(home).hasOnClickListeners());
        tap(firstPage(home));
        FullscreenPromotionActivity promotion = follow(FullscreenPromotionActivity.class);
        ImageView image = (ImageView) promotion.findViewById(R.id.image_promotion);
        waitFor(() -> image.getDrawable() != null);
        tap(image);
        // Tapping the loaded image closes the fullscreen promotion.
        assertTrue(promotion.isFinishing());
    }

    @Test
    public void storedNewsShowWhileTheServerIsDown() throws Exception {
        // The first launch, with the server up, fetches the news and stores it.
        CarouselView first = (CarouselView) signedInHome().findViewById(R.id.carousel);
        waitFor(() -> first.getPageCount() == 3);
        ApiServer.stop();
        try {
            // This second launch, with the server stopped, can only show the three pages from the
            // stored copy.
            startApp();
            advance(2000);
            HomeActivity home = follow(HomeActivity.class);
            waitFor(() -> ((CarouselView) home.findViewById(R.id.carousel)).getPageCount() == 3);
        } finally {
            startServer();
        }
    }

    @Test
    public void withoutNewsOrAccountHomeShowsThePlaceholderAndNoWallet() throws Exception {
        TutorialActivity tutorial = firstStart();
        ApiServer.stop();
        try {
            // With no stored news, no account and no server, Home falls back to a single
            // placeholder page.
            HomeActivity home = homeWithoutAccount(tutorial);
            advance(1000);
            assertEquals(1, ((CarouselView) home.findViewById(R.id.carousel)).getPageCount());
            assertEquals(View.GONE, home.findViewById(R.id.indicator).getVisibility());
            // The placeholder page has no click listener, unlike a loaded promotion page.
            assertFalse(firstPage(home).hasOnClickListeners());
            assertEquals("0.00 €", text(home, R.id.wallet_value));
            assertEquals(home.getString(R.string.not_connected), text(home, R.id.expiration_date));
        } finally {
            startServer();
        }
    }

    @Test
    public void featureServicePushOpensTheRatingAndFourStarsOpenTheStorePage() throws Exception {
        signedIn();
        RatingActivity rating = pushThenTapTheNotification();
        // button_now reveals the second page, which holds the rating bar.
        tap(rating.findViewById(R.id.button_now));
        assertEquals(View.VISIBLE, rating.findViewById(R.id.page_2).getVisibility());
        ((RatingBar) rating.findViewById(R.id.rating)).setRating(4);
        tap(rating.findViewById(R.id.button_validate));
        // Integer.valueOf(4).equals(...) stays false instead of throwing while lastRating is still
        // null.
        waitFor(() -> Integer.valueOf(4).equals(ApiServer.lastRating()));
        // Four stars open the store page for the app's package through a market URI.
        assertEquals("market://details?id=com.talmeria.pdp", shadowOf(app()).getNextStartedActivity().getDataString());
        assertTrue(rating.isFinishing());

        startApp();
        advance(2000);
        follow(HomeActivity.class);
        // After relaunching, idling the main looper runs any pending start; the null check then
        // shows the rating screen is not shown again.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void laterSendsNothingZeroStarsAskToChooseAndThreeStarsStayInTheApp() throws Exception {
        signedIn();
        RatingActivity rating = pushThenTapTheNotification();
        tap(rating.findViewById(R.id.button_later));
        // Later only closes the rating screen.
        assertTrue(rating.isFinishing());

        // A second push opens the rating screen again after Later.
        RatingActivity again = pushThenTapTheNotification();
        tap(again.findViewById(R.id.button_now));
        // Validating with no stars shows the snackbar and keeps the screen open.
        tap(again.findViewById(R.id.button_validate));
        assertEquals(again.getString(R.string.please_select_rating),
                text(again, android.support.design.R.id.snackbar_text));
        assertFalse(again.isFinishing());
        ((RatingBar) again.findViewById(R.id.rating)).setRating(3);
        tap(again.findViewById(R.id.button_validate));
        waitFor(() -> ApiServer.lastRating() != null);
        assertEquals(Integer.valueOf(3), ApiServer.lastRating());
        // Three stars send the rating but start no store page.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void noSendsMinusOne() throws Exception {
        signedIn();
        RatingActivity rating = pushThenTapTheNotification();
        tap(rating.findViewById(R.id.button_no));
        assertTrue(rating.isFinishing());
        // The No button posts -1 as the rating.
        waitFor(() -> Integer.valueOf(-1).equals(ApiServer.lastRating()));
    }

    @Test
    public void pushWithAnImageIsPostedWithThePictureAndTheIcon() throws Exception {
        Robolectric.buildService(GcmListenerService.class, new Intent().putExtra("type", "feature_service").putExtra("body", "New menu")
                .putExtra("imgUrl", "http://127.0.0.1:8787/media/product_default/40/20/image.jpeg")).create().startCommand(0, 1);
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(40, ((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        assertEquals(R.drawable.img_white_notification, notification.getSmallIcon().getResId());
    }

    @Test
    public void homeSendsThePushTokenOfTheSignedInUser() throws Exception {
        signedInHome();
        // Robolectric records started services instead of running them, so the registration
        // service is taken from the queue and run by hand.
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(RegistrationIntentService.class, start).create().startCommand(0, 1);
        // The expected token is requested with the session config's sender id and the GCM scope,
        // then compared with what ApiServer recorded under 1.
        String token = InstanceID.getInstance(app()).getToken(ATSessionHolder.getInstance().getConfig().getGcmSenderId(), "GCM", null);
        waitFor(() -> token.equals(ApiServer.cloudIdentifier(1)));
    }
}
