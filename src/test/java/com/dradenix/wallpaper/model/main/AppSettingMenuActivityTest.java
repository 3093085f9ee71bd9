/*
 * Tests of AppSettingMenuActivity, opened on one panel through the "viewstub_id" extra, and of
 * AppSettingActivity, which opens those panels. Each test clicks rows, answers the dialog returned
 * by ShadowDialog.getLatestDialog, and checks both the value GlobalApplication stores and the text
 * the row shows. enterInterval fills the interval dialog, drag sends a vertical gesture to a
 * MyPickerView, and optionRow finds a row of the option-list dialog. tearDown destroys the
 * activity, so its dialogs do not outlive the test.
 */
package com.dradenix.wallpaper.model.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.mjweather.data.WeatherShareData;
import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.data.CityWeatherInfo;
import com.dradenix.wallpaper.view.MyPickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings of the weather (follow, update interval, time window) and of the text, as the
 * wallpaper and the update service read them back from GlobalApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingMenuActivityTest {

    /**
     * Kept so tearDown can destroy the activity. It stays null in tests that never call open.
     */
    private ActivityController<AppSettingMenuActivity> screen;

    private AppSettingMenuActivity open(int row) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppSettingMenuActivity.class);
        // The row id selects which panel the activity shows. It is the same extra
        // AppSettingActivity sends, as the last test checks.
        screen = Robolectric.buildActivity(AppSettingMenuActivity.class, intent.putExtra("viewstub_id", row));
        // setup drives the activity through create, start and resume, so clicks work at once.
        return screen.setup().get();
    }

    /** Closed as the device closes it: its dialogs (MainDialogMgr keeps them) go with it. */
    @After
    public void tearDown() {
        // The null check covers tests that build their activities without open.
        if (screen != null) {
            screen.destroy();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types the interval in the edit dialog in the given unit and confirms it. */
    private static void enterInterval(Dialog dialog, String value, String unit) {
        // The tab shows the current unit, and one click is taken to switch to the other one. This
        // holds only while there are just the two units used here.
        if (!text(dialog.getWindow().getDecorView(), R.id.tv_checked_tab).equals(unit)) {
            dialog.findViewById(R.id.ll_checked_tab).performClick();
        }
        ((EditText) dialog.findViewById(R.id.et_time)).setText(value);
        // On a refused value a toast appears and the dialog stays open, which is why the test
        // reuses one dialog for every entry.
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void intervalStaysWithinFifteenMinutesTwentyFourHoursAndTheTimeWindow() {
        // the window 22:00 to 06:00 runs past midnight: 480 minutes
        GlobalApplication.saveUpdateStartTime("22:00");
        GlobalApplication.saveUpdateEndTime("06:00");
        AppSettingMenuActivity settings = open(R.id.rl_follow_weather_change);
        settings.findViewById(R.id.rl_update_interval).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Each entry is value, unit and expected toast, testing every bound in both units. 25 h
        // and 1441 min exceed 24 h (1440 min). 9 h (540 min) and 481 min exceed the 480-minute
        // window. 0 h and 14 min fall under 15. An empty entry is invalid. Since 25 h also exceeds
        // the window yet gets the 24-hour message, the 24-hour check comes first.
        String[][] refused = {{"25", "小时", "更新间隔不能大于24小时"}, {"1441", "分钟", "更新间隔不能大于24小时"},
                {"9", "小时", "更新间隔不能大于设定的时间间隔"}, {"481", "分钟", "更新间隔不能大于设定的时间间隔"},
                {"0", "小时", "更新间隔不能小于15分钟"}, {"14", "分钟", "更新间隔不能小于15分钟"},
                {"", "分钟", "您输入的时间不合法"}};
        for (String[] entry : refused) {
            enterInterval(dialog, entry[0], entry[1]);
            assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
            // Each refusal must leave the stored interval at its starting 15 minutes.
            assertEquals(15, GlobalApplication.getUpdateTimeInterval());
        }

        // 8 h is exactly 480 minutes, equal to the window, so the window bound is inclusive.
        enterInterval(dialog, "8", "小时");
        assertEquals(480, GlobalApplication.getUpdateTimeInterval());
        assertEquals("8小时", text(settings.getWindow().getDecorView(), R.id.tv_update_interval));
        assertFalse(dialog.isShowing());

        settings.findViewById(R.id.rl_update_interval).performClick();
        enterInterval(ShadowDialog.getLatestDialog(), "80", "分钟");
        assertEquals(80, GlobalApplication.getUpdateTimeInterval());
        // The row shows minutes as hours with one decimal: 80 / 60 = 1.33, shown as "1.3小时". A
        // whole number of hours, such as 480 minutes, shows with no decimal.
        assertEquals("1.3小时", text(settings.getWindow().getDecorView(), R.id.tv_update_interval));

        // reopened, the dialog shows all 80 minutes: confirmed as it stands, the interval stays
        settings.findViewById(R.id.rl_update_interval).performClick();
        // The dialog is filled in minutes with the full value, not the rounded hours, so
        // confirming it unchanged keeps exactly 80.
        assertEquals("80", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.et_time));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(80, GlobalApplication.getUpdateTimeInterval());
    }

    @Test
    public void pickerSetsTheStartAndEndTimes() {
        GlobalApplication.saveUpdateStartTime("07:30");
        GlobalApplication.saveUpdateEndTime("22:00");
        AppSettingMenuActivity settings = open(R.id.rl_follow_weather_change);
        settings.findViewById(R.id.rl_update_start_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Pending main-thread work runs before the picker's height is read, since the drag
        // distances below are derived from it.
        shadowOf(Looper.getMainLooper()).idle();
        MyPickerView hours = picker.findViewById(R.id.pv_hour);
        // dragged up by two rows: two hours later
        drag(hours, -2 * hours.getHeight() / 5f);
        // The time is stored when the finger lifts, without any confirm button.
        assertEquals("09:30", GlobalApplication.getUpdateStartTime());
        assertEquals("09:30", text(settings.getWindow().getDecorView(), R.id.tv_update_start_time));

        settings.findViewById(R.id.rl_update_end_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyPickerView minutes = ShadowDialog.getLatestDialog().findViewById(R.id.pv_minute);
        // dragged down by one row: a minute earlier, from 22:00 round to 22:59
        drag(minutes, minutes.getHeight() / 5f);
        assertEquals("22:59", GlobalApplication.getUpdateEndTime());
    }

    /** Drags the view by dy (up is negative) and lets go. */
    public static void drag(View view, float dy) {
        // All events share one down time, and the event times step by 100 ms, so the picker sees a
        // timed movement.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move is split into two halves, so the view gets movement before the final position
        // and the up event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void followWeatherOffOpensTheFixedSceneChoice() {
        AppSettingMenuActivity settings = open(R.id.rl_follow_weather_change);
        assertTrue(GlobalApplication.getIsFollowWeather());
        // Switching off does more than store the flag: it starts HandleWallpaperActivity with the
        // extras checked below.
        settings.findViewById(R.id.rl_follow_weather_change).performClick();
        assertFalse(GlobalApplication.getIsFollowWeather());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(HandleWallpaperActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AppSettingMenuActivity", next.getStringExtra("intent_type"));
        assertEquals(GlobalApplication.getUseWallpaperId(), next.getLongExtra("wallpaper_id", 0));
        // while off, the interval is not editable
        settings.findViewById(R.id.rl_update_interval).performClick();
        // A null latest dialog shows that no dialog was created in this test.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void textSettingsAreStoredForTheWallpaper() {
        CityWeatherInfo weather = new CityWeatherInfo();
        weather.mWeatherShareData = new WeatherShareData();
        weather.mWeatherShareData.mCityName = "北京";
        GlobalApplication.saveWeatherInfo(weather);
        AppSettingMenuActivity settings = open(R.id.rl_text_show);
        View root = settings.getWindow().getDecorView();

        // off: the rows do nothing
        settings.findViewById(R.id.rl_text_show_size).performClick();
        assertEquals(null, ShadowDialog.getLatestDialog());
        settings.findViewById(R.id.rl_text_show).performClick();
        assertTrue(GlobalApplication.getIsShowText());

        settings.findViewById(R.id.rl_text_show_state).performClick();
        // Option rows are counted from 0 and stored from 1. Row 0 becomes state 1, and row 2
        // becomes size 3.
        optionRow(0).performClick();
        assertEquals(1, GlobalApplication.getTextShowState());
        assertEquals("仅锁屏显示", text(root, R.id.tv_show_state));

        settings.findViewById(R.id.rl_text_show_size).performClick();
        optionRow(2).performClick();
        assertEquals(3, GlobalApplication.getTextShowSize());
        assertEquals("大", text(root, R.id.tv_text_size));

        settings.findViewById(R.id.rl_text_show_place).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rbtn_position_4).performClick();
        assertEquals(4, GlobalApplication.getTextShowPosition());
        assertEquals("位置四", text(root, R.id.tv_show_place));

        // the default content is city, weather, temperature and update time; uncheck the
        // temperature, check the wind
        settings.findViewById(R.id.rl_text_show_content).performClick();
        optionRow(2).performClick();
        optionRow(4).performClick();
        // The content setting is eight 0/1 flags joined by dashes, one per option row in row
        // order. Unchecking row 2 and checking row 4 turns the default flags into 1-1-0-0-1-0-0-1.
        // The row then lists the checked labels in the same order, joined by commas.
        assertEquals("1-1-0-0-1-0-0-1", GlobalApplication.getTextShowContent());
        assertEquals("城市名,实况天气,风向风力,更新时间", text(root, R.id.tv_show_content));

        settings.findViewById(R.id.rl_text_show).performClick();
        assertFalse(GlobalApplication.getIsShowText());
    }


    @Test
    public void settingsScreenSwitchesTheAnimationAndOpensEachPanel() {
        AppSettingActivity settings = Robolectric.setupActivity(AppSettingActivity.class);
        assertTrue(GlobalApplication.getIsOpenAnim());
        settings.findViewById(R.id.rl_open_weather_anim).performClick();
        assertFalse(GlobalApplication.getIsOpenAnim());
        // The icon's visibility is read right after switching off, before switching back on.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_open_weather_anim_icon).getVisibility());
        settings.findViewById(R.id.rl_open_weather_anim).performClick();
        assertTrue(GlobalApplication.getIsOpenAnim());

        // The summary rows reflect the defaults: following the weather on, text display off.
        assertEquals("开启", text(settings.getWindow().getDecorView(), R.id.tv_is_follow_weather_alert));
        assertEquals("未开启", text(settings.getWindow().getDecorView(), R.id.tv_is_show_text_alert));
        settings.findViewById(R.id.rl_text_show).performClick();
        // Each row opens the menu activity with its own row id as "viewstub_id", the same id
        // open() passes.
        assertEquals(R.id.rl_text_show, shadowOf(settings).getNextStartedActivity().getIntExtra("viewstub_id", 0));
        settings.findViewById(R.id.rl_follow_weather_change).performClick();
        assertEquals(R.id.rl_follow_weather_change,
                shadowOf(settings).getNextStartedActivity().getIntExtra("viewstub_id", 0));
    }

    /** A row of the option dialog that the settings show. */
    public static View optionRow(int index) {
        // The child index is the position in the dialog's option list. An index past the end gives
        // null, and the later click then throws.
        return ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_option_wrap))
                .getChildAt(index);
    }
}
