/*
 * Reaches product categories, products, menus and news through the side menu of a signed-out home,
 * and checks the lists against ApiServer's content. rows reads the texts of a RecyclerView's rows,
 * waiting for the given count where one is passed, and tapRow clicks the row with a given text;
 * follow returns the activity that tap launched. Error handling is read from the dialogs
 * Robolectric recorded. ApiServer is stopped to check stored lists, or its lock is held so a
 * screen can be recreated before its data arrives.
 */
package com.talmeria.pdp.product;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.talmeria.pdp.AppTestCase;
import com.talmeria.pdp.R;
import com.talmeria.pdp.base.WebViewActivity;
import com.talmeria.pdp.home.HomeActivity;
import com.talmeria.pdp.news.NewsActivity;
import com.talmeria.pdp.news.NewsDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** Issue 5, jobs 5-6: products and news, from the app's start through the side menu. */
public class CatalogJobsTest extends AppTestCase {

    /** The messages of the error popups shown so far (the loading spinner has no message). */
    private static List<String> errorPopups() {
        List<String> messages = new ArrayList<>();
        // getShownDialogs covers every dialog shown in the test so far, so messages accumulate
        // rather than reflect only the current screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) dialog.findViewById(R.id.message);
            // Only dialogs with a message view are kept, which leaves out the loading spinner.
            if (message != null) {
                messages.add(message.getText().toString());
            }
        }
        return messages;
    }

    @Test
    public void productsGridCategoryProductAndMenus() throws Exception {
        ProductCategoryActivity grid = openFromMenu(homeWithoutAccount(firstStart()), R.string.title_products, ProductCategoryActivity.class);
        assertEquals(asList("Sandwiches", "Salads", "Pastries", "Drinks", "Lunch formulas", "Our menus"),
                rows(grid, R.id.list_category, 6));

        tapRow((RecyclerView) grid.findViewById(R.id.list_category), "Sandwiches");
        ProductCategoryActivity category = follow(ProductCategoryActivity.class);
        assertEquals(asList("Ham and butter", "Chicken and greens"), rows(category, R.id.list_category, 2));
        tapRow((RecyclerView) category.findViewById(R.id.list_category), "Ham and butter");
        ProductActivity product = follow(ProductActivity.class);
        assertEquals("Ham and butter", text(product, R.id.product_name));
        assertEquals("Baguette, ham and salted butter.", text(product, R.id.product_description));

        // The grid activity is still alive after opening a product, so its list can be tapped
        // again.
        tapRow((RecyclerView) grid.findViewById(R.id.list_category), "Our menus");
        ProductCategoryActivity menus = follow(ProductCategoryActivity.class);
        assertEquals(asList("Sandwich menus", "Salad menus", "Breakfast menus"), rows(menus, R.id.list_category, 3));
        tapRow((RecyclerView) menus.findViewById(R.id.list_category), "Salad menus");
        // A menu entry opens a web view on its image instead of a product list.
        WebView web = (WebView) follow(WebViewActivity.class).findViewById(R.id.webview);
        assertEquals("https://bakery.example/wp-content/uploads/2017/04/Menu-2-1.jpg", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void newsListOpensDetails() throws Exception {
        NewsActivity news = openFromMenu(homeWithoutAccount(firstStart()), R.string.title_news, NewsActivity.class);
        assertEquals(asList("A new shop in Rouvray", "Terrace season"), rows(news, R.id.list_category, 2));
        tapRow((RecyclerView) news.findViewById(R.id.list_category), "Terrace season");
        NewsDetailsActivity details = follow(NewsDetailsActivity.class);
        assertEquals("Terrace season", text(details, R.id.product_name));
        assertEquals("The terraces of our Évremont shops are open again.", text(details, R.id.product_description));
    }

    @Test
    public void categoryWhoseProductsCannotBeFetchedShowsTheErrorPopup() throws Exception {
        ProductCategoryActivity grid = openFromMenu(homeWithoutAccount(firstStart()), R.string.title_products, ProductCategoryActivity.class);
        // Waiting for all six rows makes sure the grid loaded before the server stops.
        rows(grid, R.id.list_category, 6);
        ApiServer.stop();
        try {
            tapRow((RecyclerView) grid.findViewById(R.id.list_category), "Drinks");
            follow(ProductCategoryActivity.class);
            waitFor(() -> !errorPopups().isEmpty());
            // Exactly one error popup is shown for the failed category.
            assertEquals(asList("Unable to reach the server, please check your connection."), errorPopups());
        } finally {
            startServer();
        }
    }

    /** The API server answers nothing while the test holds its lock: the screen turns meanwhile. */
    @Test
    public void screensTurnedBeforeTheirListsArriveAreNotUpdated() throws Exception {
        HomeActivity home = homeWithoutAccount(firstStart());
        ProductCategoryActivity turned;
        synchronized (ApiServer.class) {
            turned = openFromMenu(home, R.string.title_products, ProductCategoryActivity.class);
            // Only the local "Our menus" row is present, because the server cannot answer while
            // the lock is held.
            rows(turned, R.id.list_category, 1);
            // turned still references the instance from before recreate().
            turned.recreate();
        }
        finishBackgroundCalls();
        // The late response must not reach that old instance, which keeps only its single local
        // row.
        assertEquals(asList("Our menus"), rows((RecyclerView) turned.findViewById(R.id.list_category)));

        ProductCategoryActivity grid = openFromMenu(home, R.string.title_products, ProductCategoryActivity.class);
        rows(grid, R.id.list_category, 6);
        synchronized (ApiServer.class) {
            tapRow((RecyclerView) grid.findViewById(R.id.list_category), "Drinks");
            turned = follow(ProductCategoryActivity.class);
            turned.recreate();
        }
        finishBackgroundCalls();
        // For a category, the old instance never gets an adapter once its products arrive late.
        assertNull(((RecyclerView) turned.findViewById(R.id.list_category)).getAdapter());
    }

    @Test
    public void storedNewsAndCategoriesShowWhileTheServerIsDown() throws Exception {
        HomeActivity home = homeWithoutAccount(firstStart());
        // Opening both lists with the server up stores them for the offline check below.
        List<String> news = rows(openFromMenu(home, R.string.title_news, NewsActivity.class), R.id.list_category, 2);
        List<String> grid = rows(openFromMenu(home, R.string.title_products, ProductCategoryActivity.class), R.id.list_category, 6);
        ApiServer.stop();
        try {
            // With the server down, each list must match, row for row, what was shown while it was
            // up.
            assertEquals(news, rows(openFromMenu(home, R.string.title_news, NewsActivity.class), R.id.list_category, 2));
            assertEquals(grid, rows(openFromMenu(home, R.string.title_products, ProductCategoryActivity.class), R.id.list_category, 6));
        } finally {
            startServer();
        }
    }
}
