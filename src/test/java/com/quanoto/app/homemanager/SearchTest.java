/*
 * Exercises the search screen opened from each listing tab's menu. A test checks a tab on
 * MainActivity, clicks the menu item and follows the started SearchActivity. It then drives the
 * web page by calling onPageFinished and parsing the javascript: call the app loads in reply.
 * Results are fetched from the backend with the filter the app handed the page, and taps are
 * replayed through the page's android_api bridge to read the detail screen's intent. The database
 * helper singleton is cleared before each test, so search and browse history start empty.
 */
package com.quanoto.app.homemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.RadioGroup;
import android.widget.SearchView;

import com.quanoto.app.homemanager.activity.HouseDetailActivity;
import com.quanoto.app.homemanager.activity.SearchActivity;
import com.quanoto.app.homemanager.db.HomeDBHelper;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.view.CustomWebView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.Stubs;

/** The search screen of the listing tabs: its history page, the query's results, browse history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** The backend base the app gives the pages (home.init). */
    private static final String PAGE_BASE = "http://mobileapi.vendor.example";

    /**
     * The main screen, built fresh in each setUp; openSearch switches its tab.
     */
    private MainActivity mMain;

    @BeforeClass
    public static void startStubs() {
        // Runs once for the class, before any test builds the main screen.
        Stubs.start();
    }

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(HomeDBHelper.class, "mInstance", null);
        mMain = Tabs.main();
    }

    @Test
    public void searchingAndOpeningResultsThenComingBackShowsTheNewestQueriesAndHousesFirst() throws Exception {
        // Logged in first, so the history below is stored under u1.
        logIn("u1");
        SearchActivity search = openSearch(R.id.navi_switcher_item_rental, "search_rental.html");
        CustomWebView page = page(search);
        // The history page starts empty: no searched texts and no browsed houses.
        assertEquals("[] []", history(finish(page, "home.searchPage")));

        submit(search, "国贸");
        // Opens the first result of the first query, which puts that house in browse history; the
        // detail screen itself is not followed.
        tap(page, asPage("/houses/leased", new JSONObject(finish(page, "home.searchRentalHouseList"))).getJSONObject(0));
        for (String query : new String[] {"朝阳", "海淀", "中关村", "三里屯", "望京"}) {
            // Advances the clock between queries so no two share a time when history is ordered
            // newest first.
            SystemClock.sleep(1);
            submit(search, query);
        }
        JSONObject filter = new JSONObject(finish(page, "home.searchRentalHouseList"));
        JSONObject found = asPage("/houses/leased", filter).getJSONObject(0);
        // Opens the first result of the last query, a second browsed house.
        Intent detail = tap(page, found);
        assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the row's id as a string and tab type 1 for the rental tab.
        assertEquals("22", detail.getStringExtra("mDetailId"));
        assertEquals(1, detail.getIntExtra("mTabType", -1));
        // Finishing lets the next openSearch start a new screen that loads history again.
        search.finish();

        // the newest five searches and the browsed houses, newest first
        search = openSearch(R.id.navi_switcher_item_rental, "search_rental.html");
        page = page(search);
        String history = finish(page, "home.searchPage");
        // Six queries were submitted and only the newest five remain, so the first query is gone.
        // The house opened later, 22, comes before 21, opened first.
        assertEquals("[望京, 三里屯, 中关村, 海淀, 朝阳] [leased 22, leased 21]", history(history));
        // The newest entry also records the user and the tab's house type.
        JSONObject last = new JSONObject(history).getJSONArray("Search_History").getJSONObject(0);
        assertEquals("u1", last.getString("userId"));
        assertEquals("leased", last.getString("houseType"));

        // a tap on the browsed house, as the page hands it: the house's row, a rental's housingId as a number
        found.put("housingId", 22);
        // Tapping the browsed house from the history page opens the same detail as tapping it in
        // the results.
        detail = tap(page, found);
        assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("22", detail.getStringExtra("mDetailId"));
        assertEquals(1, detail.getIntExtra("mTabType", -1));
    }

    @Test
    public void aQueryShowsTheTabsHousesWhoseTitleOrAddressHoldsTheKey() throws Exception {
        SearchActivity search = openSearch(R.id.navi_switcher_item_secondhand_house, "search_hand.html");
        CustomWebView page = page(search);
        finish(page, "home.searchPage");

        submit(search, "望京");
        // Submitting a query replaces the history page with the tab's list page in the same web
        // view.
        assertEquals("file:///android_asset/second_hand_list.html", shadowOf(page).getLastLoadedUrl());
        JSONObject filter = new JSONObject(finish(page, "home.searchOldHouseList"));
        assertEquals("10", filter.getString("cityId"));
        // The app encodes the key itself, which is why asPage leaves key unencoded.
        assertEquals(URLEncoder.encode("望京", "UTF-8"), filter.getString("key"));
        // Only house 11 matches the first key; the second key matches 12, 13 and 15.
        assertEquals("[11]", ids(asPage("/houses/used", filter), "housingId"));

        submit(search, "海淀区");
        filter = new JSONObject(finish(page, "home.searchOldHouseList"));
        assertEquals("[12, 13, 15]", ids(asPage("/houses/used", filter), "housingId"));
    }

    @Test
    public void theHistoryIsTheUsersWhenLoggedInElseTheAnonymousOnesOfTheTabsType() throws Exception {
        SearchActivity search = openSearch(R.id.navi_switcher_item_new_house, "search.html");
        CustomWebView page = page(search);
        finish(page, "home.searchPage");
        submit(search, "朝阳");
        JSONObject filter = new JSONObject(finish(page, "home.searchNewHouseList"));
        // An anonymous search on the new-house tab: submit, then open the first result so it is
        // browsed.
        assertEquals("1", tap(page, asPage("/houses/new", filter).getJSONObject(0)).getStringExtra("mDetailId"));
        search.finish();

        // Without a log-in the history is kept anonymously by house type. The new-house tab shows
        // it, the second-hand tab does not, and after logIn the same new-house tab shows the
        // user's empty history.
        assertEquals("[朝阳] [new 1]",
                history(finish(page(openSearch(R.id.navi_switcher_item_new_house, "search.html")), "home.searchPage")));
        assertEquals("[] []",
                history(finish(page(openSearch(R.id.navi_switcher_item_secondhand_house, "search_hand.html")), "home.searchPage")));
        logIn("u1");
        assertEquals("[] []",
                history(finish(page(openSearch(R.id.navi_switcher_item_new_house, "search.html")), "home.searchPage")));
    }

    // ---- the screens as the user and the pages see them

    private static void logIn(String userId) {
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        // Sets the user straight on the application, without any backend bind.
        JinHomeApplication.getInstance().setUserInfo(user);
    }

    /** The tab's search menu item: the search screen it starts, on the tab type's history page. */
    private SearchActivity openSearch(int tab, String historyPage) throws Exception {
        ((RadioGroup) mMain.findViewById(R.id.navi_switcher)).check(tab);
        // Idles the main looper so the tab change is applied before the menu click reads it.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(mMain).clickMenuItem(R.id.action_setting);
        Intent intent = Screens.nextStarted();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Screens.follow(intent);
        // The new screen must have loaded the history page of the checked tab.
        assertEquals("file:///android_asset/" + historyPage, shadowOf(page(search)).getLastLoadedUrl());
        return search;
    }

    private static CustomWebView page(Activity search) {
        return search.findViewById(R.id.webView1);
    }

    private static void submit(Activity search, String query) {
        ((SearchView) search.getActionBar().getCustomView().findViewById(R.id.search_view)).setQuery(query, true);
    }

    /** The page has loaded; returns the first argument the app then hands the page's function. */
    private static String finish(CustomWebView page, String function) {
        // Plays the page-load callback by hand, since Robolectric's WebView loads nothing; the app
        // answers by loading a javascript: URL.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // The whole URL must be function('arg',buildView), and group 1 is the single-quoted
        // argument. For example, javascript:home.searchPage('{}',buildView) returns {}.
        Matcher call = Pattern.compile("javascript:" + Pattern.quote(function) + "\\('(.*)',buildView\\)")
                .matcher(shadowOf(page).getLastLoadedUrl());
        // On failure, the message shows the URL that was actually loaded.
        assertTrue(shadowOf(page).getLastLoadedUrl(), call.matches());
        return call.group(1);
    }

    /** What the page's script fetches for the filter: its non-empty values as the query, the key as the app encoded it. */
    private static JSONArray asPage(String path, JSONObject filter) throws Exception {
        List<String> query = new ArrayList<>();
        for (Iterator<String> keys = filter.keys(); keys.hasNext(); ) {
            String key = keys.next();
            String value = filter.getString(key);
            // Empty values are dropped, and every value except key is URL-encoded here. For
            // example, cityId 10 with an empty area gives cityId=10 alone.
            if (!value.isEmpty()) {
                query.add(key + "=" + (key.equals("key") ? value : URLEncoder.encode(value, "UTF-8")));
            }
        }
        // Fetches from the base the app gives the pages. The backend must answer with code 0, and
        // the data array is returned.
        try (InputStream in = new URL(PAGE_BASE + path + "?" + String.join("&", query)).openStream()) {
            // The \A delimiter makes the whole stream a single token.
            JSONObject result = new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
            assertEquals("0", result.getString("code"));
            return result.getJSONArray("data");
        }
    }

    /** A tap on the row: the page hands it to the bridge; returns the screen it opens. */
    private static Intent tap(CustomWebView page, JSONObject row) {
        ((InJavaScript) shadowOf(page).getJavascriptInterface("android_api")).notifyIM_Jump(row.toString());
        // Idles so the start the bridge requests is recorded before it is read; nextStarted gives
        // null if none was started.
        shadowOf(Looper.getMainLooper()).idle();
        return Screens.nextStarted();
    }

    /** What the search page receives, in short: the searched texts, then each browsed house's type and id. */
    private static String history(String searchJson) throws Exception {
        // Shortens the page data to the Search_History texts, then each Browse_History entry's
        // houseType and Building_Id_Key, as in "[a, b] [leased 22]".
        JSONObject data = new JSONObject(searchJson);
        List<String> texts = new ArrayList<>();
        JSONArray searched = data.getJSONArray("Search_History");
        for (int i = 0; i < searched.length(); i++) {
            texts.add(searched.getJSONObject(i).getString("text"));
        }
        List<String> houses = new ArrayList<>();
        JSONArray browsed = data.getJSONArray("Browse_History");
        for (int i = 0; i < browsed.length(); i++) {
            houses.add(browsed.getJSONObject(i).getString("houseType") + " " + browsed.getJSONObject(i).getString("Building_Id_Key"));
        }
        return texts + " " + houses;
    }

    private static String ids(JSONArray rows, String key) throws Exception {
        // Collects each row's value for key as a string and prints the list, as in "[12, 13, 15]".
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            ids.add(rows.getJSONObject(i).getString(key));
        }
        return ids.toString();
    }
}
