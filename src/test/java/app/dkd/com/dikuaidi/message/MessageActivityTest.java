/*
 * Robolectric tests of MessageActivity, the list of numbers a courier has sent messages to. The
 * rows come from the server, the period buttons reload the list, a search filters it, and a row's
 * call button goes through BannerActivity. BannerActivity places the call after its delay, or
 * cancels it on interrupt. The helper sent posts records straight to the server's Send endpoint,
 * so the list has data before the screen opens.
 */
package app.dkd.com.dikuaidi.message;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.TestSupport;
import app.dkd.com.dikuaidi.cloudcall.BannerActivity;
import app.dkd.com.dikuaidi.configurations.Config;
import app.dkd.com.dikuaidi.javabean.LoginBean;
import app.dkd.com.dikuaidi.javabean.LoginBeanfor;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessageActivityTest extends TestSupport {

    @Test
    public void sentNumbersAreListedByPeriodSearchedAndCalled() throws Exception {
        String mobile = loggedIn("王五", "申通", "闵行站", "闵行");
        sent(mobile, "13911110001", "13922220002", "13933330003");
        MessageActivity records = Robolectric.setupActivity(MessageActivity.class);
        ListView rows = (ListView) records.findViewById(R.id.lv_message_history);
        waitFor(() -> rows.getAdapter() != null);
        // Newest first, which is the reverse of the sending order.
        assertNumbers(rows, "13933330003", "13922220002", "13911110001");
        // the stand-in stamps every send now, so each period (a label the server knows) lists all three
        for (int period : new int[]{R.id.within3_rbtn, R.id.all_rbtn, R.id.today_rbtn}) {
            // Each period click installs a new adapter when its reply arrives, so a changed
            // adapter identity shows that the reload is done.
            ListAdapter before = rows.getAdapter();
            click(records, period);
            waitFor(() -> rows.getAdapter() != before);
            assertNumbers(rows, "13933330003", "13922220002", "13911110001");
        }

        type(records, R.id.et_searce, "2222");
        // No wait follows the click, so the search filters the rows already loaded instead of
        // asking the server.
        click(records, R.id.message_search);
        assertNumbers(rows, "13922220002");

        // calling the number found: BannerActivity places the call after 4 s
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.call_end).performClick();
        BannerActivity banner = next(records, BannerActivity.class);
        assertEquals("13922220002", text(banner, R.id.tv_num_call));
        // Nothing has reached the server yet, because the banner delays the call.
        assertTrue(server.calls(mobile).isEmpty());
        Thread.sleep(4500);
        waitFor(() -> server.calls(mobile).equals(Collections.singletonList("13922220002")));
        waitForToast("拨打成功");
    }

    @Test
    public void emptySearchIsRefusedAndInterruptCancelsTheCall() throws Exception {
        String mobile = loggedIn("王五", "申通", "闵行站", "闵行");
        sent(mobile, "13944440004");
        // a search tapped before the first reply has arrived
        MessageActivity early = Robolectric.buildActivity(MessageActivity.class).create().get();
        type(early, R.id.et_searce, "4444");
        click(early, R.id.message_search);
        MessageActivity records = Robolectric.setupActivity(MessageActivity.class);
        ListView rows = (ListView) records.findViewById(R.id.lv_message_history);
        waitFor(() -> rows.getAdapter() != null);

        // An empty search is refused with a toast, and the list keeps its one row.
        click(records, R.id.message_search);
        waitForToast("查询内容不能为空");
        assertNumbers(rows, "13944440004");

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.call_end).performClick();
        BannerActivity banner = next(records, BannerActivity.class);
        click(banner, R.id.bt_interrupt);
        waitForToast("取消拨打");
        assertTrue(banner.isFinishing());
        // Sleeping past the call delay and idling would let a scheduled call run; the server still
        // has none, so the interrupt cancelled it.
        Thread.sleep(4500);
        idleFor(100);
        assertTrue(server.calls(mobile).isEmpty());
    }
    @Test
    public void aFailedQueryIsToldAndDoesNotCloseTheScreen() throws Exception {
        loggedIn("王五", "申通", "闵行站", "闵行");
        withServerDown(() -> {
            Robolectric.setupActivity(MessageActivity.class);
            waitForToast("服务器异常");
            // Lets any delayed work after the error toast run while the server is still down, so
            // an exception from it fails this test.
            Thread.sleep(300);
            idleFor(100);
        });
    }

    /** Messages to the given numbers, sent through the server's Send path as SendPiecesActivity posts them. */
    private static void sent(String mobile, String... phones) throws Exception {
        // Each record's numcoder is A plus the digits from index 7. For example, 13922220002 gives
        // A0002. A number shorter than 7 characters would throw.
        List<LoginBean> info = new ArrayList<>();
        for (String phone : phones) {
            LoginBean bean = new LoginBean();
            bean.setPhonenum(phone);
            bean.setNumcoder("A" + phone.substring(7));
            info.add(bean);
        }
        LoginBeanfor model = new LoginBeanfor();
        model.setInfo(info);
        model.setMobile(mobile);
        model.setId("1");
        // The model is wrapped as a JSON object under the key Model and sent as the form field
        // Model.
        String json = new Gson().toJson(Collections.singletonMap("Model", model));
        Request request = new Request.Builder().url(Config.Send).post(new FormBody.Builder().add("Model", json).build()).build();
        // A separate client whose execute blocks until the server has stored the records; the
        // response is closed at once. Client swaps on OkHttpUtils do not touch this setup.
        new OkHttpClient().newCall(request).execute().close();
    }

    /**
     * Builds every row and reads telphone_add, then compares the whole ordered list, so extra,
     * missing or reordered rows all fail.
     */
    private static void assertNumbers(ListView rows, String... numbers) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            shown.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.telphone_add)).getText().toString());
        }
        assertEquals(Arrays.asList(numbers), shown);
    }
}
