/*
 * Tests the weather app download dialog under Robolectric, with external storage mounted and
 * ContentServer running around each test. One test checks that "next time" stores today's date as
 * MMdd and finishes the dialog, and that back on a new dialog clears that date. The other clicks
 * download and expects one notification. It then waits until an install intent is started,
 * compares the file it points to byte for byte with stubs/app-release.apk, and expects the
 * notification gone.
 */
package com.dradenix.wallpaper.model.main;

import static com.dradenix.wallpaper.model.owner.AccountScreens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;

import com.dradenix.stubs.ContentServer;
import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The weather app download dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetAlertActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Paired with stop in tearDown, so each test runs with the server started once.
        ContentServer.start();
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    @Test
    public void nextTimeStoresTheDayAndBackClearsIt() {
        WidgetAlertActivity dialog = Robolectric.setupActivity(WidgetAlertActivity.class);
        dialog.findViewById(R.id.widget_dialog_next).performClick();
        // The expected value is the current date formatted as two-digit month and day, e.g. month
        // 3 day 15 gives "0315".
        assertEquals(new SimpleDateFormat("MMdd").format(new Date()), GlobalApplication.getLastOpenDateForAlert());
        assertTrue(dialog.isFinishing());

        dialog = Robolectric.setupActivity(WidgetAlertActivity.class);
        // Back goes straight to onKeyDown of a second dialog instance, and the date stored by the
        // first step must be gone afterwards.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(GlobalApplication.getLastOpenDateForAlert());
    }

    @Test
    public void downloadHandsTheFetchedPackageToTheInstaller() throws Exception {
        WidgetAlertActivity dialog = Robolectric.setupActivity(WidgetAlertActivity.class);
        dialog.findViewById(R.id.widget_dialog_download).performClick();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Counted right after the click, before any waiting, so the notification must be posted
        // while the click is handled.
        assertEquals(1, shadowOf(notifications).size());

        // waitFor idles the main looper every 50 ms, up to 200 rounds, until the download has
        // started the installer.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The intent's data path is opened as a local file, so the downloaded package must be
        // reachable as a file path.
        assertArrayEquals(Files.readAllBytes(new File("stubs/app-release.apk").toPath()),
                Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
        // No notifications once the installer has been started.
        assertEquals(0, shadowOf(notifications).size());
    }
}
