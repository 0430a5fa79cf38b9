/*
 * Drives the two-page second-hand sale form under Robolectric against the stubbed backend, and
 * checks what ends up in the backend's houses table. Each test starts on page one, either from the
 * Publish tab or, for editing, from an intent carrying housingId and a PublishSecondEntity. It
 * fills the page with the helpers shared from PublishRentTest, follows the started intent to page
 * two and taps publish. setUp records the table size and makes a member; tearDown trims the table
 * back to that size and removes the member, so a test's own rows sit at index mHouses and above.
 */
package com.quanoto.app.homemanager;

import static com.quanoto.app.homemanager.PublishRentTest.cameraPhoto;
import static com.quanoto.app.homemanager.PublishRentTest.checkFacilities;
import static com.quanoto.app.homemanager.PublishRentTest.community;
import static com.quanoto.app.homemanager.PublishRentTest.file;
import static com.quanoto.app.homemanager.PublishRentTest.galleryPhoto;
import static com.quanoto.app.homemanager.PublishRentTest.get;
import static com.quanoto.app.homemanager.PublishRentTest.pick;
import static com.quanoto.app.homemanager.PublishRentTest.pickFloors;
import static com.quanoto.app.homemanager.PublishRentTest.pickLayout;
import static com.quanoto.app.homemanager.PublishRentTest.tag;
import static com.quanoto.app.homemanager.PublishRentTest.tap;
import static com.quanoto.app.homemanager.PublishRentTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quanoto.app.homemanager.activity.PublishHouseSecondActivity;
import com.quanoto.app.homemanager.activity.PublishHouseSecondTwoActivity;
import com.quanoto.app.homemanager.activity.PublishedSecondHouseActivity;
import com.quanoto.app.homemanager.db.HomeDBHelper;
import com.quanoto.lib.bean.FacilitiesInfo;
import com.quanoto.lib.bean.TagsInfo;
import com.quanoto.lib.dao.PublishSecondEntity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.Backend;
import stubs.Stubs;

/** Publishing a second-hand house from the Publish tab, logged in: page one, page two, the backend's house; editing one. */
@RunWith(RobolectricTestRunner.class)
public class PublishSecondTest {

    /**
     * The member made for each test; its tel and userId are what page two prefills and what the
     * published house must carry.
     */
    private Members mMember;
    /**
     * Size of the houses table before the test; rows this test adds start at this index, and
     * tearDown deletes everything from it on.
     */
    private int mHouses;

    @BeforeClass
    public static void startStubs() {
        // Runs once for the class, so every test talks to the same stubbed backend whose houses
        // table setUp and tearDown keep in step.
        Stubs.start();
    }

    @Before
    public void setUp() throws Exception {
        // Nulls the helper's static singleton so the next use builds a new one for this test's
        // application instead of keeping one made in an earlier test.
        ReflectionHelpers.setStaticField(HomeDBHelper.class, "mInstance", null);
        mMember = new Members();
        mHouses = Backend.get().table("houses").size();
    }

    @After
    public void tearDown() {
        mMember.remove();
        // Always removes at index mHouses, because each removal shifts later rows down; the loop
        // ends once the table is back to its starting size, and does nothing if the test added no
        // row.
        while (Backend.get().table("houses").size() > mHouses) {
            Backend.get().table("houses").remove(mHouses);
        }
    }

    /**
     * Page one filled completely must hand page two a model whose Gson form keeps the entered
     * strings, for example area 120.5, price 650, floor 7 of 20, and floorType 1 for picker index
     * 0. It must carry no housingId, since the house is new, and exactly one photo path in each of
     * the apart and indoor lists.
     */
    @Test
    public void pageOneHandsTheSaleFormAndBothPhotosToPageTwo() throws Exception {
        PublishHouseSecondActivity page = sellPage();
        Intent two = fillPageOne(page);
        assertEquals(PublishHouseSecondTwoActivity.class.getName(), two.getComponent().getClassName());
        // The sale page has no renttype view, so findViewById returns null for it.
        assertNull("no payment type", page.findViewById(R.id.renttype));
        assertEquals("{\"title\":\"望京花园\",\"room\":\"3\",\"hall\":\"2\",\"toilet\":\"1\",\"floorSpace\":\"120.5\","
                + "\"amounts\":\"650\",\"floorType\":\"1\",\"floorNumber\":\"7\",\"floorSum\":\"20\","
                + "\"districtId\":\"d11\",\"districtName\":\"望京花园\"}",
                new Gson().toJson(two.getSerializableExtra("model")));
        assertNull(two.getStringExtra("housingId"));
        assertEquals(1, two.getStringArrayListExtra("apart").size());
        assertEquals(1, two.getStringArrayListExtra("indoor").size());
    }

