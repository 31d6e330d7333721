/*
 * Robolectric test of password reset. From LoginActivity the courier opens ForgetPwd and asks the
 * server for a code. A wrong code is refused, the right one sets a new password, and that password
 * then logs in. The code is read back from the test server.
 */
package app.dkd.com.dikuaidi.register;

import android.os.Looper;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import app.dkd.com.dikuaidi.MainActivity;
import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.TestSupport;
import app.dkd.com.dikuaidi.baseapplication.AppLht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForgetPwdTest extends TestSupport {

    @Test
    public void codeFromTheServerSetsANewPasswordThatLogsIn() {
        final String mobile = newMobile();
        server.addCourier(mobile, "old1", "张三", "圆通", "圆通松江泗泾站", "松江");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.forgetpdw);
        ForgetPwd forget = next(login, ForgetPwd.class);

        type(forget, R.id.phoneEdit, mobile);
        click(forget, R.id.getverify);
        // the code reaches the screen when the request is over
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A stored code alone is not enough, because the app's callback may still be
                // running. Zero running calls on the OkHttpUtils client means the request has
                // ended, and idling the main looper then delivers what it posted.
                return server.lastCode(mobile) != null
                        && OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        String code = server.lastCode(mobile);

        // Picks a six-digit code that cannot equal the real one: 111111 when the real code is
        // 000000, else 000000.
        type(forget, R.id.vertifyEdit, "000000".equals(code) ? "111111" : "000000");
        type(forget, R.id.pwdEdit, "new1");
        type(forget, R.id.pwdagain, "new1");
        click(forget, R.id.commit_btn);
        // The toast is read right after the click, so the wrong code is refused without a server
        // round trip.
        assertEquals("您输入的验证码有误", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());

        type(forget, R.id.vertifyEdit, code);
        click(forget, R.id.commit_btn);
        waitForToast("成功修改密码，请重新登录");
        assertTrue(forget.isFinishing());

        // back on the login screen, the new password works
        AppLht.setCourier(null);
        type(login, R.id.phone_edit, mobile);
        type(login, R.id.pwd_edit, "new1");
        click(login, R.id.login_btn);
        next(login, MainActivity.class);
        assertEquals(mobile, AppLht.getCourier().getPhone());
    }
}
