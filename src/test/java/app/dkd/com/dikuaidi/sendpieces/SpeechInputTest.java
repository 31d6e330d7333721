package app.dkd.com.dikuaidi.sendpieces;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SpeechInputTest extends TestSupport {

    @Test
    public void typedAndSpokenNumbersBecomeRowsOfTheSendList() {
        SendPiecesActivity send = Robolectric.setupActivity(SendPiecesActivity.class);
        click(send, R.id.layout_phonenum);
        SpeechInputActivity speech = speechInput(send);

        type(speech, R.id.telphone_input_con, "13800138000");
        assertEquals("", text(speech, R.id.telphone_input_con));
        speak(speech, "{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"139\"}]},{\"cw\":[{\"w\":\"12345678\"}]}]}");
        assertEquals(Arrays.asList("13800138000", "13912345678"), numbers(speech));

        click(speech, R.id.comm_right);
        assertEquals(Activity.RESULT_OK, shadowOf(speech).getResultCode());
        assertEquals(Arrays.asList("13800138000", "13912345678"),
                shadowOf(speech).getResultIntent().getStringArrayListExtra("phone"));
        giveBack(send, speech);
        assertEquals(Arrays.asList("1 13800138000", "2 13912345678"), rows(send));

        // a second round from the top row's phone field carries the row labels on
        click(send, R.id.telphone_put_sam);
        speech = speechInput(send);
        type(speech, R.id.telphone_input_con, "15000000001");
        click(speech, R.id.circle_left);
        giveBack(send, speech);
        assertEquals(Arrays.asList("1 13800138000", "2 13912345678", "3 15000000001"), rows(send));

        // the back key hands the numbers back as well
        click(send, R.id.layout_phonenum);
        speech = speechInput(send);
        type(speech, R.id.telphone_input_con, "15000000002");
        speech.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        giveBack(send, speech);
        assertEquals("4 15000000002", rows(send).get(3));
    }

    @Test
    public void badNumbersAreRefusedAndARemovedOneIsNotReturned() {
        SendPiecesActivity send = Robolectric.setupActivity(SendPiecesActivity.class);
        click(send, R.id.layout_phonenum);
        SpeechInputActivity speech = speechInput(send);

        click(speech, R.id.next_text);
        waitForToast("内容不能为空");
        type(speech, R.id.telphone_input_con, "12345678901");
        waitForToast("您输入的电话号码不合法");
        type(speech, R.id.telphone_input_con, "13700000001");
        type(speech, R.id.telphone_input_con, "13700000001");
        waitForToast("该电话号码已在列表中");
        assertEquals("13700000001", text(speech, R.id.telphone_input_con));
        speak(speech, "{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"你好\"}]}]}");
        waitForToast("没听清");
        speak(speech, "{\"sn\":2,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"12345\"}]}]}");
        waitForToast("12345 电话号码不合法");
        type(speech, R.id.telphone_input_con, "18600000002");
        type(speech, R.id.telphone_input_con, "15900000003");
        assertEquals(Arrays.asList("13700000001", "18600000002", "15900000003"), numbers(speech));

        // remove the middle row; labels are not renumbered
        row((ListView) speech.findViewById(R.id.input_number_table), 1).findViewById(R.id.iv_scan).performClick();
        assertEquals(Arrays.asList("13700000001", "15900000003"), numbers(speech));
        assertEquals("3", ((TextView) row((ListView) speech.findViewById(R.id.input_number_table), 1)
                .findViewById(R.id.code_number_speech)).getText().toString());

        click(speech, R.id.iv_back_comm);
        assertTrue(speech.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(speech).getResultCode());
        giveBack(send, speech);
        assertEquals(Arrays.asList("1 13700000001", "2 15900000003"), rows(send));

        // finishing with no number returns nothing
        click(send, R.id.layout_phonenum);
        speech = speechInput(send);
        click(speech, R.id.comm_right);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(speech).getResultCode());
        giveBack(send, speech);
        assertEquals(2, rows(send).size());
    }

    /** SendPiecesActivity opened the number screen for result (request code 1): start it. */
    private static SpeechInputActivity speechInput(Activity from) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertSame(next.intent, shadowOf(from).getNextStartedActivity()); // taken off the plain list too
        assertEquals(SpeechInputActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1, next.requestCode);
        return Robolectric.buildActivity(SpeechInputActivity.class, next.intent).setup().get();
    }

    private static void giveBack(Activity to, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The recogniser hands a dictation result to the screen's listener. */
    private static void speak(SpeechInputActivity speech, String json) {
        RecognizerListener listener = ReflectionHelpers.getField(speech, "mRecognizerListener");
        listener.onResult(new RecognizerResult(json), true);
    }

    private static List<String> numbers(SpeechInputActivity speech) {
        ListView list = speech.findViewById(R.id.input_number_table);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((TextView) row(list, i).findViewById(R.id.telphone_speech)).getText().toString());
        }
        return shown;
    }

    /** Each row of the send list as "label phone". */
    private static List<String> rows(SendPiecesActivity send) {
        ListView list = send.findViewById(R.id.send_number_table);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            shown.add(((TextView) row.findViewById(R.id.code_number_con)).getText() + " "
                    + ((TextView) row.findViewById(R.id.telphone_put)).getText());
        }
        return shown;
    }

    /** The list's row as the list shows it, after the next layout pass. */
    private static View row(ListView list, int position) {
        idleFor(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
