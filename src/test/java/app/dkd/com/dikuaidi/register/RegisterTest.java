/*
 * Drives the courier registration screens under Robolectric and checks the results against the
 * test server, `server`. The first test walks the whole path: phone and code, then the completion
 * screen, then the company, area and station choosers, and finally a login with the new account.
 * Each chooser runs as its own activity while the completion screen is paused and stopped, as
 * Android does when another screen covers it. The second test checks what the first screen
 * refuses. `start()` keeps the completion screen's controller so it can be stopped and restarted,
 * and `pick()` taps a labelled row in any chooser built on `list_addr`.
 */
package app.dkd.com.dikuaidi.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import app.dkd.com.dikuaidi.MainActivity;
import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.TestSupport;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.uti.RegistInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends TestSupport {

    @Test
    public void newCourierRegistersWithAStationFromTheServerAndLogsIn() {
        // Starts from a fresh `RegistInfo` so the assertions below only see what this flow enters.
        AppLht.setRegistInfo(new RegistInfo());
        String mobile = newMobile();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.regist_txt);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.register__num_edit, mobile);
        click(register, R.id.register__get_verify);
        waitForToast("验证码成功发送到您手机");
        type(register, R.id.register_Verify_edit, server.lastCode(mobile));
        // Ticking the terms radio is required; the second test shows that `register_next` is
        // refused without it.
        click(register, R.id.radio);
        click(register, R.id.register_next);

        // The completion screen must be built through `start()`, not `next()`, because its
        // controller is needed to stop and restart it around every chooser.
        ActivityController<CompleteRegist> complete = start(register, CompleteRegist.class);
        CompleteRegist regist = complete.get();
        click(regist, R.id.companyLinear);
        complete.pause().stop();
        CompanyChoose company = next(regist, CompanyChoose.class);
        pick(company, "圆通");
        complete.restart().resume();
        assertEquals("圆通", text(regist, R.id.showcompany));

        click(regist, R.id.areaLinear);
        complete.pause().stop();
        AddressActivity province = next(regist, AddressActivity.class);
        pick(province, "上海");
        Address_City city = next(province, Address_City.class);
        pick(city, "上海");
        Address_Distvict district = next(city, Address_Distvict.class);
        pick(district, "松江");
        complete.restart().resume();
        // The shown address joins the three picks (province, city, district), each with its own
        // suffix.
        assertEquals("上海省上海市松江区", text(regist, R.id.showaddr));

        // typed after the last pick, so only the station chooser's own save keeps it
        type(regist, R.id.pwd, "reg1");
        type(regist, R.id.re_pwd, "reg1");
        type(regist, R.id.name, "李四");
        click(regist, R.id.boy);
        type(regist, R.id.identfty, "310101199001011234");
        // A full pause, stop, restart and resume cycle between typing and the station chooser
        // checks that the typed fields survive the screen going to the background.
        complete.pause().stop().restart().resume();// leaving the app and coming back keeps them

        click(regist, R.id.lattLinear);
        complete.pause().stop();
        final LattChoose latt = next(regist, LattChoose.class);
        // The station list fills only after the server answers, and `pick()` fails at once on a
        // missing row, so this waits until both rows are there.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) latt.findViewById(R.id.list_addr)).getCount() == 2;
            }
        });
        pick(latt, "圆通松江大学城站");
        complete.restart().resume();
        assertEquals("圆通松江大学城站", text(regist, R.id.showlatt));
        assertEquals("reg1", text(regist, R.id.pwd));
        assertEquals("reg1", text(regist, R.id.re_pwd));
        assertEquals("李四", text(regist, R.id.name));
        assertTrue(((RadioButton) regist.findViewById(R.id.boy)).isChecked());
        assertEquals("310101199001011234", text(regist, R.id.identfty));

        click(regist, R.id.register_normal);
        next(regist, MainActivity.class);
        // Registering lands on `MainActivity` with the courier already set to the new phone.
        assertEquals(mobile, AppLht.getCourier().getPhone());

        // the new account logs in, with what the registration sent
        AppLht.setCourier(null);
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        type(again, R.id.phone_edit, mobile);
        type(again, R.id.pwd_edit, "reg1");
        click(again, R.id.login_btn);
        next(again, MainActivity.class);
        assertEquals("李四", AppLht.getCourier().getName());
        assertEquals("男", AppLht.getCourier().getSex());
        assertEquals("圆通", AppLht.getCourier().getCompany());
        assertEquals("圆通松江大学城站", AppLht.getCourier().getLattioc_point());
    }

    @Test
    public void wrongCodeUnagreedTermsAndRegisteredPhoneAreRefused() {
        String mobile = newMobile();
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.register__num_edit, mobile);
        click(register, R.id.register__get_verify);
        waitForToast("验证码成功发送到您手机");

        type(register, R.id.register_Verify_edit, server.lastCode(mobile));
        click(register, R.id.register_next);
        // A correct code is still refused while the terms radio is unticked, and the toast names
        // the terms.
        assertEquals("同意法律声明完成注册", ShadowToast.getTextOfLatestToast());

        click(register, R.id.radio);
        // Whichever of the two fixed codes differs from the one the server issued is typed, so the
        // code is wrong whatever the server sent.
        type(register, R.id.register_Verify_edit, "000000".equals(server.lastCode(mobile)) ? "111111" : "000000");
        click(register, R.id.register_next);
        assertEquals("对不起，请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        // No screen was started, so the refusal kept the user here.
        assertNull(shadowOf(register).getNextStartedActivity());

        // after the 60 s count-down a registered phone asks again
        idleFor(60000);
        // The verify button's label changes back once the count-down ends, which lets it be tapped
        // again for the second phone.
        assertEquals("重新验证", text(register, R.id.register__get_verify));
        String registered = newMobile();
        server.addCourier(registered, "pw1", "张三", "圆通", "圆通松江泗泾站", "松江");
        type(register, R.id.register__num_edit, registered);
        click(register, R.id.register__get_verify);
        // For an already registered phone no code is issued, so any typed code must be refused
        // below and the screen must stay open.
        waitForToast("对不起，该手机已注册，请直接登录");
        type(register, R.id.register_Verify_edit, "false");
        click(register, R.id.register_next);
        assertEquals("对不起，请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    /** Like next(), but keeps the controller so the test can stop and restart the screen as Android does. */
    private static <T extends Activity> ActivityController<T> start(final Activity from, Class<T> expected) {
        // A one-slot array lets the anonymous `Callable` hand the intent back, since a captured
        // local must be final.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        // The activity is built from the intent that was actually started so its extras arrive,
        // and `setup()` runs it up to resumed.
        return Robolectric.buildActivity(expected, started[0]).setup();
    }

    /** Taps the row of the chooser's list that shows the label; the chooser finishes. */
    private static void pick(Activity chooser, String label) {
        ListView list = (ListView) chooser.findViewById(R.id.list_addr);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched with `equals` against the adapter's item, so a chooser's items must
            // be the label strings themselves.
            if (label.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                // Running the main looper lets the click's posted work, including `finish()`,
                // happen before the check.
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(chooser.isFinishing());
                return;
            }
        }
        fail("no row " + label);
    }
}
