/*
 * Drives MainActivity for a logged-in courier. The first test checks that bottom tabs and pager
 * swipes move between pages 0, 1 and 2 with the bar highlight following, and that the top-bar
 * buttons open their screens. The second relies on the version query MainActivity makes when it
 * starts. A newer server versionCode must bring up the update dialog and its download intent,
 * while an older or equal one must only log the reply.
 */
package app.dkd.com.dikuaidi;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import app.dkd.com.dikuaidi.common.Notopen;
import app.dkd.com.dikuaidi.sendpieces.SendPiecesActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends TestSupport {

    @Test
    public void tabsAndSwipesSwitchPagesAndTheTopBarOpensOrders() {
        loggedIn("李四", "中通", "徐汇站", "徐汇");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // A fresh MainActivity opens on the middle page.
        assertPage(main, 1);

        click(main, R.id.layout_commiots);
        assertPage(main, 0);
        click(main, R.id.layout_commiot);
        assertPage(main, 2);
        // page 0's view was dropped at page 2; coming back creates it again
        click(main, R.id.layout_commiots);
        assertPage(main, 0);
        click(main, R.id.layout_minesss);
        assertPage(main, 1);

        // A drag from 90% to 10% of the width moves forward one page. Each opposite drag moves
        // back one, hence two drags to go from page 2 to 0.
        swipe(pager, 0.9f, 0.1f);
        assertPage(main, 2);
        swipe(pager, 0.1f, 0.9f);
        swipe(pager, 0.1f, 0.9f);
        assertPage(main, 0);

        click(main, R.id.tv_send_order);
        next(main, SendPiecesActivity.class);
        click(main, R.id.tv_receive_order);
        next(main, Notopen.class);
    }

    @Test
    public void versionCheckOffersAnUpdateOnlyWhenTheServerHasANewerOne() {
        loggedIn("李四", "中通", "徐汇站", "徐汇");
        // The server's version is raised only inside the try. The finally sets it back, so later
        // activities, including the second half below, see no newer version.
        server.setVersion(2, "1.1");
        try {
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowAlertDialog.getLatestAlertDialog() != null;
                }
            });
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The dialog button reaches its listener through a message on the main looper, so the
            // looper is idled before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent download = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertTrue(download.getDataString().endsWith("dikuaidi.apk"));
        } finally {
            server.setVersion(1, "1.0");
        }

        // Clearing the dialog record and the log means the checks below see only what the second
        // MainActivity produces.
        ShadowAlertDialog.reset();
        ShadowLog.clear();
        Robolectric.setupActivity(MainActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowLog.getLogsForTag("version").isEmpty();
            }
        });
        // The first version log must be the reply, not the failure message. That shows the request
        // reached the server, so the missing dialog comes from the version comparison.
        assertTrue(ShadowLog.getLogsForTag("version").get(0).msg.startsWith("版本查询返回"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
    /** The current page and the bottom bar's highlight agree on page 0, 1 or 2. */
    private static void assertPage(MainActivity main, int page) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        assertEquals(page, pager.getCurrentItem());
        // Index i of marks is the underline of page i, and only the current page's underline is
        // visible.
        int[] marks = {R.id.v_first, R.id.v_second, R.id.v_third};
        for (int i = 0; i < 3; i++) {
            assertEquals(i == page ? View.VISIBLE : View.GONE, main.findViewById(marks[i]).getVisibility());
        }
        ImageView logo = (ImageView) main.findViewById(R.id.iv_main_obj);
        // The logo changes image only when page 1 is current, and each text label turns white only
        // on its own page. For page 0, main_me is white and main_commition is gray.
        assertEquals(page == 1 ? R.mipmap.logo : R.mipmap.logo1, shadowOf(logo.getDrawable()).getCreatedFromResId());
        int white = main.getResources().getColor(R.color.white);
        int gray = main.getResources().getColor(R.color.graydark);
        assertEquals(page == 0 ? white : gray, ((TextView) main.findViewById(R.id.main_me)).getCurrentTextColor());
        assertEquals(page == 2 ? white : gray, ((TextView) main.findViewById(R.id.main_commition)).getCurrentTextColor());
    }

    /** A finger drag across the pager from one fraction of its width to another. */
    private static void swipe(ViewPager pager, float from, float to) {
        int width = pager.getWidth();
        float y = pager.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, width * from, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten evenly spaced moves, 30 ms apart. Going from 0.9 to 0.1, step 5 lands at 0.9 -
            // 0.8 * 5 / 10 = 0.5 of the width.
            float x = width * (from + (to - from) * i / 10);
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 30, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, width * to, y, 0));
        // Running the looper clock on by one second lets the pager finish its settling scroll
        // before the page is checked.
        idleFor(1000);
    }
}
