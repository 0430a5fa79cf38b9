/*
 * Drives the house detail screens as a user and their web pages would. A listing tab's page is
 * reported as finished, the backend rows for the query the app hands it are fetched over HTTP, and
 * a row handed to the JavaScript bridge opens the detail. From there, links read out of the remote
 * page's data-jump attributes are handed to the bridge to open pictures, news, layouts, projects
 * and similar-house lists, and the share, phone and see-house buttons are clicked. Assertions
 * check started intents, loaded URLs, the JSON the app passes to page functions and the rows of
 * the backend's tables.
 */
package com.quanoto.app.homemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dralatro.service.BusinessManager;
import com.dralatro.service.MessageService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.quanoto.app.homemanager.activity.DuildingDynamicActivity;
import com.quanoto.app.homemanager.activity.HomeChatActivty;
import com.quanoto.app.homemanager.activity.HouseDetailActivity;
import com.quanoto.app.homemanager.activity.NewHouseDigPicActivity;
import com.quanoto.app.homemanager.activity.NewHouseTypeDetatilActivity;
import com.quanoto.app.homemanager.activity.RentHouseAmountActivity;
import com.quanoto.app.homemanager.activity.RentHouseDistrictActivity;
import com.quanoto.app.homemanager.activity.SecondHouseAmountActivity;
import com.quanoto.app.homemanager.activity.SecondHouseDistrictActivity;
import com.quanoto.app.homemanager.db.HomeDBHelper;
import com.quanoto.lib.bean.HouseSimpleInfo;
import com.quanoto.lib.util.Constants;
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
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import stubs.Backend;
import stubs.Stubs;

/** A house's detail, opened from a listing tab, and what it leads to. */
@RunWith(RobolectricTestRunner.class)
public class HouseDetailTest {

    /** The backend base the app gives the asset pages (home.init). */
    private static final String PAGE_BASE = "http://mobileapi.vendor.example";

    /**
     * Base of the remote detail pages: a detail's web view must load this plus the page name, e.g.
     * newHouse.html?id=1 for new house 1.
     */
    private static final String REMOTE = "http://mobileapi.homeapp.example/app/";

    /** Per tab: its button, its page's function, the backend path the page reads, the row's id key. */
    private static final String[][] TABS = {
            {"" + R.id.navi_switcher_item_new_house, "searchNewHouseList", "/houses/new", "buildingId"},
            {"" + R.id.navi_switcher_item_secondhand_house, "searchOldHouseList", "/houses/used", "housingId"},
            {"" + R.id.navi_switcher_item_rental, "searchRentalHouseList", "/houses/leased", "housingId"}};

    /**
     * Row indexes into TABS and into the per-tab arrays of the first test; similar also reads USED
     * to pick the expected tab type.
     */
    private static final int NEW = 0, USED = 1, LEASED = 2;

    /**
     * The main screen, launched afresh for each test in setUp; detail opens its listing tabs from
     * here.
     */
    private MainActivity mMain;

    /**
     * Set only by the chat test, so tearDown destroys the message service only when that test
     * created it.
     */
    private ServiceController<MessageService> mService;

    /**
     * Set only by the chat test; tearDown walks it through pause, stop and destroy in lifecycle
     * order.
     */
    private ActivityController<HomeChatActivty> mChat;

    @BeforeClass
    public static void startStubs() {
        // Runs once, before any test of the class launches an activity.
        Stubs.start();
    }

