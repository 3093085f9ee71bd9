package com.dradenix.weathersdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
import org.robolectric.shadows.ShadowToast;

/**
 * J10: the demo screen's update button fetches the weather of its fixed place from the weather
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
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView weather = activity.findViewById(android.R.id.text1);

        activity.findViewById(android.R.id.button1).performClick();
        for (int i = 0; i < 200 && weather.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("城市名=北京市,描述=晴,实时温度=24℃", weather.getText().toString());

        WeatherServer.stop();
        activity.findViewById(android.R.id.button1).performClick();
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.unknown_exception_is) + "ConnectException",
                ShadowToast.getTextOfLatestToast());
    }
}
