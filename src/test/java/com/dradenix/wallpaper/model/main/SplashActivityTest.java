/*
 * Covers the two ways the splash can start, advancing the main looper's fake clock and popping the
 * next started activity to see when the main screen opens. The first test relies on the
 * first-install flag as a fresh run leaves it and checks that the start clears it; the second sets
 * the flag to false before building the splash.
 */
package com.dradenix.wallpaper.model.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The splash: on the first start after install the long picture pans before the main screen
 * opens; on later starts the static picture shows for a second.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static void idle(long millis) {
        // Moves the looper's clock forward and runs whatever falls due in that time, without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String next(SplashActivity splash) {
        // Popping the intent means each call sees only starts that have not been read yet; the
        // result is null when there are none.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void theFirstStartPansTheLongPictureThenOpensTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.hsv_splash).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.iv_splash_static).getVisibility());
        assertTrue(splash.findViewById(R.id.iv_splash).getAnimation() instanceof TranslateAnimation);
        assertNull(next(splash));
        // Nothing has started before this, so the main screen must open within six seconds of the
        // pan.
        idle(6000);
        assertEquals(MainWaterfallActivity.class.getName(), next(splash));
        assertFalse(GlobalApplication.getIsFirstInstall());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartsShowTheStaticPictureForASecond() {
        GlobalApplication.saveIsFirstInstall(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_splash_static).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.hsv_splash).getVisibility());
        // After 900 ms nothing has started, and after a further 200 ms the main screen has, which
        // brackets the one-second display.
        idle(900);
        assertNull(next(splash));
        idle(200);
        assertEquals(MainWaterfallActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }
}