    @Before
    public void setUp() {
        // Clearing the helper's static instance keeps a helper made during an earlier test from
        // being carried into this test's app.
        ReflectionHelpers.setStaticField(HomeDBHelper.class, "mInstance", null);
        mMain = Screens.launch(MainActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        if (mChat != null) {
            mChat.pause().stop().destroy();
        }
        if (mService != null) {
            mService.destroy();
        }
    }

    @Test
    public void eachTypesDetailLoadsItsRemotePageShowingTheHouse() throws Exception {
        // The id for each tab is cut from its page name: "secondHouse.html?id=11" leaves "11" once
        // everything up to '=' is removed.
        String[] pages = {"newHouse.html?id=1", "secondHouse.html?id=11", "rentalHouse.html?id=21"};
        String[] titles = {"朝阳新城", "望京 两室一厅 满五唯一", "国贸 精装一居"};
        for (int tab = NEW; tab <= LEASED; tab++) {
            HouseDetailActivity detail = detail(tab, pages[tab].replaceAll(".*=", ""));
            // The loaded URL must be exactly the remote base plus the page, so the id reaches the
            // detail page's query.
            assertEquals(REMOTE + pages[tab], url(detail));
            assertEquals(titles[tab], ((TextView) detail.findViewById(R.id.actionbar_title)).getText().toString());
            // The page is fetched over HTTP and must show the same title as its heading.
            assertTrue(fetch(url(detail)).contains("<h1>" + titles[tab] + "</h1>"));
        }
    }

    @Test
    public void thePicturesOpenTheBigPictures() throws Exception {
        // The Large_Picture link is looked up among the detail page's data-jump links and handed
        // to the bridge.
        Activity pictures = Screens.follow(tap(detail(NEW, "1"), "Large_Picture"));
        assertTrue(pictures instanceof NewHouseDigPicActivity);
        // The pictures page lies on the remote base with one host label changed, and carries the
        // house id with type new.
        assertEquals(REMOTE.replace("homeapp", "homeportal") + "browsePictures.html?id=1&type=new", url(pictures));
        String page = fetch(url(pictures));
        for (String id : new String[] {"b1-front", "b1-garden", "b1-lobby"}) {
            assertTrue(page.contains("/v1/tfs/" + id));
        }
    }

    @Test
    public void theBuildingNewsListsTheNewsAndALikeAndItsCancelChangeTheLikes() throws Exception {
        // The like steps need a logged-in member; the expected strings show that member as u1,
        // appended after the existing liker u9.
        Members.logIn();
        Activity news = Screens.follow(tap(detail(NEW, "1"), "Building_Dynamic"));
        assertTrue(news instanceof DuildingDynamicActivity);
        CustomWebView page = news.findViewById(R.id.webView1);
        assertEquals("file:///android_asset/new_dynamic.html", shadowOf(page).getLastLoadedUrl());
        // Finishing the news page must make the app call home.searchIndexDynamic with only the
        // building id, here {"buildingId":"1"}.
        JSONObject query = finish(page, "home.searchIndexDynamic", "buildView");
        assertEquals("{\"buildingId\":\"1\"}", query.toString());
        JSONArray rows = get(PAGE_BASE + "/new-houses/project-dynamic", query);
        assertEquals("[n1, n2]", ids(rows, "dynamicId"));
        JSONObject n1 = rows.getJSONObject(0);
        assertEquals("u9", n1.getString("userid"));

        // a tap on the likes, as the page sends it: the user likes the news
        bridge(page).notifyIM_Jump(like(n1));
        // The app answers the like by calling the page's delePraiseName with the new name and id
        // lists; the backend row then holds both likers.
        waitForCall(page, "javascript:delePraiseName('王五,张三','n1','u9,u1',buildView)");
        n1 = get(PAGE_BASE + "/new-houses/project-dynamic", query).getJSONObject(0);
        assertEquals("王五,张三", n1.getString("username"));
        assertEquals("u9,u1", n1.getString("userid"));

        // the page now holds the new likes; a second tap cancels the user's
        bridge(page).notifyIM_Jump(like(n1));
        // Tapping again with the updated lists removes u1, leaving u9 alone both in the page call
        // and in the backend.
        waitForCall(page, "javascript:delePraiseName('王五','n1','u9',buildView)");
        assertEquals("u9", get(PAGE_BASE + "/new-houses/project-dynamic", query).getJSONObject(0).getString("userid"));
    }

    @Test
    public void anApartmentOpensItsLayoutPageAndItsPictures() throws Exception {
        Intent intent = tap(detail(NEW, "1"), "New_Apartment");
        // The layout link carries the building id and the apartment id as separate extras.
        assertEquals("1", intent.getStringExtra("mDetailId"));
        assertEquals("2", intent.getStringExtra("apartmentId"));
        Activity apartment = Screens.follow(intent);
        assertTrue(apartment instanceof NewHouseTypeDetatilActivity);
        assertEquals("http://mobileapi.homeportal.example/app/newApartment.html?id=2", url(apartment));
        String page = fetch(url(apartment));
        assertTrue(page.contains("<h1>朝阳新城 A户型 三室两厅</h1>"));

        // the page reports itself when shown, then a tap on its pictures
        bridge(apartment).notifyIM_Jump(jump(page, "New_Apartment").toString());
        // The Large_Picture link is now looked up in the layout page fetched from the apartment's
        // URL, not in the detail page.
        Activity pictures = Screens.follow(tap(apartment, "Large_Picture"));
        assertEquals("http://mobileapi.homeportal.example/app/apartmentPictures.html?id=2", url(pictures));
        assertTrue(fetch(url(pictures)).contains("/v1/tfs/a2-plan"));
    }

    @Test
    public void theBuildingOfAProjectOpensItsDetail() throws Exception {
        Intent intent = tap(detail(NEW, "1"), "Building_Project");
        // A project link opens a new-house detail; the -1 default makes a missing tab-type extra
        // fail the check.
        assertEquals(Constants.TabType.NEW_HOUSE.getValue(), intent.getIntExtra("mTabType", -1));
        // The project's detail is new house 3, a different building from house 1.
        assertEquals(REMOTE + "newHouse.html?id=3", url(Screens.follow(intent)));
    }

    @Test
    public void theHousesOfTheCommunityListFromTheBackendAndOpenTheirDetail() throws Exception {
        // The community link on second-hand detail 12 opens the second-hand district list.
        Activity used = Screens.follow(tap(detail(USED, "12"), "Similar_District"));
        assertTrue(used instanceof SecondHouseDistrictActivity);
        // Both lists query district d12 from index 0 for 10 rows; the expected ids include the
        // house the list was opened from.
        assertEquals("[12, 15]", similar(used, "oldhouse_district_list.html", "home.oldHouseDistrictList",
                "/houses/used/district", "{\"districtId\":\"d12\",\"startIndex\":0,\"count\":10}", USED));

        Activity rental = Screens.follow(tap(detail(LEASED, "23"), "Similar_District"));
        assertTrue(rental instanceof RentHouseDistrictActivity);
        assertEquals("[23, 25]", similar(rental, "rental_district_list.html", "home.rentalDistrictList",
                "/houses/leased/district", "{\"districtId\":\"d12\",\"startIndex\":0,\"count\":10}", LEASED));
    }

    @Test
    public void theHousesOfALikePriceListFromTheBackendAndOpenTheirDetail() throws Exception {
        Activity used = Screens.follow(tap(detail(USED, "12"), "Similar_Amount"));
        assertTrue(used instanceof SecondHouseAmountActivity);
        // The used-price query carries numbers for distance, startIndex and count, while the
        // rental query below carries them as strings; the JSON text is compared exactly, so the
        // types matter.
        assertEquals("[15]", similar(used, "oldhouse_amounts_list.html", "home.oldHouseAmountsList",
                "/houses/used/similar-price",
                "{\"price\":10,\"housingId\":\"12\",\"distance\":10,\"startIndex\":0,\"count\":10}", USED));

        Activity rental = Screens.follow(tap(detail(LEASED, "23"), "Similar_Amount"));
        assertTrue(rental instanceof RentHouseAmountActivity);
        assertEquals("[25]", similar(rental, "rental_amounts_list.html", "home.rentalAmountsList",
                "/houses/leased/similar-price",
                "{\"price\":10,\"housingId\":\"23\",\"distance\":\"10\",\"startIndex\":\"0\",\"count\":\"10\"}", LEASED));
    }

    @Test
    public void shareHandsTheHousesOwnInfoToTheShareSheet() throws Exception {
        HouseDetailActivity detail = detail(USED, "12");
        // The share text has four lines: title, bracketed district and area followed by the
        // address, an image URL, and the detail page's URL.
        assertEquals("中关村 三室 学区房\n[海淀区 中关村]海淀区海淀路5号\nhttp://image2.homeapp.example/v1/tfs/h12-room\n"
                + REMOTE + "secondHouse.html?id=12", share(detail));
    }

    @Test
    public void callingTheKeeperAllocatesOneForTheHouseAndOkDialsHim() throws Exception {
        HouseDetailActivity detail = detail(LEASED, "23");
        // The allocation must be for the rented house 23, keyed as "leased:23".
        call(detail, "leased:23");
        // Afterwards the device's push id must appear in the backend's bindings under the alias
        // that bound checks.
        assertTrue(bound(SacaCloudPush.getUdid(detail)));
    }

    @Test
    public void seeingTheHouseOpensTheChatWithTheAllocatedKeeper() throws Exception {
        HouseDetailActivity detail = detail(NEW, "1");
        // the detail starts the chat service; it connects to the IM server
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MessageService.class.getName(), started.getComponent().getClassName());
        // Only create is run here; the service is destroyed in tearDown.
        mService = Robolectric.buildService(MessageService.class, started).create();
        // Polls until the messaging manager reports connect state 1, before the see-house button
        // is clicked.
        Screens.waitFor(() -> BusinessManager.getInst().getConnectState() == 1);

        detail.findViewById(R.id.img_btn_btm_to_see_house).performClick();
        Intent chat = Screens.waitStarted();
        assertEquals(HomeChatActivty.class.getName(), chat.getComponent().getClassName());
        // The see-house click must have allocated a keeper for new house 1; that keeper's name
        // must show in the chat.
        JsonObject keeper = lastAllocation("new:1");
        // The house handed to the chat is read from the application's static callback, field
        // mHouseInfo.
        HouseSimpleInfo house = ReflectionHelpers.getField(JinHomeApplication.callback, "mHouseInfo");
        assertEquals("朝阳新城", house.getTitle());
        // setup runs the chat activity through create, start and resume so its views are filled
        // before they are read.
        mChat = Robolectric.buildActivity(HomeChatActivty.class, chat).setup();
        assertEquals(keeper.get("name").getAsString(),
                ((TextView) mChat.get().findViewById(R.id.tv_jgj_name)).getText().toString());
    }

