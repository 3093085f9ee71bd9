/*
 * Imitates the companion weather app inside a Robolectric run, driven by tests that need weather
 * data shared with the wallpaper. The constructor loads the cities from the JSON file and stamps
 * each with today's date and the current time, so the data always looks fresh. install() registers
 * the package through the shadow package manager and sends the package-added broadcast. It builds
 * the content provider only for version codes of 6000002 and higher, and links that provider back
 * to the new instance, since query() reads the current city from it. Preferences and share files
 * are written only after sharePreferences() or shareFiles() turns that channel on. From then on,
 * every share() call rewrites all the cities into each channel that is on, then notifies observers
 * of /weather. changeCity() and update() call share() first and only then broadcast, so a receiver
 * reads the new data. The provider answers only the /currentweather path and returns null for any
 * other path.
 */
package com.dradenix.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Base64;

import com.dradenix.mjweather.data.WeatherShareData;
import com.dradenix.wallpaper.data.Constants;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.IndexList;
import com.dradenix.weatherprovider.data.Weather;
import com.google.gson.Gson;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the companion weather app (package com.dradenix.mjweather), test scope. install()
 * puts it into the run as a package of the given version (Robolectric's ShadowPackageManager, and
 * the package-added broadcast as the system sends it) holding the cities of
 * stubs/companion-weather.json (one WeatherShareData each). It shares their weather where the
 * wallpaper reads it: its preferences "mojiWeatherInfo" (CityWeatherData<i>, the Base64 of the
 * serialized WeatherShareData, and LastForceCityIndex; sharePreferences()), its provider
 * content://com.dradenix.mjweather.weatherdata.provider/currentweather (the current city as a
 * serialized weatherprovider Weather in the column "Weather"; versions from 6000002 on) and its
 * sd-card share files weatherShare<i>.ch (JSON, in the app's Constants.WEATHER_SHARE_DATA_DIR;
 * shareFiles()). After each change it notifies on /weather; a city change and new weather are
 * also broadcast, with the actions and the LastForceCityIndex extra that the wallpaper's receiver
 * takes.
 */
public final class CompanionWeatherApp {

    public static final String PACKAGE = "com.dradenix.mjweather";
    static final String PROVIDER = "content://com.dradenix.mjweather.weatherdata.provider";

    private final Context context;
    private final List<WeatherShareData> cities = new ArrayList<>();
    private int currentCity;
    private boolean sharesPreferences;
    private boolean sharesFiles;

