/*
 * Robolectric tests of the call-history screens. A logged-in courier places free calls through
 * FreePhone and BannerActivity. MessageCenter then shows the latest call, CallrecordActivity lists
 * every call newest first, and RecordDetail lists the calls to one number and can call it again.
 * Each screen opened by a click is rebuilt from the Intent the previous activity started, so every
 * click must come before the matching opened or next. A second test makes every HTTP request fail
 * and checks that the call-record spinner is still dismissed.
 */
package app.dkd.com.dikuaidi.fragmentpackage.mineactivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.OkHttpClient;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.TestSupport;
import app.dkd.com.dikuaidi.cloudcall.BannerActivity;
import app.dkd.com.dikuaidi.cloudcall.CallrecordActivity;
import app.dkd.com.dikuaidi.cloudcall.FreePhone;
import app.dkd.com.dikuaidi.cloudcall.RecordDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageCenterTest extends TestSupport {

    @Test
    public void showsTheLatestCallListsAllAndCallsAgainFromTheDetail() throws Exception {
        final String mobile = newMobile();
        final String friend = newMobile();
        // A fixed number that is not registered as a courier, so its rows carry the unnamed label,
        // while the friend's rows carry the registered name.
        final String stranger = "13911112222";
        server.addCourier(mobile, "pw1", "张三", "圆通", "松江站", "松江");
        server.addCourier(friend, "pw2", "李四", "申通", "新城站", "松江");
        logIn(mobile);

        // two free calls, a second apart, so the friend's is the latest
        FreePhone phone = Robolectric.buildActivity(FreePhone.class).setup().get();
        type(phone, R.id.free_phone_edit, stranger);
        click(phone, R.id.free_call_btn);
        next(phone, BannerActivity.class);
        Thread.sleep(1000);
        type(phone, R.id.free_phone_edit, friend);
        click(phone, R.id.free_call_btn);
        next(phone, BannerActivity.class);
        // 4.5 seconds is longer than BannerActivity's delay before it places a call, so both calls
        // reach the server before the list is checked in sending order.
        Thread.sleep(4500);
        waitFor(() -> server.calls(mobile).equals(Arrays.asList(stranger, friend)));

        // LogoFragment's lay_msg_history opens the message center
        final MessageCenter center = Robolectric.buildActivity(MessageCenter.class).setup().get();
        // The latest call arrives from the server asynchronously, so the test waits for the phone
        // field and only then reads the name, which is filled with it.
        waitFor(() -> text(center, R.id.phonelast).equals(friend));
        assertEquals("李四", text(center, R.id.namelast));

        click(center, R.id.linear);
        ActivityController<CallrecordActivity> recordsScreen = opened(center, CallrecordActivity.class);
        CallrecordActivity records = recordsScreen.get();
        final ListView calls = (ListView) records.findViewById(R.id.callList);
        waitFor(() -> calls.getAdapter() != null);
        // Row 0 is the friend's later call and row 1 is the stranger's earlier one, because the
        // list is newest first.
        assertEquals(2, calls.getAdapter().getCount());
        View latest = calls.getAdapter().getView(0, null, calls);
        assertEquals("李四", rowText(latest, R.id.name));
        assertEquals(friend, rowText(latest, R.id.phone));
        // Both screens must format the same record's time identically.
        assertEquals(text(center, R.id.timelast), rowText(latest, R.id.time));
        View older = calls.getAdapter().getView(1, null, calls);
        assertEquals("未命名", rowText(older, R.id.name));
        assertEquals(stranger, rowText(older, R.id.phone));

        // The about view of the older row opens RecordDetail for the stranger. The records screen
        // is paused and stopped before the detail is built, as Android would do, so its later
        // restart is a real return to it.
        older.findViewById(R.id.about).performClick();
        recordsScreen.pause().stop();
        ActivityController<RecordDetail> detailScreen = opened(records, RecordDetail.class);
        RecordDetail detail = detailScreen.get();
        assertEquals("未命名", text(detail, R.id.name));
        assertEquals(stranger, text(detail, R.id.phone));
        final ListView details = (ListView) detail.findViewById(R.id.listdetail);
        waitFor(() -> details.getAdapter() != null);
        assertEquals(1, details.getAdapter().getCount());// only the calls to this contact
        View row = details.getAdapter().getView(0, null, details);
        assertEquals(rowText(older, R.id.time), rowText(row, R.id.time));
        assertEquals("云呼叫", rowText(row, R.id.comming));
        assertEquals("1", rowText(row, R.id.totaltime));

        click(detail, R.id.freephone);
        detailScreen.pause().stop();
        BannerActivity banner = next(detail, BannerActivity.class);
        assertEquals(stranger, text(banner, R.id.tv_num_call));
        // The detail's call goes through the banner delay, which makes three calls in order.
        Thread.sleep(4500);
        waitFor(() -> server.calls(mobile).equals(Arrays.asList(stranger, friend, stranger)));

        // back on the detail, then on the call records: both lists load again
        detailScreen.restart().resume();
        // The counts rise from 1 to 2 and from 2 to 3 only if each screen queries the server again
        // when it is resumed.
        waitFor(() -> details.getAdapter().getCount() == 2);
        recordsScreen.restart().resume();
        waitFor(() -> calls.getAdapter().getCount() == 3);
    }

    @Test
    public void callRecordsDropTheSpinnerWhenTheNetworkFails() {
        loggedIn("张三", "圆通", "松江站", "松江");
        // The current client is kept so the finally block can restore it; otherwise later tests
        // would keep the failing client.
        OkHttpClient client = OkHttpUtils.getOkHttpClient();
        // Every request fails at once with an IOException, as it would with no network.
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build());
        try {
            Robolectric.buildActivity(CallrecordActivity.class).setup();
            // The newest dialog right after setup is the loading spinner. It must be a
            // ProgressDialog, and the failure path must hide it.
            final Dialog spinner = ShadowDialog.getLatestDialog();
            assertTrue(spinner instanceof ProgressDialog);
            waitFor(() -> !spinner.isShowing());
        } finally {
            OkHttpUtils.initClient(client);
        }
    }

    /**
     * Takes and removes the Intent that from started last, asserts its target class, and builds
     * that activity with the same Intent so its extras arrive. It returns the controller so the
     * test can later pause, stop or restart the screen.
     */
    private static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Reads the text of a view inside a list row. A missing id gives a NullPointerException, and a
     * view that is not a TextView gives a ClassCastException.
     */
    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

}
