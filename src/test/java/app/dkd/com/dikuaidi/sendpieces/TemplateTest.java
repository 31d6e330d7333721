package app.dkd.com.dikuaidi.sendpieces;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TemplateTest extends TestSupport {

    @Test
    public void aNewTemplateWaitsForReviewThenIsPickedForSending() {
        String mobile = loggedIn("李四", "中通", "徐汇站", "徐汇");
        SendPiecesActivity send = Robolectric.setupActivity(SendPiecesActivity.class);
        click(send, R.id.layout_moduel);
        MessageModuel picker = picker(send);
        waitForRows(picker, 0);
        click(picker, R.id.moduel_fifhts);

        SubmitmodelActivity submit = next(picker, SubmitmodelActivity.class);
        EditText input = (EditText) submit.findViewById(R.id.input_model);
        typeAtCursor(input, "您好，");
        click(submit, R.id.iv_company);
        click(submit, R.id.iv_name);
        typeAtCursor(input, "提醒您凭");
        click(submit, R.id.iv_curicode);
        typeAtCursor(input, "取件");
        // the number placeholder is the picture model_no, pinned at 0x7f030021
        ImageSpan[] images = input.getText().getSpans(0, input.length(), ImageSpan.class);
        assertEquals(1, images.length);
        assertEquals("2130903073", images[0].getSource());
        assertEquals(R.drawable.model_no, shadowOf(images[0].getDrawable()).getCreatedFromResId());
        click(submit, R.id.bt_submit);
        waitForTrueReply();

        MessageModuel listed = next(submit, MessageModuel.class);
        ListView rows = waitForRows(listed, 1);
        assertEquals("您好，中通李四提醒您凭“快递单号”取件", rowText(rows, 0, R.id.moduel_content_item));
        assertEquals("审核中", rowText(rows, 0, R.id.tv_next));
        rows.performItemClick(row(rows, 0), 0, 0);
        waitForToast("未通过审核不能选取");
        assertFalse(listed.isFinishing());

        int id = listed.list.get(0).getId();
        server.review(id, 3);
        click(send, R.id.layout_moduel);
        picker = picker(send);
        rows = waitForRows(picker, 1);
        assertEquals("已通过", rowText(rows, 0, R.id.tv_next));
        rows.performItemClick(row(rows, 0), 0, 0);
        assertTrue(picker.isFinishing());
        returnResult(send, picker);
        assertEquals("您好，中通李四提醒您凭取件", text(send, R.id.moduel_text));

        // one recipient from the number screen, then send: the message goes out with the template's Id
        click(send, R.id.layout_phonenum);
        Intent numbers = shadowOf(send).getNextStartedActivityForResult().intent;
        Intent phones = new Intent().putStringArrayListExtra("phone", new ArrayList<>(Arrays.asList("13912345678")));
        shadowOf(send).receiveResult(numbers, Activity.RESULT_OK, phones);
        click(send, R.id.send_msg_bt);
        waitFor(() -> !server.sentMessages(mobile).isEmpty());
        assertEquals(String.valueOf(id), server.sentMessages(mobile).get(0).get("Id"));
    }

    @Test
    public void reviewStatesLengthLimitDeleteAndAtMostFive() {
        loggedIn("李四", "中通", "徐汇站", "徐汇");
        SubmitmodelActivity submit = Robolectric.setupActivity(SubmitmodelActivity.class);
        EditText input = (EditText) submit.findViewById(R.id.input_model);
        String eighty = new String(new char[80]).replace('\0', '字');
        typeAtCursor(input, eighty);
        assertEquals("80", text(submit, R.id.tv_start));
        typeAtCursor(input, "多");
        waitForToast("你输入的字数已经超过了限制！");
        assertEquals(eighty, input.getText().toString());
        assertEquals("80", text(submit, R.id.tv_start));

        for (int i = 1; i <= 5; i++) {
            addTemplate("模板" + i + "，单号");
        }
        MessageModuel moduel = Robolectric.setupActivity(MessageModuel.class);
        waitForRows(moduel, 5);
        server.review(moduel.list.get(1).getId(), 2);
        server.review(moduel.list.get(2).getId(), 3);
        moduel = Robolectric.setupActivity(MessageModuel.class);
        ListView rows = waitForRows(moduel, 5);
        String[] states = {"审核中", "未通过", "已通过", "审核中", "审核中"};
        for (int i = 0; i < 5; i++) {
            assertEquals(states[i], rowText(rows, i, R.id.tv_next));
            assertEquals(String.valueOf(i + 1), rowText(rows, i, R.id.id_model));
        }
        rows.performItemClick(row(rows, 1), 1, 1);
        waitForToast("目前不能选择该模板");
        assertFalse(moduel.isFinishing());

        click(moduel, R.id.moduel_fifhts);
        waitForToast("最多只能添加5个模板");
        assertNull(shadowOf(moduel).getNextStartedActivity());

        // delete the second one: gone from the screen at once and from the server
        row(rows, 1).findViewById(R.id.iv_item_list).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertRows(rows, "模板1", "模板3", "模板4", "模板5");
        waitForTrueReply();
        moduel = Robolectric.setupActivity(MessageModuel.class);
        assertRows(waitForRows(moduel, 4), "模板1", "模板3", "模板4", "模板5");
        click(moduel, R.id.moduel_fifhts);
        next(moduel, SubmitmodelActivity.class);

        // tapped before the list has arrived: nothing opens yet
        moduel = Robolectric.buildActivity(MessageModuel.class).create().get();
        click(moduel, R.id.moduel_fifhts);
        assertNull(shadowOf(moduel).getNextStartedActivity());
    }

    @Test
    public void aTemplateThatWasNotSavedStaysOnTheAddScreen() throws Exception {
        loggedIn("李四", "中通", "徐汇站", "徐汇");
        SubmitmodelActivity submit = Robolectric.setupActivity(SubmitmodelActivity.class);
        typeAtCursor((EditText) submit.findViewById(R.id.input_model), "取件");
        withServerDown(() -> {
            click(submit, R.id.bt_submit);
            waitForToast("联网失败");
        });
        assertFalse(submit.isFinishing());
        assertNull(shadowOf(submit).getNextStartedActivity());
        assertEquals("取件", text(submit, R.id.input_model));
    }
    /** Adds "<text><number placeholder>" through the add screen and waits until the server stored it. */
    private static void addTemplate(String text) {
        SubmitmodelActivity submit = Robolectric.setupActivity(SubmitmodelActivity.class);
        typeAtCursor((EditText) submit.findViewById(R.id.input_model), text);
        click(submit, R.id.iv_curicode);
        click(submit, R.id.bt_submit);
        waitForTrueReply();
        shadowOf(submit).getNextStartedActivity();
    }

    /** The template screen SendPiecesActivity started for a result. */
    private static MessageModuel picker(SendPiecesActivity send) {
        ShadowActivity.IntentForResult started = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(MessageModuel.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(MessageModuel.class, started.intent).setup().get();
    }

    /** Hands what the picker set back to SendPiecesActivity, as Android does when it finishes. */
    private static void returnResult(SendPiecesActivity send, MessageModuel picker) {
        Intent request = picker.getIntent();
        shadowOf(send).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Types at the cursor, as the keyboard does. */
    private static void typeAtCursor(EditText input, String text) {
        input.getText().insert(input.getSelectionStart(), text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app only logs the replies of its template posts; this waits for a "true" one. */
    private static void waitForTrueReply() {
        waitFor(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lhtjson")) {
                if (item.msg.equals("联网成功返回结果为true")) {
                    ShadowLog.clear();
                    return true;
                }
            }
            return false;
        });
    }

    private static ListView waitForRows(MessageModuel moduel, int count) {
        ListView rows = (ListView) moduel.findViewById(R.id.lv_model_input);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
        return rows;
    }

    /** A row as the list draws it (the screen is too short to show them all). */
    private static View row(ListView rows, int position) {
        return rows.getAdapter().getView(position, null, rows);
    }

    private static String rowText(ListView rows, int position, int id) {
        return ((TextView) row(rows, position).findViewById(id)).getText().toString();
    }

    private static void assertRows(ListView rows, String... starts) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            texts.add(rowText(rows, i, R.id.moduel_content_item).split("，")[0]);
        }
        assertEquals(Arrays.asList(starts), texts);
    }
}