    @Test
    public void theApartmentSharesItsLayoutAndAsksAKeeperForItsBuilding() throws Exception {
        Activity apartment = Screens.follow(tap(detail(NEW, "1"), "New_Apartment"));
        // The apartment's share text uses the layout title, plan image and layout page URL, with
        // the building's district and address.
        assertEquals("朝阳新城 A户型 三室两厅\n[朝阳区 国贸]朝阳区建国路1号\nhttp://image2.homeportal.example/v1/tfs/a2-plan\n"
                + "http://mobileapi.homeportal.example/app/newApartment.html?id=2", share(apartment));
        // The phone button on the layout asks for a keeper for building 1 ("new:1"), not for
        // apartment 2.
        call(apartment, "new:1");
    }

    // ---- the screens as the user and the pages see them

    /** The detail of the house of the tab, opened by a tap on its row as the tab's page taps it. */
    private HouseDetailActivity detail(int tab, String id) throws Exception {
        ((RadioGroup) mMain.findViewById(R.id.navi_switcher)).check(Integer.parseInt(TABS[tab][0]));
        // Idling commits the tab switch so the container holds the new tab's fragment.
        shadowOf(Looper.getMainLooper()).idle();
        CustomWebView page = mMain.getFragmentManager().findFragmentById(R.id.container).getView()
                .findViewById(R.id.webView1);
        // The row is looked up in what the backend returns for the query the app hands the tab's
        // page function.
        JSONArray rows = get(PAGE_BASE + TABS[tab][2], finish(page, "home." + TABS[tab][1], "buildView"));
        JSONObject row = null;
        // Walking backward and overwriting keeps the first matching row from the top; if none
        // matches, row stays null and the assertion fails.
        for (int i = rows.length() - 1; i >= 0; i--) {
            if (rows.getJSONObject(i).getString(TABS[tab][3]).equals(id)) {
                row = rows.getJSONObject(i);
            }
        }
        assertNotNull(row);
        // Handing a row to notifyIM_Jump is how the list page reports a tap on it.
        bridge(page).notifyIM_Jump(row.toString());
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = Screens.nextStarted();
        // what the app's start asked for
        Application app = RuntimeEnvironment.getApplication();
        // Drains every service started so far, so a later getNextStartedService sees only services
        // started once the detail is shown.
        while (shadowOf(app).getNextStartedService() != null) {
            continue;
        }
        // The intent was taken before draining, so the screen followed is the one the row tap
        // asked for.
        return Screens.follow(intent);
    }