    private CompanionWeatherApp(Context context) throws IOException {
        this.context = context;
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/companion-weather.json"))) {
            cities.addAll(Arrays.asList(new Gson().fromJson(reader, WeatherShareData[].class)));
        }
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        for (WeatherShareData city : cities) {
            city.mSolarUpdateDate = today;
            city.mLastUpdateTime = now;
            city.mPublishTime = today + " " + now;
        }
    }

    public static CompanionWeatherApp install(Context app, int versionCode) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), PACKAGE).getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PACKAGE)));
        CompanionWeatherApp companion = new CompanionWeatherApp(app.createPackageContext(PACKAGE, 0));
        if (versionCode >= 6000002) {
            ProviderInfo provider = new ProviderInfo();
            provider.authority = Uri.parse(PROVIDER).getAuthority();
            Robolectric.buildContentProvider(Provider.class).create(provider).get().companion = companion;
        }
        return companion;
    }

    public WeatherShareData city(int index) {
        return cities.get(index);
    }

    public CompanionWeatherApp sharePreferences() throws IOException {
        sharesPreferences = true;
        share();
        return this;
    }

    public CompanionWeatherApp shareFiles() throws IOException {
        sharesFiles = true;
        share();
        return this;
    }

    /** The user picks another city: stored, and broadcast as the city-changed action. */
    public void changeCity(int index) throws IOException {
        currentCity = index;
        share();
        context.sendBroadcast(new Intent("android.moji.weather.ACITON_CHANGED_CITY_INDEX")
                .putExtra("LastForceCityIndex", index));
    }

    /** New weather for a city: shared again, notified and broadcast as updated. */
    public void update(int index, int temperature, String description, int weatherId) throws IOException {
        WeatherShareData city = cities.get(index);
        city.mCurrentTemperature = temperature;
        city.mWeatherDescription = description;
        city.mWeatherId = weatherId;
        city.mLastUpdateTime = new SimpleDateFormat("HH:mm").format(new Date());
        share();
        context.sendBroadcast(new Intent("android.moji.weather.ACITON_UPDATED_WEATHER")
                .putExtra("LastForceCityIndex", currentCity));
    }

    private void share() throws IOException {
        if (sharesPreferences) {
            SharedPreferences.Editor editor =
                    context.getSharedPreferences("mojiWeatherInfo", Context.MODE_MULTI_PROCESS).edit();
            for (int i = 0; i < cities.size(); i++) {
                editor.putString("CityWeatherData" + i, Base64.encodeToString(serialize(cities.get(i)), Base64.DEFAULT));
            }
            editor.putInt("LastForceCityIndex", currentCity).commit();
        }
        if (sharesFiles) {
            File dir = new File(Constants.WEATHER_SHARE_DATA_DIR);
            dir.mkdirs();
            for (int i = 0; i < cities.size(); i++) {
                try (Writer out = new FileWriter(new File(dir, "weatherShare" + i + ".ch"))) {
                    new Gson().toJson(cities.get(i), out);
                }
            }
        }
        context.getContentResolver().notifyChange(Uri.parse(PROVIDER + "/weather"), null);
    }

    private static byte[] serialize(Object data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(data);
        }
        return bytes.toByteArray();
    }

    /** The current city as the provider's Weather: the forecast days start yesterday. */
    Weather currentWeather() throws Exception {
        WeatherShareData city = cities.get(currentCity);
        SimpleDateFormat dayTime = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Weather weather = new Weather();
        weather.mUpdatetime = dayTime.parse(city.mSolarUpdateDate + " " + city.mLastUpdateTime).getTime();
        Detail detail = weather.mDetail;
        detail.mCityId = city.mCityId;
        detail.mCityName = city.mCityName;
        detail.mTimeZone = Integer.parseInt(city.mTimezone.substring("GMT".length()));
        detail.mAqi.mValue = city.mQualityIndex;
        detail.mAqi.mLevel = Integer.parseInt(city.mQualityLeavel);
        detail.mAqi.mDescription = city.mQualityDescribe;
        detail.mCondition.mTemperature = city.mCurrentTemperature;
        detail.mCondition.mCondition = city.mWeatherDescription;
        detail.mCondition.mIcon = city.mWeatherId;
        detail.mCondition.mWindLevel = Integer.parseInt(city.mWindSpeed);
        detail.mCondition.mWindDir = city.mWindDirection;
        detail.mCondition.mUvi = city.mUV;
        detail.mCondition.mHumidity = (int) city.mHumidity;
        detail.mCondition.mLunarDate = city.mLunarUpdateDate;
        detail.mCondition.mSunRise = dayTime.parse(city.mSolarUpdateDate + " " + city.mSunRise).getTime();
        detail.mCondition.mSunSet = dayTime.parse(city.mSolarUpdateDate + " " + city.mSunSet).getTime();
        detail.mForecastDayList.mForecastDay.add(detail.mForecastDayList.new ForecastDay());
        ForecastDayList.ForecastDay today = detail.mForecastDayList.new ForecastDay();
        today.mTemperatureHigh = city.mHighTemperature;
        today.mTemperatureLow = city.mLowTemperature;
        detail.mForecastDayList.mForecastDay.add(today);
        IndexList.Index carLimit = detail.mIndexList.new Index();
        carLimit.mRecommend = city.mCarLimit;
        detail.mIndexList.mIndex.add(carLimit);
        return weather;
    }

    /** The companion's provider: one row, the current city's Weather. */
    public static class Provider extends ContentProvider {
        CompanionWeatherApp companion;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (!uri.getPath().equals("/currentweather")) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(new String[] {"Weather"});
            try {
                cursor.addRow(new Object[] {serialize(companion.currentWeather())});
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
