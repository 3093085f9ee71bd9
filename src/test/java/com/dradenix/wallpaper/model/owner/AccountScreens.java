package com.dradenix.wallpaper.model.owner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.dradenix.stubs.ContentServer;
import com.dradenix.wallpaper.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Steps on the account screens as a user takes them, for the tests and the start. */
public final class AccountScreens {

    private AccountScreens() {
    }

    /** Opens the screen with the intent's extras (name, value, ...). */
    public static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen with the fragment that its "fragment" extra names. */
    public static <T extends Activity> T open(Class<T> screen, Class<?> fragment) {
        return open(screen, "fragment", fragment.getName());
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps the view; the pause keeps apart taps that Util.canClick would take for one. */
    public static void tap(Activity screen, int id) throws InterruptedException {
        Thread.sleep(510);
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view of the dialog that PersonalDialogMgr shows. */
    public static void tapDialog(int id) {
        PersonalDialogMgr.getInstance().mAlertDialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper handle the answers of the stand-in until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Waits for a toast and gives its text. */
    public static String toast() throws InterruptedException {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /** Waits for the dialog of PersonalDialogMgr and gives its title. */
    public static String dialogTitle() throws InterruptedException {
        waitFor(() -> PersonalDialogMgr.getInstance().mAlertDialog != null
                && PersonalDialogMgr.getInstance().mAlertDialog.isShowing());
        return ((TextView) PersonalDialogMgr.getInstance().mAlertDialog.findViewById(R.id.tv_dialog_title))
                .getText().toString();
    }

    /** Registers a new user by phone with the sms code that the stand-in sends; the screen closes. */
    public static LoginAndRegistActivity registerByPhone(String mobile, String nick, String password)
            throws InterruptedException {
        LoginAndRegistActivity screen = open(LoginAndRegistActivity.class, RegistForPhoneFragment.class);
        type(screen, R.id.mobile_num_edit, mobile);
        type(screen, R.id.nickname_edit, nick);
        type(screen, R.id.password_edit, password);
        tap(screen, R.id.obtain_checkcode_btn);
        waitFor(() -> ContentServer.get().accounts.smsCode(mobile) != null);
        type(screen, R.id.checkcode_edit, ContentServer.get().accounts.smsCode(mobile));
        tap(screen, R.id.regist_btn);
        waitFor(screen::isFinishing);
        ShadowToast.reset();
        return screen;
    }

    /** Fills in the login screen and taps login; the screen closes once signed in. */
    public static LoginAndRegistActivity login(String account, String password) throws InterruptedException {
        LoginAndRegistActivity screen = open(LoginAndRegistActivity.class, LoginFragment.class);
        type(screen, R.id.account_edit, account);
        type(screen, R.id.password_edit, password);
        tap(screen, R.id.login_btn);
        return screen;
    }

    /** Logs out on the account settings and confirms. */
    public static void logout() throws InterruptedException {
        AccountSettingActivity settings = open(AccountSettingActivity.class);
        tap(settings, R.id.rl_login_out);
        tapDialog(R.id.tv_confirm);
    }

    /**
     * After a tap on "from the gallery" of the picture dialog, plays the gallery (a photo of the
     * colour) and the crop app (writes the cropped square where the screen asks), on a device
     * with its sd card in and the app's folder on it (made once the app has stored anything).
     */
    public static void pickAndCrop(Activity screen, int color) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "MojiPaper").mkdirs();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.rl_photo_gallery) != null) {
                dialog.findViewById(R.id.rl_photo_gallery).performClick();
            }
        }
        ShadowActivity shadow = shadowOf(screen);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        write(Bitmap.createBitmap(new int[] {color}, 1, 1, Bitmap.Config.ARGB_8888), 480, photo);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(Bitmap.createBitmap(new int[] {color}, 1, 1, Bitmap.Config.ARGB_8888), 360, new File(output.getPath()));
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void write(Bitmap pixel, int size, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createScaledBitmap(pixel, size, size, false).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
