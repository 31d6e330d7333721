/*
 * Checks the free-call flow for a logged-in courier. An empty number only shows a toast and starts
 * nothing, while a typed number opens BannerActivity showing that number. The call reaches the
 * server only after the banner's delay.
 */
package app.dkd.com.dikuaidi.cloudcall;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FreePhoneTest extends TestSupport {

    @Test
    public void callsTheTypedNumberAfterTheBannerDelayAndRefusesAnEmptyOne() throws Exception {
        final String mobile = loggedIn("张三", "圆通", "松江站", "松江");

        // LogoFragment's freephoneRela opens FreePhone with a plain Intent
        FreePhone phone = Robolectric.buildActivity(FreePhone.class).setup().get();
        click(phone, R.id.free_call_btn);
        waitForToast("请输入对方号码");
        assertNull(shadowOf(phone).getNextStartedActivity());

        type(phone, R.id.free_phone_edit, "13912345678");
        click(phone, R.id.free_call_btn);
        BannerActivity banner = next(phone, BannerActivity.class);
        assertEquals("13912345678", text(banner, R.id.tv_num_call));
        // No call may be recorded yet, because the banner waits before placing it.
        assertTrue(server.calls(mobile).isEmpty());

        Thread.sleep(4500);// BannerActivity places the call 4 s later (java.util.Timer)
        // The sleep above uses real time because a Timer runs on its own thread, not on the looper
        // clock that idleFor moves.
        waitForToast("拨打成功");
        // The server's list for this courier must hold exactly the typed number, once.
        assertEquals(Collections.singletonList("13912345678"), server.calls(mobile));
    }

}
