package app.dkd.com.dikuaidi.fragmentpackage.mineactivity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.TestSupport;
import app.dkd.com.dikuaidi.cloudcall.BannerActivity;
import app.dkd.com.dikuaidi.cloudcall.CallrecordActivity;
import app.dkd.com.dikuaidi.cloudcall.FreePhone;
import app.dkd.com.dikuaidi.cloudcall.RecordDetail;

import static org.junit.Assert.assertEquals;

public class MessageCenterTest extends TestSupport {

    @Test
    public void showsTheLatestCallListsAllAndCallsAgainFromTheDetail() throws Exception {
        final String mobile = newMobile();
        final String friend = newMobile();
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
        Thread.sleep(4500);
        waitFor(() -> server.calls(mobile).equals(Arrays.asList(stranger, friend)));

        // LogoFragment's lay_msg_history opens the message center
        final MessageCenter center = Robolectric.buildActivity(MessageCenter.class).setup().get();
        waitFor(() -> text(center, R.id.phonelast).equals(friend));
        assertEquals("李四", text(center, R.id.namelast));

        click(center, R.id.linear);
        CallrecordActivity records = next(center, CallrecordActivity.class);
        final ListView calls = (ListView) records.findViewById(R.id.callList);
        waitFor(() -> calls.getAdapter() != null);
        assertEquals(2, calls.getAdapter().getCount());
        View latest = calls.getAdapter().getView(0, null, calls);
        assertEquals("李四", rowText(latest, R.id.name));
        assertEquals(friend, rowText(latest, R.id.phone));
        assertEquals(text(center, R.id.timelast), rowText(latest, R.id.time));
        View older = calls.getAdapter().getView(1, null, calls);
        assertEquals("未命名", rowText(older, R.id.name));
        assertEquals(stranger, rowText(older, R.id.phone));

        older.findViewById(R.id.about).performClick();
        RecordDetail detail = next(records, RecordDetail.class);
        assertEquals("未命名", text(detail, R.id.name));
        assertEquals(stranger, text(detail, R.id.phone));
        final ListView details = (ListView) detail.findViewById(R.id.listdetail);
        waitFor(() -> details.getAdapter() != null);
        assertEquals(2, details.getAdapter().getCount());
        View row = details.getAdapter().getView(1, null, details);
        assertEquals(rowText(older, R.id.time), rowText(row, R.id.time));
        assertEquals("云呼叫", rowText(row, R.id.comming));
        assertEquals("1", rowText(row, R.id.totaltime));

        click(detail, R.id.freephone);
        BannerActivity banner = next(detail, BannerActivity.class);
        assertEquals(stranger, text(banner, R.id.tv_num_call));
        Thread.sleep(4500);
        waitFor(() -> server.calls(mobile).equals(Arrays.asList(stranger, friend, stranger)));
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

}
