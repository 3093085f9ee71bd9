package com.dradenix.mjweather.util.weather;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dradenix.mjweather.Gl;
import com.dradenix.mjweather.data.weather.CityWeatherInfo.ShowType;
import com.dradenix.mjweather.data.weather.WeatherData;
import com.dradenix.stubs.StubHttpServer;
import com.dradenix.stubs.WeatherServer;
import com.dradenix.wallpaper.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How WeatherUpdater turns the answers of the weather servers (the stand-in) into results.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherUpdaterTest {

    private Application app;
    /**
     * JUnit creates a new instance for each test, so every test starts with an updater that has no
     * location set.
     */
    private WeatherUpdater updater = new WeatherUpdater();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // City 0 lives in static shared state; cleaning it first keeps a timestamp or city name
        // left by another test out of this one.
        WeatherData.getCityInfo(0).Clean();
        Gl.init(app);
        WeatherServer.start();
    }

    @After
    public void tearDown() {
        WeatherServer.stop();
    }

    private void assertResult(int errCode, String errMsg, WeatherUpdater.Result result) {
        assertEquals(errCode, result.errCode);
        assertEquals(errMsg, result.errMsg);
    }

    @Test
    public void locationAndWeatherAnswersMapToResults() {
        // Code 2 comes with two messages: without setLocation it is the app's own string, at (0,0)
        // the text the server sent.
        assertResult(2, app.getString(R.string.no_location_infomation), updater.updateWeather("", 0));

        updater.setLocation(0.0, 0.0);
        assertResult(2, "该位置附近没有可以查询天气的城市", updater.updateWeather("", 0));

        // a timestamp ahead of the server's clock: the phone's date is wrong (423)
        updater.setLocation(31.2, 121.5);
        WeatherData.getCityInfo(0).mWeatherMainInfo.mTimeStamp = System.currentTimeMillis() + 3600 * 1000L;
        assertResult(1, app.getString(R.string.msg_weather_data_date_wrong), updater.updateWeather("", 0));

        // With the held timestamp back at 0 the update succeeds and stores the located city's name
        // in slot 0.
        WeatherData.getCityInfo(0).mWeatherMainInfo.mTimeStamp = 0;
        assertEquals(0, updater.updateWeather("", 0).errCode);
        assertEquals("上海市", WeatherData.getCityInfo(0).mCityName);
    }

    @Test
    public void aFailingWeatherHostFallsBackToTheCdn() {
        updater.setLocation(39.9, 116.4);
        // The update still succeeds with the main weather host down; once the cdn is stopped too,
        // both are down and the code is 1.
        StubHttpServer.stop("weather.weather-app.example");
        assertEquals(0, updater.updateWeather("", 0).errCode);
        assertEquals("北京市", WeatherData.getCityInfo(0).mCityName);

        StubHttpServer.stop("cdn.weather.example");
        assertEquals(1, updater.updateWeather("", 0).errCode);
    }

    @Test
    public void registerAnswersMapToResults() {
        assertEquals(0, updater.processRegisterResult(new String[] {"0", "100777"}).errCode);
        assertEquals("100777", Gl.getRegCode());
        // When the first element is 2 the third becomes the message; an unknown code such as 9
        // maps to 5 with the network error string.
        assertResult(4, "请升级到新版本", updater.processRegisterResult(new String[] {"2", "", "请升级到新版本"}));
        assertResult(5, app.getString(R.string.network_exception), updater.processRegisterResult(new String[] {"9", ""}));

        // no answer: every city left updating goes back, the one updated before to ST_OK
        WeatherData.getCityInfo(1).mShowType = ShowType.ST_UPDATING;
        // Only the last update stamp differs between cities 1 and 2, so it alone decides ST_OK
        // against ST_NEED_BE_UPDATE.
        WeatherData.getCityInfo(1).mLastUpdateTimeStamp = 1;
        WeatherData.getCityInfo(2).mShowType = ShowType.ST_UPDATING;
        WeatherData.getCityInfo(2).mLastUpdateTimeStamp = 0;
        updater.processRegisterResult(new String[0]);
        assertEquals(ShowType.ST_OK, WeatherData.getCityInfo(1).mShowType);
        assertEquals(ShowType.ST_NEED_BE_UPDATE, WeatherData.getCityInfo(2).mShowType);
    }
}
