/*
 * Tests the member's published-houses screens, which are WebViews on asset pages, by playing the
 * page's side by hand. finish reports the load and reads the JSON parameters the app passes to the
 * page's list function. rows fetches the published endpoint with those parameters as the script
 * would, and jump and act call the page's JavaScript bridge on a thread of their own. Houses are
 * created through PublishHouseClient as page two would send them, so each test starts from real
 * backend rows; setUp and tearDown keep the houses table, the member and the bridge thread per
 * test.
 */
package com.quanoto.app.homemanager;

import static com.quanoto.app.homemanager.PublishRentTest.get;
import static com.quanoto.app.homemanager.PublishRentTest.pick;
import static com.quanoto.app.homemanager.PublishRentTest.tap;
import static com.quanoto.app.homemanager.PublishRentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quanoto.app.homemanager.activity.HouseDetailActivity;
import com.quanoto.app.homemanager.activity.PublishHouseRentActivity;
import com.quanoto.app.homemanager.activity.PublishHouseRentTwoActivity;
import com.quanoto.app.homemanager.activity.PublishHouseSecondActivity;
import com.quanoto.app.homemanager.activity.PublishHouseSecondTwoActivity;
import com.quanoto.app.homemanager.activity.PublishedRentalHouseActivity;
import com.quanoto.lib.dao.PublishRentEntity;
import com.quanoto.lib.dao.PublishSecondEntity;
import com.quanoto.lib.server.PublishHouseClient;
import com.quanoto.lib.util.InJavaScript;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;
import stubs.Stubs;

/** My published houses, from the Mine tab: the member's list of each type, and opening, editing, deleting, unlisting one. */
@RunWith(RobolectricTestRunner.class)
public class PublishedHousesTest {

    /** The backend base the app gives the asset pages (home.init). */
    private static final String PAGE_BASE = "http://mobileapi.vendor.example";
    /**
     * Asset pages the two Mine-tab rows load; after an action, reloaded waits for the matching one
     * to be loaded again.
     */
    private static final String RENT_PAGE = "file:///android_asset/my_release_rent.html";
    private static final String SECOND_PAGE = "file:///android_asset/my_release_second_hand.html";

    private Members mMember;
    private int mHouses;
    /**
     * Started in setUp and quit in tearDown; jump runs bridge calls on its looper.
     */
    private HandlerThread mBridge;

    @BeforeClass
    public static void startStubs() {
        Stubs.start();
    }

    @Before
    public void setUp() {
        mMember = new Members();
        // Rows at this index and above belong to this test and are removed in tearDown.
        mHouses = Backend.get().table("houses").size();
        // the WebView calls its bridge on a thread of its own
        mBridge = new HandlerThread("JavaBridge");
        mBridge.start();
    }

    @After
    public void tearDown() {
        mBridge.quit();
        mMember.remove();
        while (Backend.get().table("houses").size() > mHouses) {
            // Removes at the same index each time, since later rows shift down, until the table is
            // back to its starting size.
            Backend.get().table("houses").remove(mHouses);
        }
    }

    /** A house as publish page two sends it (its labels as codes), by the publisher; returns its id. */
    private String publish(String category, String publisher) throws Exception {
        // The labels are already codes, such as floorType 2, renovation 3 and orientation 5, so
        // the edit tests can check them coming back unchanged. Rentals and sales share this form;
        // Gson fills each entity with the fields it declares.
        JsonObject form = new Gson().fromJson("{\"title\":\"望京花园\",\"districtId\":\"d11\",\"districtName\":\"望京花园\","
                + "\"room\":\"2\",\"hall\":\"1\",\"toilet\":\"1\",\"floorSpace\":\"88.5\",\"amounts\":\"6800\","
                + "\"floorType\":\"2\",\"floorNumber\":\"5\",\"floorSum\":\"18\",\"rentType\":\"2\",\"propertyRight\":\"2\","
                + "\"renovation\":\"3\",\"orientation\":\"5\",\"sellingPoint\":\"南北通透\",\"introduction\":\"近地铁\","
                + "\"contacts\":\"李先生\",\"tel\":\"13912345678\",\"cityId\":\"10\",\"publisherType\":\"7\","
                + "\"facilities\":[{\"facilitie\":\"1\",\"selected\":\"true\"},{\"facilitie\":\"4\",\"selected\":\"true\"}]}",
                JsonObject.class);
        form.addProperty("customerId", publisher);
        // Rentals carry urgent as 1 and tag 22, sales carry true and tag 12; the edit tests expect
        // exactly these values after saving.
        form.addProperty("urgent", category.equals("leased") ? "1" : "true");
        form.add("tags", new Gson().fromJson("[{\"tag\":\"" + (category.equals("leased") ? "22" : "12")
                + "\",\"selected\":\"true\"}]", JsonArray.class));
        PublishHouseClient client = new PublishHouseClient(RuntimeEnvironment.getApplication());
        // A one-element array lets the callback lambda store the id; waitFor polls until it is
        // set, so a publish whose callback never comes never returns.
        final String[] id = new String[1];
        if (category.equals("leased")) {
            client.publishRentHouse(new Gson().fromJson(form, PublishRentEntity.class), houseId -> id[0] = houseId);
        } else {
            client.publishSecondHouse(new Gson().fromJson(form, PublishSecondEntity.class), houseId -> id[0] = houseId);
        }
        Screens.waitFor(() -> id[0] != null);
        return id[0];
    }

