/*
 * Keeps nine per-city weather slots and decides which weather data callers get. When
 * AppUtil.isInstalledAvailableVersion reports true, loadWeatherData decodes the stored strings
 * from GlobalApplication into the slots. Only if none of them had content does it start a
 * background task that fills the slots from the provider or from SD card files. Otherwise callers
 * get the auto-update data from GlobalApplication.getWeatherInfo. getAllCityInfo, isNeedAutoUpdate
 * and isNoShareData all apply this fallback, and the shared static array is written both by
 * callers and by the background tasks.
 */
package com.dradenix.wallpaper.data;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.dradenix.mjweather.data.WeatherShareData;
import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.util.AppUtil;
import com.dradenix.wallpaper.util.MojiAsyncTask;
import com.dradenix.wallpaper.util.SDCardUtil;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.util.log.MojiLog;
import com.dradenix.weatherprovider.data.Weather;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.ObjectInputStream;

/**
 * @name 储存城市对于墨迹天气的信息<br>
 * 只能单例使用，有单例直接调用就行了，不需要实例化<br>
 */
public final class WeatherData {

	private static final String TAG = WeatherData.class.getName();

	/**
	 * The static block creates the elements once and nothing replaces them, so getCityInfo never
	 * returns null; only each element's mWeatherShareData is set or cleared.
	 */
	private static CityWeatherInfo[] cityWeatherInfoList = null;// 城市的天气

	/**
	 * Only ever set to true, so once any slot had stored content, later loadWeatherData calls in
	 * this process skip both background reads.
	 */
	private static boolean isHasSharePrefefence;

	/**
	 * Set in onPreExecute and cleared in onPostExecute of the SD card task, so a second SD card
	 * read is not started while one is running.
	 */
	private static boolean isReading = false;

	
	static {
		// 第一个值是用来保存当前所在的城市信息
		cityWeatherInfoList = new CityWeatherInfo[9];
		for (int i = 0; i < 9; i++) {
			cityWeatherInfoList[i] = new CityWeatherInfo();
		}
	}

	/**
	 * 获取城市天气的控制参数
	 * 
	 * @param index 城市列表下标索引
	 * @return 城市列表最小是0位
	 */
	public static CityWeatherInfo getCityInfo(int index) {
		// Out-of-range indices such as -1 or 9 fall back to slot 0 instead of throwing.
		if (index < 0 || index >= 9)
			return cityWeatherInfoList[0];
		return cityWeatherInfoList[index];
	}

	public static WeatherShareData getShareCityInfo(int index) {

		// Same clamp as getCityInfo; the result is null when the slot holds no share data.
		if (index < 0 || index >= 9)
			return cityWeatherInfoList[0].mWeatherShareData;

	return cityWeatherInfoList[index].mWeatherShareData;
	}
	
	/**
	 * 获取城市天气数据
	 * 
	 * @descp 墨迹天气安装，获取墨迹天气天气数结构
	 * @descp 墨迹天气未安装，获取自由更新天气数据结构
	 */
	public static WeatherShareData getAllCityInfo(int index) {

		// For example, if slot 3 has share data with a non-empty city name it is returned; if its
		// data is null or has no city name, the auto-update data is returned instead.
		if (AppUtil.isInstalledAvailableVersion(GlobalApplication
				.Ct())) {

			// 没有更新天气数据或者，更新的城市名字为空，则取在自由更新中的数据
			if (getShareCityInfo(index) == null
					|| Util.isNull(getShareCityInfo(index).mCityName)) {

				return getWeatherAutoUpdateData();

			} else {
				return getShareCityInfo(index);
			}

		} else {
			return getWeatherAutoUpdateData();
		}
	}

	/**
	 * 判断是否需要自动更新，获取自由更新的城市数据
	 */

	public static boolean isNeedAutoUpdate() {
		boolean flag = false;
		// getAllCityInfo has already fallen back to the auto-update data, so the result is true
		// only if that data also lacks a city name, or if the check at the next step fails.
		WeatherShareData shareData = getAllCityInfo(GlobalApplication.getCurrCityIndex());
		if (!AppUtil.isInstalledAvailableVersion(GlobalApplication
				.Ct())) {

			flag = true;

		} else {
			if (shareData == null || Util.isNull(shareData.mCityName)) {
				flag = true;
			}
		}
		return flag;

	}
	
	/**
	 * 判断当前是否有数据
	 */

	public static boolean isNoShareData() {
		boolean flag = false;
		// Unlike isNeedAutoUpdate, this returns false when the check fails, and true only when
		// neither the slot nor the auto-update data has a city name.
		WeatherShareData shareData = getAllCityInfo(GlobalApplication.getCurrCityIndex());
		if (AppUtil.isInstalledAvailableVersion(GlobalApplication
				.Ct())) {

			if (shareData == null || Util.isNull(shareData.mCityName)) {
				flag = true;
			}

		}
		return flag;

	}
	
	
	

	/**
	 * 获取自由更新的城市数据
	 */

	public static WeatherShareData getWeatherAutoUpdateData() {
		CityWeatherInfo info = GlobalApplication.getWeatherInfo();
		if (info == null) {
			// Null when GlobalApplication has no auto-update weather info.
			return null;
		} else {

			return info.mWeatherShareData;
		}
	}

