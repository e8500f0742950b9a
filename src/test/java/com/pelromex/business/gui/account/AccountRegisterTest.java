/*
 * Robolectric tests of the account flows against the local server: registering through four
 * screens or on one page, resetting a forgotten password from the login screen, and changing the
 * password in settings. Each test types into real screens, taps by label, and checks both the
 * toasts and the server's user records. Verification codes are never guessed; sms() reads back
 * what the server recorded, with type 1 for registration and type 2 for a reset. Server answers
 * arrive asynchronously, so every step that waits on one polls first. Checks that give their toast
 * without polling first are the ones the screens make locally.
 */
package com.pelromex.business.gui.account;

import static com.pelromex.business.AppTestSupport.click;
import static com.pelromex.business.AppTestSupport.start;
import static com.pelromex.business.AppTestSupport.startNext;
import static com.pelromex.business.AppTestSupport.texts;
import static com.pelromex.business.AppTestSupport.waitFor;
import static com.pelromex.business.gui.account.AccountLoginTest.openMain;
import static com.pelromex.business.AppTestSupport.stored;
import static com.pelromex.business.gui.account.AccountLoginTest.stored;
import static com.pelromex.business.gui.account.AccountLoginTest.type;
import static com.pelromex.business.gui.account.AccountLoginTest.waitFinished;
import static com.pelromex.business.gui.account.AccountLoginTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.InProcessIM;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.business.AppTestSupport;
import com.pelromex.business.R;
import com.pelromex.business.gui.me.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import localserver.LocalServer;

