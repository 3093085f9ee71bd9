/*
 * Each test saves weather and text settings first, then builds a WallpaperHost, shows the
 * wallpaper and checks either frame colours or the text the next frame draws through
 * WallpaperText. The order matters: the settings are saved before the host is built or the
 * broadcast is sent, so the engine reads them when it draws.
 */
package com.dradenix.wallpaper.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.dradenix.wallpaper.common.WallpaperHost.backgroundColor;
import static com.dradenix.wallpaper.common.WallpaperHost.color;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The live wallpaper's engine draws the scene of the saved weather, moves its actors from
 * frame to frame, and switches scene on the reset broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MojiWallpaperServiceTest {

    @Test
    public void engineDrawsTheWeathersSceneMovesItAndSwitchesOnReset() throws Exception {
        WallpaperHost.saveWeather(7, "小雨", null, null);
        WallpaperHost host = new WallpaperHost();
        // The first frame comes from showing the wallpaper and the second from one more turn of
        // the render loop; if they differ, the actors moved between frames.
        Bitmap first = host.show();
        Bitmap second = host.nextFrame();
        // The built-in nine-scene pack shows rain as the rainy night.
        assertEquals(color(R.drawable.weather_bg_rain), backgroundColor(second));
        assertFalse(first.sameAs(second));

        // The snow weather is saved before the reset broadcast, which the engine answers by
        // switching scene.
        WallpaperHost.saveWeather(14, "小雪", null, null);
        host.service.sendBroadcast(new Intent("android.service.wallpaper.ResetPosition"));
        Bitmap frame = host.frame();
        // The switch can take a few frames, so up to five more are drawn until the background has
        // the snow colour; the assert below fails if it never gets there.
        for (int i = 0; i < 5 && backgroundColor(frame) != color(R.drawable.weather_bg_snow); i++) {
            frame = host.nextFrame();
        }
        assertEquals(color(R.drawable.weather_bg_snow), backgroundColor(frame));
    }

    @Test
    public void lockScreenOnlyTextStaysAfterScreenOnsResetAndGoesOnScreenOff() throws Exception {
        GlobalApplication.saveIsShowText(true);
        GlobalApplication.saveTextShowState(1);
        WallpaperHost.saveWeather(0, "晴", null, null);
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric's keyguard shadow now reports restricted input mode, so the engine sees a
        // locked screen.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        WallpaperHost host = new WallpaperHost();
        host.show();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Idling the main looper for 600 ms lets delayed work from the broadcast run before the
        // next frame's text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        String text = WallpaperText.next(host);
        // The city name that saveWeather stores marks the text.
        assertTrue(text, text.contains("北京市"));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        text = WallpaperText.next(host);
        assertFalse(text, text.contains("北京市"));
    }

    @Test
    public void temperatureAndItsRangeShowTheRangeOnce() throws Exception {
        GlobalApplication.saveIsShowText(true);
        GlobalApplication.saveTextShowState(2);
        GlobalApplication.saveTextShowContent("0-0-1-1-0-0-0-0");
        WallpaperHost.saveWeather(0, "晴", null, null);
        WallpaperHost host = new WallpaperHost();
        host.show();
        String text = WallpaperText.next(host);
        // The 18 is the current temperature saveWeather stores; the range reads 0℃~0℃ because no
        // high or low is saved, and it appears once. Each drawn text ends in a newline, and the
        // frame's end adds one more.
        assertEquals(text, "18℃\n0℃~0℃\n\n", text);
    }
}