    private static CustomWebView webView(Activity screen) {
        // Tried in this order; the first id present on the screen gives the page used by url,
        // bridge and tap.
        int[] ids = {R.id.webView1, R.id.new_house_type_detail_webview, R.id.webView2};
        for (int id : ids) {
            if (screen.findViewById(id) != null) {
                return screen.findViewById(id);
            }
        }
        // A screen with none of the three web views fails the test.
        throw new AssertionError("no page in " + screen);
    }

    private static String url(Activity screen) {
        // The last URL the web view was asked to load, which after finish is a javascript: call
        // rather than the page.
        return shadowOf(webView(screen)).getLastLoadedUrl();
    }

    private static InJavaScript bridge(CustomWebView page) {
        // The bridge is the object registered on the web view under the name android_api; the cast
        // fails if it is another type.
        return (InJavaScript) shadowOf(page).getJavascriptInterface("android_api");
    }

    private static InJavaScript bridge(Activity screen) {
        return bridge(webView(screen));
    }

    /** The JSON the remote page's links hand the bridge, in their order on the page. */
    private static List<JSONObject> jumps(String page) throws Exception {
        List<JSONObject> jumps = new ArrayList<>();
        // Reads each data-jump attribute value up to the next double quote, so quotes inside the
        // JSON must be escaped as entities.
        Matcher m = Pattern.compile("data-jump=\"([^\"]*)\"").matcher(page);
        while (m.find()) {
            // Entities are unescaped with &amp; last, so "&amp;quot;" becomes the text "&quot;"
            // rather than a quote.
            jumps.add(new JSONObject(m.group(1).replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<")
                    .replace("&gt;", ">").replace("&amp;", "&")));
        }
        return jumps;
    }

