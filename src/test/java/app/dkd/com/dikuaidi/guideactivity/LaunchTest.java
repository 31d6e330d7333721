/*
 * Robolectric tests of app start. SplashActivity chooses between the guide on first launch, the
 * login screen, and MainActivity when the server accepts a saved login. The choice depends on the
 * first_pref and userInfo shared preferences and on network state, so each test sets these before
 * building the splash. afterSplashDelay lets the server reply and the splash's delay pass before
 * next checks which activity was started.
 */
package app.dkd.com.dikuaidi.guideactivity;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;

import java.util.concurrent.Callable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.dkd.com.dikuaidi.MainActivity;
import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.TestSupport;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.register.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends TestSupport {

    @Test
    public void firstLaunchShowsTheGuideOnceThenLogin() {
        // Later tests read the courier from AppLht's static state, so the application must be an
        // AppLht.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppLht);

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        GuideActivitym guide = next(splash, GuideActivitym.class);
        // The guide's start button leads to login.
        click(guide, R.id.guide_start);
        next(guide, LoginActivity.class);

        // the next launch has no saved login, so it goes to the login screen without the guide
        SplashActivity again = Robolectric.setupActivity(SplashActivity.class);
        afterSplashDelay(again);
        next(again, LoginActivity.class);
    }

    @Test
    public void savedLoginOpensMainWithTheCourier() {
        String mobile = newMobile();
        server.addCourier(mobile, "pw1", "张三", "圆通", "松江站", "松江");
        saveLogin(mobile, "pw1");

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        afterSplashDelay(splash);
        next(splash, MainActivity.class);
        assertEquals("张三", AppLht.getCourier().getName());
        assertEquals(mobile, AppLht.getCourier().getPhone());
    }

    @Test
    public void refusedSavedLoginGoesToLogin() {
        String mobile = newMobile();
        server.addCourier(mobile, "pw1", "张三", "圆通", "松江站", "松江");
        // The server refuses the saved password, so the splash falls back to login.
        saveLogin(mobile, "wrong");

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        afterSplashDelay(splash);
        next(splash, LoginActivity.class);
    }

    @Test
    public void noNetworkOpensLoginOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Marks the guide as seen and removes the active network, so only the offline path can
        // decide.
        app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        idleFor(1000);
        next(splash, LoginActivity.class);
        // No second start may follow, so login is opened only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void savedLoginWithTheServerDownGoesToLogin() throws Exception {
        saveLogin(newMobile(), "pw1");
        withServerDown(() -> {
            SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
            afterSplashDelay(splash);
            next(splash, LoginActivity.class);
        });
    }

    /** The splash waits a second after the server's reply, which comes back from another thread. */
    private static void afterSplashDelay(final SplashActivity splash) {
        // Each check runs the main looper for 100 ms so the splash's posted, delayed work can run.
        // It then peeks without removing the Intent, which leaves it for next.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                idleFor(100);
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        });
    }

    private static void saveLogin(String mobile, String password) {
        Application app = RuntimeEnvironment.getApplication();
        // These are the keys the app reads. isFirstIn false skips the guide, and use_name and
        // use_pwd hold the saved login. commit writes synchronously, so the splash built next sees
        // them.
        app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("use_name", mobile).putString("use_pwd", password).commit();
    }
}
