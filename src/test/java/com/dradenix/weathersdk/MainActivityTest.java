/*
 * Drives the weather demo screen against WeatherServer: one update click with the server running,
 * then one after stopping it. Clearing the client's first city slot first keeps a place saved by
 * an earlier test from answering.
 */
package com.dradenix.weathersdk;

import static com.dradenix.wallpaper.model.owner.AccountScreens.toast;
import static com.dradenix.wallpaper.model.owner.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dradenix.mjweather.data.weather.WeatherData;
import com.dradenix.stubs.WeatherServer;
import com.dradenix.wallpaper.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The demo screen's update button fetches the weather of its fixed place from the weather
 * stand-in; without the server the toast shows the client's error message.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        WeatherData.getCityInfo(0).Clean();
        WeatherServer.start();
    }

    @After
    public void tearDown() {
        WeatherServer.stop();
    }

    @Test
    public void updateShowsTheWeatherOfTheFixedPlaceAndToastsAFailure() throws Exception {
        // setup takes the activity through create, start and resume, so its views exist.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The screen uses the framework ids text1 and button1 for its result text and update
        // button.
        TextView weather = activity.findViewById(android.R.id.text1);

        activity.findViewById(android.R.id.button1).performClick();
        // The fetch answers asynchronously; any text at all marks its end.
        waitFor(() -> weather.getText().length() > 0);
        // The expected city, description and temperature are the ones WeatherServer serves for the
        // screen's place.
        assertEquals("城市名=北京市,描述=晴,实时温度=24℃", weather.getText().toString());

        // Without the server the next request fails to connect.
        WeatherServer.stop();
        activity.findViewById(android.R.id.button1).performClick();
        // The toast is the unknown-exception prefix followed by the exception's simple class name.
        assertEquals(activity.getString(R.string.unknown_exception_is) + "ConnectException", toast());
    }
}
