/*
 * Drives the two-page rental form from the Publish tab through the community chooser, the layout,
 * floor and option pickers, the photo dialog and the SMS check. It follows the flow down to the
 * house the stubbed backend stores and the rental list query that returns it. Page one hands its
 * choices to page two as a serialized model plus two lists of photo paths. Page two adds contact
 * details, options and tags, then publishes, finishing with result code 3, which the test passes
 * back to page one. Helpers drive the custom PickerView by synthetic touch drags and forward each
 * picker screen's result by hand. tearDown restores the member and the houses table.
 */
package com.quanoto.app.homemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrazo.multiselectalbum.PhotoPicActivity;
import com.elrazo.multiselectalbum.PicEnlargeActivity;
import com.elrazo.multiselectalbum.TakingPicturesActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanoto.app.homemanager.activity.PublishHouseCommunityActivity;
import com.quanoto.app.homemanager.activity.PublishHouseRentActivity;
import com.quanoto.app.homemanager.activity.PublishHouseRentTwoActivity;
import com.quanoto.app.homemanager.activity.PublishedRentalHouseActivity;
import com.quanoto.app.homemanager.db.HomeDBHelper;
import com.quanoto.lib.view.PickerView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.Backend;
import stubs.Stubs;

/** Publishing a rental from the Publish tab, logged in: page one, the community, page two, the backend's house. */
@RunWith(RobolectricTestRunner.class)
public class PublishRentTest {

    /**
     * The logged-in member whose tel and name page two prefills and whose user id and tel the
     * published house records.
     */
    private Members mMember;
    /**
     * Size of the backend's houses table before the test; the new house is read at this index and
     * tearDown trims the table back to it.
     */
    private int mHouses;
    /**
     * Page one, the rental form opened from the Publish tab.
     */
    private PublishHouseRentActivity mPage;

    @BeforeClass
    public static void startStubs() {
        // Runs once for the class, before any test; each test then builds its own member.
        Stubs.start();
    }

    @Before
    public void setUp() throws Exception {
        // Clearing the helper's static instance makes each test open the database in its own
        // application instead of reusing an instance left by an earlier test.
        ReflectionHelpers.setStaticField(HomeDBHelper.class, "mInstance", null);
        mMember = new Members();
        mHouses = Backend.get().table("houses").size();
        // the Publish tab's rental button, logged in
        mPage = Screens.follow(Tabs.publish(R.id.button2));
        // the app's start has chosen the city (北京) and filled the city tables by then
        assertEquals("10", JinHomeApplication.getInstance().getCityInfo().getCityId());
    }

    @After
    public void tearDown() {
        mMember.remove();
        // the houses published here leave the other tests' lists as seeded
        while (Backend.get().table("houses").size() > mHouses) {
            // Removing at index mHouses each time shifts the next added house into that slot, so
            // the loop deletes every house added since setUp and stops at the seeded count.
            Backend.get().table("houses").remove(mHouses);
        }
    }