/** Register (four steps and one page), reset a forgotten password, change the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest {

    /**
     * Added to the clock reading in newPhone so that two calls within the same microsecond still
     * differ.
     */
    private static int n;

    /** A phone no seeded or earlier user has. */
    private static String newPhone() {
        // Takes the microsecond clock plus the counter modulo 10^8, zero-padded to eight digits,
        // after the prefix 139. For example, 1234567890123 µs with n = 0 gives 13967890123. A
        // clash is unlikely but not ruled out, and the 139 prefix keeps these numbers apart from
        // the 138 ones the tests log in with.
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + n++) % 100000000);
    }

    /** The SMS the server sent last to the phone for the type. */
    private static String sms(String phone, int type) {
        List<JsonObject> codes = LocalServer.get().getStore().list("codes");
        // Walks from the end so that the newest matching code wins when a phone asked more than
        // once. Returning null means no code was sent yet, which is what codeSent polls on.
        for (int k = codes.size() - 1; k >= 0; k--) {
            JsonObject c = codes.get(k);
            if (c.get("PHONE").getAsString().equals(phone) && c.get("TYPE").getAsInt() == type) {
                return c.get("CODE").getAsString();
            }
        }
        return null;
    }

    private static void waitStarted(final Activity a) {
        waitFor("next screen from " + a.getClass().getSimpleName(), new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Uses peek rather than take, so the started activity stays queued for the
                // startNext that follows.
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
    }

    /** Waits until the server's answer, with the code the screen checks the typed one against, has reached the screen. */
    private static void waitCodeAnswer(final Activity a) {
        waitFor("the code's answer on " + a.getClass().getSimpleName(), new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the screen's private field named code by reflection. The wait ends as soon
                // as the field holds anything other than the empty string.
                return !"".equals(org.robolectric.util.ReflectionHelpers.getField(a, "code"));
            }
        });
    }

    @Test
    public void registerInFourStepsFromTheMeScreen() throws Exception {
        String phone = newPhone();
        Activity main = openMain();
        ((com.pelromex.business.gui.main.MainNewActivity) main).findViewById(R.id.title_main_user).performClick();
        Activity me = startNext(main);
        click(me, "注册");
        Activity one = startNext(me);
        type(one, R.id.user_phone_number, phone);
        click(one, "下一步");
        // Checking the phone is a round trip to the server, so the next screen exists only once
        // the answer is in.
        waitStarted(one);
        Activity two = startNext(one);
        assertTrue(texts(two).contains(phone));
        type(two, R.id.register_code, sms(phone, 1));
        click(two, "下一步");
        waitStarted(two);
        waitToast("验证码正确");
        Activity three = startNext(two);
        type(three, R.id.register_mine_pwd, "abc123");
        click(three, "下一步");
        Activity four = startNext(three);
        click(four, "女");
        type(four, R.id.register_invitation_code, "P10001");
        // Records the inviter's points before registering, so the +100 bonus can be checked. Per
        // INVITED_BY below, P10001 names user 10001.
        int inviterGold = stored("13800000001").get("INTEGRAL").getAsInt();
        click(four, "完成注册");
        waitFinished(four);
        waitToast("注册成功");
        // Finishing the last step also closes the three earlier step screens.
        assertTrue(one.isFinishing() && two.isFinishing() && three.isFinishing());

        JsonObject u = stored(phone);
        assertEquals("abc123", u.get("PASSWORD").getAsString());
        // Choosing 女 is stored as SEX 2.
        assertEquals(2, u.get("SEX").getAsInt());
        assertEquals("10001", u.get("INVITED_BY").getAsString());
        assertEquals(inviterGold + 100, stored("13800000001").get("INTEGRAL").getAsInt());
        // The login saved on the device must show the new user as logged in, and the IM account
        // must use the same uId.
        UserInfo saved = stored(four);
        assertEquals(LoginManager.STATE_LOGINED, saved.loginState);
        assertEquals(u.get("U_ID").getAsString(), saved.uId);
        assertEquals(saved.uId, InProcessIM.getAccount());
    }

    @Test
    public void fourStepRegisterRefusesTakenPhoneWrongCodeBadPasswordAndNoSex() throws Exception {
        openMain();
        Activity one = start(RegisterOneActivity.class, new Intent());
        type(one, R.id.user_phone_number, "13800000005");
        click(one, "下一步");
        waitToast("该手机号已注册");
        // A taken phone only gives a toast and opens no next step.
        assertNull(shadowOf(one).peekNextStartedActivity());

        String phone = newPhone();
        type(one, R.id.user_phone_number, phone);
        click(one, "下一步");
        waitStarted(one);
        Activity two = startNext(one);
        String right = sms(phone, 1);
        // Types a code that is surely wrong: 654321 if the right code happens to be 123456,
        // otherwise 123456.
        type(two, R.id.register_code, right.equals("123456") ? "654321" : "123456");
        click(two, "下一步");
        waitToast("验证码错误");
        assertNull(shadowOf(two).peekNextStartedActivity());

        // Steps three and four are started directly with the extras they read (phone and code,
        // then pwd as well), skipping the earlier screens.
        Intent toThree = new Intent().putExtra("phone", phone).putExtra("code", right);
        Activity three = start(RegisterThreeAcitivity.class, toThree);
        // The bad inputs are too short (5), too long (17), one with a space, and one with
        // non-ASCII characters. Each must trip the same 6-16 character rule.
        for (String bad : new String[] { "12345", "12345678901234567", "abc 123", "密码abc123" }) {
            type(three, R.id.register_mine_pwd, bad);
            // the button takes no taps while the password is bad: its own check is clicked directly
            three.findViewById(R.id.regester_btn).performClick();
            // bad is passed as the assertion message, so a failure names the input that was let
            // through.
            assertEquals(bad, "请输入6-16位字母／数字／字符为登录密码", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(three).peekNextStartedActivity());

        Activity four = start(RegisterFourActivity.class, new Intent(toThree).putExtra("pwd", "abc123"));
        click(four, "完成注册");
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        // A refused step four must not create the user on the server.
        assertNull(stored(phone));
    }

    @Test
    public void registerOnOnePageWithTheSmsCodeAndTwoMatchingPasswords() throws Exception {
        openMain();
        String phone = newPhone();
        Activity reg = start(RegisterActivity.class, new Intent());
        type(reg, R.id.register_id, "13800000006");
        click(reg, "获取验证码");
        waitToast("该手机号已注册");

        // The second attempt starts a fresh screen.
        reg = start(RegisterActivity.class, new Intent());
        type(reg, R.id.register_id, phone);
        click(reg, "获取验证码");
        waitFor("the code", codeSent(phone, 1));
        // Waits for the server's record first and then for the screen to hold its copy, because
        // the typed code is compared on the screen.
        waitCodeAnswer(reg);
        String code = sms(phone, 1);
        assertFalse(reg.findViewById(R.id.register_getcode).isEnabled());
        // Again picks a code that is surely wrong: 111111 if the sent code is 000000, otherwise
        // 000000.
        type(reg, R.id.register_code, "000000".equals(code) ? "111111" : "000000");
        type(reg, R.id.register_pwd, "pass1234");
        type(reg, R.id.register_sure_pwd, "pass1234");
        click(reg, "注册");
        // No waiting is needed here: the wrong code and the password mismatch are refused on the
        // screen before any request is made.
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.register_code, code);
        type(reg, R.id.register_sure_pwd, "pass12345");
        click(reg, "注册");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(stored(phone));

        type(reg, R.id.register_sure_pwd, "pass1234");
        click(reg, "女");
        click(reg, "注册");
        waitFinished(reg);
        waitToast("注册成功");
        JsonObject u = stored(phone);
        assertEquals("pass1234", u.get("PASSWORD").getAsString());
        assertEquals(2, u.get("SEX").getAsInt());
        assertEquals(LoginManager.STATE_LOGINED, stored(reg).loginState);
        assertEquals(u.get("U_ID").getAsString(), stored(reg).uId);
    }

    @Test
    public void resetForgottenPasswordFromTheLoginScreen() throws Exception {
        openMain();
        String phone = newPhone();
        // The test user is put straight into the server store and never registered through the
        // app.
        LocalServer.get().getStore().list("users").add(user(phone, "old123"));
        LoginNewActivity login = start(LoginNewActivity.class, new Intent());
        click(login, "忘记密码");
        Activity reset = startNext(login);
        // Any 139 number other than phone serves as the unregistered one.
        type(reset, R.id.reset_id, "13912345678".equals(phone) ? "13912345679" : "13912345678");
        click(reset, "获取验证码");
        waitToast("该手机号未注册");

        type(reset, R.id.reset_id, phone);
        click(reset, "获取验证码");
        waitFor("the code", codeSent(phone, 2));
        waitCodeAnswer(reset);
        String code = sms(phone, 2);
        // Appending a digit makes a code that is surely wrong.
        type(reset, R.id.reset_code, code + "0");
        click(reset, "下一步");
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.reset_code, code);
        click(reset, "下一步");
        // A correct code closes the reset screen and opens the screen for the new password.
        assertTrue(reset.isFinishing());

        Activity next = startNext(reset);
        type(next, R.id.rest_one_edit, "new123");
        type(next, R.id.rest_two_edit, "new124");
        click(next, "确定");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(next, R.id.rest_two_edit, "new123");
        click(next, "确定");
        waitFinished(next);
        waitToast("密码已重置");
        assertEquals("new123", stored(phone).get("PASSWORD").getAsString());
        // Logging in with the new password must succeed and return the phone as userId.
        assertEquals(phone, AppTestSupport.logIn(phone, "new123").userId);
    }

    @Test
    public void changePasswordFromSettingsNeedsTheOldOneAndANewDifferentOne() throws Exception {
        openMain();
        String phone = newPhone();
        LocalServer.get().getStore().list("users").add(user(phone, "old123"));
        AppTestSupport.logIn(phone, "old123");
        Activity settings = start(SettingActivity.class, new Intent());
        click(settings, "修改密码");
        Activity change = startNext(settings);
        assertEquals(UpdatePasswordActivity.class, change.getClass());

        type(change, R.id.updatepwd_old, "old123");
        type(change, R.id.updatepwd_new1, "old123");
        type(change, R.id.updatepwd_new2, "old123");
        click(change, "确认修改");
        assertEquals("新密码与原密码一致，请重新输入新密码", ShadowToast.getTextOfLatestToast());
        // A new password equal to the old one is refused on the screen, which also clears the
        // first new-password field.
        assertEquals("", ((EditText) change.findViewById(R.id.updatepwd_new1)).getText().toString());

        type(change, R.id.updatepwd_new1, "new123");
        type(change, R.id.updatepwd_new2, "new321");
        click(change, "确认修改");
        assertEquals("新密码两次输入不一致", ShadowToast.getTextOfLatestToast());

        type(change, R.id.updatepwd_old, "bad123");
        type(change, R.id.updatepwd_new1, "new123");
        type(change, R.id.updatepwd_new2, "new123");
        click(change, "确认修改");
        // The old password is checked by the server, so its refusal is waited for. The screen
        // stays open afterwards.
        waitToast("原密码错误");
        assertFalse(change.isFinishing());

        type(change, R.id.updatepwd_old, "old123");
        click(change, "确认修改");
        waitFinished(change);
        waitToast("密码修改成功");
        assertEquals("new123", stored(phone).get("PASSWORD").getAsString());
        // The password saved on the device follows the change, and the session stays logged in.
        assertEquals("new123", stored(change).userPassword);
        assertEquals(LoginManager.STATE_LOGINED, stored(change).loginState);
    }

    private static java.util.concurrent.Callable<Boolean> codeSent(final String phone, final int type) {
        return new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The poll ends once sms finds any code of this type for the phone.
                return sms(phone, type) != null;
            }
        };
    }

    /** A user made for one test, a copy of a seeded one with its own id, phone and password. */
    private static JsonObject user(String phone, String password) {
        // Copies the seeded user with phone 13800000002, so every other field is valid. U_ID drops
        // the 139 prefix, so 13912345678 gives 12345678, and KEY is k followed by the phone.
        JsonObject u = stored("13800000002").deepCopy();
        u.addProperty("U_ID", phone.substring(3));
        u.addProperty("PHONE", phone);
        u.addProperty("PASSWORD", password);
        u.addProperty("KEY", "k" + phone);
        return u;
    }
}
