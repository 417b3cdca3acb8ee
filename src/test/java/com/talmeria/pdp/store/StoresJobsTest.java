/*
 * Tests the store locator, the terms page and the side menu. Before each test the location manager
 * singleton is dropped, fine location is granted and the stub.location system property is set to
 * fixed coordinates; after each test the property is cleared. list reads store rows as name and
 * distance, markers counts the map's markers through the map fragment's callback, and next() takes
 * the last started activity intent. Searches and clicks are followed by clock advances so
 * filtering and layout changes run before results are read.
 */
package com.talmeria.pdp.store;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;

import com.talmeria.pdp.AppTestCase;
import com.talmeria.pdp.R;
import com.talmeria.pdp.account.MyAccountActivity;
import com.talmeria.pdp.home.HomeActivity;
import com.talmeria.pdp.login.CGUActivity;
import com.talmeria.pdp.news.NewsActivity;
import com.talmeria.pdp.product.ProductCategoryActivity;
import com.talmeria.pdp.util.MyLocationManager;
import com.talmeria.pdp.wallet.MyWalletActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.ApiServer;

/** Issue 5, jobs 7-9: stores, terms and the side menu, from the app's start. */
public class StoresJobsTest extends AppTestCase {

    @Before
    public void locationNearTheStation() throws Exception {
        // Dropping the singleton means each test gets a fresh location manager that reads the
        // property set below.
        dropInstance(MyLocationManager.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        System.setProperty("stub.location", "49.015,1.14");
    }

    @After
    public void defaultLocation() {
        System.clearProperty("stub.location");
    }

    private static List<String> list(StoresActivity stores) {
        return rows((RecyclerView) stores.findViewById(R.id.store_list));
    }

    private static int markers(StoresActivity stores) {
        // The count starts at -1, so a map callback that never ran shows up as -1 rather than as
        // zero markers.
        int[] count = {-1};
        ((StoreMapFragment) stores.getSupportFragmentManager().findFragmentById(R.id.map_view))
                .getExtendedMapAsync(map -> count[0] = map.getMarkers().size());
        // Idling the main looper runs the asynchronous map callback before the count is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return count[0];
    }

    private static void search(StoresActivity stores, String text) {
        ((EditText) stores.findViewById(R.id.search)).setText(text);
        advance(500);
    }

    /** The location stand-in hands its fix over 1 s after the request, as a device does. */
    private static void locationFix() {
        advance(1000);
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void storesNearestFirstFilteredClearedDetailedAndBack() throws Exception {
        StoresActivity stores = openFromMenu(homeWithoutAccount(firstStart()), R.string.title_stores, StoresActivity.class);
        // The three stores are listed before any location fix arrives.
        rows(stores, R.id.store_list, 3);
        locationFix();
        // After the fix, stores are sorted nearest first, with distances under a kilometre in
        // metres and the rest in kilometres.
        assertEquals(asList("Évremont Gare 462.8m", "Évremont Centre 1.28km", "Rouvray Halles 47.71km"), list(stores));

        // The lowercase, unaccented query still matches both "Évremont" stores, and markers and
        // list shrink together.
        search(stores, "evremont");
        assertEquals(2, markers(stores));
        assertEquals(asList("Évremont Gare 462.8m", "Évremont Centre 1.28km"), list(stores));
        // A query that appears in no store name still narrows the list to Rouvray Halles.
        search(stores, "76 020");
        assertEquals(1, markers(stores));
        assertEquals(asList("Rouvray Halles 47.71km"), list(stores));
        stores.findViewById(R.id.clear_search).performClick();
        advance(500);
        assertEquals("", text(stores, R.id.search));
        // Clearing empties the field, hides the clear button and restores all three markers and
        // rows.
        assertEquals(View.GONE, stores.findViewById(R.id.clear_search).getVisibility());
        assertEquals(3, markers(stores));
        assertEquals(3, list(stores).size());

        tapRow((RecyclerView) stores.findViewById(R.id.store_list), "Évremont Gare");
        advance(500);
        View details = stores.findViewById(R.id.layout_store_information);
        View info = stores.findViewById(R.id.store_information);
        assertEquals(View.VISIBLE, details.getVisibility());
        // Hours are checked for Monday, Saturday (shown as Closed) and Sunday.
        assertEquals(asList("Évremont Gare", "462.8m", "Place de la Gare", "27010 Évremont", "06:30 - 20:00", "Closed", "08:00 - 13:00"),
                asList(text(info, R.id.store_name), text(info, R.id.store_distance), text(info, R.id.store_address),
                        text(info, R.id.store_postcode), text(info, R.id.monday_hours), text(info, R.id.saturday_hours),
                        text(info, R.id.sunday_hours)));
        assertEquals(2, ((RecyclerView) info.findViewById(R.id.store_services)).getAdapter().getItemCount());

        info.findViewById(R.id.button_path).performClick();
        Intent route = next();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The route button starts a navigation intent to the store's coordinates.
        assertEquals("google.navigation:q=49.0189,1.1422", route.getDataString());

        stores.onBackPressed();
        advance(500);
        assertEquals(View.GONE, details.getVisibility());
        // The first back only closes the details panel; the second finishes the screen.
        assertFalse(stores.isFinishing());
        stores.onBackPressed();
        assertTrue(stores.isFinishing());
    }

    @Test
    public void storesFetchedOnceStayCachedWithTheServerDown() throws Exception {
        HomeActivity home = homeWithoutAccount(firstStart());
        rows(openFromMenu(home, R.string.title_stores, StoresActivity.class), R.id.store_list, 3);
        ApiServer.stop();
        try {
            // Reopened with the server down, the screen still lists the stores it fetched once and
            // sorts them after the fix.
            StoresActivity stores = openFromMenu(home, R.string.title_stores, StoresActivity.class);
            rows(stores, R.id.store_list, 3);
            locationFix();
            assertEquals("Évremont Gare 462.8m", list(stores).get(0));
        } finally {
            startServer();
        }
    }

    @Test
    public void termsOpenTheConfigUrlAndContactIsHiddenSignedOut() throws Exception {
        HomeActivity home = homeWithoutAccount(firstStart());
        // The contact action is hidden while signed out.
        assertEquals(View.GONE, home.findViewById(R.id.menu_action_contact).getVisibility());
        home.findViewById(R.id.menu_action_cgu).performClick();
        CGUActivity cgu = follow(CGUActivity.class);
        WebView terms = (WebView) cgu.findViewById(R.id.webview_terms_and_conditions);
        // The terms URL comes from the config that ApiServer serves.
        assertEquals("http://127.0.0.1:8787/terms", shadowOf(terms).getLastLoadedUrl());

        // A page served with an expired certificate is not shown, and the loader does not stay.
        boolean[] cancelled = {false};
        // The handler subclass only records a call to cancel(); the client must cancel the page
        // and hide the loader, with a null SslError passed.
        shadowOf(terms).getWebViewClient().onReceivedSslError(terms, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
        assertEquals(View.GONE, cgu.findViewById(R.id.loader).getVisibility());
    }

    @Test
    public void sideMenuOpensEachScreenOnceAndContactMailsTheCard() throws Exception {
        HomeActivity home = signedInHome();

        tapRow((RecyclerView) home.findViewById(R.id.side_menu), home.getString(R.string.home));
        // Tapping Home in Home's own menu starts nothing.
        assertNull(next());
        int[] titles = {R.string.title_my_wallet, R.string.title_my_account, R.string.title_products,
                R.string.title_stores, R.string.title_news};
        Class<?>[] screens = {MyWalletActivity.class, MyAccountActivity.class, ProductCategoryActivity.class,
                StoresActivity.class, NewsActivity.class};
        for (int i = 0; i < titles.length; i++) {
            Activity screen = openFromMenu(home, titles[i], screens[i].asSubclass(Activity.class));
            // Each screen is opened once from Home, and tapping its own entry in its side menu
            // starts nothing more.
            tapRow((RecyclerView) screen.findViewById(R.id.side_menu), home.getString(titles[i]));
            assertNull(next());
        }

        home.findViewById(R.id.menu_action_contact).performClick();
        Intent chooser = next();
        // The contact action wraps a SENDTO mail intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto URI is percent-encoded, so it is decoded before its subject and body are
        // checked.
        String uri = Uri.decode(mail.getDataString());
        assertTrue(uri, uri.startsWith("mailto:contact@example.com?subject=Contact from the app&body="));
        // The body carries the signed-in user's email and card number.
        assertTrue(uri, uri.contains("Email Fidélité: alice@example.com") && uri.contains("N° Fidélité: 70123 45678 90123 456"));
    }
}
