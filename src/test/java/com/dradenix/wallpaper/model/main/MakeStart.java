/*
 * Runs the whole make flow as a script, not as a JUnit test: it saves a screenshot for each
 * screen, numbered make_1 to make_14, and prints the details that cannot be seen in them. It
 * starts the weather and content stubs and stops them in a finally block, so a failure partway
 * through still shuts them down. The screens are built through the AppStart helpers (launch,
 * follow, idle and the save methods), with MakePackTest.openSlot and step for the editor. Results
 * travel back by hand along the chain PhotoShare to chooser to editor to grid, each step handed
 * the one before it. After the pack is saved, the main grid is searched for it by title to edit it
 * and then to apply it to the live wallpaper.
 */
package com.dradenix.wallpaper.model.main;

import static com.dradenix.wallpaper.AppStart.follow;
import static com.dradenix.wallpaper.AppStart.idle;
import static com.dradenix.wallpaper.AppStart.launch;
import static com.dradenix.wallpaper.AppStart.saveBitmap;
import static com.dradenix.wallpaper.AppStart.saveDialog;
import static com.dradenix.wallpaper.AppStart.saveScreen;
import static com.dradenix.wallpaper.model.main.MakePackTest.step;
import static com.dradenix.wallpaper.model.owner.AccountScreens.registerByPhone;
import static com.dradenix.wallpaper.model.owner.AccountScreens.tap;
import static com.dradenix.wallpaper.model.owner.AccountScreens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.stubs.ContentServer;
import com.dradenix.stubs.WeatherServer;
import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.AnimationMgr;
import com.dradenix.wallpaper.common.WallpaperHost;
import com.dradenix.wallpaper.data.NewWallpaper;
import com.dradenix.wallpaper.data.WallpaperPackage;
import com.dradenix.wallpaper.model.photo.ChoicePhotoActivity;
import com.dradenix.wallpaper.model.photo.DeviceMediaStore;
import com.dradenix.wallpaper.model.photo.PhotoShareActivity;
import com.dradenix.wallpaper.model.photo.PhotoShareEditFragment;
import com.dradenix.wallpaper.model.photo.PhotoShareTest;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/**
 * The start's make run, in the screens' order: the user signs in, opens "make" on the
 * main screen, gets nine pictures, gives the fine-night slot a new photo shared through PhotoShare
 * (labels, the photo's address, weather sticker, comment), an animation and a filter seen in the
 * live preview, is refused an empty pack name, saves the pack under a name, finds it in the main
 * grid, opens it for editing (it downloads, the editor shows the saved choices), then applies it:
 * the live wallpaper shows the slot.
 */
public final class MakeStart {

    /**
     * Only the static run is used, so no instance is ever created.
     */
    private MakeStart() {
    }

