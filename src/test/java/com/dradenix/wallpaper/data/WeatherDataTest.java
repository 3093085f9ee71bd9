/*
 * Robolectric tests of how GlobalApplication.loadWeatherData fills WeatherData's per-index city
 * list from a companion app that CompanionWeatherApp installs in different versions and share
 * modes. setUp wipes WeatherData's static state so each test begins with no cities and the
 * preferences flag false. cityName reads a city back through WeatherData.getAllCityInfo. The first
 * test walks the sources from lowest to highest precedence. The second runs a WallpaperHost and
 * reads its drawn text through WallpaperText as the companion changes city and pushes an update.
 */
package com.dradenix.wallpaper.data;

import static com.dradenix.wallpaper.model.owner.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.dradenix.mjweather.data.WeatherShareData;
import com.dradenix.stubs.CompanionWeatherApp;
import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.common.WallpaperHost;
import com.dradenix.wallpaper.common.WallpaperText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/**
 * The wallpaper takes the weather from the companion weather app (the stand-in), from its
 * preferences, else its provider, else its sd-card files, and from its own update without it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherDataTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The Robolectric application is the context the companion is installed into.
        app = RuntimeEnvironment.getApplication();
        // a fresh process: WeatherData keeps its cities and whether the preferences had any
        WeatherData.cleanWeatherData();
        // The flag is private and static, so it outlives a test unless reset here. The name is
        // looked up as it stands, and a renamed field makes getDeclaredField throw
        // NoSuchFieldException.
        Field hadPreferences = WeatherData.class.getDeclaredField("isHasSharePrefefence");
        hadPreferences.setAccessible(true);
        hadPreferences.set(null, false);
        // Clears any city index an intent left from an earlier test, so the current index comes
        // only from what loadWeatherData reads.
        GlobalApplication.setIntentCurrentCityIndex(-1);
    }

    private static String cityName(int index) {
        // A missing city gives null rather than an exception, so the waitFor checks below compare
        // as "上海".equals(...) and simply keep waiting on null.
        WeatherShareData data = WeatherData.getAllCityInfo(index);
        return data == null ? null : data.mCityName;
    }

    @Test
    public void preferencesThenProviderThenSdCardThenOwnData() throws Exception {
        com.dradenix.wallpaper.data.CityWeatherInfo own = new com.dradenix.wallpaper.data.CityWeatherInfo();
        own.mWeatherShareData.mCityName = "广州市";
        // With no companion installed yet, the app's own saved weather is the only source the load
        // can use.
        GlobalApplication.saveWeatherInfo(own);
        GlobalApplication.loadWeatherData();
        assertEquals("广州市", cityName(GlobalApplication.getCurrCityIndex()));

        // a version without the provider: its sd-card files, one per city
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CompanionWeatherApp companion = CompanionWeatherApp.install(app, 22404).shareFiles();
        GlobalApplication.loadWeatherData();
        // Loading from the files completes off this thread, so the test waits for the second city
        // before reading either one.
        waitFor(() -> "上海".equals(cityName(1)));
        assertEquals("北京", cityName(0));
        assertEquals("上海", cityName(1));

        // a version with the provider: its current city, converted, and not the files
        companion = CompanionWeatherApp.install(app, 6000002).shareFiles();
        companion.changeCity(1);
        // Without this, the cities read from the files would remain, and index 0 could not prove
        // the provider was used.
        WeatherData.cleanWeatherData();
        GlobalApplication.loadWeatherData();
        // The provider yields only the companion's current city, which lands at index 0 even
        // though it is the companion's index 1.
        waitFor(() -> "上海".equals(cityName(0)));
        WeatherShareData expected = companion.city(1);
        WeatherShareData converted = WeatherData.getAllCityInfo(0);
        assertEquals(expected.mCityId, converted.mCityId);
        assertEquals(expected.mCityName, converted.mCityName);
        assertEquals(expected.mCurrentTemperature, converted.mCurrentTemperature);
        assertEquals(expected.mHighTemperature, converted.mHighTemperature);
        assertEquals(expected.mLowTemperature, converted.mLowTemperature);
        assertEquals(expected.mWeatherDescription, converted.mWeatherDescription);
        assertEquals(expected.mWeatherId, converted.mWeatherId);
        assertEquals(expected.mWindSpeed, converted.mWindSpeed);
        assertEquals(expected.mWindDirection, converted.mWindDirection);
        assertEquals(expected.mUV, converted.mUV);
        // A delta of 0 demands an exact match for the floating-point humidity.
        assertEquals(expected.mHumidity, converted.mHumidity, 0);
        assertEquals(expected.mSunRise, converted.mSunRise);
        assertEquals(expected.mSunSet, converted.mSunSet);
        assertEquals(expected.mTimezone, converted.mTimezone);
        assertEquals(expected.mLunarUpdateDate, converted.mLunarUpdateDate);
        // The solar date is expected to be today's date in yyyy/MM/dd form, not the companion's
        // value. A run that spans midnight can fail here.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), converted.mSolarUpdateDate);
        assertEquals(expected.mLastUpdateTime, converted.mLastUpdateTime);
        assertEquals(expected.mPublishTime, converted.mPublishTime);
        assertEquals(expected.mPMCityId, converted.mPMCityId);
        assertEquals(expected.mQualityIndex, converted.mQualityIndex);
        assertEquals(expected.mQualityLeavel, converted.mQualityLeavel);
        assertEquals(expected.mQualityDescribe, converted.mQualityDescribe);
        assertEquals(expected.mCarLimit, converted.mCarLimit);

        // the preferences win over the provider: every city, and the current one from there
        companion.sharePreferences();
        // No waitFor follows, so this path is expected to finish before the call returns.
        GlobalApplication.loadWeatherData();
        assertEquals("北京", cityName(0));
        assertEquals("上海", cityName(1));
        // Index 1 is the city the companion was switched to earlier, now read from its
        // preferences.
        assertEquals(1, GlobalApplication.getCurrCityIndex());
    }

    @Test
    public void wallpaperShowsTheCompanionsCityFollowsItsCityChangeAndItsUpdates() throws Exception {
        // Text must be switched on, or there is nothing to read from the drawn wallpaper.
        GlobalApplication.saveIsShowText(true);
        CompanionWeatherApp companion = CompanionWeatherApp.install(app, 6000002).sharePreferences();
        WallpaperHost wallpaper = new WallpaperHost();
        wallpaper.show();
        String text = WallpaperText.next(wallpaper);
        assertTrue(text, text.contains("北京") && text.contains("26℃"));

        companion.changeCity(1);
        // idleFor advances Robolectric's main-looper clock by 600 ms, not real time, so the
        // delayed redraw runs at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        text = WallpaperText.next(wallpaper);
        assertTrue(text, text.contains("上海") && text.contains("21℃"));

        // the notice on /weather reloads the data; the update broadcast redraws the wallpaper
        companion.update(1, 15, "中雨", 8);
        // Running the pending main-thread work completes the reload before the data is checked.
        // The later 600 ms then lets the redraw follow.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, WeatherData.getAllCityInfo(GlobalApplication.getCurrCityIndex()).mCurrentTemperature);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        text = WallpaperText.next(wallpaper);
        assertTrue(text, text.contains("上海") && text.contains("中雨") && text.contains("15℃"));
    }
}
