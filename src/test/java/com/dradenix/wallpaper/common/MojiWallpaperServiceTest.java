package com.dradenix.wallpaper.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static com.dradenix.wallpaper.common.WallpaperHost.backgroundColor;
import static com.dradenix.wallpaper.common.WallpaperHost.color;

import android.content.Intent;
import android.graphics.Bitmap;

import com.dradenix.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * J5: the live wallpaper's engine draws the scene of the saved weather, moves its actors from
 * frame to frame, and switches scene on the reset broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MojiWallpaperServiceTest {

    @Test
    public void engineDrawsTheWeathersSceneMovesItAndSwitchesOnReset() throws Exception {
        WallpaperHost.saveWeather(7, "小雨", null, null);
        WallpaperHost host = new WallpaperHost();
        Bitmap first = host.show();
        Bitmap second = host.nextFrame();
        // The built-in nine-scene pack shows rain as the rainy night.
        assertEquals(color(R.drawable.weather_bg_rain), backgroundColor(second));
        assertFalse(first.sameAs(second));

        WallpaperHost.saveWeather(14, "小雪", null, null);
        host.service.sendBroadcast(new Intent("android.service.wallpaper.ResetPosition"));
        Bitmap frame = host.frame();
        for (int i = 0; i < 5 && backgroundColor(frame) != color(R.drawable.weather_bg_snow); i++) {
            frame = host.nextFrame();
        }
        assertEquals(color(R.drawable.weather_bg_snow), backgroundColor(frame));
    }
}
