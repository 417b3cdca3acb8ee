/*
 * Checks the shared library's parsing and rule code without a server: loyalty users and their
 * cards, products and menu pages, store distance text, service and type filters, weekly schedules,
 * and the rebuild of a table whose create query changed. Inputs are written as JSON strings in the
 * tests, showing the exact shapes the parsers accept. LibraryTestCase resets the database and
 * singletons before each test.
 */
package com.dorvitor.talmeria.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.location.Location;

import com.dorvitor.talmeria.common.news.model.ATDBNews;
import com.dorvitor.talmeria.common.news.model.ATNews;
import com.dorvitor.talmeria.common.product.ATProductParser;
import com.dorvitor.talmeria.common.product.model.ATMenuProduct;
import com.dorvitor.talmeria.common.product.model.ATProduct;
import com.dorvitor.talmeria.common.store.model.ATSchedule;
import com.dorvitor.talmeria.common.store.model.ATStore;
import com.dorvitor.talmeria.common.user.ATUserParser;
import com.dorvitor.talmeria.common.user.model.ATAddress;
import com.dorvitor.talmeria.common.user.model.ATLoyaltyUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest extends LibraryTestCase {

    /**
     * Builds one card with id 7, a barcode link under the /app_dev.php/ prefix and the given
     * account object embedded.
     */
    private static String card(String type, String privateNumber, String number, String account) {
        return "{\"id\":7,\"type\":\"" + type + "\",\"private_number\":\"" + privateNumber + "\",\"number\":\"" + number
                + "\",\"_links\":{\"barcode\":{\"href\":\"/app_dev.php/api/v1/cards/7/barcode\"}},\"_embedded\":{\"account\":" + account + "}}";
    }

    @Test
    public void userCardsAndAccount() throws Exception {
        String physical = card("physical", "455555666667", "705555566666777778", "{\"id\":23,\"balance\":1250,\"expires_at\":\"2027-06-30T23:59:59+0200\","
                + "\"_embedded\":{\"coupons\":[{\"id\":3,\"_links\":{\"promotion\":{}},\"_embedded\":{}}]}}");
        String mobile = card("mobile", "412345678901", "701234567890123456", "{\"id\":21,\"balance\":5}");
        ATLoyaltyUser user = ATUserParser.getInstance().getLoyaltyUserFromJSON(
                new JSONObject("{\"id\":1,\"email\":\"a@example.com\",\"_embedded\":{\"cards\":[" + physical + "," + mobile + "]}}"));
        assertEquals(2, user.mListCards.size());
        assertEquals("mobile", user.getMobileCard().mType);
        // The 12-digit private_number is shown in groups of 5, 5 and 2.
        assertEquals("41234 56789 01", user.getMobileCard().mNumber);
        // The 18-digit number becomes longCardNumber in groups of 5, 5, 5 and 3.
        assertEquals("70123 45678 90123 456", user.getMobileCard().longCardNumber);
        // The barcode link keeps only the part from api/ onward.
        assertEquals("api/v1/cards/7/barcode", user.getMobileCard().mBarcodeLink);
        // The account is the first card's, whatever its type.
        assertEquals(1250, user.mAccount.mBalance);
        assertEquals(1814392799000L, user.mAccount.balanceExpirationDate.getTime()); // 2027-06-30T21:59:59Z

        // Cards keyed by name, a physical card only, and a null expiry.
        ATLoyaltyUser other = ATUserParser.getInstance().getLoyaltyUserFromJSON(new JSONObject("{\"id\":2,\"_embedded\":{\"cards\":{\"main\":"
                + card("physical", "498765432109", "709876543210987654", "{\"id\":22,\"expires_at\":null}") + "}}}"));
        assertEquals(1, other.mListCards.size());
        assertNull(other.getMobileCard());
        // A missing balance reads as 0 and a null expires_at as a null date.
        assertEquals(0, other.mAccount.mBalance);
        assertNull(other.mAccount.balanceExpirationDate);
    }

    @Test
    public void productMenusAndPrices() throws Exception {
        String option = "{\"id\":%d,\"system_id\":%d,\"product_name\":\"p%d\",\"display_order\":%d}";
        // The two options are written in display order 2 then 1.
        String options = "[" + String.format(option, 102, 5102, 102, 2) + "," + String.format(option, 101, 5101, 101, 1) + "]";
        JSONArray components = new JSONArray("[{\"requiredQuantity\":2,\"options\":" + options + "},{\"options\":" + options
                + "},{\"requiredQuantity\":0,\"options\":" + options + "},{\"requiredQuantity\":3}]");
        List<List<ATProduct>> pages = ATProductParser.parseMealComponents(components);
        // Of four components, only the one without options gives no page; requiredQuantity 0 or
        // missing still gives a page, so 3 pages.
        assertEquals(3, pages.size());
        // Options in a page are sorted by display_order, so 101 comes first.
        assertEquals(101, pages.get(0).get(0).getId());

        JSONArray items = new JSONArray("[{\"id\":107,\"system_id\":5107,\"product_name\":\"Menu\",\"price\":790,\"display_order\":1,"
                + "\"meal_components\":" + components + "},"
                + "{\"id\":106,\"system_id\":5106,\"product_name\":\"One page\",\"display_order\":1,\"meal_components\":[{\"options\":" + options + "}]},"
                + "{\"id\":102,\"product_name\":\"Sized\",\"price\":999,\"product_prices\":[{\"price\":450},{\"price\":520}],\"display_order\":0,"
                + "\"description\":null,\"categories\":[{\"name\":\"Sandwiches\"}]},"
                + "{\"id\":103,\"description\":\"no name\"}]");
        List<ATProduct> products = ATProductParser.parseProducts(items);
        // Item 103 has no product_name and is left out, giving 3 products, with 102 first by its
        // display_order of 0.
        assertEquals(3, products.size());
        ATProduct sized = products.get(0);
        // The first product_prices entry, 450, wins over the top-level price of 999.
        assertEquals(450, sized.getPrice());
        // A null description becomes "", and the menu id is the first category's name.
        assertEquals("", sized.getDescription());
        assertEquals("Sandwiches", sized.getMenuId());
        // Pages, even one, make a menu keyed by system_id.
        assertEquals(5106, products.get(1).getId());
        assertTrue(products.get(1) instanceof ATMenuProduct);
        assertTrue(products.get(2) instanceof ATMenuProduct);
        assertEquals(5107, products.get(2).getId());
        assertEquals(790, products.get(2).getPrice());
    }

    private static ATStore store(List<Integer> services, int type) {
        // A store at fixed coordinates with no address, schedules or pictures.
        return new ATStore(1, "Store", 49.0241f, 1.1508f, "", "", null, null, services, type);
    }

    @Test
    public void storeDistanceText() {
        ATStore store = store(null, 1);
        store.refreshDst(null);
        // Without a location no distance is known, so both texts are null.
        assertNull(store.getDst(false));
        assertNull(store.getDst(true));
        Location here = new Location("test");
        here.setLatitude(49.0189);
        here.setLongitude(1.1422);
        store.refreshDst(here);
        // The location set here is roughly 900 m from the store.
        assertTrue(store.mDst > 800 && store.mDst < 1000);
        assertTrue(store.getDst(false).matches("\\d+(\\.\\d+)?m"));
        store.mDst = 1000;
        // 1000 m still shows in metres, while 1500 shows as 1.5km.
        assertEquals("1000m", store.getDst(false));
        store.mDst = 1500;
        assertEquals("1.5km", store.getDst(false));
        store.mDst = 1609.34f;
        // In miles, 1609.34 m gives 1mi.
        assertEquals("1mi", store.getDst(true));
        // The address prints number and street, then postcode and town, then the country, one per
        // line.
        assertEquals("3 Place\n27010 Town\nUnited Kingdom", new ATAddress(0, "Place", "27010", "Town", null, "3", "FR").toString());
    }

    @Test
    public void storeFilters() {
        ATStore store = store(Arrays.asList(1, 2, 300), 2);
        assertTrue(store.isServicesAvailable(null));
        // Every asked id must be in the store's list, in any order; new Integer(300) is outside
        // the Integer cache, so this also shows ids are compared by value, not identity.
        assertTrue(store.isServicesAvailable(Arrays.asList(2, 1, new Integer(300))));
        // Service 3 is missing from the store, so the filter fails.
        assertFalse(store.isServicesAvailable(Arrays.asList(1, 3)));
        // A null or empty service list and an empty type list pass; otherwise the store's type
        // must be among the asked types.
        assertTrue(store.isStoreTypeAvailable(Collections.<Integer>emptyList()));
        assertTrue(store.isStoreTypeAvailable(Arrays.asList(1, 2)));
        assertFalse(store.isStoreTypeAvailable(Arrays.asList(1, 3)));
    }

    @Test
    public void scheduleDays() {
        Map<Integer, String> days = new ATSchedule("restaurant",
                "Monday 07:00 - 19:00\nSaturday 08:00 - 20:00\nSunday 09:00 - 12:30\nclosed on holidays\nMonday 06:30 - 20:00\n").getSchedules();
        // A line that doesn't start with a day name is skipped and the later Monday line replaces
        // the first, leaving 3 days.
        assertEquals(3, days.size());
        // Keys match java.util.Calendar's day numbers: Sunday 1, Monday 2, Saturday 7, and each
        // value keeps the space before the hours.
        assertEquals(" 06:30 - 20:00", days.get(2));
        assertEquals(" 08:00 - 20:00", days.get(7));
        assertEquals(" 09:00 - 12:30", days.get(1));
        assertNull(days.get(3));
        // A null schedule text gives an empty map.
        assertTrue(new ATSchedule("driveThru", null).getSchedules().isEmpty());
    }

    @Test
    public void tableRecreatedWhenItsCreateQueryChanges() throws Exception {
        ATDBNews.updateOrInsert(Collections.singletonList(new ATNews(4, "t", "d", "news", "s")), "news");
        SharedPreferences hashes = RuntimeEnvironment.getApplication().getSharedPreferences("DatabaseHelperConfig", 0);
        // Writing a row stores the hash of the news create query in the DatabaseHelperConfig
        // preferences.
        String hash = hashes.getString("news_table_version", null);

        // A restart with the same create query keeps the rows.
        dropInstance(ATDBNews.class);
        assertEquals(1, ATDBNews.getAll("news").size());

        // A table made by another create query (another stored hash) is dropped and made again.
        hashes.edit().putString("news_table_version", "hash of an older create query").commit();
        dropInstance(ATDBNews.class);
        // The mismatched hash makes the table drop and recreate, losing the row, and the current
        // hash is written back.
        assertTrue(ATDBNews.getAll("news").isEmpty());
        assertEquals(hash, hashes.getString("news_table_version", null));
    }
}
