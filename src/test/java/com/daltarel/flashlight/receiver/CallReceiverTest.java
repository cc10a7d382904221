package com.daltarel.flashlight.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.service.TestTorch;
import com.daltarel.flashlight.settings.ProfileSettings;
import com.daltarel.flashlight.ui.incall.InCallFloatView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Sends PHONE_STATE broadcasts to the manifest's CallReceiver while FlashControlService runs on
 * Robolectric's camera2 shadows (a back camera with a flash).
 */
@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {

    private static final String NUMBER = "5550123";

    private Application app;
    private TestTorch torch;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        torch = new TestTorch(app);
    }

    @After
    public void tearDown() {
        torch.release();
    }

    private void phoneState(int callState, String extraState, String number) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(callState);
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extraState);
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean blinking() {
        return torch.last() != null && torch.last().isBlinkOn;
    }

    private InCallFloatView overlay() {
        // The release fades the overlay for 800 ms before removing it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof InCallFloatView) {
                return (InCallFloatView) view;
            }
        }
        return null;
    }

    @Test
    public void callLedBlinksWhileRingingAndStopsWhenIdle() throws Exception {
        ProfileSettings.getInstance().setCallLedEnabled(true);

        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        torch.await(true, true);
        assertEquals(null, overlay());

        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
        torch.await(false, false);
    }

    @Test
    public void inCallScreenShowsTheNumberUntilAnsweredOrHungUp() throws Exception {
        ProfileSettings.getInstance().setIncallScreen(true);

        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        InCallFloatView shown = overlay();
        assertEquals(NUMBER, ((TextView) shown.findViewById(R.id.incall_tv_num)).getText().toString());
        assertTrue(shown.isActive());

        phoneState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertEquals(null, overlay());

        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        assertTrue(overlay() != null);
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(null, overlay());
    }

    /** Counts the calls that TelecomManager is asked to answer. */
    @Implements(TelecomManager.class)
    public static class AnsweringTelecom extends ShadowTelecomManager {
        static int answers;

        @Implementation
        protected void acceptRingingCall() {
            answers++;
        }
    }

    @Test
    @Config(shadows = AnsweringTelecom.class)
    public void closeOnlyHidesTheInCallScreenAndAnswerAnswers() throws Exception {
        ProfileSettings.getInstance().setIncallScreen(true);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        AnsweringTelecom.answers = 0;
        // without ANSWER_PHONE_CALLS the answer is a headset key press
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        overlay().findViewById(R.id.in_call_btn_answer).performClick();
        assertEquals(null, overlay());
        assertEquals(2, shadowOf(audio).getDispatchedMediaKeyEvents().size());
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);

        shadowOf(audio).clearDispatchedMediaKeyEvents();
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        overlay().findViewById(R.id.in_call_btn_close).performClick();
        assertEquals(null, overlay());
        assertEquals(0, AnsweringTelecom.answers);
        assertTrue(shadowOf(audio).getDispatchedMediaKeyEvents().isEmpty());
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);

        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        overlay().findViewById(R.id.in_call_btn_answer).performClick();
        assertEquals(1, AnsweringTelecom.answers);
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    @Test
    public void ringingWithoutANumberOrWithBothOffShowsNothing() throws Exception {
        ProfileSettings.getInstance().setCallLedEnabled(true);
        ProfileSettings.getInstance().setIncallScreen(true);
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, null);
        assertEquals(null, overlay());
        assertFalse(blinking());

        ProfileSettings.getInstance().setCallLedEnabled(false);
        ProfileSettings.getInstance().setIncallScreen(false);
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        assertEquals(null, overlay());
        assertFalse(blinking());
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    /**
     * Contacts provider with one contact whose photo is red: like Android's, it answers the phone
     * lookup and contacts/7/photo (the thumbnail), and serves the full-size contacts/7/display_photo
     * as a file.
     */
    public static class ContactsProvider extends ContentProvider {
        private static byte[] redPng() {
            Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.RED);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 100, png);
            return png.toByteArray();
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            if (!uri.getPath().equals("/contacts/7/display_photo")) {
                throw new FileNotFoundException(uri.toString());
            }
            try {
                File file = File.createTempFile("display_photo", ".png");
                Files.write(file.toPath(), redPng());
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                throw new FileNotFoundException(e.toString());
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().equals("/phone_lookup/" + NUMBER)) {
                cursor.newRow().add(ContactsContract.PhoneLookup._ID, 7)
                        .add(ContactsContract.PhoneLookup.DISPLAY_NAME, "Ann")
                        .add(ContactsContract.PhoneLookup.PHOTO_URI, "content://com.android.contacts/contacts/7/photo");
            } else if (uri.getPath().equals("/contacts/7/photo")) {
                cursor.newRow().add(ContactsContract.Contacts.Photo.PHOTO, redPng());
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inCallScreenShowsAContactsPhoto() throws Exception {
        ProfileSettings.getInstance().setIncallScreen(true);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);

        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "5550999");
        assertEquals(View.VISIBLE, overlay().findViewById(R.id.incall_default_icon).getVisibility());
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);

        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        InCallFloatView shown = overlay();
        // Glide decodes the photo on its own threads and hands it to the main looper.
        long end = System.currentTimeMillis() + 5000;
        while (shown.findViewById(R.id.incall_default_icon).getVisibility() == View.VISIBLE
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, shown.findViewById(R.id.incall_default_icon).getVisibility());
        BitmapDrawable head = (BitmapDrawable) ((ImageView) shown.findViewById(R.id.incall_icon)).getDrawable();
        assertEquals(Color.RED, head.getBitmap().getPixel(4, 4));
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
    }
}
