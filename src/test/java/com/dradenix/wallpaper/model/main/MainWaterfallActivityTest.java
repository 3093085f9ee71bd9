package com.dradenix.wallpaper.model.main;

import static com.dradenix.wallpaper.model.owner.AccountScreens.registerByPhone;
import static com.dradenix.wallpaper.model.owner.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dradenix.stubs.ContentServer;
import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.account.AccountKeeper;
import com.dradenix.wallpaper.common.WallpaperHost;
import com.dradenix.wallpaper.data.WallpaperPackage;
import com.dradenix.wallpaper.data.enumdata.GRID_WALLPAPER_TYPE;
import com.dradenix.wallpaper.network.kernel.MojiRequestParams;
import com.dradenix.wallpaper.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

/**
 * The main screen against the content stand-in: the grid's built-in packs,
 * pages and recommended tail, pull to refresh, and a pack's download, preview, apply and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class MainWaterfallActivityTest {

    private ContentServer server;
    private ActivityController<MainWaterfallActivity> controller;
    private MainWaterfallActivity main;

    @Before
    public void setUp() throws Exception {
        MojiRequestParams.cleanJSONObject();
        // a device with its sd card in and room on it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ContentServer.stop();
    }

    /** Signs a new user in through the app and gives the stand-in that many packs of the user. */
    private int signInWithPacks(int packs) throws Exception {
        registerByPhone("13912345678", "晴空", "sunny123").finish();
        int snsId = AccountKeeper.getSnsID();
        for (int i = 1; i <= packs; i++) {
            server.packs.addPack(snsId, "我的壁纸" + i, "", false, server.packs.plainSlots(i * 37));
        }
        return snsId;
    }

    private void openMain(int count) throws InterruptedException {
        controller = Robolectric.buildActivity(MainWaterfallActivity.class).setup();
        main = controller.get();
        waitFor(() -> main.gv_wallpaper_waterfall.getCount() == count);
        // the refresh ends 300 ms after the answer; till then scrolling asks for no next page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private WallpaperPackage pack(int position) {
        return (WallpaperPackage) main.gv_wallpaper_waterfall.getAdapter().getItem(position);
    }

    /** The grid's cell at the position, scrolled into view. */
    private View cell(int position) {
        main.gv_wallpaper_waterfall.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return main.gv_wallpaper_waterfall.getChildAt(position - main.gv_wallpaper_waterfall.getFirstVisiblePosition());
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    private void tapCell(int position) {
        main.gv_wallpaper_waterfall.performItemClick(cell(position), position, position);
    }

    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    /** A finger pulls the grid down from its top and lets go. */
    private void pull() {
        View container = main.findViewById(R.id.ll_pulltorefresh);
        long now = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 60, 0));
        for (int y = 80; y <= 400; y += 40) {
            container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void theBuiltInPacksComeFirstAndOpenWithTheirOwnIds() throws Exception {
        openMain(5);
        View first = cell(0);
        assertEquals("官方默认", text(first, R.id.tv_wallpaper_push));
        assertEquals("天气壁纸", text(first, R.id.tv_wallpaper_title));
        assertEquals("全套天气壁纸", text(cell(1), R.id.tv_wallpaper_title));
        // signed out, the server's recommended packs follow
        assertEquals(GRID_WALLPAPER_TYPE.GOOD_PUSH, pack(2).gridWallpaperType);
        assertEquals("官方推荐", text(cell(2), R.id.tv_wallpaper_push));

        tapCell(1);
        Intent preview = started();
        assertEquals(WallpaperPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(-2L, preview.getLongExtra("wallpaper_id", 0));
        // applied while not following the weather, the pack's scene is chosen by hand
        GlobalApplication.saveIsFollowWeather(false);
        cell(1).findViewById(R.id.ll_function_main_text).performClick();
        Intent choice = started();
        assertEquals(HandleWallpaperActivity.class.getName(), choice.getComponent().getClassName());
        assertEquals(-2L, choice.getLongExtra("wallpaper_id", 0));
    }

    @Test
    public void theUsersPacksArePagedBeforeTheRecommendedAndPullingReloads() throws Exception {
        int snsId = signInWithPacks(14);
        // two built-in, the first page of twelve (newest first), three recommended
        openMain(17);
        assertEquals("我的壁纸14", pack(2).title);
        assertEquals("个人制作", text(cell(2), R.id.tv_wallpaper_push));
        assertEquals("推荐壁纸1", pack(14).title);

        // scrolled to its end, the grid fetches the next page and puts it before the recommended
        cell(16);
        waitFor(() -> main.gv_wallpaper_waterfall.getCount() == 19);
        assertEquals("我的壁纸1", pack(15).title);
        assertEquals("推荐壁纸1", pack(16).title);

        server.packs.addPack(snsId, "我的壁纸15", "", false, server.packs.plainSlots(15 * 37));
        cell(0);
        pull();
        waitFor(() -> "我的壁纸15".equals(pack(2).title));
        assertEquals(17, main.gv_wallpaper_waterfall.getCount());
    }

    @Test
    public void aPackDownloadsIntoPreviewAppliesAndAnOwnPackIsDeletedInEditMode() throws Exception {
        signInWithPacks(2);
        openMain(7);
        WallpaperPackage applied = pack(2);
        WallpaperPackage deleted = pack(3);
        String savePath = MainComUtils.getSavePath(applied.id);

        // not on the sd card yet: a tap downloads, checks and unzips the pack, then previews it
        ShadowActivity shadow = shadowOf(main);
        while (shadow.getNextStartedActivity() != null) {
            // what the sign-in started is not this test's
        }
        tapCell(2);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent preview = started();
        assertEquals(WallpaperPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(applied.id, preview.getLongExtra("wallpaper_id", 0));
        assertTrue(new File(savePath + "weather_bg_rain.jpg").isFile());
        assertTrue(new File(savePath + "weather_bg_rain.xml").isFile());
        assertEquals(applied.zipmd5, FileUtil.readTxtFile(savePath + "md5.txt"));

        // apply: another live wallpaper is set, so the system's chooser is asked for this one
        cell(2).findViewById(R.id.ll_function_main_text).performClick();
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.intent.getAction());
        WallpaperHost.useThisWallpaper();
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(applied.id, GlobalApplication.getUseWallpaperId());

        // edit mode: the other own pack is chosen and deleted, on the server and in the grid
        Thread.sleep(510);
        main.findViewById(R.id.rl_title_edit).performClick();
        tapCell(3);
        Thread.sleep(510);
        main.findViewById(R.id.fl_rotate_btn).performClick();
        waitFor(() -> main.gv_wallpaper_waterfall.getCount() == 6);
        assertFalse(server.packs.packs.containsKey(deleted.id));
        assertEquals("推荐壁纸1", pack(3).title);
    }
}