    @Test
    public void pageTwoPublishesTheHouseWithItsPhotosAndTheSecondHandListShowsIt() throws Exception {
        PublishHouseSecondActivity page = sellPage();
        Intent toTwo = fillPageOne(page);
        // Copies both photo paths, apart first and indoor second, before page two runs, so they
        // can be compared byte for byte with what the backend stores.
        List<String> photos = new ArrayList<>(toTwo.getStringArrayListExtra("apart"));
        photos.addAll(toTwo.getStringArrayListExtra("indoor"));
        PublishHouseSecondTwoActivity two = pageTwo(toTwo);
        assertEquals(mMember.get("tel"), text(two, R.id.tellEdit));

        // Picker index 1 shows this label and is stored as propertyRight 2; decoration and
        // orientation at index 1 likewise become 2, and facility 1 becomes facilities ["2"] in the
        // check below.
        pick(two, R.id.propertyText, 1);
        assertEquals("经济适用房", text(two, R.id.propertyText));
        pick(two, R.id.decorateText, 1);
        pick(two, R.id.towardText, 1);
        checkFacilities(two, 1);
        Screens.dialog().findViewById(R.id.sure).performClick();
        tag(two, 1); // 学区房
        ((EditText) two.findViewById(R.id.brightEdit)).setText("满五唯一");
        ((EditText) two.findViewById(R.id.introduceEdit)).setText("近地铁，南北通透");
        // Ticking hurry is what makes the stored urgent field the string true.
        two.findViewById(R.id.hurry).performClick();

        tap(two, R.string.publish);
        Screens.waitFor(two::isFinishing);
        // Page two finishes with result code 3; receiveResult hands that result to page one, which
        // must then start the published-houses screen and finish itself.
        assertEquals(3, shadowOf(two).getResultCode());
        shadowOf(page).receiveResult(toTwo, 3, shadowOf(two).getResultIntent());
        assertEquals(PublishedSecondHouseActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(page.isFinishing());

        // Exactly one new row, found at index mHouses because tearDown keeps the table at its
        // starting size.
        assertEquals(mHouses + 1, Backend.get().table("houses").size());
        JsonObject house = Backend.get().table("houses").get(mHouses).getAsJsonObject();
        // Waits until each photo array holds one file before comparing; the row's other fields are
        // checked only after this.
        Screens.waitFor(() -> house.getAsJsonArray("apartmentLayout").size() == 1
                && house.getAsJsonArray("indoorMap").size() == 1);
        // Area comes from floorSpace; the city, county and business district ids come with the
        // chosen community; customerId and tel must equal the member's. Arrays are compared as
        // their JSON text.
        assertFields(house, new String[][] {{"category", "used"}, {"title", "望京花园"}, {"districtId", "d11"},
                {"cityId", "10"}, {"countyId", "101"}, {"businessDistrictId", "1012"}, {"room", "3"}, {"hall", "2"},
                {"toilet", "1"}, {"area", "120.5"}, {"amounts", "650"}, {"floorNumber", "7"}, {"floorSum", "20"},
                {"floorType", "1"}, {"propertyRight", "2"}, {"renovation", "2"}, {"orientation", "2"},
                {"facilities", "[\"2\"]"}, {"tags", "[\"12\"]"}, {"sellingPoint", "满五唯一"},
                {"introduction", "近地铁，南北通透"}, {"urgent", "true"}, {"contacts", "李四"},
                {"tel", mMember.get("tel")}, {"customerId", mMember.get("userId")}, {"publisherType", "7"}});
        // file returns the stored bytes of the array's file; each must equal the local photo the
        // form was given, layout photo first.
        assertArrayEquals(Files.readAllBytes(new File(photos.get(0)).toPath()), file(house, "apartmentLayout"));
        assertArrayEquals(Files.readAllBytes(new File(photos.get(1)).toPath()), file(house, "indoorMap"));

        // the second-hand list (second_hand_list's query for the city and 望京) now holds it
        List<String> ids = new ArrayList<>();
        // Asks the public second-hand list for city 10 and business district 1012, the ids the
        // published house carries, and collects every housingId returned.
        for (JsonElement e : get("http://mobileapi.vendor.example/houses/used?cityId=10&businessDistrictId=1012")) {
            ids.add(e.getAsJsonObject().get("housingId").getAsString());
        }
        assertTrue(ids.toString(), ids.contains(house.get("housingId").getAsString()));
    }

    /**
     * The seeded row with housingId 9001 gives the update something to write into, while page one
     * receives the entity with labels rather than codes. The count staying at mHouses + 1 shows
     * publish updated that row instead of adding one. The stored fields come out as codes: the
     * floor type label becomes 2, property right 1, decoration 3, orientation 5.
     */
    @Test
    public void editingAPublishedHouseShowsItsValuesOnBothPagesAndUpdatesIt() throws Exception {
        JsonObject house = new JsonObject();
        house.addProperty("category", "used");
        house.addProperty("housingId", "9001");
        Backend.get().table("houses").add(house);
        // the house as the published list hands it to page one
        PublishSecondEntity model = new PublishSecondEntity();
        model.setHousingId("9001");
        model.setTitle("望京花园");
        model.setDistrictId("d11");
        model.setDistrictName("望京花园");
        model.setRoom("2");
        model.setHall("1");
        model.setToilet("1");
        model.setFloorSpace("86");
        model.setAmounts("420");
        model.setFloorType("塔楼");
        model.setFloorNumber("3");
        model.setFloorSum("6");
        model.setPropertyRight("商品房");
        model.setRenovation("精装");
        model.setOrientation("南北");
        model.setUrgent("true");
        model.setContacts("王先生");
        model.setTel("13912345678");
        TagsInfo tag = new TagsInfo();
        tag.setTag("11");
        tag.setSelected("true");
        model.setTags(Arrays.asList(tag));
        FacilitiesInfo facility = new FacilitiesInfo();
        facility.setFacilitie("4");
        facility.setSelected("true");
        model.setFacilities(Arrays.asList(facility));
        // Launched directly with housingId and model extras, the way the published list starts an
        // edit.
        PublishHouseSecondActivity page = pageOne(new Intent().putExtra("housingId", "9001").putExtra("model", model));
        // Floor number and total floors of the model are shown together in this one text.
        assertEquals("第3层 共6层", text(page, R.id.structure));
        pick(page, R.id.floortype, 0);
        assertEquals("塔楼", text(page, R.id.floortype));
        ((EditText) page.findViewById(R.id.price)).setText("398");
        tap(page, R.string.next);
        Intent toTwo = Screens.nextStarted();
        assertEquals("9001", toTwo.getStringExtra("housingId"));

        PublishHouseSecondTwoActivity two = pageTwo(toTwo);
        // Facility 4 of the model is shown by this label only once the facility list has loaded,
        // so the test waits for it.
        Screens.waitFor(() -> text(two, R.id.facilitiesText).equals("宽带"));
        // the pickers open on the house's values (once their lists are there)
        pick(two, R.id.propertyText, 0);
        pick(two, R.id.decorateText, 0);
        pick(two, R.id.towardText, 0);
        assertEquals("商品房", text(two, R.id.propertyText));
        assertEquals("王先生", text(two, R.id.contactEdit));
        assertEquals("13912345678", text(two, R.id.tellEdit));
        assertTrue(((CheckBox) two.findViewById(R.id.hurry)).isChecked());
        tap(two, R.string.publish);
        Screens.waitFor(two::isFinishing);
        assertEquals(mHouses + 1, Backend.get().table("houses").size());
        // Reads the JsonObject seeded above, so these checks rely on the backend updating that
        // same object in place.
        assertFields(house, new String[][] {{"category", "used"}, {"amounts", "398"}, {"area", "86"},
                {"floorType", "2"}, {"propertyRight", "1"}, {"renovation", "3"}, {"orientation", "5"},
                {"facilities", "[\"4\"]"}, {"tags", "[\"11\"]"}, {"urgent", "true"}, {"tel", "13912345678"}});
    }

    /**
     * Each missing field blocks its step with its own toast and starts nothing: next first wants a
     * price, then a building type. On page two, publish without a property right shows a generic
     * toast and publishes once one is picked.
     */
    @Test
    public void nextWantsAPriceAndABuildingTypeAndPublishWantsThePropertyRight() throws Exception {
        PublishHouseSecondActivity page = sellPage();
        community(page, "望京");
        pickLayout(page, 2, 1, 1);
        pickFloors(page, 3, 6);
        ((EditText) page.findViewById(R.id.area)).setText("86");
        refused(page, R.string.expected_price_error);
        ((EditText) page.findViewById(R.id.price)).setText("420");
        refused(page, R.string.building_house_type_error);
        pick(page, R.id.floortype, 0);
        tap(page, R.string.next);

        PublishHouseSecondTwoActivity two = pageTwo(Screens.nextStarted());
        pick(two, R.id.decorateText, 0);
        pick(two, R.id.towardText, 0);
        checkFacilities(two);
        Screens.dialog().findViewById(R.id.sure).performClick();
        tag(two, 0);
        // Cleared so the toast read next can only come from this tap.
        ShadowToast.reset();
        tap(two, R.string.publish);
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        pick(two, R.id.propertyText, 0);
        tap(two, R.string.publish);
        Screens.waitFor(two::isFinishing);
        assertEquals(mHouses + 1, Backend.get().table("houses").size());
    }

    /** Page one from the Publish tab's sell button, logged in. */
    private static PublishHouseSecondActivity sellPage() throws Exception {
        return Screens.follow(Tabs.publish(R.id.button1));
    }

    /** Page one as the published list starts it to edit. */
    private static PublishHouseSecondActivity pageOne(Intent intent) {
        // Sets the component on the caller's intent, keeping its extras, so page one reads
        // housingId and model from it.
        return Screens.launch(PublishHouseSecondActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), PublishHouseSecondActivity.class));
    }

    /** Every field of page one, a gallery photo of the layout and a camera photo of the rooms; returns page two. */
    private static Intent fillPageOne(PublishHouseSecondActivity page) throws Exception {
        community(page, "望京");
        pickLayout(page, 3, 2, 1);
        pickFloors(page, 7, 20);
        pick(page, R.id.floortype, 0);
        ((EditText) page.findViewById(R.id.area)).setText("120.5");
        ((EditText) page.findViewById(R.id.price)).setText("650");
        galleryPhoto(page);
        cameraPhoto(page);
        tap(page, R.string.next);
        return Screens.nextStarted();
    }

    /** Page two once its second-hand tags are there. */
    private static PublishHouseSecondTwoActivity pageTwo(Intent intent) throws Exception {
        PublishHouseSecondTwoActivity two = Screens.follow(intent);
        GridView tags = two.findViewById(R.id.gridview);
        // Page two is only handed on once its tags grid has an adapter with 2 entries; tag and the
        // publish checks index into that list.
        Screens.waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 2);
        return two;
    }

    /**
     * Taps next on page one and requires the given message as the latest toast and no started
     * activity. The toast is reset first so an earlier toast cannot pass the check.
     */
    private static void refused(PublishHouseSecondActivity page, int message) {
        ShadowToast.reset();
        tap(page, R.string.next);
        assertEquals(page.getString(message), ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted());
    }

    /**
     * Compares each named field as text: primitives by their string value, arrays and objects by
     * their JSON text, so a code list reads ["2"]. A missing field makes get return null and fails
     * with a NullPointerException, not an assertion message.
     */
    private static void assertFields(JsonObject house, String[][] fields) {
        for (String[] field : fields) {
            JsonElement value = house.get(field[0]);
            assertEquals(field[0], field[1], value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
    }
}