    /** The page's first link of the type. */
    private static JSONObject jump(String page, String type) throws Exception {
        // jumps keeps page order, so the first link of the type wins.
        for (JSONObject jump : jumps(page)) {
            if (jump.getString("type").equals(type)) {
                return jump;
            }
        }
        throw new AssertionError("no " + type + " on the page");
    }

    /** A tap on the screen's page's link of the type; returns the screen it opens. */
    private static Intent tap(Activity screen, String type) throws Exception {
        // The screen's own URL is fetched again and its link of the type handed to the bridge as a
        // JSON string.
        bridge(screen).notifyIM_Jump(jump(fetch(url(screen)), type).toString());
        // Idling runs whatever the bridge posted to the main thread before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = Screens.nextStarted();
        // A tap that starts no activity fails here.
        assertNotNull(started);
        return started;
    }

    /** The page has loaded; returns the JSON the app then hands the page's function. */
    private static JSONObject finish(CustomWebView page, String function, String callback) throws Exception {
        // Reports the page as finished for its current URL, which makes the app load a javascript:
        // call into it.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // Function and callback are quoted because names such as home.searchIndexDynamic contain
        // dots; javascript:home.searchIndexDynamic('{"buildingId":"1"}',buildView) yields
        // {"buildingId":"1"}.
        Matcher call = Pattern.compile("javascript:" + Pattern.quote(function) + "\\('(.*)'," + Pattern.quote(callback)
                + "\\)").matcher(shadowOf(page).getLastLoadedUrl());
        // On failure the message is the URL actually loaded.
        assertTrue(shadowOf(page).getLastLoadedUrl(), call.matches());
        return new JSONObject(call.group(1));
    }

    /**
     * A list of houses like this one: its asset page, the query the app hands the page's function, the rows the
     * backend answers it with; a tap on the last row opens its detail. Returns the rows' ids.
     */
    private static String similar(Activity screen, String asset, String function, String path, String query, int tab)
            throws Exception {
        CustomWebView page = webView(screen);
        assertEquals("file:///android_asset/" + asset, shadowOf(page).getLastLoadedUrl());
        // The similar-house lists pass house.buildView as callback, not buildView as the tab pages
        // do.
        JSONObject params = finish(page, function, "house.buildView");
        assertEquals(query, params.toString());
        JSONArray rows = get(PAGE_BASE + path, params);
        // The last row is tapped, so the detail opened is for the last id returned.
        JSONObject row = rows.getJSONObject(rows.length() - 1);
        bridge(page).notifyIM_Jump(row.toString());
        Intent detail = Screens.nextStarted();
        assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Second-hand lists must open details with the second-house tab type, rental lists with
        // the rental one.
        assertEquals(tab == USED ? Constants.TabType.SECOND_HOUSE.getValue() : Constants.TabType.RENTAL_HOUSE.getValue(),
                detail.getIntExtra("mTabType", -1));
        assertEquals(row.getString("housingId"), detail.getStringExtra("mDetailId"));
        assertEquals(row.getString("title"), detail.getStringExtra("title"));
        // e.g. "[12, 15]" for rows with housingId 12 and 15.
        return ids(rows, "housingId");
    }

