/*
 * Drives the pack maker from start to finish against a stub content server. It opens the nine-slot
 * grid, changes one slot in the editor, hands the editor's result back to the grid by hand, and
 * saves the pack under a name. It then checks the uploaded pack record and its zip, downloads and
 * unzips that zip, and reopens the grid in edit mode to confirm the slot kept its choices. The
 * server is started before each test and stopped after it, together with the process-wide preview
 * bitmap. openSlot and step are public so the scripted make run can reuse them; step exists
 * because the editor's preview loop keeps the main looper busy.
 */
package com.dradenix.wallpaper.model.main;

import static com.dradenix.wallpaper.model.owner.AccountScreens.registerByPhone;
import static com.dradenix.wallpaper.model.owner.AccountScreens.toast;
import static com.dradenix.wallpaper.model.owner.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.stubs.ContentServer;
import com.dradenix.stubs.PackEndpoints;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.util.AnimationUtil;
import com.dradenix.wallpaper.data.NewWallpaper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Make an own pack of nine weather slots, change one slot, save it, edit it later. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakePackTest {

    /**
     * Set in signIn and read at the end of the test, both for the saved pack records and for the
     * zip bytes the server stores under their paths.
     */
    private ContentServer server;

    @Before
    public void signIn() throws Exception {
        server = ContentServer.start();
        // Storage is reported as mounted before any screen runs, because the pack is later
        // downloaded and unzipped to a save path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        registerByPhone("13800000009", "做图的人", "maker123");
    }

    @After
    public void stop() {
        ContentServer.stop();
        // the editor's preview background is process-wide; a run that stops early leaves it set
        AnimationUtil.setMakePreviewBitmap(false, null);
    }

    @Test
    public void makeChangeSaveAndEditPack() throws Exception {
        // The slot list is read once, so the wait below relies on the activity filling this same
        // list instance rather than replacing it.
        OrignalPaperActivity make = Robolectric.buildActivity(OrignalPaperActivity.class).setup().get();
        List<NewWallpaper> slots = ReflectionHelpers.getField(make, "mWallpaperList");
        waitFor(() -> slots.size() == 9);
        // The expected weather id for each slot in grid order; index 1 is the slot changed below.
        long[] nineWeathers = {0, 30, 1, 31, 2, 7, 14, 18, 45};
        for (int i = 0; i < 9; i++) {
            assertEquals(nineWeathers[i], slots.get(i).weatherId);
        }

        // slot 1 (fine night): another hot picture, an animation and the sepia filter
        ActivityController<CustomerMakeActivity> slot = openSlot(make, 1);
        // The editor is never made visible, so the waits on it use step rather than waitFor.
        CustomerMakeActivity custom = slot.get();
        RecyclerView hot = custom.findViewById(R.id.rv_hot_picture_collection);
        RecyclerView anims = custom.findViewById(R.id.rv_anim_wrapper);
        // The third hot picture, at adapter position 2, is chosen next, so the list must hold all
        // three and have laid out their holders.
        step(custom, () -> hot.getAdapter().getItemCount() == 3 && anims.getAdapter().getItemCount() == 1);
        hot.findViewHolderForAdapterPosition(2).itemView.performClick();
        String picture = ReflectionHelpers.getField(custom, "mNewHotPicUrl");
        // The background is loaded asynchronously; it is taken as ready once its URL ends with the
        // tapped picture's URL.
        step(custom, () -> String.valueOf((Object) ReflectionHelpers.getField(custom, "mBgBitmapUrl")).endsWith(picture));
        custom.findViewById(R.id.rbtn_anim).performClick();
        anims.findViewHolderForAdapterPosition(0).itemView.performClick();
        custom.findViewById(R.id.rbtn_filter).performClick();
        ((LinearLayout) custom.findViewById(R.id.ll_filter)).getChildAt(4).findViewById(R.id.rl_filter_click_item)
                .performClick();
        step(custom, () -> ReflectionHelpers.<Long>getField(custom, "mFilterId") == 4);
        custom.findViewById(R.id.rl_title_sure).performClick();
        // The result stays on the shadow after destroy; the grid gets it through receiveResult,
        // since Robolectric does not route results between activities on its own.
        slot.pause().stop().destroy();
        ShadowActivity result = shadowOf(custom);
        // openSlot only peeked at this intent, so this call consumes it and pairs the result with
        // the request that started the editor.
        shadowOf(make).receiveResult(shadowOf(make).getNextStartedActivityForResult().intent,
                result.getResultCode(), result.getResultIntent());
        // The grid updates the slot inside the same list that was read earlier.
        NewWallpaper changed = slots.get(1);
        assertEquals(picture, changed.previewPath);
        assertEquals(2, changed.animatedId);
        assertEquals("4", changed.pictureFilter);

        // an empty name is refused, a good one saves the pack
        make.findViewById(R.id.rl_title_sure).performClick();
        MainDialogMgr dialogs = MainDialogMgr.getInstance();
        dialogs.getEditTextController().setText("");
        dialogs.mDialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("名字不能为空", toast());
        dialogs.getEditTextController().setText("我的九宫格");
        dialogs.mDialog.findViewById(R.id.tv_confirm).performClick();
        // Once a valid name is given, the grid screen finishes after the save.
        waitFor(make::isFinishing);
        // The server may also hold recommended packs, so the first non-recommended one is taken as
        // the pack made here.
        PackEndpoints.Pack pack = server.packs.packs.values().stream().filter(p -> !p.recommended).findFirst().get();
        assertEquals("我的九宫格", pack.info.get("title").getAsString());
        // The zip is fetched from the server's CDN map under a path built from the pack id.
        Map<String, String> zip = unzip(server.cdn.get("/wallpaper/zip/" + pack.id() + ".zip"));
        assertEquals(18, zip.size());
        String night = zip.get("weather_bg_fine_night.xml");
        // The XML itself is the failure message, so a mismatch prints what was saved.
        assertTrue(night, night.contains("pictureFilter=\"4\"") && night.contains("actor_name=\"fine_night_seawater1\""));
        // An untouched slot keeps filter 0.
        assertTrue(zip.get("weather_bg_fine_day.xml").contains("pictureFilter=\"0\""));

        // downloaded, then edited: the editor shows the saved choices
        String savePath = MainComUtils.getSavePath(pack.id());
        AtomicBoolean unzipped = new AtomicBoolean();
        // The thread is given the pack's zip path and zipmd5 and sets the flag from its callback
        // once the pack is unzipped into the save path.
        new DownloadZipAndUnZipThread(pack.info.get("zipPath").getAsString(), savePath,
                pack.info.get("zipmd5").getAsString(), path -> unzipped.set(true)).start();
        waitFor(unzipped::get);
        // These three extras reopen the grid as the editor of the saved pack instead of a fresh
        // one.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), OrignalPaperActivity.class)
                .putExtra("save_path", savePath)
                .putExtra("wallpaper_package_title", "我的九宫格")
                .putExtra("wallpaper_package_id", pack.id());
        OrignalPaperActivity again = Robolectric.buildActivity(OrignalPaperActivity.class, edit).setup().get();
        List<NewWallpaper> saved = ReflectionHelpers.getField(again, "mWallpaperList");
        waitFor(() -> saved.size() == 9);
        assertEquals("我的九宫格", ((TextView) again.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals(picture, saved.get(1).previewPath);
        assertEquals(2, saved.get(1).animatedId);
        assertEquals("4", saved.get(1).pictureFilter);
        assertEquals(9, ((GridView) again.findViewById(R.id.gv_orginal_paper)).getAdapter().getCount());
    }

    /** Taps the grid cell and opens the editor it starts. */
    public static ActivityController<CustomerMakeActivity> openSlot(OrignalPaperActivity make, int position) {
        GridView grid = make.findViewById(R.id.gv_orginal_paper);
        // The cell's position is also passed as its item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Peeking leaves the intent queued, so the caller can later consume it with
        // getNextStartedActivityForResult when it delivers the result.
        Intent next = shadowOf(make).peekNextStartedActivityForResult().intent;
        // The lifecycle stops at resume without visible(), because making the screen visible would
        // idle a looper that never runs dry.
        return Robolectric.buildActivity(CustomerMakeActivity.class, next).create().start().postCreate(null).resume();
    }

    /**
     * Runs the main looper task by task and lays the screen out until the condition holds: the
     * editor's preview loop reposts itself at once while the host gives it no surface, so the
     * looper never runs dry and the screen is not made visible (that would idle it).
     */
    public static void step(Activity screen, BooleanSupplier condition) throws InterruptedException {
        DisplayMetrics metrics = screen.getResources().getDisplayMetrics();
        View root = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Up to 400 rounds, each with a 20 ms sleep and 50 queued tasks, give roughly eight
        // seconds of wall time before the assertion fails.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            for (int j = 0; j < 50; j++) {
                // runOneTask runs a single queued task, so it returns even while the preview keeps
                // reposting itself, where idling would never end.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // The tree is measured and laid out at the full display size on every round, since
            // nothing else lays out a screen that is not visible, and RecyclerViews create their
            // view holders only then.
            root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Reads every entry fully as UTF-8 text, keyed by entry name; a later entry with the same name
     * replaces an earlier one.
     */
    static Map<String, String> unzip(byte[] zip) throws Exception {
        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // readAllBytes stops at the end of the current entry, because ZipInputStream
                // reports end of stream there.
                entries.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }
}
