/*
 * Exercises the parcel-sending screen, `SendPiecesActivity`, under Robolectric with a courier
 * already logged in on the test server. Each test opens child screens for result: the template
 * picker, the number input screen and the barcode scanner. `started()` takes the pending request
 * off the shadow and builds that screen, and `giveBack()` feeds the child's result into the
 * sending screen as Android would. Rows are read from the list's on-screen children, so `row()`
 * and `codes()` idle first to let layout catch up. `showCamera()` pushes one synthetic preview
 * frame into the scanner's camera so a code is decoded with no real device. `Config.Request` is
 * reset before each test because the request codes the tests expect count up from it.
 */
package app.dkd.com.dikuaidi.sendpieces;

import android.app.Activity;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.TestSupport;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.cloudcall.TimeActivity;
import app.dkd.com.dikuaidi.configurations.Config;
import app.dkd.com.dikuaidi.message.MessageActivity;
import app.dkd.com.dikuaidi.scanperfect.open.CommonScanActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SendPiecesTest extends TestSupport {

    private String mobile;

    @Before
    public void loggedIn() {
        // a logged-in courier; the picker starts from its first request code
        mobile = loggedIn("李四", "圆通", "松江站", "松江");
        // The tests expect the template picker's request code to be 10 on the first opening and 12
        // on the next, so `Config.Request` must start at 10 in every test.
        Config.Request = 10;
    }

    @Test
    public void pickedFixedTemplateIsShownAndMarkedWhenThePickerOpensAgain() {
        SendPiecesActivity send = Robolectric.setupActivity(SendPiecesActivity.class);
        click(send, R.id.layout_moduel);
        MessageModuel picker = started(send, MessageModuel.class, 10);
        // the request code also goes as iv_put, which marks the last pick
        assertEquals(View.VISIBLE, picker.findViewById(R.id.iv_select_f).getVisibility());
        String third = text(picker, R.id.moduel_content_third);
        click(picker, R.id.moduel_content_third);
        // Choosing the third template finishes the picker with result code 23, which the sending
        // screen receives through `giveBack()`.
        assertEquals(23, shadowOf(picker).getResultCode());
        giveBack(send, picker);
        assertEquals(third, text(send, R.id.moduel_text));

        click(send, R.id.layout_moduel);
        // The second opening carries request code 12. Since the same code is passed as `iv_put`,
        // the mark moves to the template picked last time.
        picker = started(send, MessageModuel.class, 12);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.iv_select_t).getVisibility());
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.iv_select_f).getVisibility());
    }

    @Test
    public void scannedCodeIsWrittenIntoTheRowItWasScannedFor() throws Exception {
        SendPiecesActivity send = Robolectric.setupActivity(SendPiecesActivity.class);
        // the top row's scan asks for a number first
        click(send, R.id.iv_scan_sam);
        // Scanning from the top row before any number exists is refused with a toast and starts no
        // scanner.
        waitForToast("手机号优先模式下请先输入手机号");
        addNumbers(send, "13800000011", "13800000012");

        CommonScanActivity scan = scanRow(send, 1);
        showCamera(scan, null);
        assertFalse(scan.isFinishing()); // a frame without a barcode: keep looking
        showCamera(scan, "YT8800123");
        // The scanner answers with result code 12, the code as `SCAN_RESULT` and the row as
        // `indexItem`, so the sending screen knows which row to fill.
        assertEquals(12, shadowOf(scan).getResultCode());
        assertEquals("YT8800123", shadowOf(scan).getResultIntent().getStringExtra("SCAN_RESULT"));
        assertEquals(1, shadowOf(scan).getResultIntent().getIntExtra("indexItem", -1));
        giveBack(send, scan);
        // Only row 1, the one scanned for, shows the code. Row 0 stays empty.
        assertEquals(Arrays.asList("", "YT8800123"), codes(send));

        // back leaves the scanner without a code
        scan = scanRow(send, 0);
        scan.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
        giveBack(send, scan);
        // A cancelled scan gives a failure toast and leaves the codes as they were.
        waitForToast("扫描失败");
        assertEquals(Arrays.asList("", "YT8800123"), codes(send));
    }

    @Test
    public void scannedCodesStayBesideTheirNumbersWhenALongListScrolls() throws Exception {
        SendPiecesActivity send = Robolectric.setupActivity(SendPiecesActivity.class);
        addNumbers(send, "13800000031", "13800000032", "13800000033", "13800000034", "13800000035",
                "13800000036", "13800000037");
        CommonScanActivity scan = scanRow(send, 0);
        showCamera(scan, "YT0001");
        giveBack(send, scan);
        ListView list = send.findViewById(R.id.send_number_table);
        // Row 6 of seven is off screen at first, so the list must be scrolled before `scanRow()`
        // can find it.
        swipeToTheEnd(list);
        scan = scanRow(send, 6);
        showCamera(scan, "YT0007");
        giveBack(send, scan);

        // the rescanned list shows from its top; scrolling down recycles the rows
        List<String> top = codes(send);
        assertEquals("YT0001", top.get(0));
        // Every row below the first stays empty, so the code scanned for row 6 did not land in any
        // row recycled for the top of the list.
        assertEquals(Collections.nCopies(top.size() - 1, ""), top.subList(1, top.size()));
        swipeToTheEnd(list);
        List<String> bottom = codes(send);
        assertTrue(list.getFirstVisiblePosition() > 0);
        // The last child shown must be row 6. For example, if row 3 is first visible, 4 rows are
        // on screen and the last of them is row 6.
        assertEquals(7, list.getFirstVisiblePosition() + bottom.size());
        assertEquals("YT0007", bottom.get(bottom.size() - 1));
        assertEquals(Collections.nCopies(bottom.size() - 1, ""), bottom.subList(0, bottom.size() - 1));
    }

    @Test
    public void sendStoresEachRowWithItsCodeAndTemplateThenShowsTheRecords() throws Exception {
        SendPiecesActivity send = Robolectric.setupActivity(SendPiecesActivity.class);
        click(send, R.id.layout_moduel);
        MessageModuel picker = started(send, MessageModuel.class, 10);
        click(picker, R.id.moduel_content_fourth);
        giveBack(send, picker);
        addNumbers(send, "13800000021", "13800000022");
        CommonScanActivity scan = scanRow(send, 0);
        showCamera(scan, "ZT5566");
        giveBack(send, scan);

        click(send, R.id.send_msg_bt);
        // One stored message is expected per row, so sending two rows must produce two server
        // records.
        waitFor(() -> server.sentMessages(mobile).size() == 2);
        List<Map<String, String>> sent = server.sentMessages(mobile);
        assertEquals(Arrays.asList("13800000021", "ZT5566", "4"),
                Arrays.asList(sent.get(0).get("Phonenum"), sent.get(0).get("Numcoder"), sent.get(0).get("Id")));
        assertEquals(Arrays.asList("13800000022", "", "4"),
                Arrays.asList(sent.get(1).get("Phonenum"), sent.get(1).get("Numcoder"), sent.get(1).get("Id")));
        // The courier's count turns into the number of rows sent, and after that the table is
        // emptied.
        waitFor(() -> "2".equals(AppLht.getCourier().getCount()));
        assertEquals(0, ((ListView) send.findViewById(R.id.send_number_table)).getAdapter().getCount());

        TimeActivity time = next(send, TimeActivity.class);
        // On success the sending screen finishes itself after starting `TimeActivity`.
        assertTrue(send.isFinishing());
        next(time, MessageActivity.class); // after TimeActivity's 2 s timer
    }

    @Test
    public void aFailedSendKeepsTheRowsForAnotherTry() throws Exception {
        SendPiecesActivity send = Robolectric.setupActivity(SendPiecesActivity.class);
        addNumbers(send, "13800000041");
        withServerDown(() -> {
            click(send, R.id.send_msg_bt);
            waitForToast("联网失败");
        });
        // The failed send leaves the single row in place and keeps the screen open, so the same
        // rows can be sent again.
        assertEquals(1, ((ListView) send.findViewById(R.id.send_number_table)).getAdapter().getCount());
        assertFalse(send.isFinishing());
        server.addCourier(mobile, "pw1", "李四", "圆通", "松江站", "松江");
        click(send, R.id.send_msg_bt);
        waitFor(() -> "1".equals(AppLht.getCourier().getCount()));
        next(send, TimeActivity.class);
    }

    @Test
    public void emptyListIsNotSent() {
        SendPiecesActivity send = Robolectric.setupActivity(SendPiecesActivity.class);
        click(send, R.id.send_msg_bt);
        waitForToast("电话号码为空不能发送");
        // The button stays enabled after the refusal, so the user can add numbers and tap again.
        assertTrue(send.findViewById(R.id.send_msg_bt).isEnabled());
        // Waiting half a second makes sure no screen starts late and nothing reaches the server.
        idleFor(500);
        assertNull(shadowOf(send).getNextStartedActivity());
        assertTrue(server.sentMessages(mobile).isEmpty());
    }

    /** The screen opened another for result with this request code: start it. */
    private static <T extends Activity> T started(Activity from, Class<T> expected, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        // Asserting the same intent also removes it from the plain started list, so a later
        // `next()` on this screen does not see it again.
        assertSame(next.intent, shadowOf(from).getNextStartedActivity()); // taken off the plain list too
        assertEquals(expected.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        // Building from the started intent keeps its extras, such as `indexItem`, which the child
        // reads.
        return Robolectric.buildActivity(expected, next.intent).setup().get();
    }

    private static void giveBack(Activity to, Activity finished) {
        // `receiveResult` is passed the child's own intent so Robolectric matches the result to
        // the request that started it and hands back that request code.
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Types the numbers in the number screen and finishes it. */
    private static void addNumbers(SendPiecesActivity send, String... numbers) {
        click(send, R.id.layout_phonenum);
        // The number screen uses request code 1. Each typed number becomes one row of the sending
        // table, in typed order.
        SpeechInputActivity speech = started(send, SpeechInputActivity.class, 1);
        for (String number : numbers) {
            type(speech, R.id.telphone_input_con, number);
        }
        click(speech, R.id.comm_right);
        giveBack(send, speech);
    }

    private static CommonScanActivity scanRow(SendPiecesActivity send, int position) {
        row(send, position).findViewById(R.id.iv_scan).performClick();
        // The scan request uses code 40, and `indexItem` tells the scanner which table row it
        // fills.
        CommonScanActivity scan = started(send, CommonScanActivity.class, 40);
        assertEquals(position, scan.getIntent().getIntExtra("indexItem", -1));
        return scan;
    }

    /** Scrolls as a finger does, recycling the rows that leave the screen; one swipe moves less than the list's height. */
    private static void swipeToTheEnd(ListView list) {
        idleFor(100); // lays out a newly bound adapter first
        list.scrollListBy(list.getHeight());
        list.scrollListBy(list.getHeight());
    }

    /** The parcel codes that the rows on screen show, top to bottom. */
    private static List<String> codes(SendPiecesActivity send) {
        // Only on-screen children are read, so after scrolling, index 0 is the first visible row
        // rather than row 0.
        List<String> shown = new ArrayList<>();
        ListView list = send.findViewById(R.id.send_number_table);
        idleFor(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.decode_put)).getText().toString());
        }
        return shown;
    }

    private static View row(SendPiecesActivity send, int position) {
        ListView list = send.findViewById(R.id.send_number_table);
        idleFor(100);
        // An adapter position is turned into a child index by subtracting the first visible
        // position. For example, row 6 with row 3 on top is child 3, so the row must be on screen.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * The scanner's camera (Robolectric's shadow camera) delivers one NV21 preview frame: white with a Code 128
     * barcode of the code across its middle, or all black when code is null.
     */
    private static void showCamera(CommonScanActivity scan, String code) throws Exception {
        // The scanner's private `camera` field is read by reflection to get the preview size and
        // to fire the shadow's preview callback.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // NV21 holds one luma byte per pixel plus half as many chroma bytes. A 640×480 preview,
        // for example, gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        if (code == null) {
            shadowOf(camera).invokePreviewCallback(frame);
            return;
        }
        // The barcode is drawn half the frame high and placed from `height/4` down, so it fills
        // the middle half of the rows and spans the full width.
        BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, width, height / 2);
        Arrays.fill(frame, (byte) 0xFF);
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                if (bars.get(x, y)) {
                    // Only the luma plane is written: black bars on the white filled above. The
                    // chroma bytes after `width*height` keep the fill value.
                    frame[(y + height / 4) * width + x] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
