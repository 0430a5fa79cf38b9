/*
 * Drives the personal information screen end to end against the stubbed backend. Each change is
 * checked in the member's backend record held by mMember and, where the app keeps a copy, in the
 * application's user info. Every test reaches the screen the way a user does, from the logged-in
 * Mine tab's header. It keeps the screen's ActivityController so the screen can be paused and
 * resumed. Screens started for a result run as real activities, and their results are handed back
 * to the screen by hand in assertFaceUploaded.
 */
package com.quanoto.app.homemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quanoto.app.homemanager.activity.MyinfoChangeNickActivity;
import com.quanoto.app.homemanager.activity.PersonalInformationActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.Backend;
import stubs.Stubs;

/** Personal information, entered from the Mine tab's header: nickname, sex and face, kept by the backend. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInformationTest {

    /**
     * The member record the tests read and change; it is removed in tearDown.
     */
    private Members mMember;
    /**
     * Kept beside mScreen so a test can drive the screen's lifecycle, as the nickname test does
     * with pause and resume.
     */
    private ActivityController<PersonalInformationActivity> mController;
    private PersonalInformationActivity mScreen;

    @Before
    public void setUp() throws Exception {
        // Started before each test here, not once per class as the rental tests do.
        Stubs.start();
        mMember = new Members();
        // The Mine tab's header, logged in: it shows the name and opens the personal information.
        Activity main = Tabs.open(R.id.navi_switcher_item_mine);
        assertEquals("李四", ((TextView) main.findViewById(R.id.item_title)).getText().toString());
        main.findViewById(R.id.login_layout).performClick();
        // The header's click starts the screen with an intent, and that same intent builds the
        // activity, so its extras are the ones the app passes.
        Intent open = Screens.nextStarted();
        assertEquals(PersonalInformationActivity.class.getName(), open.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, so its rows are filled before
        // any test taps them.
        mController = Robolectric.buildActivity(PersonalInformationActivity.class, open).setup();
        mScreen = mController.get();
    }

    @After
    public void tearDown() {
        mMember.remove();
    }

    @Test
    public void nicknameIsChangedKeptAndShown() throws Exception {
        Members.tapRow(mScreen, R.string.personal_information_name);
        MyinfoChangeNickActivity nick = Screens.follow(Screens.nextStarted());
        ((EditText) nick.findViewById(R.id.cleanableEditText1)).setText("王五");
        nick.findViewById(R.id.save).performClick();
        // The backend is checked only once the nickname screen has begun finishing after save.
        Screens.waitFor(nick::isFinishing);
        assertEquals("王五", mMember.get("name"));

        // Pausing and resuming the same screen checks the value the row shows after coming back
        // from the nickname screen, not only the stored one.
        mController.pause().resume();
        assertEquals("王五", ((TextView) mScreen.findViewById(R.id.item_value)).getText().toString());
    }

    @Test
    public void aMemberWithoutANicknameYetSetsOne() throws Exception {
        // a member who has just registered has no name
        mMember.record.remove("name");
        // The app's cached user info is cleared too, so neither the backend nor the app starts
        // with a name.
        JinHomeApplication.getInstance().getUserInfo().setName(null);
        Members.tapRow(mScreen, R.string.personal_information_name);
        MyinfoChangeNickActivity nick = Screens.follow(Screens.nextStarted());
        ((EditText) nick.findViewById(R.id.cleanableEditText1)).setText("王五");
        nick.findViewById(R.id.save).performClick();
        Screens.waitFor(nick::isFinishing);
        assertEquals("王五", mMember.get("name"));
    }

    @Test
    public void emptyNicknameIsNotSent() throws Exception {
        Members.tapRow(mScreen, R.string.personal_information_name);
        MyinfoChangeNickActivity nick = Screens.follow(Screens.nextStarted());
        ((EditText) nick.findViewById(R.id.cleanableEditText1)).setText("");
        nick.findViewById(R.id.save).performClick();
        // An empty name opens no dialog, leaves the nickname screen open and keeps the seeded name
        // in the backend.
        assertNull(Screens.dialog());
        assertFalse(nick.isFinishing());
        assertEquals("李四", mMember.get("name"));
    }

    @Test
    public void sexIsChangedAndKept() throws Exception {
        CheckBox sex = mScreen.findViewById(R.id.sex);
        // The seeded member shows as checked; one tap must flip the box and bring both the backend
        // and the app's user info to "1".
        assertTrue(sex.isChecked());
        sex.performClick();
        Screens.waitFor(() -> "1".equals(mMember.get("sex")));
        Screens.waitFor(() -> "1".equals(JinHomeApplication.getInstance().getUserInfo().getSex()));
        assertFalse(sex.isChecked());
    }

    @Test
    public void faceFromTheGalleryIsUploadedAndKept() throws Exception {
        // A picture on the device, as the media store lists it.
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "face.jpg");
        // Inserting the row makes the media store assign a file path, read back from DATA; four
        // known bytes are written there so the upload can be compared byte for byte.
        Uri uri = mScreen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        Cursor row = mScreen.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File picture = new File(row.getString(0));
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[] {1, 2, 3, 4});

        Intent pick = choose(R.id.photo);
        Activity album = Screens.follow(pick);
        // The album's list is the content view's first child, and its first row is the picture
        // inserted above.
        ListView list = (ListView) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertFaceUploaded(pick, album, new byte[] {1, 2, 3, 4});
    }

    @Test
    public void faceFromTheCameraIsUploadedAndKept() throws Exception {
        Intent take = choose(R.id.picture);
        Activity camera = Screens.follow(take);
        // The platform's camera answers with the picture it took.
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The camera screen answers with a file path in the "picture" extra; the expected bytes
        // are read from that file, so the check does not depend on how the bitmap was encoded.
        String path = shadowOf(camera).getResultIntent().getStringExtra("picture");
        assertFaceUploaded(take, camera, Files.readAllBytes(new File(path).toPath()));
    }

    /** Taps the face row and, in its dialog, the gallery or camera choice. */
    private Intent choose(int choice) {
        ((View) mScreen.findViewById(R.id.head_image).getParent()).performClick();
        // R.id.photo leads to the album and R.id.picture to the camera; the started intent is
        // returned so the picker's result can be routed back to the screen later.
        Screens.dialog().findViewById(choice).performClick();
        return Screens.nextStarted();
    }

    /** The picker's answer goes back to the screen, which uploads the picture and makes it the member's face. */
    private void assertFaceUploaded(Intent picker, Activity done, byte[] bytes) throws Exception {
        // The picker must have finished before its result code and intent are read.
        assertTrue(done.isFinishing());
        // Delivers the picker's result to the screen for the request that choose() started.
        shadowOf(mScreen).receiveResult(picker, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // The backend's face field becomes the uploaded file's id, and the app's user info must
        // then hold the same id.
        Screens.waitFor(() -> mMember.get("face") != null);
        String face = mMember.get("face");
        Screens.waitFor(() -> face.equals(JinHomeApplication.getInstance().getUserInfo().getFace()));
        // A linear search of the stub's files table for that id; its data is Base64, decoded and
        // compared with the picked bytes, and running off the end means the id names no uploaded
        // file.
        for (JsonElement e : Backend.get().table("files")) {
            JsonObject file = e.getAsJsonObject();
            if (file.get("id").getAsString().equals(face)) {
                assertArrayEquals(bytes, Base64.getDecoder().decode(file.get("data").getAsString()));
                return;
            }
        }
        throw new AssertionError("no uploaded file " + face);
    }
}
