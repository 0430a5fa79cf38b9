/*
 * Tests the "My orders" screen and the order-detail screen, both of which show asset HTML pages in
 * a WebView. Bookings are made through TransactionClient.getOrder, as the invitation card makes
 * them. The tests then open the tab for each order type and complete the page load on the shadow
 * WebViewClient. They capture the JSON parameters the app passes to the page's JavaScript function
 * and fetch the same data over HTTP, as the page's script would. Finally they call the
 * InJavaScript bridge with a row or a housekeeper, and check the intent, dialog or toast that
 * results.
 */
package com.quanoto.app.homemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.quanoto.app.homemanager.activity.HouseDetailActivity;
import com.quanoto.app.homemanager.activity.MyOrderActivity;
import com.quanoto.app.homemanager.activity.MyOrderDetailActivity;
import com.quanoto.app.homemanager.activity.NewHouseTypeDetatilActivity;
import com.quanoto.lib.bean.OrderData;
import com.quanoto.lib.server.TransactionClient;
import com.quanoto.lib.util.InJavaScript;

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

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Stubs;

/** "My orders" after viewing bookings made as the chat's invitation card makes them, and an order's detail. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {

    /** The backend base the app gives the asset pages (home.init). */
    private static final String PAGE_BASE = "http://mobileapi.vendor.example";

    /**
     * The member whose orders each test reads; its userId must match the userID the page receives.
     */
    private Members mMe;

    @Before
    public void setUp() {
        Stubs.start();
    }

    /** A booking of the house with the keeper for the logged-in user, as the accepted invitation card sends it. */
    private String book(String keeper, String transcationType, String houseId) throws Exception {
        // The name and tel come from the app's current user info, so the booking belongs to
        // whoever is logged in when book() runs.
        OrderData data = new OrderData();
        data.setGoldenHousekeeperId(keeper);
        data.setBuildingHousingID(houseId);
        data.setName(JinHomeApplication.getInstance().getUserInfo().getName());
        data.setTel(JinHomeApplication.getInstance().getUserInfo().getTel());
        data.setTranscationType(transcationType);
        // A one-element array lets the anonymous handler store the answer. Only onSuccess is
        // overridden, so a failed request leaves the slot null and the wait below keeps polling.
        final JSONObject[] answer = new JSONObject[1];
        new TransactionClient(RuntimeEnvironment.getApplication()).getOrder(data, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                answer[0] = response;
            }
        });
        Screens.waitFor(() -> answer[0] != null);
        // The response key is spelled transcationId; the booking's id is returned under that key.
        return answer[0].getString("transcationId");
    }

    /** "My orders" as the Mine tab opens it for a logged-in user. */
    private static MyOrderActivity myOrders() throws Exception {
        return Screens.follow(Tabs.mine(R.string.myinfo_order));
    }

    private static WebView tab(MyOrderActivity orders, int radio) {
        ((RadioGroup) orders.findViewById(R.id.my_order_rg)).check(radio);
        shadowOf(Looper.getMainLooper()).idle();
        return orders.getFragmentManager().findFragmentById(R.id.container).getView()
                .findViewById(R.id.publish_second_hand_house_webview);
    }

    /** The page has loaded (as the WebView reports it); returns the parameters the app then hands the function. */
    private static JSONObject finish(WebView page, String function) throws Exception {
        // Reports a start and then a finish for the last loaded URL. After that, the last loaded
        // URL must be javascript:FUNCTION('JSON',buildView). Pattern.quote is needed because names
        // such as home.searchmyOrder contain dots, and group 1 captures the JSON, which is
        // returned as the parameters.
        String url = shadowOf(page).getLastLoadedUrl();
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        Matcher call = Pattern.compile("javascript:" + Pattern.quote(function) + "\\('(.*)',buildView\\)")
                .matcher(shadowOf(page).getLastLoadedUrl());
        // On failure, the assertion message is the URL that was actually loaded.
        assertTrue(shadowOf(page).getLastLoadedUrl(), call.matches());
        return new JSONObject(call.group(1));
    }

    /** What the page's script fetches: the parameters as the query; returns the answer's data. */
    private static Object asPage(String path, JSONObject params) throws Exception {
        // Builds key=value pairs with URL-encoded values, joined by & after the path, the way the
        // page's script sends them.
        List<String> query = new ArrayList<>();
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            query.add(key + "=" + URLEncoder.encode(params.getString(key), "UTF-8"));
        }
        try (InputStream in = new URL(PAGE_BASE + path + "?" + String.join("&", query)).openStream()) {
            // The \A delimiter makes Scanner return the whole body as one token.
            JSONObject result = new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
            assertEquals("0", result.getString("code"));
            // data is an array for /orders and an object for /orders/detail, so callers cast it.
            return result.get("data");
        }
    }

    /** A tap on the row: the page hands the row to the bridge; returns the screen it opens. */
    private static Intent tap(WebView page, JSONObject row) {
        ((InJavaScript) shadowOf(page).getJavascriptInterface("android_api")).notifyIM_Jump(row.toString());
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = Screens.nextStarted();
        assertNotNull(started);
        return started;
    }

    /** Opens the order from its tab; returns the detail screen's page. */
    private MyOrderDetailActivity detail(int radio, String function, String transcationId) throws Exception {
        // Opens the order from its tab and asserts that the first row is the given booking before
        // following the row's intent to the detail screen.
        WebView page = tab(myOrders(), radio);
        JSONArray rows = (JSONArray) asPage("/orders", finish(page, function));
        assertEquals(transcationId, rows.getJSONObject(0).getString("transcationId"));
        return Screens.follow(tap(page, rows.getJSONObject(0)));
    }

    private static WebView page(Activity detail) {
        // The detail screen uses the same WebView id as the list tabs.
        return detail.findViewById(R.id.publish_second_hand_house_webview);
    }

    @Test
    public void eachTabListsTheUsersOrdersOfItsTypeAndATapOpensTheOrder() throws Exception {
        // This booking belongs to a different member, created before mMe, so the used-order tab
        // must still show exactly one row for mMe.
        new Members();
        book("k2", "used", "12");
        mMe = new Members();
        String newOrder = book("k1", "new", "1");
        String usedOrder = book("k2", "used", "11");
        String rentalOrder = book("k1", "leased", "21");
        MyOrderActivity orders = myOrders();
        assertEquals("我的订单", ((TextView) orders.findViewById(R.id.tv_title)).getText().toString());

        // Columns per tab: radio id as text, asset page, JavaScript function without the home.
        // prefix, type parameter, expected transaction id, row title, and expected mTabType. For
        // example, the used tab loads my_order_list.html, passes type used, and opens the detail
        // with mTabType 2.
        String[][] tabs = {
                {"" + R.id.new_house_order, "my_order.html", "searchmyOrder", "new", newOrder, "朝阳新城", "0"},
                {"" + R.id.second_house_order, "my_order_list.html", "searchmyOrderList", "used", usedOrder, "望京 两室一厅 满五唯一", "2"},
                {"" + R.id.rental_house_order, "my_order_rental_list.html", "searchmyOrderRentalList", "leased", rentalOrder, "国贸 精装一居", "1"}};
        for (String[] tab : tabs) {
            WebView page = tab(orders, Integer.parseInt(tab[0]));
            assertEquals("file:///android_asset/" + tab[1], shadowOf(page).getLastLoadedUrl());
            JSONObject params = finish(page, "home." + tab[2]);
            assertEquals(mMe.get("userId"), params.getString("userID"));
            assertEquals(tab[3], params.getString("type"));

            JSONArray rows = (JSONArray) asPage("/orders", params);
            // Exactly one row per tab: only this member's booking of that tab's type is listed.
            assertEquals(1, rows.length());
            assertEquals(tab[5], rows.getJSONObject(0).getString("title"));
            Intent detail = tap(page, rows.getJSONObject(0));
            assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(tab[4], detail.getStringExtra("transactionId"));
            assertEquals(Integer.parseInt(tab[6]), detail.getIntExtra("mTabType", -1));
        }
    }

    @Test
    public void theDetailNamesTheOrdersHousesAndOpensTheBuildingOrAnApartment() throws Exception {
        mMe = new Members();
        String order = book("k1", "new", "1");
        MyOrderDetailActivity detail = detail(R.id.new_house_order, "home.searchmyOrder", order);
        assertEquals("订单详情", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        WebView page = page(detail);
        assertEquals("file:///android_asset/my_order_detail.html", shadowOf(page).getLastLoadedUrl());
        JSONObject params = finish(page, "home.searchmyOrderDetail");
        assertEquals(order, params.getString("transactionId"));

        JSONObject answer = (JSONObject) asPage("/orders/detail", params);
        JSONArray houses = answer.getJSONArray("houses");
        // A new-house order detail lists the building first and then the apartment.
        assertEquals(2, houses.length());
        assertEquals("Building_Project", houses.getJSONObject(0).getString("type"));
        Intent building = tap(page, houses.getJSONObject(0));
        assertEquals(HouseDetailActivity.class.getName(), building.getComponent().getClassName());
        // The building opens HouseDetailActivity with its id and tab type 0.
        assertEquals("1", building.getStringExtra("mDetailId"));
        assertEquals(0, building.getIntExtra("mTabType", -1));

        assertEquals("New_Apartment", houses.getJSONObject(1).getString("type"));
        Intent apartment = tap(page, houses.getJSONObject(1));
        // The apartment opens the layout screen, with both its building id and its apartment id.
        assertEquals(NewHouseTypeDetatilActivity.class.getName(), apartment.getComponent().getClassName());
        assertEquals("1", apartment.getStringExtra("mDetailId"));
        assertEquals("2", apartment.getStringExtra("apartmentId"));
    }

    @Test
    public void callingTheHousekeeperAsksFirstThenDials() throws Exception {
        mMe = new Members();
        String order = book("k2", "used", "11");
        MyOrderDetailActivity detail = detail(R.id.second_house_order, "home.searchmyOrderList", order);
        WebView page = page(detail);
        // The used tab's detail page calls home.searchmyOrderDetailList rather than
        // home.searchmyOrderDetail.
        JSONObject answer = (JSONObject) asPage("/orders/detail", finish(page, "home.searchmyOrderDetailList"));

        ((InJavaScript) shadowOf(page).getJavascriptInterface("android_api"))
                .notifyIM_Call(answer.getJSONObject("housekeeper").toString());
        shadowOf(Looper.getMainLooper()).idle();
        // The call first shows a confirmation dialog naming the housekeeper; only its positive
        // button starts the ACTION_CALL.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("联系金管家王芳", shadowOf(dialog).getTitle().toString());
        assertEquals("金管家王芳：13900000002", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = Screens.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000002", call.getDataString());
    }

    @Test
    public void secondHandAndRentalDetailsOpenTheirHouseByItsHouseId() throws Exception {
        mMe = new Members();
        // Columns per order: type, house id, tab radio id, list function, detail asset page,
        // detail function, and the mTabType the house screen gets (2 for used, 1 for leased).
        String[][] orders = {
                {"used", "11", "" + R.id.second_house_order, "home.searchmyOrderList", "my_order_detail_list.html",
                        "home.searchmyOrderDetailList", "2"},
                {"leased", "22", "" + R.id.rental_house_order, "home.searchmyOrderRentalList", "my_order_detail_rent_list.html",
                        "home.searchmyOrderDetailRentalList", "1"}};
        for (String[] o : orders) {
            String order = book("k3", o[0], o[1]);
            WebView page = page(detail(Integer.parseInt(o[2]), o[3], order));
            assertEquals("file:///android_asset/" + o[4], shadowOf(page).getLastLoadedUrl());
            JSONArray houses = ((JSONObject) asPage("/orders/detail", finish(page, o[5]))).getJSONArray("houses");
            assertEquals(1, houses.length());
            // Both detail pages list one house, and the tap opens it by that house id.
            assertEquals(o[1], houses.getJSONObject(0).getString("houseId"));
            Intent house = tap(page, houses.getJSONObject(0));
            assertEquals(HouseDetailActivity.class.getName(), house.getComponent().getClassName());
            assertEquals(o[1], house.getStringExtra("mDetailId"));
            assertEquals(Integer.parseInt(o[6]), house.getIntExtra("mTabType", -1));
        }
    }

    @Test
    public void anApartmentBookingIsANewHouseOrderOfTheApartmentAndItsBuilding() throws Exception {
        mMe = new Members();
        // A layout booking of house 2 is listed under the new-house tab, and its detail shows the
        // building 朝阳新城 followed by the apartment.
        String order = book("k1", "layout", "2");
        MyOrderDetailActivity detail = detail(R.id.new_house_order, "home.searchmyOrder", order);
        JSONArray houses = ((JSONObject) asPage("/orders/detail", finish(page(detail), "home.searchmyOrderDetail")))
                .getJSONArray("houses");
        assertEquals(2, houses.length());
        assertEquals("朝阳新城", houses.getJSONObject(0).getString("title"));
        assertEquals("朝阳新城 A户型 三室两厅", houses.getJSONObject(1).getString("title"));
        assertEquals("2", houses.getJSONObject(1).getString("apartmentId"));
    }

    @Test
    public void aCallWithoutTheKeepersPhoneSaysSoAndDialsNothing() throws Exception {
        mMe = new Members();
        String order = book("k1", "new", "3");
        WebView page = page(detail(R.id.new_house_order, "home.searchmyOrder", order));
        ((InJavaScript) shadowOf(page).getJavascriptInterface("android_api")).notifyIM_Call("{\"tel\":\"\",\"name\":\"李明\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有获取到金管家的联系方式", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.dialog());
        assertNull(Screens.nextStarted());
    }
}
