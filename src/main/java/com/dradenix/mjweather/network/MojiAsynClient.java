/*
 * Builds JSON request bodies for the weather endpoints and posts them through HttpUtil, returning
 * the raw RequestResult. getWeatherInfo asks for one city's detail and reports the held festival
 * and splash update times, or 0 when none is held; getCityIdByBaiduLocation turns a
 * comma-separated coordinate string into a location query.
 */
package com.dradenix.mjweather.network;

import com.dradenix.mjweather.Gl;
import com.dradenix.mjweather.data.weather.WeatherData;
import com.dradenix.mjweather.util.http.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MojiAsynClient extends BaseAsynClient {


	// 对外请求接口部分


	public static HttpUtil.RequestResult getWeatherInfo(int cityID, long cityTs)
			throws Exception {
		// 参数部分
		JSONObject param = new JSONObject();
		// The array holds exactly one entry, since the loop runs only for index 0.
		JSONArray cityJA = new JSONArray();
		for (int i = 0; i < 1; i++) {
			JSONObject cityJO = new JSONObject();
			cityJO.put("id", cityID);
			cityJO.put("ts", 0);
			cityJO.put("avatarId", Gl.getUsingAvatarType()); // 启用的avatar类型
			cityJO.put("cr", 1);
			cityJO.put("ts", cityTs);
			cityJA.put(i, cityJO);
		}
		param.put("city", cityJA);
		if (WeatherData.festivalData != null)
			param.put("fst", WeatherData.festivalData.updateTime);
		else
			param.put("fst", 0);
		if (WeatherData.splashData != null)
			param.put("sst", WeatherData.splashData.updateTime);
		else
			param.put("sst", 0);
		param.put("tu", "f");
		param.put("wu", "ms");
		return HttpUtil.doPostForWeather(
				"weather.weather-app.example/weather/pb/detail", param);
	}


	public static HttpUtil.RequestResult getCityIdByBaiduLocation(String location)
			throws Exception {
		// Expects "lat,lng" with an optional third name part: "39.9,116.4" gives latitude 39.9,
		// longitude 116.4 and location ""; fewer parts throw ArrayIndexOutOfBoundsException.
		String[] locationInfo = location.split(",");
		JSONObject param = new JSONObject();
		param.put("coordinate_system", 3);
		param.put("latitude", Double.parseDouble(locationInfo[0]));
		param.put("longitude", Double.parseDouble(locationInfo[1]));
		if (locationInfo.length > 2) {
			param.put("location", locationInfo[2]);
		} else {
			param.put("location", "");
		}

		return HttpUtil.doPostForWeather("lbs.weather-app.example/location/json/query",
				param);

	}

}
