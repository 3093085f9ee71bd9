/*
 * Drives the photo share screen end to end with native graphics and a shadowed geocoder, against
 * WeatherServer and ContentServer. Before each test the weather client's location slot is cleared,
 * both servers start and a user registers. inBeijing() then sets up a mounted sd card, the device
 * position, two geocoder places and a JPEG whose EXIF GPS points at the second place. The test
 * toggles the label boxes, waits for location and address, picks a weather icon and enters a
 * comment. It then checks the picture record ContentServer kept and the result the screen sets.
 */
package com.dradenix.wallpaper.model.photo;

import static com.dradenix.wallpaper.model.owner.AccountScreens.registerByPhone;
import static com.dradenix.wallpaper.model.owner.AccountScreens.waitFor;
import static com.dradenix.wallpaper.service.WeatherAutoUpdateServiceTest.setPosition;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dradenix.mjweather.data.weather.WeatherData;
import com.dradenix.stubs.ContentServer;
import com.dradenix.stubs.MakeEndpoints;
import com.dradenix.stubs.WeatherServer;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.account.AccountKeeper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** Share a photo with labels, address, weather sticker and comment. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowDeviceGeocoder.class)
public class PhotoShareTest {

    @Before
    public void device() throws Exception {
        // a fresh process: the weather client's location slot is not set yet
        WeatherData.getCityInfo(0).Clean();
        // Started before ContentServer and stopped after it, so the servers come down in reverse
        // order.
        WeatherServer.start();
        ContentServer.start();
        // Sharing needs a signed-in user; the uploaded record's sns id must equal this user's.
        registerByPhone("13800000013", "拍照的人", "photo123");
        inBeijing();
    }

    @After
    public void stop() {
        ContentServer.stop();
        WeatherServer.stop();
    }

    /**
     * A device in Beijing with its sd card in: the device's position, the places its geocoder
     * knows, and a photo taken at Jingshan with its time and GPS in the EXIF.
     */
    public static File inBeijing() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives the external storage directory 100000 blocks, all free and available, so space
        // checks there find room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // The device sits at the first geocoder place while the photo's EXIF points at the second,
        // so the address on the edit page shows it comes from the photo.
        setPosition(39.9042, 116.4074);
        ShadowDeviceGeocoder.place(39.9042, 116.4074, "北京市东城区东长安街1号", "北京市", "北京市");
        ShadowDeviceGeocoder.place(39.9163, 116.3972, "北京市东城区景山前街4号", "北京市", "北京市");

        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/jingshan.jpg");
        photo.getParentFile().mkdirs();
        Bitmap sky = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        sky.eraseColor(Color.rgb(120, 170, 220));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            sky.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // EXIF keeps the time as "yyyy:MM:dd HH:mm:ss" and GPS as degree, minute and second
        // rationals.
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2026:06:01 08:30:00");
        // 39° 54′ 58.68″ = 39 + 54/60 + 58.68/3600 ≈ 39.9163, the latitude of the second place.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "39/1,54/1,5868/100");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        // 116° 23′ 49.99″ = 116 + 23/60 + 49.99/3600 ≈ 116.3972, with E keeping it positive.
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "116/1,23/1,4999/100");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        // Writes the tags into the file before any screen reads it.
        exif.saveAttributes();
        return photo;
    }

    @Test
    public void sharePhoto() throws Exception {
        // The photo inBeijing wrote during setup.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/jingshan.jpg");
        PhotoShareActivity share = Robolectric.buildActivity(PhotoShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoShareActivity.class)
                        .putExtra("image_path", photo.getPath())).setup().get();
        // mFragmentList is read by reflection: page 0 is the label step and page 1 the edit step.
        List<?> pages = ReflectionHelpers.getField(share, "mFragmentList");
        PhotoShareLabelFragment labels = (PhotoShareLabelFragment) pages.get(0);
        PhotoShareEditFragment edit = (PhotoShareEditFragment) pages.get(1);
        TextView next = share.findViewById(R.id.btn_next);

        // the label string: weather first; without any label the next step is refused
        assertEquals("3,", labels.mLabelString);
        ((CheckBox) share.findViewById(R.id.cb_weather)).setChecked(false);
        // Unchecking the only label leaves an empty string and disables next.
        assertEquals("", labels.mLabelString);
        assertFalse(next.isEnabled());
        ((CheckBox) share.findViewById(R.id.cb_plant)).setChecked(true);
        ((CheckBox) share.findViewById(R.id.cb_weather)).setChecked(true);
        ((CheckBox) share.findViewById(R.id.cb_animal)).setChecked(true);
        ((CheckBox) share.findViewById(R.id.cb_plant)).setChecked(false);
        // Plant was checked and then unchecked, so weather and animal remain; getLabelInfo gives
        // "3,5", while the field held "3," with weather alone.
        assertEquals("3,5", labels.getLabelInfo());
        assertTrue(next.isEnabled());

        // the photo's place and the device's weather come in; then the edit page
        waitFor(() -> share.isFinishFirstLocation() && share.adjustPhotoGalleryGaodeServiceAdr() != null);
        next.performClick();
        // Runs the main looper over 600 ms of clock time, so the page change and work posted with
        // delays settle.
        idle();
        assertEquals("北京市东城区景山前街4号", edit.tv_address.getText().toString());
        share.findViewById(R.id.rl_weather).performClick();
        // The first tap shows the weather that WeatherServer gives for the device; the second
        // opens the icon list.
        assertEquals("晴", edit.mWeatherDesc);
        share.findViewById(R.id.rl_weather).performClick();
        idle();
        RecyclerView icons = share.findViewById(R.id.weathericon_recyclerview);
        // The holder at adapter position 2 only exists once the idle has let the RecyclerView lay
        // out.
        icons.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("多云", edit.mWeatherDesc);
        ((TextView) share.findViewById(R.id.et_comment)).setText("雨后初晴");

        next.performClick();
        waitFor(share::isFinishing);
        // The last picture record on the server is the one this share made.
        MakeEndpoints.Picture shared = ContentServer.get().make.pictures.get(ContentServer.get().make.pictures.size() - 1);
        assertEquals(AccountKeeper.getSnsID(), shared.snsId);
        assertEquals("3,5", shared.labels);
        assertEquals("北京市东城区景山前街4号", shared.location);
        assertEquals("1", shared.cityId);
        assertEquals(1, shared.weather);
        // The message must start with the city and the chosen weather and end with the comment;
        // its middle is not checked.
        assertTrue(shared.message, shared.message.startsWith("北京市，多云，") && shared.message.endsWith("，雨后初晴"));
        // The screen finishes with result code 2 and a "bundle" extra whose bgPath equals the
        // server's picture path.
        assertEquals(2, shadowOf(share).getResultCode());
        Bundle result = shadowOf(share).getResultIntent().getBundleExtra("bundle");
        assertEquals(shared.path, result.getString("bgPath"));
        // The uploaded image is on the cdn under /images/simgs/ followed by that same path.
        assertTrue(ContentServer.get().cdn.containsKey("/images/simgs/" + shared.path));
    }

    /**
     * Unlike AccountScreens.waitFor, this advances the clock by a fixed 600 ms instead of polling
     * a condition.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
