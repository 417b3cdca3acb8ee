package com.talmeria.pdp.product;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.talmeria.pdp.AppTestCase;
import com.talmeria.pdp.R;
import com.talmeria.pdp.base.WebViewActivity;
import com.talmeria.pdp.home.HomeActivity;
import com.talmeria.pdp.login.TutorialActivity;
import com.talmeria.pdp.login.WelcomeActivity;
import com.talmeria.pdp.news.NewsActivity;
import com.talmeria.pdp.news.NewsDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** Issue 5, jobs 5-6: products and news, from the app's start through the side menu. */
public class CatalogJobsTest extends AppTestCase {

    /** First start: the tutorial's pages, then Welcome's "continue without an account". */
    public static HomeActivity home() throws Exception {
        startApp();
        TutorialActivity tutorial = follow(TutorialActivity.class);
        for (int page = 0; page < 4; page++) {
            tutorial.findViewById(R.id.button_tutorial_next).performClick();
        }
        follow(WelcomeActivity.class).findViewById(R.id.button_continue_without_account).performClick();
        return follow(HomeActivity.class);
    }

    /** Taps the side menu row with the given title. */
    public static <T extends Activity> T openFromMenu(Activity from, int title, Class<T> screen) throws Exception {
        RecyclerView menu = (RecyclerView) from.findViewById(R.id.side_menu);
        click(menu, from.getString(title));
        return follow(screen);
    }

    /** The texts of a list's rows, in order, once it has as many rows as expected. */
    public static List<String> rows(Activity activity, int listId, int count) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return rows(list);
    }

    /** Lays the list out on a tall screen and gives each row's visible texts, joined by spaces. */
    public static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(texts(list.getChildAt(i)).trim());
        }
        return texts;
    }

    /** Taps the row whose texts start with the given text. */
    public static void click(RecyclerView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows);
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return " " + ((TextView) view).getText();
        }
        String texts = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The messages of the error popups shown so far (the loading spinner has no message). */
    private static List<String> errorPopups() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) dialog.findViewById(R.id.message);
            if (message != null) {
                messages.add(message.getText().toString());
            }
        }
        return messages;
    }

    @Test
    public void productsGridCategoryProductAndMenus() throws Exception {
        ProductCategoryActivity grid = openFromMenu(home(), R.string.title_products, ProductCategoryActivity.class);
        assertEquals(asList("Sandwiches", "Salads", "Pastries", "Drinks", "Lunch formulas", "Our menus"),
                rows(grid, R.id.list_category, 6));

        click((RecyclerView) grid.findViewById(R.id.list_category), "Sandwiches");
        ProductCategoryActivity category = follow(ProductCategoryActivity.class);
        assertEquals(asList("Ham and butter", "Chicken and greens"), rows(category, R.id.list_category, 2));
        click((RecyclerView) category.findViewById(R.id.list_category), "Ham and butter");
        ProductActivity product = follow(ProductActivity.class);
        assertEquals("Ham and butter", text(product, R.id.product_name));
        assertEquals("Baguette, ham and salted butter.", text(product, R.id.product_description));

        click((RecyclerView) grid.findViewById(R.id.list_category), "Our menus");
        ProductCategoryActivity menus = follow(ProductCategoryActivity.class);
        assertEquals(asList("Sandwich menus", "Salad menus", "Breakfast menus"), rows(menus, R.id.list_category, 3));
        click((RecyclerView) menus.findViewById(R.id.list_category), "Salad menus");
        WebView web = (WebView) follow(WebViewActivity.class).findViewById(R.id.webview);
        assertEquals("https://bakery.example/wp-content/uploads/2017/04/Menu-2-1.jpg", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void newsListOpensDetails() throws Exception {
        NewsActivity news = openFromMenu(home(), R.string.title_news, NewsActivity.class);
        assertEquals(asList("A new shop in Rouvray", "Terrace season"), rows(news, R.id.list_category, 2));
        click((RecyclerView) news.findViewById(R.id.list_category), "Terrace season");
        NewsDetailsActivity details = follow(NewsDetailsActivity.class);
        assertEquals("Terrace season", text(details, R.id.product_name));
        assertEquals("The terraces of our Évremont shops are open again.", text(details, R.id.product_description));
    }

    @Test
    public void categoryWhoseProductsCannotBeFetchedShowsTheErrorPopup() throws Exception {
        ProductCategoryActivity grid = openFromMenu(home(), R.string.title_products, ProductCategoryActivity.class);
        rows(grid, R.id.list_category, 6);
        ApiServer.stop();
        try {
            click((RecyclerView) grid.findViewById(R.id.list_category), "Drinks");
            follow(ProductCategoryActivity.class);
            waitFor(() -> !errorPopups().isEmpty());
            assertEquals(asList("Unable to reach the server, please check your connection."), errorPopups());
        } finally {
            ApiServer.start(Integer.getInteger("api.port", 8787));
        }
    }
}
