/*
 * Exercises the main screen's listing tabs through their web pages. Switching a tab, reporting the
 * page as finished and parsing the javascript: call the app then loads yields the filter JSON,
 * which is sent to the backend over HTTP as the page script would send it. The filter popups, the
 * nearby box around a fed location, the map view and the city chooser are driven through their
 * widgets, and the next filter read from the page shows what they changed. Rows handed to the
 * JavaScript bridge must start the right detail or layout screen.
 */
package com.quanoto.app.homemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quanoto.app.homemanager.activity.HouseDetailActivity;
import com.quanoto.app.homemanager.activity.NewHouseTypeDetatilActivity;
import com.quanoto.app.homemanager.activity.SelectCityActivity;
import com.quanoto.app.homemanager.db.HomeDBHelper;
import com.quanoto.app.homemanager.fragment.NewHouseMapFragment;
import com.quanoto.app.homemanager.util.MapInJavaScript;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.bean.City;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.FlowLayout;
import com.quanoto.lib.view.RangeSeekBar;
import com.quanoto.lib.view.SideBarView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.Stubs;

/** The new, second-hand and rental tabs of the main screen: their pages, filters, map and city. */
@RunWith(RobolectricTestRunner.class)
public class HouseListTest {

    /** The backend base the app gives the list pages (home.init). */
    private static final String PAGE_BASE = "http://mobileapi.vendor.example";

    /**
     * The main screen from Tabs.main, fresh for each test; current and page look inside its
     * container.
     */
    private MainActivity mMain;

    /** Before the application starts: its start fills the city tables from the backend. */
    @BeforeClass
    public static void startStubs() {
        Stubs.start();
    }

    @Before
    public void setUp() throws Exception {
        // Resets the DB helper's static instance before the main screen is created.
        ReflectionHelpers.setStaticField(HomeDBHelper.class, "mInstance", null);
        mMain = Tabs.main();
    }

    @Test
    public void eachListTabAsksItsPageForTheCitysHousesAndATapOpensTheDetail() throws Exception {
        // Columns: tab button, asset page, page function, backend path, row id key, expected
        // mTabType; the second-hand tab expects 2 and the rental tab 1.
        String[][] tabs = {
                {"" + R.id.navi_switcher_item_new_house, "new_list.html", "searchNewHouseList", "/houses/new", "buildingId", "0"},
                {"" + R.id.navi_switcher_item_secondhand_house, "second_hand_list.html", "searchOldHouseList", "/houses/used", "housingId", "2"},
                {"" + R.id.navi_switcher_item_rental, "rent_list.html", "searchRentalHouseList", "/houses/leased", "housingId", "1"}};
        for (String[] tab : tabs) {
            ((RadioGroup) mMain.findViewById(R.id.navi_switcher)).check(Integer.parseInt(tab[0]));
            CustomWebView page = page();
            assertEquals("file:///android_asset/" + tab[1], shadowOf(page).getLastLoadedUrl());
            // Every tab's filter must carry the app's city id 10.
            JSONObject filter = finish(page, "home." + tab[2]);
            assertEquals("10", filter.getString("cityId"));

            JSONArray rows = asPage(tab[3], filter);
            assertTrue(rows.length() > 0);
            JSONObject row = rows.getJSONObject(0);
            assertEquals("10", row.getString("cityId"));
            Intent detail = tap(page, row);
            assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(row.getString(tab[4]), detail.getStringExtra("mDetailId"));
            assertEquals(row.getString("title"), detail.getStringExtra("title"));
            // The -1 default makes a missing tab-type extra fail.
            assertEquals(Integer.parseInt(tab[5]), detail.getIntExtra("mTabType", -1));
        }
    }

    @Test
    public void theAreaMenuNarrowsTheNewHousesToABusinessAreaAndAnApartmentOpensItsLayout() throws Exception {
        CustomWebView page = page();
        // This first finish only brings the page to its loaded state; the filter that counts is
        // read after the menu choices.
        finish(page, "home.searchNewHouseList");

        ListView[] lists = openArea();
        assertEquals("[不限, 附近, 朝阳区, 海淀区]", texts(lists[0]).toString());
        // Position 2 of the first list picks the district whose business areas then fill the
        // second list.
        click(lists[0], 2);
        assertEquals("[不限, 国贸, 望京]", texts(lists[1]).toString());
        // Choosing a business area closes the popup.
        click(lists[1], 1);
        assertFalse(popup().isShowing());

        JSONObject filter = finish(page, "home.searchNewHouseList");
        // The ids arrive as JSON numbers, so getInt is used: district 101, business area 1011.
        assertEquals(101, filter.getInt("countyId"));
        assertEquals(1011, filter.getInt("businessDistrictId"));
        JSONArray rows = asPage("/houses/new", filter);
        assertEquals(2, rows.length());
        JSONObject apartment = rows.getJSONObject(1);
        // A row of type "0" is an apartment: tapping it opens the layout screen with building id 1
        // and apartment id 2.
        assertEquals("0", apartment.getString("type"));

        Intent layout = tap(page, apartment);
        assertEquals(NewHouseTypeDetatilActivity.class.getName(), layout.getComponent().getClassName());
        assertEquals("1", layout.getStringExtra("mDetailId"));
        assertEquals("2", layout.getStringExtra("apartmentId"));
    }