    public static void run() throws Exception {
        WeatherServer.start();
        ContentServer.start();
        try {
            // The photo file from PhotoShareTest.inBeijing is put into the device media store, so
            // the chooser later lists exactly one photo.
            File photo = PhotoShareTest.inBeijing();
            DeviceMediaStore.install(photo);
            registerByPhone("13700000012", "九宫格", "maker123");

            MainWaterfallActivity main = (MainWaterfallActivity) launch(
                    new Intent(GlobalApplication.Ct(), MainWaterfallActivity.class));
            // The make button is tapped only once the main grid holds more than two items.
            waitFor(() -> ((GridView) main.findViewById(R.id.gv_wallpaper_waterfall)).getCount() > 2);
            tap(main, R.id.fl_rotate_btn);
            OrignalPaperActivity make = (OrignalPaperActivity) follow(main);
            List<NewWallpaper> slots = ReflectionHelpers.getField(make, "mWallpaperList");
            waitFor(() -> slots.size() == 9);
            // Gives the nine pictures time to load before the grid is captured.
            idle(2000);
            tap(make, R.id.rl_navigation_orignal);
            show(make, "make_1_nine_pictures");

            // The same helper as in MakePackTest, so the editor is not visible and every wait on
            // it goes through step.
            ActivityController<CustomerMakeActivity> slot = MakePackTest.openSlot(make, 1);
            CustomerMakeActivity custom = slot.get();
            RecyclerView own = custom.findViewById(R.id.rv_own_picture_collection);
            // Both the hot list and a chosen background URL are needed before the first editor
            // screenshot shows a picture.
            step(custom, () -> ((RecyclerView) custom.findViewById(R.id.rv_hot_picture_collection))
                    .getAdapter().getItemCount() > 0 && ReflectionHelpers.getField(custom, "mBgBitmapUrl") != null);
            saveEditor(custom, "make_2_slot_hot_pictures");

            // own pictures: the gallery entry, a photo of the device, PhotoShare
            custom.findViewById(R.id.rbtn_own_pic).performClick();
            custom.findViewById(R.id.ll_take_photo).performClick();
            // The gallery button is tapped only after the take-photo entry has made it visible.
            step(custom, () -> custom.findViewById(R.id.btn_click_photo_gallery).getVisibility() == View.VISIBLE);
            custom.findViewById(R.id.btn_click_photo_gallery).performClick();
            // The editor is paused while the chooser covers it and resumed once both results have
            // been delivered.
            slot.pause();
            ShadowActivity customShadow = shadowOf(custom);
            // Kept so the chooser's result can later be handed to the editor against the same
            // request intent.
            Intent choose = customShadow.peekNextStartedActivityForResult().intent;
            ChoicePhotoActivity choice = (ChoicePhotoActivity) follow(custom);
            GridView photos = choice.findViewById(R.id.gv_choice_photo);
            waitFor(() -> photos.getCount() == 1);
            idle(2000);
            show(choice, "make_3_choose_photo");
            Thread.sleep(510);
            photos.performItemClick(photos.getChildAt(0), 0, 0);
            PhotoShareActivity share = (PhotoShareActivity) follow(choice);
            ((CheckBox) share.findViewById(R.id.cb_plant)).setChecked(true);
            idle(500);
            saveScreen(share, "make_4_share_labels");
            // Next is pressed only after the first location lookup has finished and an address is
            // known.
            waitFor(() -> share.isFinishFirstLocation() && share.adjustPhotoGalleryGaodeServiceAdr() != null);
            share.findViewById(R.id.btn_next).performClick();
            idle(600);
            share.findViewById(R.id.rl_weather).performClick();
            share.findViewById(R.id.rl_weather).performClick();
            idle(600);
            ((RecyclerView) share.findViewById(R.id.weathericon_recyclerview)).findViewHolderForAdapterPosition(0)
                    .itemView.performClick();
            idle(100);
            saveScreen(share, "make_5_share_weather_sticker");
            share.findViewById(R.id.rl_edit).performClick();
            idle(600);
            ((TextView) share.findViewById(R.id.et_comment)).setText("景山上看夕阳，晴");
            saveScreen(share, "make_6_share_comment");
            // The edit fragment sits at index 1 of mFragmentList, and index 0 holds the label
            // string printed below.
            PhotoShareEditFragment edit = (PhotoShareEditFragment) ReflectionHelpers.<List<?>>getField(share,
                    "mFragmentList").get(1);
            System.out.println("make: photo at " + edit.tv_address.getText() + " with " + edit.mWeatherDesc
                    + ", labels " + ReflectionHelpers.getField(ReflectionHelpers.<List<?>>getField(share,
                    "mFragmentList").get(0), "mLabelString"));
            share.findViewById(R.id.btn_next).performClick();
            waitFor(share::isFinishing);
            System.out.println("make: published: " + ShadowToast.getTextOfLatestToast());
            // The chooser must receive PhotoShare's result first; only then does it set the result
            // that is passed on to the editor.
            shadowOf(choice).receiveResult(shadowOf(choice).getNextStartedActivityForResult().intent,
                    shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
            customShadow.receiveResult(choose, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
            slot.resume();

            // the shared photo, an animation and a filter on the fine-night slot
            step(custom, () -> own.getAdapter().getItemCount() == 1 && own.findViewHolderForAdapterPosition(0) != null);
            own.findViewHolderForAdapterPosition(0).itemView.performClick();
            // As with the hot picture, the background counts as loaded once its URL ends with this
            // one.
            String picture = ReflectionHelpers.getField(custom, "mNewOwnPicUrl");
            step(custom, () -> String.valueOf((Object) ReflectionHelpers.getField(custom, "mBgBitmapUrl")).endsWith(picture));
            saveEditor(custom, "make_7_slot_own_photo");
            custom.findViewById(R.id.rbtn_anim).performClick();
            RecyclerView anims = custom.findViewById(R.id.rv_anim_wrapper);
            step(custom, () -> anims.findViewHolderForAdapterPosition(0) != null);
            anims.findViewHolderForAdapterPosition(0).itemView.performClick();
            saveEditor(custom, "make_8_slot_animation");
            custom.findViewById(R.id.rbtn_filter).performClick();
            ((LinearLayout) custom.findViewById(R.id.ll_filter)).getChildAt(3)
                    .findViewById(R.id.rl_filter_click_item).performClick();
            step(custom, () -> ReflectionHelpers.<Long>getField(custom, "mFilterId") == 3);
            saveEditor(custom, "make_9_slot_filter");
            custom.findViewById(R.id.rl_title_sure).performClick();
            // Here the result reaches the grid before the editor is destroyed; it is read from the
            // editor's shadow in either order.
            shadowOf(make).receiveResult(shadowOf(make).getNextStartedActivityForResult().intent,
                    customShadow.getResultCode(), customShadow.getResultIntent());
            slot.pause().stop().destroy();
            idle(2000);
            show(make, "make_10_nine_changed");

            // the name: empty is refused, then saved
            tap(make, R.id.rl_title_sure);
            MainDialogMgr dialogs = MainDialogMgr.getInstance();
            dialogs.mDialog.findViewById(R.id.tv_confirm).performClick();
            System.out.println("make: empty name refused: " + ShadowToast.getTextOfLatestToast());
            dialogs.getEditTextController().setText("雨后九宫格");
            // The dialog is captured with the name filled in, before it is confirmed.
            saveDialog(dialogs.mDialog, "make_11_pack_name");
            dialogs.mDialog.findViewById(R.id.tv_confirm).performClick();
            waitFor(make::isFinishing);
            System.out.println("make: saved: " + ShadowToast.getTextOfLatestToast());

            // found in the main grid; editing downloads it and shows the saved choices
            GridView grid = main.findViewById(R.id.gv_wallpaper_waterfall);
            waitFor(() -> position(grid, "雨后九宫格") >= 0);
            idle(2000);
            show(main, "make_12_main_with_pack");
            // the host records every start in one list: what came before is gone by now
            while (shadowOf(main).getNextStartedActivity() != null) {
            }
            // In edit mode, the pack cell's main button opens the editor; the earlier starts were
            // drained above, so the next start is this one.
            tap(main, R.id.rl_title_edit);
            // The position is looked up again, because the grid may have changed since the wait.
            tapCell(grid, position(grid, "雨后九宫格"));
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            OrignalPaperActivity again = (OrignalPaperActivity) follow(main);
            List<NewWallpaper> saved = ReflectionHelpers.getField(again, "mWallpaperList");
            waitFor(() -> saved.size() == 9);
            idle(2000);
            show(again, "make_13_edit_shows_saved");
            System.out.println("make: editing shows the fine-night slot " + saved.get(1));
            // The edit screen is closed without saving, so the pack stays as it was saved.
            again.finish();
            idle(500);

            // applied: the live wallpaper shows the pack's fine-night slot
            WallpaperHost.useThisWallpaper();
            // The wallpaper is chosen and the weather stored before the host is created and shown.
            WallpaperHost.saveWeather(0, "晴", "23:59", "00:00");
            WallpaperHost host = new WallpaperHost();
            host.show();
            // Outside edit mode, the same cell button applies the pack, and the printed id
            // confirms which one is in use.
            tapCell(grid, position(grid, "雨后九宫格"));
            idle(500);
            System.out.println("make: applied pack " + GlobalApplication.getUseWallpaperId());
            // The first frame is drawn and dropped; only the second is saved.
            host.nextFrame();
            saveBitmap(host.nextFrame(), "make_14_wallpaper_shows_pack");
            // The engine is told it is hidden at the end of the run.
            host.engine.onVisibilityChanged(false);
        } finally {
            ContentServer.stop();
            WeatherServer.stop();
        }
    }

    /**
     * Saves the screen once its pictures have faded in: the host draws only when a screen is
     * saved, so a first draw starts the fades and the clock runs on before the saved one.
     */
    private static void show(Activity screen, String name) throws Exception {
        // Screens without this grid, such as the chooser, skip the wait; an empty grid passes it
        // at once.
        GridView grid = screen.findViewById(R.id.gv_orginal_paper);
        if (grid != null) {
            waitFor(() -> {
                for (int i = 0; i < grid.getChildCount(); i++) {
                    // Each visible cell counts as loaded once its image view holds a drawable.
                    if (((ImageView) grid.getChildAt(i).findViewById(R.id.iv_paper_image)).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            });
        }
        View root = screen.getWindow().getDecorView();
        // This draw goes to a throwaway bitmap only to start the fades; the half second that
        // follows lets them run before the real capture.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        idle(500);
        saveScreen(screen, name);
    }

    /** Taps the main button of the grid's cell at the position. */
    private static void tapCell(GridView grid, int position) throws InterruptedException {
        Thread.sleep(510);
        // Grid children are indexed from the first visible row, so a position of 7 with the first
        // visible at 4 uses child 3.
        grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.ll_function_main_text).performClick();
        idle(100);
    }

    /**
     * Returns the index of the first WallpaperPackage whose title matches exactly, skipping other
     * item types, or -1 when none does.
     */
    private static int position(GridView grid, String title) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (grid.getItemAtPosition(i) instanceof WallpaperPackage
                    && title.equals(((WallpaperPackage) grid.getItemAtPosition(i)).title)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Saves the editor as the screen shows it: its views, with the live preview (the scene drawn
     * over the chosen picture) on the surface's place. The host gives the surface no canvas, so the
     * scene is drawn here.
     */
    private static void saveEditor(CustomerMakeActivity custom, String name) throws Exception {
        long until = System.currentTimeMillis() + 1500;
        // Runs the editor's looper and layout for about 1.5 seconds of wall time, so the scene
        // moves on before it is captured.
        step(custom, () -> System.currentTimeMillis() > until);
        View root = ((ViewGroup) custom.findViewById(android.R.id.content)).getChildAt(0);
        View surface = custom.findViewById(R.id.sv_preview);
        DisplayMetrics metrics = custom.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        int left = 0;
        int top = 0;
        // Adds up each view's offset on the way up to the content root; for example, a surface at
        // top 120 inside a child at top 48 lands at 168.
        for (View view = surface; view != root; view = (View) view.getParent()) {
            left += view.getLeft();
            top += view.getTop();
        }
        // The clip and translate make the scene's origin the surface's top-left corner and keep it
        // inside the surface's bounds.
        canvas.clipRect(left, top, left + surface.getWidth(), top + surface.getHeight());
        canvas.translate(left, top);
        AnimationMgr animation = ReflectionHelpers.getField(custom, "mAnimationMgr");
        // The scene is drawn over the views already drawn, in the surface's place.
        animation.drawFrame(canvas);
        saveBitmap(bitmap, name);
    }
}
