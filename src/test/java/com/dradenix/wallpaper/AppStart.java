package com.dradenix.wallpaper;

import static com.dradenix.wallpaper.model.main.AppSettingMenuActivityTest.drag;
import static com.dradenix.wallpaper.model.main.AppSettingMenuActivityTest.optionRow;
import static com.dradenix.wallpaper.model.owner.AccountScreens.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.stubs.CompanionWeatherApp;
import com.dradenix.stubs.ContentServer;
import com.dradenix.stubs.SettingsEndpoints;
import com.dradenix.stubs.WeatherServer;
import com.dradenix.wallpaper.account.AccountKeeper;
import com.dradenix.wallpaper.model.main.AboutActivity;
import com.dradenix.wallpaper.model.main.AppSettingActivity;
import com.dradenix.wallpaper.model.main.MainDialogMgr;
import com.dradenix.wallpaper.model.main.HelpActivity;
import com.dradenix.wallpaper.model.main.WidgetAlertActivity;
import com.dradenix.wallpaper.model.main.MainWaterfallActivity;
import com.dradenix.wallpaper.model.owner.AccountSettingActivity;
import com.dradenix.wallpaper.model.owner.LoginAndRegistActivity;
import com.dradenix.wallpaper.model.owner.ModifyPersonalCardActivity;
import com.dradenix.wallpaper.model.owner.ModifyPwdActivity;
import com.dradenix.wallpaper.model.owner.PersonalDialogMgr;
import com.dradenix.wallpaper.model.owner.PersonalForEmailFragment;
import com.dradenix.wallpaper.model.owner.PersonalMsgActivity;
import com.dradenix.wallpaper.model.owner.RegistForPhoneFragment;
import com.dradenix.wallpaper.model.owner.RetrieveForEmailFragment;
import com.dradenix.wallpaper.model.owner.RetrievePwdActivity;
import com.dradenix.wallpaper.animation.AnimationMgr;
import com.dradenix.wallpaper.common.WallpaperHost;
import com.dradenix.wallpaper.data.WallpaperPackage;
import com.dradenix.wallpaper.model.main.HandleWallpaperActivity;
import com.dradenix.wallpaper.model.main.MainComUtils;
import com.dradenix.wallpaper.model.main.WallpaperPreviewActivity;
import com.dradenix.wallpaper.model.main.WallpaperPreviewActivityTest;
import com.dradenix.wallpaper.service.WeatherAutoUpdateService;
import com.dradenix.wallpaper.service.WeatherAutoUpdateServiceTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /** Each run is a new app process: the weather client holds no city weather of an earlier run. */
    @Before
    public void newProcess() {
        com.dradenix.mjweather.data.weather.WeatherData.getCityInfo(0).Clean();
    }

    /**
     * The launcher's splash (first start: the long pan) opens the main screen, whose grid
     * shows the two built-in packs and the stand-in's recommended ones; its drawer opens settings,
     * feedback (login when signed out), help and about. Signed in, the user's own packs come page
     * by page, pull to refresh reloads; a pack downloads, is checked, unzipped and previewed, and
     * applied it is what the wallpaper draws; edit mode deletes an own pack; a zip that does not
     * match its md5 is refused. Screens as start_*.png and main_*.png.
     */
    @Test
    public void start() throws Exception {
        ContentServer server = ContentServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // the device has its sd card in, with room for packs
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
            Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            idle(1800);
            saveScreen(splash, "start_splash_pan");
            idle(3000);
            MainWaterfallActivity main = (MainWaterfallActivity) follow(splash);
            GridView grid = main.gv_wallpaper_waterfall;
            waitFor(() -> grid.getCount() == 5);
            MainDialogMgr.getInstance().dismissMainDialog();
            settle(main);
            saveScreen(main, "main_grid");
            System.out.println("main: " + packTitles(grid));

            main.findViewById(R.id.rl_title_back).performClick();
            idle(1000);
            saveScreen(main, "main_drawer");
            for (int id : new int[] {R.id.ll_setting, R.id.ll_feedback, R.id.ll_help, R.id.ll_about}) {
                main.findViewById(id).performClick();
                Activity opened = follow(main);
                String name = opened.getClass().getSimpleName();
                System.out.println("drawer: " + main.getResources().getResourceEntryName(id) + " opens " + name);
                saveScreen(opened, "main_drawer_" + name);
                opened.finish();
            }

            // signed in, with fourteen packs made: the first page of twelve, newest first
            registerByPhone("13700137000", "晴空", "sunny123");
            int snsId = AccountKeeper.getSnsID();
            for (int i = 1; i <= 14; i++) {
                server.packs.addPack(snsId, "我的壁纸" + i, "", false, server.packs.plainSlots(i * 23));
            }
            // signed in, the drawer's feedback entry opens the feedback screen itself
            main.findViewById(R.id.ll_feedback).performClick();
            Activity feedback = follow(main);
            System.out.println("drawer, signed in: ll_feedback opens " + feedback.getClass().getSimpleName());
            feedback.finish();
            // the login closed the drawer; its refresh came before the packs
            settle(main);
            System.out.println("main, signed in before the pull: " + packTitles(grid));
            saveScreen(main, "main_signed_in");
            pull(main, 0);
            saveScreen(main, "main_pull");
            pull(main, 1);
            saveScreen(main, "main_refreshing");
            waitFor(() -> grid.getCount() == 17);
            settle(main);
            saveScreen(main, "main_own_packs");
            System.out.println("main, signed in: " + packTitles(grid));
            grid.setSelection(16);
            waitFor(() -> grid.getCount() == 19);
            settle(main);
            saveScreen(main, "main_next_page");
            System.out.println("main, scrolled to the end: " + packTitles(grid));

            // a tap on a pack that is not on the sd card: download, md5 check, unzip, preview
            WallpaperPackage pack = (WallpaperPackage) grid.getAdapter().getItem(2);
            grid.setSelection(0);
            idle(100);
            while (shadowOf(main).getNextStartedActivity() != null) {
                // screens that the sign-in opened meanwhile are not followed here
            }
            grid.performItemClick(grid.getChildAt(2), 2, 2);
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            File[] unzipped = new File(MainComUtils.getSavePath(pack.id)).listFiles();
            System.out.println("main: " + pack.title + " downloaded, md5 " + pack.zipmd5 + " checked, "
                    + unzipped.length + " files on the sd card");
            Intent previewIntent = shadowOf(main).getNextStartedActivity();
            ActivityController<WallpaperPreviewActivity> preview =
                    Robolectric.buildActivity(WallpaperPreviewActivity.class, previewIntent).create().start().resume();
            savePreview(preview.get(), "main_pack_preview");
            preview.pause().stop().destroy();

            // applied while another live wallpaper is set: the system's chooser, then the wallpaper
            settle(main);
            grid.getChildAt(2).findViewById(R.id.ll_function_main_text).performClick();
            ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
            WallpaperHost.useThisWallpaper();
            shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, null);
            settle(main);
            saveScreen(main, "main_pack_in_use");
            WallpaperHost.saveWeather(7, "小雨", "00:00", "24:00");
            WallpaperHost host = new WallpaperHost();
            saveBitmap(host.show(), "main_pack_wallpaper");
            host.engine.onVisibilityChanged(false);
            System.out.println("main: " + pack.title + " applied, the wallpaper uses pack "
                    + GlobalApplication.getUseWallpaperId());

            // edit mode: another own pack is chosen and deleted, on the server and in the grid
            WallpaperPackage deleted = (WallpaperPackage) grid.getAdapter().getItem(3);
            Thread.sleep(510);
            main.findViewById(R.id.rl_title_edit).performClick();
            grid.performItemClick(grid.getChildAt(3), 3, 3);
            settle(main);
            saveScreen(main, "main_edit_chosen");
            Thread.sleep(510);
            main.findViewById(R.id.fl_rotate_btn).performClick();
            waitFor(() -> grid.getCount() == 18);
            settle(main);
            saveScreen(main, "main_deleted");
            System.out.println("main: " + deleted.title + " deleted, on the server: "
                    + server.packs.packs.containsKey(deleted.id) + "; " + packTitles(grid));

            // the cdn gives a zip that is not the one of the md5: downloaded, but not unzipped
            WallpaperPackage corrupt = (WallpaperPackage) grid.getAdapter().getItem(4);
            String zip = "/wallpaper/zip/" + corrupt.id + ".zip";
            server.cdn.put(zip, Arrays.copyOf(server.cdn.get(zip), 1000));
            File savedZip = new File(MainComUtils.getSavePath(corrupt.id) + corrupt.id);
            grid.setSelection(4);
            idle(100);
            grid.getChildAt(4 - grid.getFirstVisiblePosition()).findViewById(R.id.ll_function_main_text).performClick();
            waitFor(() -> savedZip.length() == 1000);
            settle(main);
            saveScreen(main, "main_bad_md5");
            System.out.println("main: " + corrupt.title + " with a wrong zip refused, files on the sd card: "
                    + Arrays.toString(savedZip.getParentFile().list()) + ", still to download: "
                    + MainComUtils.isNeedDownloadByCompareMD5(corrupt.id, corrupt.zipmd5));
        } finally {
            ContentServer.stop();
        }
    }

    /**
     * Lets the main looper show what the stand-in and the image loader answer meanwhile; a first
     * draw starts the pictures' fade-in, which is over when the screen is saved.
     */
    private static void settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle(50);
        }
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        idle(400);
    }

    /** A finger pulls the main grid down from its top (step 0), then lets go (step 1). */
    private static void pull(MainWaterfallActivity main, int step) {
        View container = main.findViewById(R.id.ll_pulltorefresh);
        if (step == 0) {
            main.gv_wallpaper_waterfall.setSelection(0);
            idle(100);
            container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 80, 0));
            for (int y = 100; y <= 300; y += 40) {
                container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 160, y, 0));
            }
        } else {
            container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, 300, 0));
        }
        idle(100);
    }

    private static String packTitles(GridView grid) {
        StringBuilder titles = new StringBuilder();
        for (int i = 2; i < grid.getCount(); i++) {
            titles.append(((WallpaperPackage) grid.getAdapter().getItem(i)).title).append(' ');
        }
        return grid.getCount() + " cells: two built-in, then " + titles;
    }

    /** The weather client's demo screen fetches the weather of its fixed place, shown after update. */
    @Test
    public void weatherDemo() throws Exception {
        WeatherServer.start();
        try {
            Activity demo = launch(new Intent(RuntimeEnvironment.getApplication(),
                    com.dradenix.weathersdk.MainActivity.class));
            TextView weather = demo.findViewById(android.R.id.text1);
            demo.findViewById(android.R.id.button1).performClick();
            waitFor(() -> weather.getText().length() > 0);
            saveScreen(demo, "weather_demo");
        } finally {
            WeatherServer.stop();
        }
    }

    /**
     * A new user registers by phone with the sms code of the stand-in (a malformed number is
     * refused first), logs out, is refused a wrong password, logs in, changes the password and logs
     * in with the new one, binds an email (a malformed one refused first), edits nick and face,
     * logs in by the email and asks for a retrieval mail.
     */
    @Test
    public void account() throws Exception {
        ContentServer.start();
        try {
            Activity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainWaterfallActivity.class));
            String mobile = "13912345678";
            LoginAndRegistActivity regist = open(LoginAndRegistActivity.class, RegistForPhoneFragment.class);
            type(regist, R.id.mobile_num_edit, "1391234567");
            type(regist, R.id.nickname_edit, "晴空");
            type(regist, R.id.password_edit, "sunny123");
            tap(regist, R.id.obtain_checkcode_btn);
            System.out.println("account: phone 1391234567 refused: " + toast());
            type(regist, R.id.mobile_num_edit, mobile);
            tap(regist, R.id.obtain_checkcode_btn);
            waitFor(() -> ContentServer.get().accounts.smsCode(mobile) != null);
            type(regist, R.id.checkcode_edit, ContentServer.get().accounts.smsCode(mobile));
            saveScreen(regist, "account_regist_phone");
            tap(regist, R.id.regist_btn);
            waitFor(regist::isFinishing);
            System.out.println("account: registered " + mobile + " with its sms code (" + toast() + "), signed in as "
                    + AccountKeeper.getInstance().getMojiUserInfo().mNickName);

            ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT);
            idle(1000);
            saveScreen(main, "account_drawer");
            AccountSettingActivity settings = open(AccountSettingActivity.class);
            saveScreen(settings, "account_settings");
            tap(settings, R.id.rl_login_out);
            saveDialog(PersonalDialogMgr.getInstance().mAlertDialog, "account_logout_dialog");
            tapDialog(R.id.tv_confirm);

            LoginAndRegistActivity login = login(mobile, "sunny999");
            System.out.println("account: wrong password refused: " + toast());
            saveScreen(login, "account_login");
            login = login(mobile, "sunny123");
            waitFor(login::isFinishing);
            System.out.println("account: logged in again");

            ModifyPwdActivity password = open(ModifyPwdActivity.class);
            type(password, R.id.et_old_password, "sunny123");
            type(password, R.id.et_new_password, "cloudy456");
            type(password, R.id.et_new_confirm_password, "cloudy456");
            saveScreen(password, "account_modify_password");
            tap(password, R.id.btn_finish);
            System.out.println("account: password changed: " + dialogTitle());
            tapDialog(R.id.tv_sure);
            logout();
            login = login(mobile, "cloudy456");
            waitFor(login::isFinishing);
            System.out.println("account: logged in with the new password");

            PersonalMsgActivity bind = open(PersonalMsgActivity.class, PersonalForEmailFragment.class);
            type(bind, R.id.et_email, "qingkong@example");
            tap(bind, R.id.btn_submit);
            System.out.println("account: email qingkong@example refused: " + toast());
            type(bind, R.id.et_email, "qingkong@example.com");
            saveScreen(bind, "account_bind_email");
            tap(bind, R.id.btn_submit);
            System.out.println("account: bind email: " + dialogTitle());
            saveDialog(PersonalDialogMgr.getInstance().mAlertDialog, "account_bind_email_dialog");
            tapDialog(R.id.tv_sure);

            ModifyPersonalCardActivity card = open(ModifyPersonalCardActivity.class, "nick", "晴空");
            tap(card, R.id.iv_face);
            pickAndCrop(card, 0xFFE0803A);
            type(card, R.id.et_nick, "晴空万里");
            waitFor(() -> ((ImageView) card.findViewById(R.id.iv_face)).getDrawable() != null);
            saveScreen(card, "account_modify_card");
            tap(card, R.id.btn_submit);
            waitFor(card::isFinishing);
            System.out.println("account: card saved, face " + AccountKeeper.getInstance().getMojiUserInfo().mAvatarUrl);

            logout();
            login = login("qingkong@example.com", "cloudy456");
            waitFor(login::isFinishing);
            settings = open(AccountSettingActivity.class);
            Thread.sleep(500);
            idle(1000);
            saveScreen(settings, "account_settings_after");
            System.out.println("account: logged in by the bound email as "
                    + AccountKeeper.getInstance().getMojiUserInfo().mNickName);

            ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT);
            View header = main.findViewById(R.id.rl_personal_bg);
            Drawable plain = header.getBackground();
            tap(main, R.id.rl_personal_bg);
            pickAndCrop(main, 0xFF2E7D32);
            System.out.println("account: drawer background: " + toast() + ", kept as "
                    + AccountKeeper.getInstance().getMojiUserInfo().mBackgroundUrl);
            waitFor(() -> header.getBackground() != plain);
            idle(1000);
            saveScreen(main, "account_drawer_after");

            RetrievePwdActivity retrieve = open(RetrievePwdActivity.class, RetrieveForEmailFragment.class);
            type(retrieve, R.id.et_email, "qingkong@example.com");
            saveScreen(retrieve, "account_retrieve_email");
            tap(retrieve, R.id.btn_submit);
            System.out.println("account: retrieve by email: " + dialogTitle() + ", mails sent to "
                    + ContentServer.get().accounts.mails);
        } finally {
            ContentServer.stop();
        }
    }

    /**
     * Settings, feedback, help, about and the weather app download dialog, each
     * screen saved as settings_*.png.
     */
    @Test
    public void settings() throws Exception {
        // the device has its sd card in (scene pictures, the downloaded package)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentServer.start();
        WeatherServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            registerByPhone("13800138000", "晴天", "sunny123");
            earlierFeedbackAndPosition();
            appSettings(app);

            Activity help = launch(new Intent(app, HelpActivity.class));
            saveScreen(help, "settings_help");
            ListView questions = help.findViewById(R.id.lv_help_list);
            for (int question = 0; question < questions.getCount(); question++) {
                questions.performItemClick(null, question, question);
                saveScreen(follow(help), "settings_help_answer_" + (question + 1));
            }
            help.findViewById(R.id.rl_feedback).performClick();
            Activity feedback = follow(help);
            ListView messages = feedback.findViewById(R.id.lv_suggest);
            waitFor(() -> messages.getCount() > 3);
            saveScreen(feedback, "settings_feedback");
            ((TextView) feedback.findViewById(R.id.edit_comment)).setText("切换城市后壁纸没有马上更新");
            feedback.findViewById(R.id.btn_send).performClick();
            waitFor(() -> ContentServer.get().settings.feedback.get(AccountKeeper.getSnsID()).size() > 4);
            messages.setSelection(messages.getCount() - 1);
            idle(100);
            saveScreen(feedback, "settings_feedback_sent");
            SettingsEndpoints.Feedback sent = ContentServer.get().settings.feedback.get(AccountKeeper.getSnsID()).get(4);
            System.out.println("feedback sent: " + sent.content + " at " + sent.latitude + ", " + sent.longitude);

            saveScreen(launch(new Intent(app, AboutActivity.class)), "settings_about");

            Activity dialog = launch(new Intent(app, WidgetAlertActivity.class));
            saveScreen(dialog, "settings_download_dialog");
            dialog.findViewById(R.id.widget_dialog_next).performClick();
            System.out.println("download dialog, next time stored day (MMdd) " + GlobalApplication.getLastOpenDateForAlert());
            dialog = launch(new Intent(app, WidgetAlertActivity.class));
            dialog.findViewById(R.id.widget_dialog_download).performClick();
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification progress = shadowOf(notifications).getAllNotifications().get(0);
            saveView(progress.contentView.apply(app, new FrameLayout(app)), 480, "settings_download_progress");
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent installer = shadowOf(app).getNextStartedActivity();
            saveView(progress.contentView.apply(app, new FrameLayout(app)), 480, "settings_download_done");
            System.out.println("download dialog, installer intent: " + installer + " for "
                    + new File(installer.getData().getPath()).length() + " bytes");
        } finally {
            WeatherServer.stop();
            ContentServer.stop();
        }
    }

    /**
     * Follow weather off (the fixed scene choice opens) and on again (without weather data the
     * device locates and fetches it), the update interval, start and end with the picker, the
     * text on with its state, size, position and content, the animation off; then what the update
     * service schedules and what the wallpaper draws.
     */
    private static void appSettings(Application app) throws Exception {
        Activity settings = launch(new Intent(app, AppSettingActivity.class));
        saveScreen(settings, "settings");
        settings.findViewById(R.id.rl_follow_weather_change).performClick();
        Activity weather = follow(settings);
        weather.findViewById(R.id.rl_follow_weather_change).performClick();
        Activity fixed = follow(weather);
        saveScreen(fixed, "settings_follow_off_fixed_scene_choice");
        fixed.finish();
        saveScreen(weather, "settings_follow_off");
        weather.findViewById(R.id.rl_follow_weather_change).performClick();
        idle(10);
        saveDialog(MainDialogMgr.getInstance().getGaodeLocationDialog(), "settings_follow_on_locating");
        waitFor(GlobalApplication::getIsFollowWeather);
        System.out.println("settings: follow weather on after locating, weather of "
                + GlobalApplication.getWeatherInfo().mWeatherShareData.mCityName);

        weather.findViewById(R.id.rl_update_interval).performClick();
        Dialog interval = ShadowDialog.getLatestDialog();
        if (!"小时".contentEquals(((TextView) interval.findViewById(R.id.tv_checked_tab)).getText())) {
            interval.findViewById(R.id.ll_checked_tab).performClick();
        }
        ((TextView) interval.findViewById(R.id.et_time)).setText("2");
        idle(100);
        saveDialog(interval, "settings_interval_dialog");
        interval.findViewById(R.id.tv_sure).performClick();
        weather.findViewById(R.id.rl_update_start_time).performClick();
        idle(100);
        View hours = ShadowDialog.getLatestDialog().findViewById(R.id.pv_hour);
        // a row down: an hour earlier
        drag(hours, hours.getHeight() / 5f);
        saveDialog(ShadowDialog.getLatestDialog(), "settings_start_time_picker");
        weather.findViewById(R.id.rl_update_end_time).performClick();
        idle(100);
        hours = ShadowDialog.getLatestDialog().findViewById(R.id.pv_hour);
        // two rows up: two hours later
        drag(hours, -2 * hours.getHeight() / 5f);
        ShadowDialog.getLatestDialog().dismiss();
        idle(100);
        saveScreen(weather, "settings_follow_on_interval_start_end");
        weather.finish();
        GlobalApplication.saveResetAutoUpdateTime(0);
        WeatherAutoUpdateService.setNextUpdateTime();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        System.out.println("settings: every " + GlobalApplication.getUpdateTimeInterval() + " minutes from "
                + GlobalApplication.getUpdateStartTime() + " to " + GlobalApplication.getUpdateEndTime()
                + ", last update " + new Date(GlobalApplication.getLastUpdateTime()) + ", next update "
                + new Date(shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs()));

        settings.findViewById(R.id.rl_text_show).performClick();
        Activity text = follow(settings);
        text.findViewById(R.id.rl_text_show).performClick();
        text.findViewById(R.id.rl_text_show_state).performClick();
        idle(100);
        saveDialog(ShadowDialog.getLatestDialog(), "settings_text_state_dialog");
        optionRow(1).performClick();
        text.findViewById(R.id.rl_text_show_size).performClick();
        optionRow(2).performClick();
        text.findViewById(R.id.rl_text_show_place).performClick();
        idle(100);
        saveDialog(ShadowDialog.getLatestDialog(), "settings_text_position_dialog");
        ShadowDialog.getLatestDialog().findViewById(R.id.rbtn_position_1).performClick();
        text.findViewById(R.id.rl_text_show_content).performClick();
        optionRow(4).performClick();
        optionRow(5).performClick();
        idle(100);
        saveDialog(ShadowDialog.getLatestDialog(), "settings_text_content_dialog");
        ShadowDialog.getLatestDialog().dismiss();
        idle(100);
        saveScreen(text, "settings_text");
        text.finish();

        WallpaperHost.useThisWallpaper();
        saveBitmap(new WallpaperHost().show(), "settings_wallpaper_text_animated");
        settings.findViewById(R.id.rl_open_weather_anim).performClick();
        saveScreen(launch(new Intent(app, AppSettingActivity.class)), "settings_animation_off");
        saveBitmap(new WallpaperHost().show(), "settings_wallpaper_text_still");
    }

    /** Four feedback messages that the signed-in user sent earlier; the device's position. */
    private static void earlierFeedbackAndPosition() {
        ContentServer server = ContentServer.get();
        List<SettingsEndpoints.Feedback> earlier = new CopyOnWriteArrayList<>();
        String[] texts = {"希望增加更多雨天的动画", "锁屏文字能不能再大一点", "下载壁纸包有时很慢", "谢谢，很好用"};
        for (int i = 0; i < texts.length; i++) {
            SettingsEndpoints.Feedback message = new SettingsEndpoints.Feedback();
            message.content = texts[i];
            message.createTime = System.currentTimeMillis() - (texts.length - i) * 86400000L;
            earlier.add(message);
        }
        server.settings.feedback.put(AccountKeeper.getSnsID(), earlier);
        WeatherAutoUpdateServiceTest.setPosition(39.9, 116.4);
    }

    /** Saves what the dialog's window shows as target/screens/NAME.png. */
    public static void saveDialog(Dialog dialog, String name) throws IOException {
        View root = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        saveBitmap(bitmap, name);
    }

    /**
     * The live wallpaper draws a rainy day with the weather text and moves its drops,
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

        WallpaperPreviewActivity previewActivity = WallpaperPreviewActivityTest.swipedToTheSecondScene();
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
     * With the device in Guangzhou, the update service that the wallpaper starts fetches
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
            WeatherAutoUpdateServiceTest.setPosition(23.13, 113.26);

            WallpaperHost host = new WallpaperHost();
            host.show();
            // the system runs the update service that the wallpaper started
            Robolectric.buildService(WeatherAutoUpdateService.class, shadowOf(app).getNextStartedService())
                    .create().startCommand(0, 1);
            waitFor(() -> GlobalApplication.getWeatherInfo().mWeatherShareData.mCityName != null);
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

    /** Make an own pack with a shared photo, find, edit and apply it (MakeStart). */
    @Test
    @org.robolectric.annotation.Config(shadows = com.dradenix.wallpaper.model.photo.ShadowDeviceGeocoder.class)
    public void makePackAndSharePhoto() throws Exception {
        com.dradenix.wallpaper.model.main.MakeStart.run();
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

    /** Lays the view out at the given width and saves it as target/screens/NAME.png. */
    public static File saveView(View view, int width, String name) throws IOException {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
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
