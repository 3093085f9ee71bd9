/*
 * Drives the wallpaper preview under Robolectric. The public static helper starts the activity for
 * wallpaper id -2, fakes a leftward drag and runs main-looper tasks one at a time until the scene
 * counter reads 2. The test then checks the scene counters and the weather text and clicks apply.
 * It confirms that apply starts the live wallpaper chooser for MojiWallpaperService, then answers
 * that chooser and expects the id kept and the activity finishing.
 */
package com.dradenix.wallpaper.model.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.common.MojiWallpaperService;
import com.dradenix.wallpaper.common.WallpaperHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The preview swipes through the 22 scenes, and apply, while another wallpaper is set, opens
 * the live wallpaper chooser and keeps the pack once this wallpaper is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperPreviewActivityTest {

    /**
     * Opens the preview of the 22 scenes and swipes it to its second scene. Without a surface its
     * render loop reposts itself at once, so the looper is not idled.
     */
    public static WallpaperPreviewActivity swipedToTheSecondScene() {
        // The id is stored as the preview wallpaper before the activity is built, and the same id
        // goes in the intent's wallpaper_id extra.
        GlobalApplication.savePreviewWallpaperId(-2L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperPreviewActivity.class)
                .putExtra("wallpaper_id", -2L);
        WallpaperPreviewActivity activity = Robolectric.buildActivity(WallpaperPreviewActivity.class, intent)
                .create().start().resume().get();
        // The down at x 250 and the up at x 50 make a 200 pixel drag to the left on the same y;
        // both events carry time 0.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 200, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 200, 0));
        // Moves the Robolectric clock 150 ms forward so work the swipe posted with a delay can
        // come due before tasks are run.
        ShadowSystemClock.advanceBy(Duration.ofMillis(150));
        TextView current = activity.findViewById(R.id.tv_scene_curr_count);
        // At most ten single tasks run, stopping as soon as the counter shows 2; if it never does,
        // the loop still ends and the test's assertions report it.
        for (int i = 0; i < 10 && !"2".contentEquals(current.getText()); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return activity;
    }

    @Test
    public void swipeShowsTheNextSceneAndApplyGoesThroughTheLiveWallpaperChooser() throws Exception {
        WallpaperPreviewActivity activity = swipedToTheSecondScene();
        // The maximum counter must show 22 for wallpaper -2.
        assertEquals("22", ((TextView) activity.findViewById(R.id.tv_scene_max_count)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_scene_curr_count)).getText().toString());
        assertEquals("夜晚晴", ((TextView) activity.findViewById(R.id.tv_weather_description)).getText().toString());

        activity.findViewById(R.id.btn_application).performClick();
        // This takes the oldest intent started for a result off Robolectric's queue, so the
        // chooser must be the first such start after the click.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.intent.getAction());
        assertEquals(new ComponentName(activity, MojiWallpaperService.class),
                chooser.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // Marks this wallpaper as the one in use before the chooser's result is delivered.
        WallpaperHost.useThisWallpaper();
        // Result code 0 is Activity.RESULT_CANCELED, sent with no data; the assertions below still
        // expect the pack kept and the activity finishing.
        shadowOf(activity).receiveResult(chooser.intent, 0, null);
        assertEquals(-2L, GlobalApplication.getUseWallpaperId());
        assertTrue(activity.isFinishing());
    }
}
