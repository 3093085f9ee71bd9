package com.dradenix.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradenix.stubs.ContentServer;
import com.dradenix.stubs.WeatherServer;
import com.dradenix.wallpaper.model.main.AboutActivity;
import com.dradenix.wallpaper.model.main.HelpTipActivity;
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
            for (int position = 1; position <= 7; position++) {
                saveScreen(launch(new Intent(app, HelpTipActivity.class).putExtra("position", position)),
                        "settings_help_answer_" + position);
            }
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
            Intent installer = null;
            for (int i = 0; i < 200 && installer == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                installer = shadowOf(app).getNextStartedActivity();
            }
            saveView(progress.contentView.apply(app, new FrameLayout(app)), 480, "settings_download_done");
            System.out.println("download dialog, installer intent: " + installer + " for "
                    + new File(installer.getData().getPath()).length() + " bytes");
        } finally {
            ContentServer.stop();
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