    @Test
    public void pageOneHandsEveryChoiceAndBothPhotosToPageTwo() throws Exception {
        Intent two = fillPageOne();
        assertEquals(PublishHouseRentTwoActivity.class.getName(), two.getComponent().getClassName());
        assertEquals("望京花园", ((TextView) mPage.findViewById(R.id.community)).getText().toString());
        assertEquals("第5层 共18层", ((TextView) mPage.findViewById(R.id.structure)).getText().toString());
        // the form as page two will send it
        JsonObject model = new Gson().toJsonTree(two.getSerializableExtra("model")).getAsJsonObject();
        assertEquals(JsonParser.parseString("{\"title\":\"望京花园\",\"room\":\"2\",\"hall\":\"1\",\"toilet\":\"1\",\"floorSpace\":\"88.5\","
                + "\"amounts\":\"6800\",\"floorType\":\"2\",\"floorNumber\":\"5\",\"floorSum\":\"18\",\"rentType\":\"2\","
                + "\"districtId\":\"d11\",\"districtName\":\"望京花园\"}"), model);
        // A newly published rental carries no housingId.
        assertNull(two.getStringExtra("housingId"));
        // One photo in each list: the gallery photo under apart and the camera photo under indoor.
        assertEquals(1, two.getStringArrayListExtra("apart").size());
        assertEquals(1, two.getStringArrayListExtra("indoor").size());

        // a tap on a photo enlarges it
        GridView rooms = mPage.findViewById(R.id.indoorGridview);
        assertEquals(1, rooms.getAdapter().getCount());
        rooms.performItemClick(rooms.getAdapter().getView(0, null, rooms), 0, 0);
        Intent enlarge = Screens.nextStarted();
        assertEquals(PicEnlargeActivity.class.getName(), enlarge.getComponent().getClassName());
        // The enlarge screen receives the same path page two got, and it shows the 4-pixel-wide
        // camera bitmap.
        assertEquals(two.getStringArrayListExtra("indoor").get(0), enlarge.getStringExtra("path"));
        Activity big = Screens.follow(enlarge);
        ImageView shown = (ImageView) ((ViewGroup) big.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(4, shown.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void pageTwoPublishesTheRentalWithItsPhotosAndTheRentalListShowsIt() throws Exception {
        Intent toTwo = fillPageOne();
        // The photo paths in the order they are matched against the backend: the layout photo
        // first, then the rooms photo.
        List<String> photos = new ArrayList<>(toTwo.getStringArrayListExtra("apart"));
        photos.addAll(toTwo.getStringArrayListExtra("indoor"));
        PublishHouseRentTwoActivity two = pageTwo(toTwo);
        // Page two prefills tel with the member's number and contact with the member's name.
        assertEquals(mMember.get("tel"), text(two, R.id.tellEdit));
        assertEquals("李四", text(two, R.id.contactEdit));

        // Moving the decoration picker two rows is stored as renovation "3". Moving the
        // orientation picker four rows is stored as orientation "5".
        pick(two, R.id.decorateText, 2);
        assertEquals("精装", text(two, R.id.decorateText));
        pick(two, R.id.towardText, 4);
        assertEquals("南北", text(two, R.id.towardText));
        // facilities: cancel keeps none and closes, then 空调 and 宽带
        checkFacilities(two, 0);
        Screens.dialog().findViewById(R.id.cancel).performClick();
        assertNull(Screens.dialog());
        // Row 0 was checked before cancel, yet the field stays empty, so cancel drops the dialog's
        // checks.
        assertEquals("", text(two, R.id.facilitiesText));
        checkFacilities(two, 0, 3);
        Screens.dialog().findViewById(R.id.sure).performClick();
        // Rows 0 and 3 show two names joined by a comma and are sent as ids "1" and "4".
        assertEquals("空调,宽带", text(two, R.id.facilitiesText));
        tag(two, 1); // 近地铁
        ((EditText) two.findViewById(R.id.brightEdit)).setText("南北通透");
        ((EditText) two.findViewById(R.id.introduceEdit)).setText("近地铁，拎包入住");
        ((EditText) two.findViewById(R.id.contactEdit)).setText("李先生");
        // The hurry switch is sent as urgent "1".
        two.findViewById(R.id.hurry).performClick();
        // another tel is checked by an SMS code sent to it
        two.findViewById(R.id.modify).performClick();
        // Tapping modify shows the tel and code rows, so a tel other than the member's needs an
        // SMS code.
        assertEquals(View.VISIBLE, two.findViewById(R.id.isModifyVisible).getVisibility());
        ((EditText) two.findViewById(R.id.tellEdit)).setText("13912345678");
        Button getCode = two.findViewById(R.id.btn_getcode);
        getCode.performClick();
        // The get-code button is disabled once the request goes out, so waiting on it lets the
        // stub hold a code for that number before it is read.
        Screens.waitFor(() -> !getCode.isEnabled());
        ((EditText) two.findViewById(R.id.code)).setText(Members.vcode("13912345678"));

        // tap finds the publish button by its text inside the content view.
        tap(two, R.string.publish);
        Screens.waitFor(two::isFinishing);
        // Result code 3 is what page one answers by opening the published rental list and
        // finishing itself.
        assertEquals(3, shadowOf(two).getResultCode());
        shadowOf(mPage).receiveResult(toTwo, 3, shadowOf(two).getResultIntent());
        assertEquals(PublishedRentalHouseActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(mPage.isFinishing());

        // the backend keeps the house with every field, and both photos once uploaded
        assertEquals(mHouses + 1, Backend.get().table("houses").size());
        // The new house is the first row after the seeded ones.
        JsonObject house = Backend.get().table("houses").get(mHouses).getAsJsonObject();
        // The photo arrays fill only after the uploads, so both are awaited before any field is
        // compared.
        Screens.waitFor(() -> house.getAsJsonArray("apartmentLayout").size() == 1
                && house.getAsJsonArray("indoorMap").size() == 1);
        // Each pair is a backend field and its expected string. Primitives compare by value, and
        // arrays such as facilities and tags compare by their JSON text, as the loop below does.
        String[][] fields = {{"category", "leased"}, {"title", "望京花园"}, {"districtId", "d11"},
                {"districtName", "望京花园"}, {"cityId", "10"}, {"countyId", "101"}, {"businessDistrictId", "1012"},
                {"room", "2"}, {"hall", "1"}, {"toilet", "1"}, {"area", "88.5"}, {"amounts", "6800"},
                {"floorNumber", "5"}, {"floorSum", "18"}, {"floorType", "2"}, {"rentType", "2"}, {"renovation", "3"},
                {"orientation", "5"}, {"facilities", "[\"1\",\"4\"]"}, {"tags", "[\"22\"]"},
                {"sellingPoint", "南北通透"}, {"introduction", "近地铁，拎包入住"}, {"urgent", "1"},
                {"contacts", "李先生"}, {"tel", "13912345678"}, {"customerId", mMember.get("userId")},
                {"publisherType", "7"}, {"publisher_name", "李四"}, {"publisher_tel", mMember.get("tel")}};
        for (String[] field : fields) {
            JsonElement value = house.get(field[0]);
            // The field name is the failure message, so a mismatch names the field; a field the
            // house lacks throws a NullPointerException on value.
            assertEquals(field[0], field[1], value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        // Each photo's bytes, read from the path page one held, must match the file the backend
        // stored under the first id of its array.
        assertArrayEquals(Files.readAllBytes(new File(photos.get(0)).toPath()), file(house, "apartmentLayout"));
        assertArrayEquals(Files.readAllBytes(new File(photos.get(1)).toPath()), file(house, "indoorMap"));

        // the rental list (the rent_list page's query for the city and 望京) now holds it
        JsonArray listed = get("http://mobileapi.vendor.example/houses/leased?cityId=10&businessDistrictId=1012");
        List<String> ids = new ArrayList<>();
        for (JsonElement e : listed) {
            ids.add(e.getAsJsonObject().get("housingId").getAsString());
        }
        // The collected ids are the failure message, showing what the query did return.
        assertTrue(ids.toString(), ids.contains(house.get("housingId").getAsString()));
    }

    @Test
    public void theCommunityIsOneNearbyOneFoundByNameOrTheTypedName() throws Exception {
        mPage.findViewById(R.id.community).performClick();
        Intent choose = Screens.nextStarted();
        PublishHouseCommunityActivity community = Screens.follow(choose);
        ListView list = community.findViewById(R.id.listview);
        // nearest first to the city's centre
        Screens.waitFor(() -> rows(list).size() > 0);
        // Only the first six rows are compared, so the list may hold more.
        assertEquals("[朝阳新城, 国贸公寓, 中关村小区, 五道口公寓, 望京花园, 海淀学府]", rows(list).subList(0, 6).toString());
        // The publish button stays hidden until a name is typed, and it shows even while the
        // search still finds a community.
        assertEquals(View.GONE, community.findViewById(R.id.publish).getVisibility());

        ((EditText) community.findViewById(R.id.edittext)).setText("花园");
        Screens.waitFor(() -> rows(list).equals(Arrays.asList("望京花园")));
        assertEquals(View.VISIBLE, community.findViewById(R.id.publish).getVisibility());

        ((EditText) community.findViewById(R.id.edittext)).setText("新建小区");
        // A name that matches nothing empties the list, and the publish button then takes the
        // typed name as the community.
        Screens.waitFor(() -> rows(list).isEmpty());
        community.findViewById(R.id.publish).performClick();
        assertTrue(community.isFinishing());
        shadowOf(mPage).receiveResult(choose, shadowOf(community).getResultCode(), shadowOf(community).getResultIntent());
        assertEquals("新建小区", ((TextView) mPage.findViewById(R.id.community)).getText().toString());
        // A typed community carries no districtId, unlike one chosen from the list.
        assertNull(shadowOf(community).getResultIntent().getStringExtra("districtId"));
    }

    @Test
    public void nextIsRefusedForEachMissingFieldWithItsMessage() throws Exception {
        // Each refusal comes after only the fields before it are filled, so these steps follow the
        // order page one checks in; moving a step changes which message shows first.
        refused(R.string.house_estate_error);
        community(mPage, "望京");
        refused(R.string.room_error);
        pickLayout(mPage, 2, 1, 1);
        refused(R.string.building_area_error);
        ((EditText) mPage.findViewById(R.id.area)).setText("0");
        refused(R.string.building_area_error);
        ((EditText) mPage.findViewById(R.id.area)).setText("60");
        refused(R.string.expected_price_error);
        ((EditText) mPage.findViewById(R.id.price)).setText("5000");
        refused(R.string.choose_floor_error);
        // Floor 0 is refused, floor 9 of 6 is refused as above the total, and floor 6 of 6 passes.
        pickFloors(mPage, 0, 6);
        refused(R.string.floor_num_error);
        pickFloors(mPage, 9, 6);
        refused(R.string.floor_error);
        pickFloors(mPage, 6, 6);
        refused(R.string.building_house_type_error);
        pick(mPage, R.id.floortype, 0);
        refused(R.string.please_choose_your_payment_type);
        pick(mPage, R.id.renttype, 0);
        next();
        assertEquals(PublishHouseRentTwoActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void pageTwoRefusesMissingChoicesAndAWrongSmsCode() throws Exception {
        PublishHouseRentTwoActivity two = pageTwo(fillPageOne());
        // Page two is refused for decoration, orientation, contact, tags and a wrong SMS code in
        // that order; each step fills one choice and expects the next message.
        refusedPublish(two, R.string.please_select_fixture);
        pick(two, R.id.decorateText, 0);
        refusedPublish(two, R.string.please_select_orientations);
        pick(two, R.id.towardText, 0);
        ((EditText) two.findViewById(R.id.contactEdit)).setText("");
        refusedPublish(two, R.string.please_input_linkman_name);
        ((EditText) two.findViewById(R.id.contactEdit)).setText("李先生");
        checkFacilities(two); // none: the list is there, as publishing reads it
        Screens.dialog().findViewById(R.id.sure).performClick();
        refusedPublish(two, R.string.please_tag_type_error);
        tag(two, 0);
        two.findViewById(R.id.modify).performClick();
        ((EditText) two.findViewById(R.id.tellEdit)).setText("13912345679");
        ((EditText) two.findViewById(R.id.code)).setText("0000");
        // A wrong code for a changed tel is refused, and no house reaches the backend.
        refusedPublish(two, R.string.code_input_error);
        assertEquals(mHouses, Backend.get().table("houses").size());
    }

    // ---- page one as the user fills it

    /** Every field of page one, a gallery photo of the layout and a camera photo of the rooms; returns page two. */
    private Intent fillPageOne() throws Exception {
        community(mPage, "望京");
        pickLayout(mPage, 2, 1, 1);
        pickFloors(mPage, 5, 18);
        // One row down gives the second option of each picker, sent later as floorType and
        // rentType "2".
        pick(mPage, R.id.floortype, 1);
        assertEquals("塔楼", text(mPage, R.id.floortype));
        pick(mPage, R.id.renttype, 1);
        assertEquals("押一付三", text(mPage, R.id.renttype));
        ((EditText) mPage.findViewById(R.id.area)).setText("88.5");
        ((EditText) mPage.findViewById(R.id.price)).setText("6800");
        // The gallery photo lands in the layout grid and the camera photo in the rooms grid, so
        // each grid holds one.
        galleryPhoto(mPage);
        cameraPhoto(mPage);
        assertEquals(1, ((GridView) mPage.findViewById(R.id.gridview)).getAdapter().getCount());
        next();
        // The intent page one starts for page two is returned unstarted, so callers can inspect it
        // or follow it.
        return Screens.nextStarted();
    }

    /** Opens the community screen, types the name and taps the first community found. */
    static void community(Activity page, String name) throws Exception {
        page.findViewById(R.id.community).performClick();
        Intent choose = Screens.nextStarted();
        PublishHouseCommunityActivity community = Screens.follow(choose);
        ListView list = community.findViewById(R.id.listview);
        // Typing waits for the list's first load, and the tap waits for the publish button, which
        // shows once a name is typed.
        Screens.waitFor(() -> rows(list).size() > 0);
        ((EditText) community.findViewById(R.id.edittext)).setText(name);
        Screens.waitFor(() -> community.findViewById(R.id.publish).getVisibility() == View.VISIBLE);
        // the list's first row is its pull-to-refresh header
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        // Tapping a community finishes the chooser with its result, which is forwarded to the page
        // like any picker's result.
        assertTrue(community.isFinishing());
        shadowOf(page).receiveResult(choose, shadowOf(community).getResultCode(), shadowOf(community).getResultIntent());
    }

    static void pickLayout(Activity page, int room, int hall, int toilet) {
        ((View) page.findViewById(R.id.number1).getParent()).performClick();
        // Unlike pickFloors, these drags use the given counts, not the distance from the current
        // value; the tests expect 2, 1 and 1 rows to give room 2, hall 1 and toilet 1.
        Dialog dialog = Screens.dialog();
        drag(dialog.findViewById(R.id.room), room);
        drag(dialog.findViewById(R.id.hall), hall);
        drag(dialog.findViewById(R.id.toilet), toilet);
        dialog.findViewById(R.id.sure).performClick();
    }

    /** Moves the floor and total pickers from where they stand to the values. */
    static void pickFloors(Activity page, int floor, int total) {
        page.findViewById(R.id.structure).performClick();
        Dialog dialog = Screens.dialog();
        PickerView floors = dialog.findViewById(R.id.belong);
        PickerView totals = dialog.findViewById(R.id.total);
        // getData is the picker's shown value and the drag is the difference: a picker showing 3
        // with floor 5 drags 2 rows up, and a larger current value gives a negative count that
        // drags down.
        drag(floors, floor - Integer.parseInt(floors.getData()));
        drag(totals, total - Integer.parseInt(totals.getData()));
        dialog.findViewById(R.id.sure).performClick();
    }

    static void galleryPhoto(Activity page) throws Exception {
        // a picture on the device, as the media store lists it
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "layout.jpg");
        // As in the face test, the media store assigns the path read back from DATA. Writing four
        // bytes different from the camera photo's lets each upload be told apart.
        Uri uri = page.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        Cursor row = page.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File picture = new File(row.getString(0));
        row.close();
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[] {5, 6, 7, 8});

        Intent pick = choosePhoto(page, R.id.photo);
        assertEquals(PhotoPicActivity.class.getName(), pick.getComponent().getClassName());
        Activity album = Screens.follow(pick);
        // The album's list sits two levels under the content view, and its first row is the
        // picture inserted above.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ((ViewGroup) list.getParent()).getChildAt(1).performClick();
        shadowOf(page).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    static void cameraPhoto(Activity page) throws Exception {
        Intent take = choosePhoto(page, R.id.picture);
        assertEquals(TakingPicturesActivity.class.getName(), take.getComponent().getClassName());
        Activity camera = Screens.follow(take);
        // the platform's camera answers with the picture it took
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        // The camera screen gets a 4 by 4 bitmap as the platform camera's result, and its own
        // result is then forwarded to page.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        shadowOf(page).receiveResult(take, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    /** The photo dialog: the first tap chooses layout (photo row) or rooms (picture row), the second the source. */
    private static Intent choosePhoto(Activity page, int row) {
        // The same photo button opens the dialog for both kinds. On the first tap the row id picks
        // the kind; once the dialog's texts change, the same id picks the source on the second
        // tap.
        page.findViewById(R.id.photo).performClick();
        Dialog dialog = Screens.dialog();
        assertEquals("[户型图, 室内图]", Screens.texts(dialog.getWindow().getDecorView()).toString());
        dialog.findViewById(row).performClick();
        assertEquals("[从相册选择, 拍照]", Screens.texts(dialog.getWindow().getDecorView()).toString());
        dialog.findViewById(row).performClick();
        // The dialog has closed once the source is chosen, and the picker screen it started is
        // returned.
        assertNull(Screens.dialog());
        return Screens.nextStarted();
    }

    private void next() {
        tap(mPage, R.string.next);
    }

    private void refused(int message) {
        // Clearing the toasts first means the message compared is the one this tap shows, not one
        // left by an earlier step.
        ShadowToast.reset();
        next();
        assertEquals(mPage.getString(message), ShadowToast.getTextOfLatestToast());
        // No screen may have started, so a refused tap never reaches page two.
        assertNull(Screens.nextStarted());
    }

    // ---- page two

    private static PublishHouseRentTwoActivity pageTwo(Intent intent) throws Exception {
        PublishHouseRentTwoActivity two = Screens.follow(intent);
        GridView tags = two.findViewById(R.id.gridview);
        // Two feature tags load for page two, and tests tap them by position, so both must be
        // there.
        Screens.waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 2);
        return two;
    }

    /** Opens the facilities dialog (once the list is there) and checks the rows as a finger does. */
    static void checkFacilities(Activity two, int... rows) throws Exception {
        two.findViewById(R.id.facilitiesText).performClick();
        Screens.waitFor(() -> Screens.dialog() != null);
        ListView list = Screens.dialog().findViewById(R.id.listview);
        // The facilities list has four rows, so the row indices passed in must be below four.
        assertEquals(4, list.getAdapter().getCount());
        for (int row : rows) {
            CheckBox select = list.getAdapter().getView(row, null, list).findViewById(R.id.select);
            // The click is wrapped in setPressed so it looks like a finger's to a listener that
            // uses isPressed to tell a tap from a state set in code.
            select.setPressed(true);
            select.performClick();
            select.setPressed(false);
        }
    }

    /** Taps the feature tag (its text in the grid cell). */
    static void tag(Activity two, int position) {
        GridView tags = two.findViewById(R.id.gridview);
        ((ViewGroup) tags.getAdapter().getView(position, null, tags)).getChildAt(0).performClick();
    }

    static void refusedPublish(Activity two, int message) {
        ShadowToast.reset();
        tap(two, R.string.publish);
        // A refusal shows the toast and leaves page two open.
        assertEquals(two.getString(message), ShadowToast.getTextOfLatestToast());
        assertFalse(two.isFinishing());
    }

    // ---- shared

    /** Taps the field; in the picker that opens (once its list is there) moves down the given rows. */
    static void pick(Activity page, int field, int rows) throws Exception {
        page.findViewById(field).performClick();
        Screens.waitFor(() -> Screens.dialog() != null);
        // The picker inside the dialog has the id R.id.dialog. The dialog is then dismissed, not
        // confirmed, and the callers' checks show the picked value on the field.
        drag(Screens.dialog().findViewById(R.id.dialog), rows);
        Screens.dialog().dismiss();
    }

    /** Drags the picker up by the given rows (a negative count drags it down). */
    private static void drag(PickerView picker, int rows) {
        // The picker is laid out at 300 by 500 so the touches land inside it, and the finger goes
        // down at its middle, y 250.
        picker.layout(0, 0, 300, 500);
        long now = SystemClock.uptimeMillis();
        picker.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 250, 0));
        // Each row is 100 pixels of movement, so 2 rows moves to y 50 and -3 rows to y 550; down,
        // move and up share one timestamp.
        picker.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 150, 250 - rows * 100, 0));
        picker.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 150, 250 - rows * 100, 0));
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The names the community list shows. */
    private static List<String> rows(ListView list) {
        // The list adapter is a HeaderViewListAdapter because of the header row; the wrapped
        // adapter holds only the community names, each read from its row as a TextView.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, list)).getText().toString());
        }
        return names;
    }

    /** Taps the button with the text on the screen (not in its action bar). */
    static void tap(Activity page, int text) {
        // Searching only the content view keeps action bar items with the same text out of the
        // match.
        Members.find(page.findViewById(android.R.id.content), page.getString(text)).performClick();
    }

    /** The bytes of the backend's file attached to the house under the key. */
    static byte[] file(JsonObject house, String key) {
        // Only the first id in the array is looked up; the stub's files table holds each upload's
        // bytes in Base64.
        String id = house.getAsJsonArray(key).get(0).getAsString();
        for (JsonElement e : Backend.get().table("files")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return Base64.getDecoder().decode(e.getAsJsonObject().get("data").getAsString());
            }
        }
        throw new AssertionError("no file " + id);
    }

    static JsonArray get(String url) throws Exception {
        // The try closes the stream even when parsing or the code check fails.
        try (InputStream in = new URL(url).openStream()) {
            JsonObject result = JsonParser.parseString(
                    new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next()).getAsJsonObject();
            // A code of "0" is required before the data array is returned.
            assertEquals("0", result.get("code").getAsString());
            return result.getAsJsonArray("data");
        }
    }
}