    /** Taps share once the house's info is in; returns the text handed to the platform's share sheet. */
    private static String share(Activity detail) throws Exception {
        View share = detail.getActionBar().getCustomView().findViewById(R.id.action_share);
        // The button is clicked only after a click listener has been set on it, that is once the
        // house's info is in.
        Screens.waitFor(share::hasOnClickListeners);
        share.performClick();
        Intent chooser = Screens.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose text is returned.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Taps the phone button: the keeper the backend gives the house shows in the dialog and OK dials him. */
    private static JsonObject call(Activity detail, String house) throws Exception {
        detail.findViewById(R.id.img_btn_btm_phone).performClick();
        // Waits past any progress dialog to the alert shown once the keeper is known.
        Screens.waitFor(() -> Screens.dialog() != null && !(Screens.dialog() instanceof ProgressDialog));
        JsonObject keeper = lastAllocation(house);
        // The allocation must record this device's push id.
        assertEquals(SacaCloudPush.getUdid(detail), keeper.get("deviceID").getAsString());
        AlertDialog dialog = (AlertDialog) Screens.dialog();
        String name = keeper.get("name").getAsString();
        String tel = keeper.get("tel").getAsString();
        // Title and message are built from the keeper's name and phone number as the backend holds
        // them.
        assertEquals("联系金管家" + name, shadowOf(dialog).getTitle().toString());
        assertEquals("金管家" + name + "：" + tel, shadowOf(dialog).getMessage().toString());
        // Clicking OK must start a call intent to the keeper's number.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = Screens.nextStarted();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:" + tel, dial.getDataString());
        return keeper;
    }

    /** The backend's last allocation, which must be for the house; with the keeper's fields. */
    private static JsonObject lastAllocation(String house) {
        List<JsonElement> allocations = new ArrayList<>();
        // Copied into a list to reach the table's last element.
        Backend.get().table("allocations").forEach(allocations::add);
        // deepCopy lets name and tel be added without altering the backend's stored row.
        JsonObject allocation = allocations.get(allocations.size() - 1).getAsJsonObject().deepCopy();
        assertEquals(house, allocation.get("house").getAsString());
        for (JsonElement e : Backend.get().table("housekeepers")) {
            // Joins on goldenHousekeeperId; with no match the copy has no name or tel and callers
            // reading them fail, with several matches the last wins.
            if (e.getAsJsonObject().get("goldenHousekeeperId").equals(allocation.get("goldenHousekeeperId"))) {
                allocation.add("name", e.getAsJsonObject().get("name"));
                allocation.add("tel", e.getAsJsonObject().get("tel"));
            }
        }
        return allocation;
    }

    private static boolean bound(String device) {
        for (JsonElement e : Backend.get().table("bindings")) {
            JsonObject b = e.getAsJsonObject();
            // A binding counts only if both the device token and the app alias match.
            if (b.get("deviceToken").getAsString().equals(device) && b.get("appAlias").getAsString().equals("JIAYUAN_APP")) {
                return true;
            }
        }
        return false;
    }

    /** What the news' likes hand the bridge on a tap (home.dynamic). */
    private static String like(JSONObject news) throws Exception {
        // Carries the news' current liker id and name lists, so a tap made with lists already
        // holding the user undoes the like.
        return new JSONObject().put("type", "dianzan").put("dynamicId", news.getString("dynamicId"))
                .put("userid", news.getString("userid")).put("username", news.getString("username")).toString();
    }

    private static void waitForCall(CustomWebView page, String call) throws Exception {
        // Polls until the page's last loaded URL equals the whole call text.
        Screens.waitFor(() -> call.equals(shadowOf(page).getLastLoadedUrl()));
    }

    /** What a page's script fetches: the params' non-empty values as the query; the rows of the answer. */
    private static JSONArray get(String url, JSONObject params) throws Exception {
        List<String> query = new ArrayList<>();
        // Keys come in the JSON object's iteration order; getString turns numbers into text, so
        // startIndex 0 becomes startIndex=0.
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Empty-string values are left out of the query; with none left the URL just ends in
            // '?'.
            if (!params.getString(key).isEmpty()) {
                query.add(key + "=" + URLEncoder.encode(params.getString(key), "UTF-8"));
            }
        }
        JSONObject result = new JSONObject(fetch(url + "?" + String.join("&", query)));
        // The backend's answer must carry code "0"; its data array is returned.
        assertEquals("0", result.getString("code"));
        return result.getJSONArray("data");
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes the whole stream one token; an empty body makes next throw.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    private static String ids(JSONArray rows, String key) throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            ids.add(rows.getJSONObject(i).getString(key));
        }
        // List.toString gives the "[a, b]" form the assertions compare.
        return ids.toString();
    }
}
