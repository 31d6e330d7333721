/*
 * Base class for the app's Robolectric tests, providing one backend server shared per JVM and
 * unique phone numbers. Its helpers act like a user (type, click, log in) and wait for work that
 * arrives from network threads. Most helpers idle the main looper after acting, because
 * RequestCall posts its results there and they run only when the looper is idled. The helpers are
 * static, so tests and other helpers call them without an instance.
 */
package app.dkd.com.dikuaidi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.register.LoginActivity;
import qdtest.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in on port 8088 of this machine (Config's address
 * comes from the dikuaidi.host setting that the build gives the tests, 127.0.0.1 by default). Each test uses its own phone numbers, since the
 * server lives as long as the test JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    protected static BackendServer server;
    private static int nextMobile = 1000;

    @BeforeClass
    public static synchronized void startServer() throws Exception {
        // Every test class's @BeforeClass calls this, but only the first call starts the server.
        // synchronized stops two callers from both starting one.
        if (server == null) {
            server = BackendServer.start(8088);
        }
    }

    /** A step of a test that may throw. */
    protected interface Step {
        void run() throws Exception;
    }

    /** Runs the step with the backend stand-in stopped, as when the network fails; a fresh, empty one starts after it. */
    protected static void withServerDown(Step step) throws Exception {
        // Restarting in finally leaves a running server for later tests, even when the step
        // throws.
        server.stop();
        try {
            step.run();
        } finally {
            server = BackendServer.start(8088);
        }
    }

    /** A phone number no other test uses. */
    protected static synchronized String newMobile() {
        // The counter starts at 1000, so successive calls give the fixed prefix followed by 1000,
        // then 1001, and so on. synchronized stops two callers from getting the same number.
        return "1380000" + (nextMobile++);
    }

    /** Logs the courier in through LoginActivity, as a user does (password pw1). */
    protected static void logIn(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_edit, mobile);
        type(login, R.id.pwd_edit, "pw1");
        click(login, R.id.login_btn);
        // The login screen finishing signals that the reply came back. The MainActivity it starts
        // is only checked here, not created.
        waitFor(login::isFinishing);
        assertEquals(mobile, AppLht.getCourier().getPhone());
        // getNextStartedActivity consumes the intent, so a later next(login, ...) would not find
        // it.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** A new courier on the server, logged in; returns the phone number. */
    protected static String loggedIn(String name, String brand, String station, String district) {
        String mobile = newMobile();
        // The password must match the one that logIn types.
        server.addCourier(mobile, "pw1", name, brand, station, district);
        logIn(mobile);
        return mobile;
    }

    /** Runs the main looper until the condition holds; network replies come back from other threads. */
    protected static void waitFor(Callable<Boolean> condition) {
        // Polls every 20 ms until a ten-second deadline. Each round runs due main-looper work and
        // then tests the condition.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition or the sleep fails the test, with that exception as
            // the cause.
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Lets the main looper's clock run on, for the app's delayed messages. */
    protected static void idleFor(long millis) {
        // Runs the main looper as if the given time had passed, executing the delayed messages
        // that fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits until the latest toast shows exactly this text. An earlier toast with the same text
     * also counts if none has come after it.
     */
    protected static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until the activity starts another one, checks which, and starts it as Android would. */
    protected static <T extends Activity> T next(final Activity from, Class<T> expected) {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll takes and clears the next started intent, so the intent found is the
                // first one not yet consumed.
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertNotNull(started[0].getComponent());
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        // The activity is built from the captured intent, so that intent's extras reach the new
        // activity.
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** xUtils drops an @Event click that follows another within 300 ms, so clicks are spaced out. */
    protected static void click(Activity activity, int id) {
        try {
            // 310 ms leaves a 10 ms margin above the 300 ms limit.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        // Idling runs what the click handler posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
