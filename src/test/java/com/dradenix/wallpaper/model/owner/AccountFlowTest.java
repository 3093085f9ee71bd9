/*
 * Runs account flows end to end against ContentServer. Before each test the server starts and one
 * user registers by phone with password secret1, so every test begins signed in. The tests log out
 * and in, change the password, retrieve it by SMS code, bind an email, edit the card and upload a
 * drawer background. They read the signed-in user from AccountKeeper and the server's records
 * through ContentServer.get(). The AccountScreens helpers idle the main looper after taps and poll
 * for conditions, so each assertion sees the step before it handled.
 */
package com.dradenix.wallpaper.model.owner;

import static com.dradenix.wallpaper.model.owner.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;

import com.dradenix.stubs.ContentServer;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.account.AccountKeeper;
import com.dradenix.wallpaper.account.MojiUserInfo;
import com.dradenix.wallpaper.model.main.MainWaterfallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Registration, sign-in and account editing through the account screens against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

    /**
     * The phone number used to register in setUp and for every login by phone below.
     */
    static final String MOBILE = "13800138000";

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        // registerByPhone waits until the screen finishes and then resets toasts, so no test sees
        // a toast from registration.
        registerByPhone(MOBILE, "晴天", "secret1");
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    /**
     * Gives null when nobody is signed in, which the assertions after logout rely on.
     */
    private static MojiUserInfo user() {
        return AccountKeeper.getInstance().getMojiUserInfo();
    }

    @Test
    public void registerByPhoneSignsTheNewUserIn() {
        assertEquals(MOBILE, user().mMobileNum);
        assertEquals("晴天", user().mNickName);
    }

    @Test
    public void loginRefusesAWrongPasswordWithTheServersMessage() throws Exception {
        logout();
        assertNull(user());

        // With the wrong password the screen stays open; the variable is reused for the successful
        // attempt.
        LoginAndRegistActivity screen = login(MOBILE, "secret2");
        // toast() waits for the latest toast and then resets it, so each check sees only the
        // message of its own step.
        assertEquals("密码错误！", toast());
        assertNull(user());

        screen = login(MOBILE, "secret1");
        // Success is seen as the login screen finishing, not as a toast.
        waitFor(screen::isFinishing);
        assertEquals("晴天", user().mNickName);

        // the user info refused after the login: the server's message, and no user is kept
        logout();
        // Only the profile info path is replaced with error 11 and that message, so sign-in is
        // refused after the login request itself.
        ContentServer.get().on("/sns/json/profile/get_info", r -> ContentServer.fail(11, "请重新登录"));
        login(MOBILE, "secret1");
        assertEquals("请重新登录", toast());
        assertNull(user());
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        ModifyPwdActivity screen = open(ModifyPwdActivity.class);
        // A wrong old password first: the server refuses it and the screen stays open for the
        // retry with the same new password fields.
        type(screen, R.id.et_old_password, "secret9");
        type(screen, R.id.et_new_password, "secret2");
        type(screen, R.id.et_new_confirm_password, "secret2");
        tap(screen, R.id.btn_finish);
        assertEquals("原密码错误", toast());

        type(screen, R.id.et_old_password, "secret1");
        tap(screen, R.id.btn_finish);
        assertEquals("修改成功", dialogTitle());
        // back does not close it: only its button keeps the new password
        PersonalDialogMgr.getInstance().mAlertDialog.onBackPressed();
        assertTrue(PersonalDialogMgr.getInstance().mAlertDialog.isShowing());
        tapDialog(R.id.tv_sure);
        assertTrue(screen.isFinishing());

        logout();
        // After the change the old password must fail and the new one must sign in.
        login(MOBILE, "secret1");
        assertEquals("密码错误！", toast());
        LoginAndRegistActivity login = login(MOBILE, "secret2");
        waitFor(login::isFinishing);
        assertNotNull(user());
    }

    @Test
    public void passwordRetrievedByPhoneLogsIn() throws Exception {
        logout();
        RetrievePwdActivity screen = open(RetrievePwdActivity.class, RetrieveForPhoneFragment.class);
        type(screen, R.id.et_mobile_num, MOBILE);
        tap(screen, R.id.btn_find);
        // The code is read from the server's account records once sent, as a user would read it
        // from the SMS.
        waitFor(() -> ContentServer.get().accounts.smsCode(MOBILE) != null);
        type(screen, R.id.et_checkcode_edit, ContentServer.get().accounts.smsCode(MOBILE));
        // The same button moves each step on: request the code, submit the code, then submit the
        // new password.
        tap(screen, R.id.btn_find);
        type(screen, R.id.et_new_password, "secret3");
        tap(screen, R.id.btn_find);
        assertEquals("密码修改", dialogTitle());

        LoginAndRegistActivity login = login(MOBILE, "secret3");
        waitFor(login::isFinishing);
        assertNotNull(user());
    }

    @Test
    public void boundEmailLogsIn() throws Exception {
        PersonalMsgActivity screen = open(PersonalMsgActivity.class, PersonalForEmailFragment.class);
        // After binding, the email serves as login account and the signed-in user carries both the
        // email and the phone.
        type(screen, R.id.et_email, "qing@example.com");
        tap(screen, R.id.btn_submit);
        assertEquals("邮件已发送", dialogTitle());

        logout();
        LoginAndRegistActivity login = login("qing@example.com", "secret1");
        waitFor(login::isFinishing);
        assertEquals("qing@example.com", user().mEmail);
        assertEquals(MOBILE, user().mMobileNum);
    }

    @Test
    public void editedCardKeepsTheNewNickAndTheUploadedFace() throws Exception {
        ModifyPersonalCardActivity screen = open(ModifyPersonalCardActivity.class, "nick", "晴天");
        // Tapping the face opens the picture dialog that pickAndCrop then answers with a red
        // picture.
        tap(screen, R.id.iv_face);
        pickAndCrop(screen, Color.RED);
        type(screen, R.id.et_nick, "多云转晴");
        tap(screen, R.id.btn_submit);
        waitFor(screen::isFinishing);

        assertEquals("多云转晴", user().mNickName);
        String face = user().mAvatarUrl;
        // The avatar URL must sit under the face folder, and the part after the host is the key
        // under which the server's cdn map holds the upload.
        assertTrue(face, face.startsWith("http://cdn.example/images/sns_user_face/"));
        assertNotNull(ContentServer.get().cdn.get(face.substring("http://cdn.example".length())));

        // Logging out and in again shows the nick and the avatar come back from the server, not
        // from what the card screen left locally.
        logout();
        LoginAndRegistActivity login = login(MOBILE, "secret1");
        waitFor(login::isFinishing);
        assertEquals("多云转晴", user().mNickName);
        assertEquals(face, user().mAvatarUrl);
    }

    @Test
    public void drawerBackgroundIsUploadedAndKept() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so the drawer
        // views can be tapped.
        Activity main = Robolectric.buildActivity(MainWaterfallActivity.class).setup().get();
        tap(main, R.id.rl_personal_bg);
        pickAndCrop(main, Color.BLUE);
        assertEquals("修改成功", toast());
        String background = user().mBackgroundUrl;
        // Unlike the avatar, the kept background value is a name that the cdn map stores under
        // /images/background/.
        assertNotNull(ContentServer.get().cdn.get("/images/background/" + background));

        logout();
        LoginAndRegistActivity login = login(MOBILE, "secret1");
        waitFor(login::isFinishing);
        assertEquals(background, user().mBackgroundUrl);
    }
}
