package com.dradenix.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.stubs.CompanionWeatherApp;
import com.dradenix.stubs.WeatherServer;
import com.dradenix.wallpaper.animation.AnimationMgr;
import com.dradenix.wallpaper.common.WallpaperHost;
import com.dradenix.wallpaper.model.main.HandleWallpaperActivity;
import com.dradenix.wallpaper.model.main.WallpaperPreviewActivity;
import com.dradenix.wallpaper.service.WeatherAutoUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start: runs the program in its host, Robolectric (`mvn test -Dtest=AppStart`; the plain test
 * run leaves it out). It starts the stand-in servers, creates the application, launches the
 * launcher activity, follows the screens it opens, and saves each screen as a PNG under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        SCREENS.mkdirs();
    }

    /** J10: the weather client's demo screen fetches the weather of its fixed place, shown after update. */
    @Test
    public void weatherDemo() throws Exception {
        WeatherServer.start();
        try {
            Activity demo = launch(new Intent(RuntimeEnvironment.getApplication(),
                    com.dradenix.weathersdk.MainActivity.class));
            TextView weather = demo.findViewById(android.R.id.text1);
            demo.findViewById(android.R.id.button1).performClick();
            for (int i = 0; i < 200 && weather.getText().length() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            saveScreen(demo, "weather_demo");
        } finally {
            WeatherServer.stop();
        }
    }

    /**
     * J5, J4, J6: the live wallpaper draws a rainy day with the weather text and moves its drops,
     * shows a fine night after the reset broadcast; the preview swipes to a scene and applies it;
     * the fixed-scene screen applies the snowy night, which the wallpaper then shows.
     */
    @Test
    public void liveWallpaper() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GlobalApplication.saveIsShowText(true);
        GlobalApplication.saveUseWallpaperId(-2L);
        WallpaperHost.useThisWallpaper();
        WallpaperHost.saveWeather(7, "小雨", "00:00", "24:00");
        WallpaperHost host = new WallpaperHost();
        saveBitmap(host.show(), "wallpaper_rain_day_1");
        saveBitmap(host.nextFrame(), "wallpaper_rain_day_2");
        saveBitmap(host.nextFrame(), "wallpaper_rain_day_3");

        WallpaperHost.saveWeather(0, "晴", "23:59", "00:00");
        host.service.sendBroadcast(new Intent("android.service.wallpaper.ResetPosition"));
        host.nextFrame();
        for (int i = 1; i <= 3; i++) {
            saveBitmap(host.nextFrame(), "wallpaper_fine_night_" + i);
        }
        host.engine.onVisibilityChanged(false);

        // The preview's render loop reposts itself at once without a surface: no idling here.
        GlobalApplication.savePreviewWallpaperId(-2L);
        Intent preview = new Intent(RuntimeEnvironment.getApplication(), WallpaperPreviewActivity.class)
                .putExtra("wallpaper_id", -2L);
        WallpaperPreviewActivity previewActivity = Robolectric.buildActivity(WallpaperPreviewActivity.class, preview)
                .create().start().resume().get();
        previewActivity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 200, 0));
        previewActivity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 200, 0));
        ShadowSystemClock.advanceBy(Duration.ofMillis(150));
        TextView current = previewActivity.findViewById(R.id.tv_scene_curr_count);
        for (int i = 0; i < 10 && !"2".contentEquals(current.getText()); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        savePreview(previewActivity, "wallpaper_preview_scene_2");
        previewActivity.findViewById(R.id.btn_application).performClick();
        previewActivity.finish();

        GlobalApplication.saveIsFollowWeather(false);
        Activity handle = launch(new Intent(RuntimeEnvironment.getApplication(), HandleWallpaperActivity.class)
                .putExtra("wallpaper_id", -2L));
        ((ViewPager) handle.findViewById(R.id.gallery_viewpager)).setCurrentItem(17, false);
        idle(100);
        saveScreen(handle, "wallpaper_fixed_scene_choice");
        host.show();
        handle.findViewById(R.id.btn_application).performClick();
        host.nextFrame();
        saveBitmap(host.nextFrame(), "wallpaper_fixed_snow_night");
    }

    /**
     * J8, J9: with the device in Guangzhou, the update service that the wallpaper starts fetches
     * that place's weather and the wallpaper shows it; then the companion weather app is installed
     * with two cities and the wallpaper shows its current city, the other one after the companion's
     * city change, and that city's new weather after its update.
     */
    @Test
    public void weatherUpdateAndCompanion() throws Exception {
        WeatherServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            GlobalApplication.saveIsShowText(true);
            WallpaperHost.useThisWallpaper();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Location position = new Location(LocationManager.GPS_PROVIDER);
            position.setLatitude(23.13);
            position.setLongitude(113.26);
            position.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(position);

            WallpaperHost host = new WallpaperHost();
            host.show();
            // the system runs the update service that the wallpaper started
            Robolectric.buildService(WeatherAutoUpdateService.class, shadowOf(app).getNextStartedService())
                    .create().startCommand(0, 1);
            for (int i = 0; i < 200 && GlobalApplication.getWeatherInfo().mWeatherShareData.mCityName == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            idle(600);
            saveBitmap(host.nextFrame(), "weather_update_guangzhou");

            CompanionWeatherApp companion = CompanionWeatherApp.install(app, 6000002).sharePreferences();
            idle(600);
            saveBitmap(host.nextFrame(), "companion_city_1");
            companion.changeCity(1);
            idle(600);
            saveBitmap(host.nextFrame(), "companion_city_2");
            companion.update(1, 15, "中雨", 8);
            idle(600);
            saveBitmap(host.nextFrame(), "companion_city_2_updated");
        } finally {
            WeatherServer.stop();
        }
    }

    /** Saves the preview as the screen shows it: its scene on the surface under its views. */
    static void savePreview(Activity activity, String name) throws IOException {
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ((AnimationMgr) ReflectionHelpers.getField(activity, "mAnimationMgr")).drawFrame(canvas);
        root.draw(canvas);
        saveBitmap(bitmap, name);
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Launches the activity that the given one started last, or returns null when it started none. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : launch(next);
    }

    /** Lets the main looper run the given time, as the device clock would. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Saves what the activity's window shows as target/screens/NAME.png. */
    public static File saveScreen(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return saveBitmap(bitmap, name);
    }

    /** Saves a bitmap as target/screens/NAME.png. */
    public static File saveBitmap(Bitmap bitmap, String name) throws IOException {
        SCREENS.mkdirs();
        File file = new File(SCREENS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
