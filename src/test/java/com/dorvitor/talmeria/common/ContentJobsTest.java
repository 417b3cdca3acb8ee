/*
 * Runs the content library calls for config, news, categories, products, stores and services
 * against the in-JVM API server. It checks both what they return and what they leave in the local
 * tables. Several calls emit twice, first the cached rows and then the server's, so all() collects
 * every emission of a blocking iterable. The config test stops the shared server and restarts it
 * in a finally block, so later tests still find it running.
 */
package com.dorvitor.talmeria.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.dorvitor.network.lib.ATPreferences;
import com.dorvitor.talmeria.common.config.ATConfigAction;
import com.dorvitor.talmeria.common.config.model.ATConfig;
import com.dorvitor.talmeria.common.news.ATNewsAction;
import com.dorvitor.talmeria.common.news.model.ATNews;
import com.dorvitor.talmeria.common.product.ATProductAction;
import com.dorvitor.talmeria.common.product.model.ATDBProduct;
import com.dorvitor.talmeria.common.product.model.ATProduct;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.store.ATStoreAction;
import com.dorvitor.talmeria.common.store.model.ATDBService;
import com.dorvitor.talmeria.common.store.model.ATDBStore;
import com.dorvitor.talmeria.common.store.model.ATStore;
import com.dorvitor.talmeria.common.store.model.ATStoreService;
import com.dorvitor.talmeria.common.user.model.ATAddress;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest extends ServerTestCase {

    /**
     * Iterating a blocking iterable waits for each emission, so this returns only once the source
     * completes.
     */
    private static <T> List<T> all(Iterable<T> emissions) {
        List<T> list = new ArrayList<>();
        for (T item : emissions) {
            list.add(item);
        }
        return list;
    }

    /**
     * Fingerprints a news list as id, slug and ';' per item, so ids 4 and 5 give
     * "4news_rouvray;5news_terrace;" and an empty list gives "".
     */
    private static String titles(List<ATNews> news) {
        StringBuilder b = new StringBuilder();
        for (ATNews item : news) {
            b.append(item.getId()).append(item.getSlug()).append(';');
        }
        return b.toString();
    }

    @Test
    public void configIsFetchedAndStoredForOfflineStarts() throws Exception {
        ATConfig config = ATConfigAction.fetchConfig().blockingGet();
        assertEquals("app-client-7f3a", config.getClientId());
        assertEquals("guest-client-2c91", config.getGuestClientId());
        assertEquals(1, config.getAppVersion());
        assertEquals("http://127.0.0.1:8787/media/news_terrace/30/20/thumbnail.jpeg", config.getMediaUrl("news_terrace", 30, 20));
        // With the server down, the config must still come from the copy the first fetch stored in
        // preferences.
        ApiServer.stop();
        try {
            // Dropping the session holder removes any config kept in memory, so the next fetch can
            // only fall back on the stored copy.
            dropInstance(ATSessionHolder.class);
            assertEquals("app-client-7f3a", ATConfigAction.fetchConfig().blockingGet().getClientId());
            // A body that is not JSON also leaves the cached config in use.
            HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("api.port", 8787)), 0);
            // Answers every path with status 200 and an HTML body that cannot be parsed as a
            // config.
            broken.createContext("/", exchange -> {
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write("<html></html>".getBytes());
                exchange.close();
            });
            broken.start();
            try {
                assertEquals("app-client-7f3a", ATConfigAction.fetchConfig().blockingGet().getClientId());
            } finally {
                broken.stop(0);
            }
            // With both the stored config and the in-memory holder cleared there is nothing to
            // fall back on, so the fetch must fail with 504.
            ATPreferences.setString("GENERAL_CONFIG", "");
            dropInstance(ATSessionHolder.class);
            assertEquals(504, errorOf(ATConfigAction.fetchConfig().test()).getErrCode());
        } finally {
            // Starts the shared server again on the same port even if an assertion above fails.
            ApiServer.start(Integer.getInteger("api.port", 8787));
        }
    }

    @Test
    public void newsComeFromTheCacheThenTheServer() {
        List<List<ATNews>> front = all(ATNewsAction.getFrontNews().blockingIterable());
        // The first emission is the still empty cache and the second the three front items from
        // the server.
        assertEquals(Arrays.asList("", "1slider_spring;2slider_points;3slider_lunch;"), Arrays.asList(titles(front.get(0)), titles(front.get(1))));
        List<List<ATNews>> news = all(ATNewsAction.getNews().blockingIterable());
        assertEquals(Arrays.asList("", "4news_rouvray;5news_terrace;"), Arrays.asList(titles(news.get(0)), titles(news.get(1))));
        // A second call starts from the rows the first one cached, so its first emission already
        // holds the three items.
        front = all(ATNewsAction.getFrontNews().blockingIterable());
        assertEquals(3, front.get(0).size());
        assertEquals("Spring pastries", front.get(0).get(0).getTitle());
    }

    @Test
    public void categoriesAndProducts() throws Exception {
        List<List<ATProduct>> categories = all(ATProductAction.getCategories().blockingIterable());
        // Categories follow the same order: an empty cache, then the 5 from the server, which are
        // cached for the next call.
        assertTrue(categories.get(0).isEmpty());
        assertEquals(5, categories.get(1).size());
        assertEquals("sandwiches", categories.get(1).get(0).getSlug());
        assertEquals(5, all(ATProductAction.getCategories().blockingIterable()).get(0).size());

        // Product 998 sits in the Sandwiches menu but is not on the server, so fetching that
        // category must remove it.
        ATDBProduct.insert(new ATProduct(998, 0, "Sandwiches", "Old sandwich", "", "old", 100, ""));
        List<ATProduct> sandwiches = ATProductAction.getProductsFromCategory("Sandwiches", "sandwiches").blockingFirst();
        assertEquals(2, sandwiches.size());
        assertEquals(450, sandwiches.get(1).getPrice());
        assertNull(ATDBProduct.get(998));
        assertEquals("Sandwiches", ATDBProduct.get(102).getMenuId());

        ATDBProduct.insert(new ATProduct(999, 0, "Old", "Old product", "", "old", 100, ""));
        // The full refresh keeps a catalogue of more than a hundred products whole.
        JsonArray seeded = ((JsonObject) staticField(ApiServer.class, "data").get(null)).getAsJsonArray("products");
        for (int id = 1001; id <= 1100; id++) {
            JsonObject copy = seeded.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", id);
            seeded.add(copy);
        }
        List<ATProduct> products = ATProductAction.getProducts().blockingGet();
        assertEquals(107, products.size());
        assertEquals("Ham and butter", ATDBProduct.get(1100).getName());
        // Product 999 is not on the server and is removed by the full refresh.
        assertNull(ATDBProduct.get(999));
        // Menu products are stored under their system_id, so 5107 rather than 107.
        assertEquals("Lunch formula", ATDBProduct.get(5107).getName());
    }

    @Test
    public void storesAndServices() {
        // A location near the seeded stores, so a distance can be computed for each.
        Location here = new Location("test");
        here.setLatitude(49.0241);
        here.setLongitude(1.1508);
        Map<Integer, ATStore> stores = ATStoreAction.getStores(here).blockingGet();
        assertEquals(3, stores.size());
        ATStore gare = stores.get(2);
        assertEquals(Arrays.asList(1, 3), gare.mServices);
        assertEquals(2, gare.mType);
        assertEquals("Place de la Gare", gare.mAddress.mStreetName);
        // Key 1 is Sunday, as the schedule parsing test shows.
        assertEquals(" - 08:00 - 13:00", gare.getRestaurantSchedule().getSchedules().get(1));
        assertNotNull(gare.getDst(false));
        // The drive schedule read back from the table matches the parsed one, so stores are cached
        // as well as returned.
        assertEquals(gare.getDriveSchedule().mDesc, ATDBStore.getAll(null).get(2).getDriveSchedule().mDesc);

        List<List<ATStoreService>> services = all(ATStoreAction.getStoreServices().blockingIterable());
        // Services follow the same order: an empty cache first, then 3 from the server, which also
        // end up in the table.
        assertTrue(services.get(0).isEmpty());
        assertEquals(3, services.get(1).size());
        assertEquals(3, ATDBService.getAll().size());
    }

    @Test
    public void updateCachedStoresReplacesTheRows() throws InterruptedException {
        // Inserts a store the server doesn't have; updateCachedStores works in the background, so
        // the loop polls the table for up to 10 seconds until row 99 is gone.
        ATDBStore.insert(new ATStore(99, "Closed long ago", 49f, 1f, "", "", Collections.emptyList(),
                new ATAddress(0, "", "", "", "", "", "FR"), Collections.<Integer>emptyList(), 1));
        ATStoreAction.updateCachedStores();
        long end = System.currentTimeMillis() + 10000;
        Map<Integer, ATStore> rows = ATDBStore.getAll(null);
        while (rows.containsKey(99) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            rows = ATDBStore.getAll(null);
        }
        // Runs any tasks queued on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the three server stores remain, the stale row 99 having been replaced.
        assertEquals(Arrays.asList(1, 2, 3), new ArrayList<>(rows.keySet()));
        assertEquals("Rouvray Halles", rows.get(3).mName);
    }
}
