package com.dradenix.wallpaper.animation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.animation.actor.Moon;
import com.dradenix.wallpaper.common.WallpaperHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The scene data rules: the bundled scenes, a downloaded scene file, and the day or night scene.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimationUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each of the 22 scenes parses to its own background, the one its fixed-scene page shows (a
     * broken file would give the fine day's), and the scenes use every actor type the scene builds.
     */
    @Test
    public void everySceneHasItsBackgroundAndTheScenesUseEveryActorType() {
        Set<String> types = new HashSet<String>();
        for (int i = 0; i < 22; i++) {
            String name = AnimationUtil.getMoreDefaultXmlNameByWeatherId(i, true, true);
            XMLSceneData data = AnimationUtil.parseWeatherSceneData(context, name);
            assertEquals(name, AnimationUtil.getMoreXmlNameByWeatherId(i), data.getWeatherBg());
            for (XMLActorData actor : data.getActorDataList()) {
                assertFalse(name, actor.getNameList().isEmpty());
                types.add(actor.getCommonType());
            }
        }
        Set<String> built = new HashSet<String>();
        for (AnimationUtil.AnimationType type : AnimationUtil.AnimationType.values()) {
            built.add(type.name());
        }
        // Types that CommonWeatherScene has no branch for.
        built.removeAll(Arrays.asList("sandStorm", "wildGooseFineDay", "fogMoon"));
        assertEquals(built, types);
    }

    /** A downloaded scene file: values as written, absent ones -1 or false; a broken one gives the fine day. */
    @Test
    public void downloadedSceneFileParsesAndABrokenOneGivesTheFineDay() throws Exception {
        File dir = folder.newFolder();
        write(new File(dir, "weather_bg_rain.xml"), "<weather weather_bg=\"weather_bg_rain\" pictureFilter=\"6\">"
                + "<actor common_type=\"rainDrop\" count=\"40\" common_scale=\"1.5\" need_wait=\"true\">"
                + "<name actor_name=\"raindrop_s\"/><name actor_name=\"raindrop_m\"/></actor></weather>");
        XMLSceneData data = AnimationUtil.parseLocalWeatherSceneData(context, dir.getPath() + "/", "weather_bg_rain.xml");
        assertEquals("weather_bg_rain", data.getWeatherBg());
        assertEquals("6", data.getPictrueFilter());
        XMLActorData actor = data.getActorDataList().get(0);
        assertEquals(40, actor.getCount());
        assertEquals(1.5f, actor.getCommonScale(), 0f);
        assertTrue(actor.isNeedWait());
        assertEquals(-1, actor.getAngle());
        assertEquals(-1f, actor.getStartX(), 0f);
        assertFalse(actor.isNeedDistrict());
        assertEquals(Arrays.asList("raindrop_s", "raindrop_m"), actor.getNameList());

        write(new File(dir, "weather_bg_snow.xml"), "<weather weather_bg=\"weather_bg_snow\">"
                + "<actor common_type=\"snowFall\" count=\"many\"/></weather>");
        assertEquals("weather_bg_fine_day",
                AnimationUtil.parseLocalWeatherSceneData(context, dir.getPath() + "/", "weather_bg_snow.xml")
                        .getWeatherBg());
    }

    /** A downloaded scene's moon of one picture, not the 15 phases, shows that picture. */
    @Test
    public void aMoonOfOnePictureShowsIt() throws Exception {
        File dir = folder.newFolder();
        write(new File(dir, "night.xml"), "<weather weather_bg=\"weather_bg_fine_night\">"
                + "<actor common_type=\"moon\"><name actor_name=\"moon_1_2\"/></actor></weather>");
        XMLActorData moon = AnimationUtil.parseLocalWeatherSceneData(context, dir.getPath() + "/", "night.xml")
                .getActorDataList().get(0);
        assertEquals("moon_1_2", new Moon(context, 0, 1f, moon).getActorName());
    }

    /** With the 22-scene pack, fine weather shows the day or the night scene by the city's sunrise and sunset. */
    @Test
    public void fineWeatherShowsTheDayOrNightSceneBySunriseAndSunset() {
        GlobalApplication.saveUseWallpaperId(-2L);
        WallpaperHost.saveWeather(0, "晴", "00:00", "24:00");
        AnimationUtil.releaseScene();
        assertEquals("weather_bg_fine_day", AnimationUtil.getXmlSceneData(context, 0, false).getWeatherBg());

        WallpaperHost.saveWeather(0, "晴", "23:59", "00:00");
        AnimationUtil.releaseScene();
        assertEquals("weather_bg_fine_night", AnimationUtil.getXmlSceneData(context, 0, false).getWeatherBg());
    }

    private static void write(File file, String text) throws Exception {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }
}
