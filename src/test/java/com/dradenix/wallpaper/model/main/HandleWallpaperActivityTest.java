/*
 * Tests the fixed-scene screen with native graphics, so frames hold real pixels. Following the
 * weather is turned off, weather is saved, and this wallpaper is put in use.
 * HandleWallpaperActivity is then opened for pack -2, and page 17 is picked and applied. The test
 * checks the stored position and that a running WallpaperHost's frame takes the snow-night
 * background colour.
 */
package com.dradenix.wallpaper.model.main;

import static com.dradenix.wallpaper.common.WallpaperHost.backgroundColor;
import static com.dradenix.wallpaper.common.WallpaperHost.color;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.common.WallpaperHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * When the wallpaper does not follow the weather, the scene picked on the fixed-scene screen
 * is applied and the running wallpaper shows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandleWallpaperActivityTest {

    @Test
    public void appliedSceneShowsOnTheRunningWallpaper() throws Exception {
        // The scene files are read from the card, so it must be mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GlobalApplication.saveIsFollowWeather(false);
        // The saved weather is rain, so a snowy background can come only from the applied
        // position.
        WallpaperHost.saveWeather(7, "小雨", null, null);
        WallpaperHost.useThisWallpaper();
        WallpaperHost host = new WallpaperHost();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandleWallpaperActivity.class)
                .putExtra("wallpaper_id", -2L);
        HandleWallpaperActivity activity = Robolectric.buildActivity(HandleWallpaperActivity.class, intent)
                .setup().get();
        ViewPager pager = activity.findViewById(R.id.gallery_viewpager);
        // One page per scene, 22 in all.
        assertEquals(22, pager.getAdapter().getCount());
        // The wallpaper is already running before the scene is applied, so the change must reach a
        // live engine.
        host.show();

        pager.setCurrentItem(17);
        activity.findViewById(R.id.btn_application).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(17, GlobalApplication.getWeatherPosition());
        // The seventeenth scene of the 22 is the snowy night, whatever the weather.
        Bitmap frame = host.frame();
        // The new scene can take a few frames to appear. Up to five more are drawn, stopping as
        // soon as the colour matches, and the assertion after the loop reports a mismatch.
        for (int i = 0; i < 5 && backgroundColor(frame) != color(R.drawable.bg_snow_night); i++) {
            frame = host.nextFrame();
        }
        assertEquals(color(R.drawable.bg_snow_night), backgroundColor(frame));
    }
}
