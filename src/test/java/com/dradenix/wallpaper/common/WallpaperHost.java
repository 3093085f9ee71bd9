package com.dradenix.wallpaper.common;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.android.internal.os.HandlerCaller;
import com.android.internal.view.BaseSurfaceHolder;
import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.animation.util.AnimationUtil;
import com.dradenix.wallpaper.data.CityWeatherInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The system's part of a live wallpaper, done on Robolectric for the tests and the start: it
 * creates the wallpaper service and its engine, gives the engine a surface that draws into a
 * bitmap, shows the engine and runs its render loop frame by frame.
 */
public class WallpaperHost {

    public final MojiWallpaperService service;
    public final WallpaperService.Engine engine;
    private final BitmapSurface surface;

    public WallpaperHost() throws Exception {
        // A new wallpaper process starts without the scene caches of earlier runs.
        AnimationUtil.releaseScene();
        service = Robolectric.setupService(MojiWallpaperService.class);
        engine = service.onCreateEngine();
        // Attaching: the system hands the engine its wrapper (here an empty one: no preview) and
        // lets it draw; the surface updates that the engine asks for are this host's part.
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object wrapper = unsafe.getType().getMethod("allocateInstance", Class.class).invoke(unsafe.get(null),
                Class.forName(WallpaperService.class.getName() + "$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
        ReflectionHelpers.setField(engine, "mCaller",
                new HandlerCaller(service, Looper.getMainLooper(), message -> { }, false));
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        DisplayMetrics metrics = service.getResources().getDisplayMetrics();
        surface = new BitmapSurface(metrics.widthPixels, metrics.heightPixels);
        ((BaseSurfaceHolder) engine.getSurfaceHolder()).mSurface = surface;
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
    }

    /** Shows the wallpaper: the engine draws its first frame and starts its render loop. */
    public Bitmap show() {
        engine.onVisibilityChanged(true);
        return frame();
    }

    /** Runs the main looper's tasks until the engine has drawn its next frame (at most 100). */
    public Bitmap nextFrame() {
        int frames = surface.frames;
        for (int i = 0; i < 100 && surface.frames == frames; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return frame();
    }

    /** A copy of what the surface shows now. */
    public Bitmap frame() {
        return surface.bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Makes this app's live wallpaper the one the system shows, as its chooser does. */
    public static void useThisWallpaper() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
        WallpaperManager.getInstance(context).setWallpaperComponent(new ComponentName(context, MojiWallpaperService.class));
    }

    /** Saves a city's weather as the weather update does; the wallpaper shows it. */
    public static void saveWeather(int weatherId, String description, String sunRise, String sunSet) {
        CityWeatherInfo info = new CityWeatherInfo();
        info.mWeatherShareData.mCityName = "北京市";
        info.mWeatherShareData.mWeatherId = weatherId;
        info.mWeatherShareData.mWeatherDescription = description;
        info.mWeatherShareData.mCurrentTemperature = 18;
        info.mWeatherShareData.mLastUpdateTime = "08:00";
        info.mWeatherShareData.mSunRise = sunRise;
        info.mWeatherShareData.mSunSet = sunSet;
        GlobalApplication.saveWeatherInfo(info);
    }

    /** The colour of a background placeholder. */
    public static int color(int drawable) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable)
                .getPixel(0, 0);
    }

    /** The colour that most pixels have: the scene's background under its actors. */
    public static int backgroundColor(Bitmap frame) {
        Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
        int best = 0;
        for (int x = 0; x < frame.getWidth(); x += 4) {
            for (int y = 0; y < frame.getHeight(); y += 4) {
                int pixel = frame.getPixel(x, y);
                if (counts.merge(pixel, 1, Integer::sum) > counts.getOrDefault(best, 0)) {
                    best = pixel;
                }
            }
        }
        return best;
    }

    /** A surface that draws into a bitmap. */
    static class BitmapSurface extends Surface {
        final Bitmap bitmap;
        int frames;

        BitmapSurface(int width, int height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            frames++;
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }
    }
}
