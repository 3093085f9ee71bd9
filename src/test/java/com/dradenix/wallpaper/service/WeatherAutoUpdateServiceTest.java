/*
 * Each test resets the shared update settings in GlobalApplication, clears the weather client's
 * first city slot and starts WeatherServer. It then either runs WeatherAutoUpdateService through
 * Robolectric's service controller or calls its static setNextUpdateTime directly. Afterwards it
 * reads back what the service left behind: the saved weather, the failure count, the broadcasts
 * the application sent and the earliest alarm in AlarmManager. The preferences are process-wide
 * and outlive a test, so setUp must write every value a schedule depends on. tearDown destroys any
 * started service before the server stops.
 */
package com.dradenix.wallpaper.service;

import static com.dradenix.wallpaper.model.owner.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dradenix.mjweather.data.WeatherShareData;
import com.dradenix.mjweather.data.weather.WeatherData;
import com.dradenix.stubs.WeatherServer;
import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.common.WallpaperHost;
import com.dradenix.wallpaper.common.WallpaperText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

/**
 * The update service locates the device, runs the weather client against the weather stand-in,
 * saves the weather, which the wallpaper shows after the refresh broadcast, and sets its next
 * alarm inside the update window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherAutoUpdateServiceTest {

    /**
     * One minute in milliseconds, the unit for every offset and expected alarm time below.
     */
    private static final long MINUTE = 60 * 1000L;
    private Application app;
    private ServiceController<WeatherAutoUpdateService> service;

    /**
     * With a 60-minute interval, a 00:00 to 23:59 window and zero random minutes, almost any
     * moment the tests run falls inside the window. The expected alarm then depends only on the
     * last update time, not on the time of day.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a fresh process: the weather client's location slot is not set yet
        WeatherData.getCityInfo(0).Clean();
        WeatherServer.start();
        GlobalApplication.saveUpdateTimeInterval(60);
        GlobalApplication.saveUpdateStartTime("00:00");
        GlobalApplication.saveUpdateEndTime("23:59");
        GlobalApplication.saveRandomMinutes(0);
        GlobalApplication.saveAutoUpdateFailCount(0);
        GlobalApplication.saveResetAutoUpdateTime(0);
    }

    @After
    public void tearDown() {
        // Null when a test only called setNextUpdateTime and never started the service.
        if (service != null) {
            service.destroy();
        }
        WeatherServer.stop();
    }

    /** The device's position, as its location provider reports it (the app may read it). */
    public static void setPosition(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private static WeatherShareData saved() {
        return GlobalApplication.getWeatherInfo().mWeatherShareData;
    }

    private void runService() {
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, as the system would
        // for a first start.
        service = Robolectric.buildService(WeatherAutoUpdateService.class).create().startCommand(0, 1);
    }

    private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        // Only the earliest pending alarm is checked, so a test expects a single schedule at a
        // time.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    /** The alarm is due at the time (a time in the 12:00 minute gets a random 10 to 28 minutes). */
    private void assertAlarmAt(long expected) {
        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        // The alarm's pending intent must start this same service again, not some other component.
        assertEquals(WeatherAutoUpdateService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        long at = alarm.getTriggerAtMs();
        assertTrue(new Date(at) + " is not " + new Date(expected), at >= expected - MINUTE && at <= expected + 28 * MINUTE);
    }

    @Test
    public void locatesFetchesSavesBroadcastsAndSetsTheNextUpdate() throws Exception {
        // Text display is switched on so the wallpaper draws the weather text that the last
        // assertion reads.
        GlobalApplication.saveIsShowText(true);
        WallpaperHost wallpaper = new WallpaperHost();
        wallpaper.show();
        setPosition(31.23, 121.47);
        runService();
        // The service fetches asynchronously; a saved city name marks the end of the whole locate,
        // fetch and save path.
        waitFor(() -> saved().mCityName != null);

        assertEquals("上海市", saved().mCityName);
        assertEquals(22, saved().mCurrentTemperature);
        assertEquals("阵雨", saved().mWeatherDescription);
        boolean refreshed = false;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            // The action is compared as a literal string, so it must match the service's action
            // character for character.
            refreshed |= "android.moji.wallpaper.ACITON_REFRESH_WEATHER_DATA".equals(broadcast.getAction());
        }
        assertTrue(refreshed);
        // The next update is one interval, 60 minutes, after the last update time the service
        // saved.
        assertAlarmAt(GlobalApplication.getLastUpdateTime() + 60 * MINUTE);
        // Runs the main looper 600 ms ahead so the wallpaper handles the refresh broadcast and
        // redraws before its text is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        String text = WallpaperText.next(wallpaper);
        assertTrue(text, text.contains("上海市") && text.contains("22℃"));
    }

    @Test
    public void withoutTheLocationPermissionTheRetryBacksOffUpToFourIntervals() throws Exception {
        // Starting from three failures, the failed location makes the fourth, and the retry waits
        // four intervals: 4 × 60 minutes.
        GlobalApplication.saveAutoUpdateFailCount(3);
        runService();
        waitFor(() -> GlobalApplication.getAutoUpdateFailCount() == 4);
        assertNull(saved().mCityName);
        assertAlarmAt(System.currentTimeMillis() + 4 * 60 * MINUTE);

        // A second failed run leaves the count at 4 and the delay at four intervals, so the
        // backoff stops growing there.
        service.destroy();
        runService();
        // idle runs the work already posted to the main looper, which includes the AMap client's
        // location callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, GlobalApplication.getAutoUpdateFailCount());
        assertAlarmAt(System.currentTimeMillis() + 4 * 60 * MINUTE);
    }

    @Test
    public void aPlaceWithNoCityNearbyCountsAsAFailedUpdate() throws Exception {
        // The location succeeds here, yet the failure count still rises from 1 to 2 because no
        // city is found.
        GlobalApplication.saveAutoUpdateFailCount(1);
        // the South Atlantic: the weather stand-in knows no city within 500 km
        setPosition(-40.0, -30.0);
        runService();
        waitFor(() -> GlobalApplication.getAutoUpdateFailCount() == 2);
        assertNull(saved().mCityName);
    }

    @Test
    public void insideTheWindowTheNextUpdateFollowsTheLastOne() {
        // Last update 10 minutes ago plus a 60-minute interval puts the next one 50 minutes from
        // now.
        GlobalApplication.saveLastUpdateTime(System.currentTimeMillis() - 10 * MINUTE);
        WeatherAutoUpdateService.setNextUpdateTime();
        assertAlarmAt(System.currentTimeMillis() + 50 * MINUTE);

        // overdue: now
        GlobalApplication.saveResetAutoUpdateTime(0);
        // Two hours ago plus one interval was due an hour ago, so the alarm is expected
        // immediately.
        GlobalApplication.saveLastUpdateTime(System.currentTimeMillis() - 2 * 60 * MINUTE);
        WeatherAutoUpdateService.setNextUpdateTime();
        assertAlarmAt(System.currentTimeMillis());
    }

    @Test
    public void outsideTheWindowTheNextUpdateIsItsNextStart() {
        // before a window that starts in an hour, and after one that ended an hour ago
        assertNextUpdateAtNextStart(67 * MINUTE, -53 * MINUTE);
        // For example, at 12:00 the window runs 08:53 to 11:07. Today's start has passed, so the
        // next update is 08:53 tomorrow.
        assertNextUpdateAtNextStart(-187 * MINUTE, -53 * MINUTE);
    }

    /**
     * Builds a window from offsets to now and sets the last update 10 minutes ago. Inside a window
     * that would give an alarm in 50 minutes, so an alarm at the start time shows the window was
     * applied.
     */
    private void assertNextUpdateAtNextStart(long start, long end) {
        long now = System.currentTimeMillis();
        // HH:mm drops the seconds, which is why the expected start below is also truncated to the
        // whole minute.
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        GlobalApplication.saveResetAutoUpdateTime(0);
        GlobalApplication.saveUpdateStartTime(hhmm.format(new Date(now + start)));
        GlobalApplication.saveUpdateEndTime(hhmm.format(new Date(now + end)));
        GlobalApplication.saveLastUpdateTime(now - 10 * MINUTE);
        WeatherAutoUpdateService.setNextUpdateTime();

        Calendar next = Calendar.getInstance();
        next.setTime(new Date(now + start));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // A start time earlier than now today belongs to tomorrow.
        if (next.getTimeInMillis() < now) {
            next.add(Calendar.DAY_OF_YEAR, 1);
        }
        assertAlarmAt(next.getTimeInMillis());
    }
}