    @Test
    public void thePriceMenuReadsRangesBelowAndAboveAndTheRoomMenuTheRooms() throws Exception {
        ((RadioGroup) mMain.findViewById(R.id.navi_switcher)).check(R.id.navi_switcher_item_secondhand_house);
        CustomWebView page = page();
        finish(page, "home.searchOldHouseList");

        // Position 1 of the price list sets an upper bound only: endAmounts 50 and no
        // startAmounts.
        click(openList(R.id.popupButon_pirce, R.id.lv), 1);
        JSONObject filter = finish(page, "home.searchOldHouseList");
        assertFalse(filter.has("startAmounts"));
        assertEquals("50", filter.getString("endAmounts"));

        // Position 14 is open above: startAmounts 1500 with no endAmounts.
        click(openList(R.id.popupButon_pirce, R.id.lv), 14);
        filter = finish(page, "home.searchOldHouseList");
        assertEquals("1500", filter.getString("startAmounts"));
        assertFalse(filter.has("endAmounts"));

        // Position 10 gives the range 400 to 500, which stays in the filter when the room menu's
        // position 2 adds room 2.
        click(openList(R.id.popupButon_pirce, R.id.lv), 10);
        click(openList(R.id.popupButon_house_type, R.id.popup_menu_house), 2);
        filter = finish(page, "home.searchOldHouseList");
        assertEquals("400", filter.getString("startAmounts"));
        assertEquals("500", filter.getString("endAmounts"));
        assertEquals("2", filter.getString("room"));
        // The price button then shows the chosen range.
        assertEquals("400-500", ((TextView) page.getRootView().findViewById(R.id.popupButon_pirce)).getText().toString());
        assertEquals("[11]", ids(asPage("/houses/used", filter), "housingId"));
    }

    @Test
    public void theScreenPanelSendsTheAreaRangeTheCheckedTagsAndTheSort() throws Exception {
        ((RadioGroup) mMain.findViewById(R.id.navi_switcher)).check(R.id.navi_switcher_item_rental);
        CustomWebView page = page();
        finish(page, "home.searchRentalHouseList");

        View screen = open(R.id.popupButon_filter);
        final FlowLayout tags = screen.findViewById(R.id.checkbox);
        // The tag checkboxes are added after the panel opens, so the test waits until both are
        // there.
        Screens.waitFor(() -> tags.getChildCount() == 2);
        CheckBox nearMetro = (CheckBox) ((ViewGroup) tags.getChildAt(1)).getChildAt(0);
        assertEquals("近地铁", nearMetro.getText().toString());
        nearMetro.setChecked(true);
        ((RadioGroup) screen.findViewById(R.id.group)).check(R.id.button3);
        assertEquals("租金从高到低", ((TextView) screen.findViewById(R.id.button3)).getText().toString());
        // Touches the area bar at 5% of its track, moving its lower thumb; the filter then carries
        // startArea 50 and endArea 1000.
        drag((RangeSeekBar<?>) screen.findViewById(R.id.range_seekbar), 0.05f);
        // Only the confirm button hands the panel's choices to the page.
        screen.findViewById(R.id.confirmation_screen).performClick();

        JSONObject filter = finish(page, "home.searchRentalHouseList");
        assertEquals("50", filter.getString("startArea"));
        assertEquals("1000", filter.getString("endArea"));
        // The checked tag appears as its id 22, and the third sort button as sortby price with
        // order desc.
        assertEquals("22", filter.getString("tag"));
        assertEquals("price", filter.getString("sortby"));
        assertEquals("desc", filter.getString("order"));
        // Descending by price, house 23 comes before 21.
        assertEquals("[23, 21]", ids(asPage("/houses/leased", filter), "housingId"));
    }

