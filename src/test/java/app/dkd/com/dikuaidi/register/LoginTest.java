/*
 * Robolectric tests of LoginActivity. A right password opens MainActivity and saves use_name and
 * use_pwd in userInfo. Empty fields and wrong passwords are refused, the see button shows and
 * hides the password, and two back presses exit. A server failure leaves the screen up for a
 * retry, and logging out from settings clears the saved login. The logIn helper fills both fields,
 * clicks login and expects MainActivity.
 */
package app.dkd.com.dikuaidi.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.dkd.com.dikuaidi.MainActivity;
import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.TestSupport;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.fragmentpackage.sociatyactivity.SettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends TestSupport {

    @Test
    public void rightPasswordOpensMainAndSavesTheLogin() {
        String mobile = newMobile();
        server.addCourier(mobile, "pw1", "张三", "圆通", "圆通松江泗泾站", "松江");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);

        logIn(login, mobile, "pw1");
        assertTrue(login.isFinishing());
        // These saved values are what the splash reads on the next launch.
        assertEquals(mobile, userInfo().getString("use_name", null));
        assertEquals("pw1", userInfo().getString("use_pwd", null));
        assertEquals("张三", AppLht.getCourier().getName());
        assertEquals("圆通松江泗泾站", AppLht.getCourier().getLattioc_point());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        String mobile = newMobile();
        server.addCourier(mobile, "pw1", "张三", "圆通", "圆通松江泗泾站", "松江");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);

        // With only a password filled, the refusal toast appears at once, with no server call.
        type(login, R.id.pwd_edit, "pw1");
        click(login, R.id.login_btn);
        assertEquals("账户名和密码不能为空", ShadowToast.getTextOfLatestToast());

        type(login, R.id.phone_edit, mobile);
        type(login, R.id.pwd_edit, "wrong");
        click(login, R.id.login_btn);
        // A wrong password needs the server's reply, so the test waits for the toast.
        waitForToast("登录失败，请检查用户名与密码是否正确");

        // A cleared password is refused again even after a failed attempt.
        type(login, R.id.pwd_edit, "");
        click(login, R.id.login_btn);
        assertEquals("账户名和密码不能为空", ShadowToast.getTextOfLatestToast());

        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Failed attempts save nothing and start nothing.
        assertNull(userInfo().getString("use_name", null));
    }

    @Test
    public void seeShowsAndHidesThePassword() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        TextView pwd = (TextView) login.findViewById(R.id.pwd_edit);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        login.findViewById(R.id.see).performClick();
        // The first click switches to a visible-password input type and drops the transformation;
        // the second click restores both.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        login.findViewById(R.id.see).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void doubleBackOnLoginExits() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // A key other than back is ignored and does not count toward the double press.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(login.isFinishing());

        // The first back only shows the toast; a second press after it finishes the screen.
        pressBack(login);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        pressBack(login);
        assertTrue(login.isFinishing());
    }

    @Test
    public void serverDownKeepsTheLoginScreenForARetry() throws Exception {
        String mobile = newMobile();
        server.addCourier(mobile, "pw1", "张三", "圆通", "圆通松江泗泾站", "松江");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.phone_edit, mobile);
        type(login, R.id.pwd_edit, "pw1");
        withServerDown(() -> {
            click(login, R.id.login_btn);
            waitForToast("服务器登录系统异常，请稍后重试");
        });
        assertFalse(login.isFinishing());
        // The courier is registered again before the retry, and the same screen then logs in
        // without being reopened.
        server.addCourier(mobile, "pw1", "张三", "圆通", "圆通松江泗泾站", "松江");
        logIn(login, mobile, "pw1");
    }

    @Test
    public void logoutFromSettingsClearsTheSavedLogin() {
        String mobile = newMobile();
        server.addCourier(mobile, "pw1", "张三", "圆通", "圆通松江泗泾站", "松江");
        MainActivity main = logIn(Robolectric.setupActivity(LoginActivity.class), mobile, "pw1");

        // layout_commiot switches main to the tab holding layout_first_col6, which opens the
        // settings.
        click(main, R.id.layout_commiot);
        click(main, R.id.layout_first_col6);
        SettingActivity setting = next(main, SettingActivity.class);
        click(setting, R.id.exist);
        next(setting, LoginActivity.class);
        assertTrue(setting.isFinishing());
        assertNull(AppLht.getCourier());
        // Every key is removed, not just blanked.
        assertTrue(userInfo().getAll().isEmpty());
    }

    private static MainActivity logIn(LoginActivity login, String mobile, String password) {
        type(login, R.id.phone_edit, mobile);
        type(login, R.id.pwd_edit, password);
        click(login, R.id.login_btn);
        return next(login, MainActivity.class);
    }

    private static SharedPreferences userInfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /**
     * Sends a down and an up event, as a hardware key would, then idles the main looper so a toast
     * or finish posted by the screen runs before the caller checks.
     */
    private static void pressBack(LoginActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