	public static void loadWeatherData() {

		// 天气数据拉取规则
		// 如果安装版本支持从墨迹中拉取数据则尝试从墨迹拉取
		// 如果安装版本不支持从墨迹中拉取数据，有SDCard则在SDCard拉取数据

		if (AppUtil.isInstalledAvailableVersion(GlobalApplication
				.Ct())) {

			// 从sharedpreference读出数据
			for (int i = 0; i < 9; i++) {
				// All nine slots are attempted first; the background reads below run only when
				// every slot's stored string was empty.
				boolean isHasData = loadWeatherShareData(getCityInfo(i), i);
				if (isHasData) {
					isHasSharePrefefence = true;
				}
			}

			if (AppUtil
					.isInstalledSupportProviderVersion(GlobalApplication
							.getWallpaperContext())) {

				getShareDataFromProvider(isHasSharePrefefence);

			} else {

				getShareDataFromSdCard(isHasSharePrefefence);
			}

			MojiLog.d("chao", "currentIndex:"+GlobalApplication.getCurrCityIndex());
					
			
			// Passes the current index back through the setter with the same value after the slots
			// are filled.
			GlobalApplication.setCurrCityIndex(GlobalApplication.getCurrCityIndex());

		}
	}

	private static void getShareDataFromSdCard(boolean isHasSharePrefefence) {
		if (!isHasSharePrefefence) {
			// Skipped when no card is mounted or a read is already running.
			if (SDCardUtil.isMountSdcard() && !isReading)
				new GetShareDataFromSdCard().execute();
		}
	}

	private static void getShareDataFromProvider(boolean isHasSharePrefefence) {

		if (!isHasSharePrefefence) {
			new GetShareDataFromProvider().execute();
		}

	}

	public static void cleanWeatherData() {
		for (int i = 0; i < 9; i++) {
			// Only the data is cleared; the slot objects stay, so getCityInfo still returns
			// non-null elements.
			cityWeatherInfoList[i].mWeatherShareData = null;
		}

		GlobalApplication.setCurrCityIndex(0);
	}

	private static boolean loadWeatherShareData(CityWeatherInfo cityInfo,
			int i) {
		boolean isHasData = false;
		String weatherContent = GlobalApplication.getCityWeatherData(i);
		MojiLog.d(TAG, "weatherContent  " + i + "====" + weatherContent);
		if (!TextUtils.isEmpty(weatherContent)) {
			try {
				// Flag 0 is Base64.DEFAULT; the decoded bytes are read back with Java
				// serialization.
				byte[] base64Data = Base64.decode(weatherContent.getBytes(), 0);
				ByteArrayInputStream bais = new ByteArrayInputStream(base64Data);
				ObjectInputStream ois = new ObjectInputStream(bais);
				cityInfo.mWeatherShareData = (WeatherShareData) ois.readObject();

			} catch (Exception e) {
				// On a decode or cast failure, the slot keeps its previous data.
				MojiLog.e(TAG, "get weather data error", e);
			}
			MojiLog.d("chao",
					"loadWeatherData:" + i + ":"
							+ (cityInfo.mWeatherShareData == null ? null
									: cityInfo.mWeatherShareData.mCityName));
			// True whenever the stored string was non-empty, even if decoding failed above.
			isHasData = true;
		}

		return isHasData;
	}

	static class GetShareDataFromProvider extends
			MojiAsyncTask<Void, Boolean, Boolean> {
		@Override
		protected Boolean doInBackground(Void... arg0) {
			WeatherShareData shareData = new WeatherShareData();
			ExactProviderData providerData = new ExactProviderData();
			try {
				Weather providerWeather = providerData.getProviderWeather();
				ExactProviderData.exactProviderData(shareData, providerWeather);
				// Only slot 0 is filled, and only after extraction succeeded; on an exception the
				// slot is left unchanged.
				getCityInfo(0).mWeatherShareData = shareData;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return true;
		}

	}

	static class GetShareDataFromSdCard extends
			MojiAsyncTask<Void, Boolean, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			isReading = true;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			isReading = false;
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			for (int i = 0; i <= 8; i++) {
				// For example, i = 2 reads WEATHER_SHARE_DATA_DIR + "weatherShare2.ch"; a missing
				// file leaves that slot unchanged.
				File file = new File(Constants.WEATHER_SHARE_DATA_DIR
						+ "weatherShare" + String.valueOf(i) + ".ch");
				if (file.exists()) {
					FileReader fileReader = null;
					BufferedReader reader = null;

					try {
						StringBuffer stringBuffer = new StringBuffer();
						fileReader = new FileReader(file);
						reader = new BufferedReader(fileReader);
						String line = reader.readLine();
						// readLine returns null at the end of the file, which ends the loop.
						while (Util.isNotNull(line)) {
							stringBuffer.append(line);
							stringBuffer.append("\n");
							line = reader.readLine();
						}

						Gson gson = new Gson();
						// Gson returns null for empty input, which then clears the slot.
						WeatherShareData shareData = gson.fromJson(
								stringBuffer.toString(), WeatherShareData.class);
						WeatherData.getCityInfo(i).mWeatherShareData = shareData;
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (null != fileReader) {
								fileReader.close();
							}

							if (null != reader) {
								reader.close();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}
			// Returns true whatever happened to each file.
			return true;
		}

	}

}