    @Test
    public void nearbyBoxesTheUsersPositionByTheChosenDistance() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.99);
        here.setLongitude(116.47);
        // Feeds a position to the app's location helper before the tab is shown; the nearby box is
        // built around it.
        JinHomeApplication.getInstance().getBaiduUtill().onLocationChanged(here);
        ((RadioGroup) mMain.findViewById(R.id.navi_switcher)).check(R.id.navi_switcher_item_secondhand_house);
        CustomWebView page = page();
        finish(page, "home.searchOldHouseList");

        ListView[] lists = openArea();
        // Position 1 of the first list is the nearby entry, whose child list offers distances.
        click(lists[0], 1);
        assertEquals("[不限, 500米, 1千米, 2千米, 5千米]", texts(lists[1]).toString());
        click(lists[1], 2);

        JSONObject filter = finish(page, "home.searchOldHouseList");
        // The box reaches about 0.009 degrees of latitude each way (39.99 ± 0.009) and about 0.012
        // of longitude (116.47 ± 0.012), checked within 0.001.
        assertEquals(39.999, filter.getDouble("latitudeMax"), 0.001);
        assertEquals(39.981, filter.getDouble("latitudeMin"), 0.001);
        assertEquals(116.482, filter.getDouble("longitudeMax"), 0.001);
        assertEquals(116.458, filter.getDouble("longitudeMin"), 0.001);
        assertEquals("[11]", ids(asPage("/houses/used", filter), "housingId"));
    }

    @Test
    public void theMapToggleShowsTheMapPageWithItsBuildingCount() throws Exception {
        // The list fragment is kept to check that leaving the map brings back this same instance.
        Fragment list = current();
        ((RadioGroup) mMain.findViewById(R.id.navi_radio_btn)).check(R.id.navi_radio_btn_map);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof NewHouseMapFragment);
        CustomWebView map = page();
        assertEquals("file:///android_asset/map/newMap.html", shadowOf(map).getLastLoadedUrl());
        // Start and finish are both reported; the finish must make the app load initMap.
        shadowOf(map).getWebViewClient().onPageStarted(map, "file:///android_asset/map/newMap.html", null);
        shadowOf(map).getWebViewClient().onPageFinished(map, "file:///android_asset/map/newMap.html");
        // The pattern keeps the app's space before the first comma; its groups are longitude,
        // latitude, backend base and params JSON.
        Matcher init = Pattern.compile("javascript:initMap\\('(.*)' ,'(.*)','(.*)','(.*)'\\)")
                .matcher(shadowOf(map).getLastLoadedUrl());
        assertTrue(shadowOf(map).getLastLoadedUrl(), init.matches());
        assertEquals("116.40", init.group(1));
        assertEquals("39.90", init.group(2));
        JSONObject params = new JSONObject(init.group(4));
        assertEquals("{\"cityID\":\"10\",\"type\":\"new\"}", params.toString());

        // as the page does: the city's buildings, their count, a tap on one
        JSONArray buildings = get(init.group(3) + "/houses/map", params);
        // The map page's bridge is a MapInJavaScript under the same android_api name.
        MapInJavaScript bridge = (MapInJavaScript) shadowOf(map).getJavascriptInterface("android_api");
        // The count reported is the number of buildings the backend returned, here 2.
        bridge.displayBuildingCount("" + buildings.length());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京共有2个新房楼盘", ((TextView) map.getRootView().findViewById(R.id.city_name)).getText().toString());
        // Tapping the second building opens the detail of building 3.
        Intent detail = tap(map, buildings.getJSONObject(1));
        assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("mDetailId"));

        // the map's screen panel reaches the map: it is drawn again
        map.loadUrl("about:blank");
        // Blanking the map first proves that the initMap seen afterwards comes from the confirm
        // click, not from the earlier load.
        open(R.id.popupButon_filter).findViewById(R.id.confirmation_screen).performClick();
        assertTrue(shadowOf(map).getLastLoadedUrl().startsWith("javascript:initMap("));

        ((RadioGroup) mMain.findViewById(R.id.navi_radio_btn)).check(R.id.navi_radio_button_setting);
        shadowOf(Looper.getMainLooper()).idle();
        // Switching to the settings button shows the list fragment again, and the very same
        // object.
        assertSame(list, current());
    }

    @Test
    public void choosingACityMakesItTheAppsCityAndTheTabReloadsForIt() throws Exception {
        CustomWebView page = page();
        finish(page, "home.searchNewHouseList");
        TextView city = mMain.findViewById(R.id.new_citiy);
        assertEquals("北京", city.getText().toString());
        city.performClick();
        Intent choose = Screens.nextStarted();
        assertEquals(SelectCityActivity.class.getName(), choose.getComponent().getClassName());

        Activity select = Screens.follow(choose);
        ListView cities = select.findViewById(R.id.city_list);
        // the current city, the hot cities, then A-Z
        assertEquals("[当前定位城市, 北京, 热门城市, 北京, 上海, B, 北京, D, 大连, G, 广州, S, 上海]",
                texts(cities).toString());
        // touching G on the side bar selects the first city of G
        SideBarView bar = select.findViewById(R.id.city_sidebar);
        // Lays the bar out 20 px wide and 260 high so a touch at y 65 falls on a known letter.
        bar.layout(0, 0, 20, 260);
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 65, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广州", ((City) cities.getItemAtPosition(cities.getSelectedItemPosition())).getCityInfo().getCityName());
        // Position 6 is the city row the app then stores with id 20.
        click(cities, 6);
        assertTrue(select.isFinishing());
        // The chooser finishes with RESULT_OK and has already set the app's city before the main
        // screen hears back.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("20", JinHomeApplication.getInstance().getCityInfo().getCityId());

        // The result is delivered to the main screen as the answer to the chooser intent it
        // started.
        shadowOf(mMain).receiveResult(choose, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("上海", city.getText().toString());
        JSONObject filter = finish(page, "home.searchNewHouseList");
        // After the change the tab's next filter asks for city 20, whose only new building is 4.
        assertEquals("20", filter.getString("cityId"));
        assertEquals("[4]", ids(asPage("/houses/new", filter), "buildingId"));
    }

    // ---- the screen as the user and the page see it

    private Fragment current() {
        return mMain.getFragmentManager().findFragmentById(R.id.container);
    }

    /** The web page of the tab shown now. */
    private CustomWebView page() {
        // Idling first lets pending fragment changes commit, so the shown tab's page is found.
        shadowOf(Looper.getMainLooper()).idle();
        return current().getView().findViewById(R.id.webView1);
    }

    /** The page has loaded (as the WebView reports it); returns the filter the app then hands the page's function. */
    private static JSONObject finish(CustomWebView page, String function) throws Exception {
        // Reports the page finished for its current URL; the app must then load
        // javascript:function('filter',buildView) with the filter as JSON text.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        Matcher call = Pattern.compile("javascript:" + Pattern.quote(function) + "\\('(.*)',buildView\\)")
                .matcher(shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastLoadedUrl(), call.matches());
        return new JSONObject(call.group(1));
    }

    /** What the page's script fetches for the filter: the filter's non-empty values as the query. */
    private static JSONArray asPage(String path, JSONObject filter) throws Exception {
        // Prefixes the base the app gives list pages, so path is the backend route only.
        return get(PAGE_BASE + path, filter);
    }

    private static JSONArray get(String url, JSONObject params) throws Exception {
        List<String> query = new ArrayList<>();
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Empty-string values are left out, and numbers are sent as text via getString.
            if (!params.getString(key).isEmpty()) {
                query.add(key + "=" + URLEncoder.encode(params.getString(key), "UTF-8"));
            }
        }
        try (InputStream in = new URL(url + "?" + String.join("&", query)).openStream()) {
            JSONObject result = new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
            // Code "0" marks a good answer; its data array holds the rows.
            assertEquals("0", result.getString("code"));
            return result.getJSONArray("data");
        }
    }

    /** A tap on the row: the page hands the row to the bridge; returns the screen it opens. */
    private static Intent tap(CustomWebView page, JSONObject row) {
        ((InJavaScript) shadowOf(page).getJavascriptInterface("android_api")).notifyIM_Jump(row.toString());
        // Idling lets work the bridge posted run before the started activity is taken.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = Screens.nextStarted();
        assertNotNull(started);
        return started;
    }

    private static String ids(JSONArray rows, String key) throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            ids.add(rows.getJSONObject(i).getString(key));
        }
        return ids.toString();
    }

    private static PopupWindow popup() {
        // The latest popup window the application's shadow knows of; open checks it is showing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps a button of the filter bar; returns what pops up below it. */
    private View open(int button) {
        current().getView().findViewById(button).performClick();
        // The button must have shown a popup; its content view is returned for finding its lists
        // and buttons.
        assertTrue(popup().isShowing());
        return popup().getContentView();
    }

    private ListView[] openArea() {
        View area = open(R.id.popupButon_area);
        // Index 0 is the parent list of areas, 1 the child list filled from the parent choice.
        return new ListView[] {area.findViewById(R.id.popup_menu_area_parent), area.findViewById(R.id.popup_menu_area_child)};
    }

    private ListView openList(int button, int list) {
        return open(button).findViewById(list);
    }

    private static void click(AdapterView<?> list, int position) {
        // The row view is built by the adapter and the position is also passed as the row id;
        // idling then runs what the click posted.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the list's rows as they are drawn. */
    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A row may add several texts, so the result can be longer than the row count.
            texts.addAll(Screens.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /** Touches the range bar at the given share of its track (the lower thumb is the nearer one). */
    private static void drag(RangeSeekBar<?> bar, float share) {
        // Lays the bar 1000 px wide so positions along it are known.
        bar.layout(0, 0, 1000, 40);
        float thumb = 10 * bar.getResources().getDisplayMetrics().density;
        // The track lies between thumb-width insets; at density 1, share 0.05 gives x = 10 + 0.05
        // × 980 = 59.
        float x = thumb + share * (1000 - 2 * thumb);
        // A down and an up at the same x make a touch with no move between them.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 20, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 20, 0));
    }
}