    private String me() {
        return mMember.get("userId");
    }

    /** The screen the Mine tab's row opens for the logged-in member; returns its page. */
    private static WebView open(int row) throws Exception {
        // Both list screens use a WebView under this same id, so one lookup serves the rental and
        // the second-hand row.
        Activity screen = Screens.follow(Tabs.mine(row));
        return screen.findViewById(R.id.publish_second_hand_house_webview);
    }

    /** The page has loaded (as the WebView reports it); returns the parameters the app then hands the function. */
    private static JSONObject finish(WebView page, String function) throws Exception {
        // Reports the current URL as loaded; the app must then load a javascript URL that calls
        // the function with the parameters as a quoted JSON string and buildView. For example
        // home.myReleaseSecondList('{...}',buildView) matches, and group 1 is the JSON.
        String url = shadowOf(page).getLastLoadedUrl();
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        // Pattern.quote keeps the dot in names such as home.myReleaseRentList literal.
        Matcher call = Pattern.compile("javascript:" + Pattern.quote(function) + "\\('(.*)',buildView\\)")
                .matcher(shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastLoadedUrl(), call.matches());
        return new JSONObject(call.group(1));
    }

    /** What the page's script fetches and lists: the parameters as the query; returns the rows. */
    private static JSONArray rows(JSONObject params) throws Exception {
        List<String> query = new ArrayList<>();
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every parameter becomes a query pair, its value URL-encoded as UTF-8, so the fetch
            // sees what the page would request.
            query.add(key + "=" + URLEncoder.encode(params.getString(key), "UTF-8"));
        }
        try (InputStream in = new URL(PAGE_BASE + "/houses/published?" + String.join("&", query)).openStream()) {
            // The \A delimiter makes next return the whole body; any code other than "0" fails
            // before the rows are read.
            JSONObject result = new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
            assertEquals("0", result.getString("code"));
            return result.getJSONArray("data");
        }
    }

    /** The page hands the json to the bridge, on the bridge's thread. */
    private void jump(WebView page, String json) throws Exception {
        // The page's script reaches the bridge under the name android_api.
        InJavaScript bridge = (InJavaScript) shadowOf(page).getJavascriptInterface("android_api");
        CountDownLatch done = new CountDownLatch(1);
        // Posts the call onto the bridge thread and blocks until it has run, so the test goes on
        // only after notifyIM_Jump returned; what it triggers is then checked with waits.
        new Handler(mBridge.getLooper()).post(() -> {
            bridge.notifyIM_Jump(json);
            done.countDown();
        });
        done.await();
    }

    /** A row's action as the page sends it. */
    private void act(WebView page, String type, String housingId) throws Exception {
        // The JSON is built by concatenation, so type and housingId must not contain quotes or
        // backslashes.
        jump(page, "{\"type\":\"" + type + "\",\"housingId\":\"" + housingId + "\",\"title\":\"望京花园\"}");
    }

    /** The page is asked to load again; returns the parameters it then lists with. */
    private static JSONObject reloaded(WebView page, String url, String function) throws Exception {
        // Waits until the page is pointed at the asset again, then completes that load as finish
        // does.
        Screens.waitFor(() -> url.equals(shadowOf(page).getLastLoadedUrl()));
        return finish(page, function);
    }

    private static JsonObject house(String housingId) {
        // Scans every row; rows without a housingId are skipped, and null is returned when none
        // matches, which the delete test relies on.
        for (JsonElement e : Backend.get().table("houses")) {
            if (e.getAsJsonObject().has("housingId") && housingId.equals(e.getAsJsonObject().get("housingId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<String> ids(JSONArray rows) throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            ids.add(rows.getJSONObject(i).getString("housingId"));
        }
        return ids;
    }

    /**
     * Creates a rental and a sale for this member and a rental for another member, so each page
     * must list only the member's one house of its type. Each table row holds the Mine row's
     * title, page URL, list function, buildingType, expected count parameter, expected id and the
     * mTabType the detail screen gets: 1 for rentals, 2 for sales.
     */
    @Test
    public void eachPageListsTheMembersHousesOfItsTypeAndATapOpensOne() throws Exception {
        String rental = publish("leased", me());
        String used = publish("used", me());
        publish("leased", "someone-else");
        Object[][] pages = {
                {R.string.myinfo_publish_rental_house, RENT_PAGE, "home.myReleaseRentList", "leased", "10", rental, 1},
                {R.string.myinfo_publish_second_hand_house, SECOND_PAGE, "home.myReleaseSecondList", "used", "3", used, 2}};
        for (Object[] p : pages) {
            WebView page = open((Integer) p[0]);
            assertEquals(p[1], shadowOf(page).getLastLoadedUrl());
            JSONObject params = finish(page, (String) p[2]);
            assertEquals(me(), params.getString("publisherId"));
            assertEquals("7", params.getString("publisherType"));
            assertEquals(p[3], params.getString("buildingType"));
            assertEquals(p[4], params.getString("count"));

            JSONArray rows = rows(params);
            assertEquals("[" + p[5] + "]", ids(rows).toString());
            assertTrue(rows.getJSONObject(0).getBoolean("listed"));
            // Handing the listed row itself to the bridge must open the detail screen for that
            // house.
            jump(page, rows.getJSONObject(0).toString());
            Intent detail = Screens.waitStarted();
            assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(p[5], detail.getStringExtra("mDetailId"));
            assertEquals(p[6], detail.getIntExtra("mTabType", -1));
            assertEquals("望京花园", detail.getStringExtra("title"));
        }
    }

    @Test
    public void editingARentalShowsItOnBothPublishPagesAndSavesTheChangedRent() throws Exception {
        String id = publish("leased", me());
        WebView page = open(R.string.myinfo_publish_rental_house);
        act(page, "update", id);
        Intent edit = Screens.waitStarted();
        assertEquals(PublishHouseRentActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getStringExtra("housingId"));
        PublishHouseRentActivity one = Screens.follow(edit);
        assertEquals("望京花园", text(one, R.id.community));
        assertEquals("第5层 共18层", text(one, R.id.structure));
        // Rent type code 2 appears as this label once its list has loaded, hence the wait.
        Screens.waitFor(() -> "押一付三".equals(text(one, R.id.renttype)));
        // the floor-type picker opens (once its list is there) on the house's
        pick(one, R.id.floortype, 0);
        assertEquals("塔楼", text(one, R.id.floortype));
        ((EditText) one.findViewById(R.id.price)).setText("7200");
        tap(one, R.string.next);
        Intent toTwo = Screens.nextStarted();
        assertEquals(id, toTwo.getStringExtra("housingId"));

        PublishHouseRentTwoActivity two = Screens.follow(toTwo);
        GridView tags = two.findViewById(R.id.gridview);
        // Facilities 1 and 4 of the house show as these two labels, joined by a comma, once the
        // facility list has loaded.
        Screens.waitFor(() -> tags.getAdapter() != null && "空调,宽带".equals(text(two, R.id.facilitiesText)));
        pick(two, R.id.decorateText, 0);
        pick(two, R.id.towardText, 0);
        assertEquals("精装", text(two, R.id.decorateText));
        assertEquals("南北", text(two, R.id.towardText));
        assertEquals("李先生", text(two, R.id.contactEdit));
        assertEquals("13912345678", text(two, R.id.tellEdit));
        assertTrue(((CheckBox) two.findViewById(R.id.hurry)).isChecked());
        tap(two, R.string.publish);
        Screens.waitFor(two::isFinishing);
        // The count staying at one new house shows the edit updated the row; the other fields keep
        // the codes publish sent.
        assertEquals(mHouses + 1, Backend.get().table("houses").size());
        assertFields(house(id), new String[][] {{"amounts", "7200"}, {"area", "88.5"}, {"floorType", "2"},
                {"rentType", "2"}, {"renovation", "3"}, {"orientation", "5"}, {"facilities", "[\"1\",\"4\"]"},
                {"tags", "[\"22\"]"}, {"urgent", "1"}, {"contacts", "李先生"}, {"tel", "13912345678"}});
        // Hands page two's result 3 to page one, which must then start the published rentals
        // screen.
        shadowOf(one).receiveResult(toTwo, 3, shadowOf(two).getResultIntent());
        assertEquals(PublishedRentalHouseActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    /**
     * Same edit flow for a sale: property right 2 shows as this label on page two and is saved as
     * 2 again, while only the price changes to 598.
     */
    @Test
    public void editingASecondHandHouseShowsItOnBothPublishPagesAndSavesTheChangedPrice() throws Exception {
        String id = publish("used", me());
        WebView page = open(R.string.myinfo_publish_second_hand_house);
        act(page, "update", id);
        Intent edit = Screens.waitStarted();
        assertEquals(PublishHouseSecondActivity.class.getName(), edit.getComponent().getClassName());
        PublishHouseSecondActivity one = Screens.follow(edit);
        pick(one, R.id.floortype, 0);
        assertEquals("塔楼", text(one, R.id.floortype));
        ((EditText) one.findViewById(R.id.price)).setText("598");
        tap(one, R.string.next);

        PublishHouseSecondTwoActivity two = Screens.follow(Screens.nextStarted());
        GridView tags = two.findViewById(R.id.gridview);
        Screens.waitFor(() -> tags.getAdapter() != null && "空调,宽带".equals(text(two, R.id.facilitiesText)));
        pick(two, R.id.propertyText, 0);
        pick(two, R.id.decorateText, 0);
        pick(two, R.id.towardText, 0);
        assertEquals("经济适用房", text(two, R.id.propertyText));
        assertTrue(((CheckBox) two.findViewById(R.id.hurry)).isChecked());
        tap(two, R.string.publish);
        Screens.waitFor(two::isFinishing);
        assertFields(house(id), new String[][] {{"amounts", "598"}, {"floorType", "2"}, {"propertyRight", "2"},
                {"renovation", "3"}, {"orientation", "5"}, {"tags", "[\"12\"]"}, {"urgent", "true"}});
    }

    /**
     * After a delete the page reloads its asset and lists only the kept house. Deleting the same
     * id again is refused by the backend; the app toasts error_houseID and the page URL stays as
     * it was, meaning no reload.
     */
    @Test
    public void deleteRemovesTheHouseAndThePageListsTheRestAndAHouseGoneIsRefused() throws Exception {
        String gone = publish("used", me());
        String kept = publish("used", me());
        WebView page = open(R.string.myinfo_publish_second_hand_house);
        finish(page, "home.myReleaseSecondList");
        act(page, "delete", gone);
        JSONObject params = reloaded(page, SECOND_PAGE, "home.myReleaseSecondList");
        assertNull(house(gone));
        assertEquals("[" + kept + "]", ids(rows(params)).toString());

        // deleting it again: the backend refuses, the app says so and the page stays
        String listed = shadowOf(page).getLastLoadedUrl();
        ShadowToast.reset();
        act(page, "delete", gone);
        Screens.waitFor(() -> page.getContext().getString(R.string.error_houseID).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(listed, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void downListTakesTheRentalOffTheMarketAndUpListPutsItBack() throws Exception {
        String id = publish("leased", me());
        // The public rental list for the city and business district the published house carries.
        String market = PAGE_BASE + "/houses/leased?cityId=10&businessDistrictId=1012";
        WebView page = open(R.string.myinfo_publish_rental_house);
        finish(page, "home.myReleaseRentList");

        act(page, "downList", id);
        JSONObject params = reloaded(page, RENT_PAGE, "home.myReleaseRentList");
        // Only one house of this member is listed here, so row 0 is it; listed turns false after
        // downList and true again after upList.
        assertFalse(rows(params).getJSONObject(0).getBoolean("listed"));
        // get returns a Gson value, so its text is reparsed as an org.json array for ids.
        assertFalse(ids(new JSONArray(get(market).toString())).contains(id));

        act(page, "upList", id);
        params = reloaded(page, RENT_PAGE, "home.myReleaseRentList");
        assertTrue(rows(params).getJSONObject(0).getBoolean("listed"));
        assertTrue(ids(new JSONArray(get(market).toString())).contains(id));
    }

    /**
     * Compares each named field as text: primitives by their string value, arrays by their JSON
     * text such as ["1","4"]; a missing field fails with a NullPointerException.
     */
    private static void assertFields(JsonObject house, String[][] fields) {
        for (String[] field : fields) {
            JsonElement value = house.get(field[0]);
            assertEquals(field[0], field[1], value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
    }
}
