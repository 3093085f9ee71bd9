/*
 * Shows the weather for one fixed coordinate pair. A button click builds a fresh WeatherUpdater
 * and starts an update. The activity listens on the default EventBus from onCreate until
 * onDestroy. It gets the WeatherUpdateEvent on the main thread and then shows either the city,
 * description and temperature, or the error text as a toast.
 */
package com.dradenix.weathersdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.mjweather.Gl;
import com.dradenix.mjweather.data.event.WeatherUpdateEvent;
import com.dradenix.mjweather.data.weather.WeatherData;
import com.dradenix.mjweather.data.weather.WeatherMainInfo;
import com.dradenix.mjweather.util.weather.WeatherUpdater;

import de.greenrobot.event.EventBus;

public class MainActivity extends Activity {

  private TextView weatherTextView;
  private Button updateButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Registered before any click can start an update, and unregistered in onDestroy so the bus
    // stops holding this destroyed activity.
    EventBus.getDefault().register(this);

    // Runs before any WeatherUpdater is created by the click handler.
    Gl.init(getApplicationContext());

    setContentView(R.layout.activity_main);

    weatherTextView = (TextView) findViewById(android.R.id.text1);

    updateButton = (Button) findViewById(android.R.id.button1);
    updateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WeatherUpdater updater = WeatherUpdater.createInstance();
        updater.setLocation(39.90960456049752, 116.3972282409668);
        updater.update();
      }
    });
  }

  public void onEventMainThread(WeatherUpdateEvent event) {
    WeatherUpdater.Result result = event.getResult();
    // An errCode of 0 means success; a null result falls to the toast, which then shows "null".
    if (result != null && result.errCode == 0) {
      // Reads the stored current weather, not data carried by the event.
      WeatherMainInfo mainInfo = WeatherData.getCurrentWeather();
      weatherTextView.setText("城市名=" + mainInfo.mCityName + ",描述=" + mainInfo.mWeatherDescription + ",实时温度=" + mainInfo.mCurrentTemperature + "℃");
    } else {
      Toast.makeText(this, "" + (result != null ? result.errMsg : null), Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);

    super.onDestroy();
  }
}
