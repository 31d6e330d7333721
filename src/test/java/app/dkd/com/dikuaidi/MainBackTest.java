/*
 * Checks MainActivity's double-press exit. One back press only shows a toast, and a second press
 * within two seconds finishes MainActivity and also the LoginActivity left beneath it.
 */
package app.dkd.com.dikuaidi;

import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.dkd.com.dikuaidi.register.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainBackTest extends TestSupport {

    @Test
    public void secondBackWithinTwoSecondsClosesEveryScreen() throws Exception {
        String mobile = newMobile();
        server.addCourier(mobile, "pw1", "张三", "圆通", "圆通松江泗泾站", "松江");
        // a courier who registered from the login screen has it still open under MainActivity
        LoginActivity below = Robolectric.setupActivity(LoginActivity.class);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.phone_edit, mobile);
        type(login, R.id.pwd_edit, "pw1");
        click(login, R.id.login_btn);
        MainActivity main = next(login, MainActivity.class);

        pressBack(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertFalse(below.isFinishing());

        // a press more than 2 s later only warns again
        ShadowToast.reset();
        // A real sleep of more than two seconds makes the next press count as a first press again,
        // so it warns instead of exiting.
        Thread.sleep(2100);
        pressBack(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // This press follows the previous one at once, inside the window, so every screen
        // finishes.
        pressBack(main);
        assertTrue(main.isFinishing());
        assertTrue(below.isFinishing());
    }

    private static void pressBack(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling the main looper runs whatever the key handling posted before the checks look at
        // the state.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
