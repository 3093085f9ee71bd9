package com.dradenix.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.stubs.ContentServer;
import com.dradenix.stubs.WeatherServer;
import com.google.gson.JsonObject;
import com.dradenix.stubs.SettingsEndpoints;
import com.dradenix.wallpaper.account.AccountKeeper;
import com.dradenix.wallpaper.account.MojiUserInfo;
import com.dradenix.wallpaper.model.main.AboutActivity;
import com.dradenix.wallpaper.model.main.HelpActivity;
import com.dradenix.wallpaper.model.main.WidgetAlertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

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
     * J7, J14-J16: settings, feedback, help, about and the weather app download dialog, each
     * screen saved as settings_*.png.
     */
    @Test
    public void settings() throws Exception {
        ContentServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            signIn(app);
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
            // the device has its sd card in, where the package is downloaded to
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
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
            ContentServer.stop();
        }
    }

    /**
     * A user who signed in earlier, with four feedback messages on the server, on a device whose
     * position is known.
     */
    private static void signIn(Application app) {
        ContentServer server = ContentServer.get();
        JsonObject user = new JsonObject();
        user.addProperty("nick", "晴天");
        int snsId = server.addUser(user);
        AccountKeeper.saveSnsID(snsId);
        AccountKeeper.saveSessionID(server.newSession(snsId));
        MojiUserInfo info = new MojiUserInfo();
        info.mSnsID = String.valueOf(snsId);
        info.mNickName = "晴天";
        AccountKeeper.getInstance().keepMojiUserInfo(info);
        List<SettingsEndpoints.Feedback> earlier = new CopyOnWriteArrayList<>();
        String[] texts = {"希望增加更多雨天的动画", "锁屏文字能不能再大一点", "下载壁纸包有时很慢", "谢谢，很好用"};
        for (int i = 0; i < texts.length; i++) {
            SettingsEndpoints.Feedback message = new SettingsEndpoints.Feedback();
            message.content = texts[i];
            message.createTime = System.currentTimeMillis() - (texts.length - i) * 86400000L;
            earlier.add(message);
        }
        server.settings.feedback.put(snsId, earlier);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Lets the main looper run, as the device would, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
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
