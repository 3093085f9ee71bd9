/*
 * Checks that the account screens refuse bad phone numbers, emails, passwords and nicknames on the
 * device. count() replaces ContentServer's handlers for the given paths with ones that record the
 * path and answer a failure. After each refusal the recorded list must still be empty. Where valid
 * input follows, the test waits until exactly the one expected path is recorded. The nickname
 * weight rule is also checked directly through RegistBaseFragment.isLengthOut.
 */
package com.dradenix.wallpaper.model.owner;

import static com.dradenix.wallpaper.model.owner.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradenix.stubs.ContentServer;
import com.dradenix.wallpaper.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The input rules of the account screens: what they refuse before any request. */
@RunWith(RobolectricTestRunner.class)
public class AccountInputRulesTest {

    /**
     * Request paths that count() can intercept; they must match the paths the screens request.
     */
    static final String SMS = "/sns/json/account/mobile/get_smscode";
    static final String REGISTER = "/sns/json/account/register";
    static final String LOGIN = "/sns/json/account/login";
    static final String SET_INFO = "/sns/json/profile/set_info";
    static final String RETRIEVE = "/sns/RetrievePassword";

    /**
     * A copy-on-write list, because the handlers may add from another thread than the one that
     * reads the list in waitFor.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    /** From here on the stand-in only counts the requests of these paths. */
    private void count(String... paths) {
        for (String path : paths) {
            ContentServer.get().on(path, request -> {
                requests.add(request.path);
                // Every counted request fails with code 1, so a request that slipped through could
                // not move a screen on to a later step.
                return ContentServer.fail(1, "参数错误");
            });
        }
    }

    @Test
    public void emptyOrMalformedPhoneIsRefusedBeforeAnyRequest() throws Exception {
        count(SMS, REGISTER);
        LoginAndRegistActivity screen = open(LoginAndRegistActivity.class, RegistForPhoneFragment.class);
        type(screen, R.id.nickname_edit, "晴天");
        type(screen, R.id.password_edit, "secret1");
        // No phone typed yet: asking for the code must give the empty-phone message.
        tap(screen, R.id.obtain_checkcode_btn);
        assertEquals(screen.getString(R.string.phone_not_null), toast());

        // Ten digits, one short of the eleven-digit numbers used elsewhere, so the format check
        // refuses it.
        type(screen, R.id.mobile_num_edit, "1380013800");
        tap(screen, R.id.obtain_checkcode_btn);
        assertEquals(screen.getString(R.string.mobile_no_format), toast());
        type(screen, R.id.checkcode_edit, "123456");
        // Registering with the same short number gives a different message than the code button
        // gave.
        tap(screen, R.id.regist_btn);
        assertEquals(screen.getString(R.string.wrong_mobile_num), toast());
        assertEquals(List.of(), requests);
    }

    @Test
    public void emptyOrMalformedEmailIsRefusedBeforeAnyRequest() throws Exception {
        count(REGISTER, SET_INFO, RETRIEVE);
        LoginAndRegistActivity regist = open(LoginAndRegistActivity.class, RegistForEmailFragment.class);
        type(regist, R.id.nickname_edit, "晴天");
        type(regist, R.id.password_edit, "secret1");
        tap(regist, R.id.regist_btn);
        assertEquals(regist.getString(R.string.email_is_emply), toast());
        // No top-level domain after the at sign.
        type(regist, R.id.email_edit, "qing@example");
        tap(regist, R.id.regist_btn);
        assertEquals(regist.getString(R.string.email_no_format), toast());

        PersonalMsgActivity bind = open(PersonalMsgActivity.class, PersonalForEmailFragment.class);
        // No at sign at all, on the bind screen with its own message.
        type(bind, R.id.et_email, "qing.example.com");
        tap(bind, R.id.btn_submit);
        assertEquals(bind.getString(R.string.skin_modify_email_varify_fail), toast());

        RetrievePwdActivity retrieve = open(RetrievePwdActivity.class, RetrieveForEmailFragment.class);
        // Nothing after the at sign, on the retrieve screen.
        type(retrieve, R.id.et_email, "qing@");
        tap(retrieve, R.id.btn_submit);
        assertEquals("邮箱格式不正确", toast());
        assertEquals(List.of(), requests);
    }

    @Test
    public void passwordNeedsSixToSixteenCharacters() throws Exception {
        count(LOGIN);
        LoginAndRegistActivity screen = open(LoginAndRegistActivity.class, LoginFragment.class);
        type(screen, R.id.account_edit, "13800138000");
        // Lengths 5 and 17, one past each end of the 6 to 16 range.
        for (String password : new String[] {"12345", "12345678901234567"}) {
            type(screen, R.id.password_edit, password);
            tap(screen, R.id.login_btn);
            assertEquals("密码应为6-16位字母或者数字", toast());
        }
        assertEquals(List.of(), requests);

        // Exactly 16 characters passes and produces the single login request.
        type(screen, R.id.password_edit, "1234567890123456");
        tap(screen, R.id.login_btn);
        waitFor(() -> requests.equals(List.of(LOGIN)));
    }

    @Test
    public void nickCountsChineseAsTwoUpToTwentyFour() throws Exception {
        // Chinese characters weigh two each: 12 make 24 and pass, 13 make 26 and fail; 24 ASCII
        // letters make 24 and pass; eight "晴a" pairs plus "b" make 8×3+1 = 25 and fail.
        assertFalse(RegistBaseFragment.isLengthOut("晴".repeat(12)));
        assertTrue(RegistBaseFragment.isLengthOut("晴".repeat(13)));
        assertFalse(RegistBaseFragment.isLengthOut("a".repeat(24)));
        assertTrue(RegistBaseFragment.isLengthOut("晴a".repeat(8) + "b"));

        // count is called only after registering, so the requests registration makes are not
        // recorded.
        registerByPhone("13800138000", "晴天", "secret1");
        count(SET_INFO);
        ModifyPersonalCardActivity card = open(ModifyPersonalCardActivity.class, "nick", "晴天");
        type(card, R.id.et_nick, "晴".repeat(13));
        tap(card, R.id.btn_submit);
        assertEquals(card.getString(R.string.nick_max_length), toast());
        assertEquals(List.of(), requests);

        // Twelve Chinese characters weigh 24, the maximum, and lead to one set_info request.
        type(card, R.id.et_nick, "晴".repeat(12));
        tap(card, R.id.btn_submit);
        waitFor(() -> requests.equals(List.of(SET_INFO)));
    }
}
