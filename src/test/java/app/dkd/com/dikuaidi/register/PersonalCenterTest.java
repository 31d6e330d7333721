/*
 * Robolectric tests of PersonalCenter and the screens it opens: authentication by state, a gallery
 * head photo, name edit, ID-photo authentication, delivery range, station change with a
 * verification code, and screens without a courier or a readable picture. Pictures enter through a
 * dialog whose second item starts an ACTION_PICK for a result. The test answers with a content Uri
 * that the shadow content resolver maps to a cursor row and an input stream. A screen below a
 * newly opened one is paused and stopped, then later restarted, as on Android. Changes are
 * confirmed by logging in again and reading AppLht's courier.
 */
package app.dkd.com.dikuaidi.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;

import javax.imageio.ImageIO;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.TestSupport;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.configurations.Config;
import app.dkd.com.dikuaidi.uti.RegistInfo;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class PersonalCenterTest extends TestSupport {

    @Test
    public void showsTheCourierAndOpensTheScreenOfEachAuthenticationState() {
        String mobile = loggedIn("张三", "圆通", "松江站", "松江");
        // Indexed by the checked state set on the server. State 0 goes to UserAuthentication, 1 to
        // UnderReview, 2 to FailedAuthentication and 3 to OkAuthentication.
        String[] texts = {"未认证，请提交材料进行认证", "认证中", "未通过认证，请提交真实材料重新认证", "已认证"};
        Class<?>[] screens = {UserAuthentication.class, UnderReview.class, FailedAuthentication.class, OkAuthentication.class};
        for (int state = 0; state < 4; state++) {
            server.setChecked(mobile, state);
            // A fresh screen for each state. The status arrives asynchronously, hence the wait
            // below.
            final PersonalCenter center = Robolectric.buildActivity(PersonalCenter.class).setup().get();
            assertEquals("张三", text(center, R.id.name));
            assertEquals(mobile, text(center, R.id.phone));
            assertEquals("圆通", text(center, R.id.company));
            assertEquals("松江站", text(center, R.id.lattice_point));
            final String expected = texts[state];
            waitFor(() -> text(center, R.id.ischecked).equals(expected));
            click(center, R.id.AuthenticateLinear);
            // asSubclass turns the Class<?> into an Activity class for next; any other class would
            // throw here.
            Activity screen = next(center, screens[state].asSubclass(Activity.class));
            // Only the failed screen has a resubmit button, which opens UserAuthentication and
            // finishes itself.
            if (state == 2) {
                click(screen, R.id.resubmit_btn);
                next(screen, UserAuthentication.class);
                assertTrue(screen.isFinishing());
            }
        }
    }

    @Test
    public void galleryPictureIsScaledUploadedAndBecomesTheHeadPhoto() throws Exception {
        String mobile = loggedIn("张三", "圆通", "松江站", "松江");
        Uri picked = galleryPicture();
        PersonalCenter center = Robolectric.buildActivity(PersonalCenter.class).setup().get();
        // The head photo uses request code 2 for its gallery pick, which pickPicture asserts.
        pickPicture(center, R.id.head, 2, picked);

        waitForToast("上传成功");
        // The uploaded file's URL is built from Config.Id, port 8088 and the mobile number. The
        // courier's headphoto must equal it, and the file must be readable over HTTP.
        String url = "http://" + Config.Id + ":8088/qd_test1/files/" + mobile + ".png";
        assertEquals(url, AppLht.getCourier().getHeadphoto());
        BufferedImage uploaded = ImageIO.read(new URL(url));
        assertEquals(100, uploaded.getWidth());// a quarter of the 400x200 picture
        assertEquals(50, uploaded.getHeight());
    }

    @Test
    public void editedNameReachesTheServerTheCourierAndThePersonalCenter() {
        String mobile = loggedIn("张三", "圆通", "松江站", "松江");
        ActivityController<PersonalCenter> controller = Robolectric.buildActivity(PersonalCenter.class).setup();
        click(controller.get(), R.id.namelinear);
        // PersonalCenter is paused and stopped before the edit screen is built, so the later
        // restart is a real return.
        controller.pause().stop();
        EditnameActivity edit = next(controller.get(), EditnameActivity.class);
        assertEquals("张三", text(edit, R.id.editnametext));
        // An empty name is refused with a toast, and the edit stays open.
        type(edit, R.id.editnametext, "");
        click(edit, R.id.commit_btn);
        waitForToast("输入的姓名不能为空");
        type(edit, R.id.editnametext, "王五");
        click(edit, R.id.commit_btn);
        waitForToast("修改成功了");
        assertTrue(edit.isFinishing());
        assertEquals("王五", AppLht.getCourier().getName());
        // Returning must show the new name, and logging in again proves the server stored it.
        controller.restart().resume();
        assertEquals("王五", text(controller.get(), R.id.name));
        logIn(mobile);
        assertEquals("王五", AppLht.getCourier().getName());
    }

    @Test
    public void authenticationNeedsTwoIdPhotosAndARealNameThenIsUnderReview() throws Exception {
        String mobile = loggedIn("张三", "圆通", "松江站", "松江");
        ActivityController<PersonalCenter> controller = Robolectric.buildActivity(PersonalCenter.class).setup();
        final PersonalCenter center = controller.get();
        waitFor(() -> text(center, R.id.ischecked).equals("未认证，请提交材料进行认证"));
        click(center, R.id.AuthenticateLinear);
        controller.pause().stop();
        UserAuthentication auth = next(center, UserAuthentication.class);

        type(auth, R.id.realnametext, "张三丰");
        // The front and back ID photos use request codes 10 and 20.
        pickPicture(auth, R.id.imagezheng, 10, galleryPicture());
        click(auth, R.id.commit_btn);
        waitForToast("您必须选择两张正反身份证图片");
        pickPicture(auth, R.id.imagefan, 20, galleryPicture());
        // With both photos present and the name cleared, the second refusal shows; the photo check
        // comes first.
        type(auth, R.id.realnametext, "");
        click(auth, R.id.commit_btn);
        waitForToast("您必须填写真实姓名");
        type(auth, R.id.realnametext, "张三丰");
        // A failed upload shows its own toast. The courier is registered again before the next
        // submit succeeds.
        withServerDown(() -> {
            click(auth, R.id.commit_btn);
            waitForToast("服务器图片上传平台异常");
        });
        server.addCourier(mobile, "pw1", "张三", "圆通", "松江站", "松江");
        click(auth, R.id.commit_btn);
        waitForToast("提交成功");
        next(auth, UnderReview.class);
        assertTrue(auth.isFinishing());

        controller.restart().resume();
        // The status text is already updated at resume, with no wait.
        assertEquals("认证中", text(center, R.id.ischecked));
        logIn(mobile);
        // State 1 means under review, and the name becomes the real name from the form.
        assertEquals("1", AppLht.getCourier().getIsChecked());
        assertEquals("张三丰", AppLht.getCourier().getName());
    }

    @Test
    public void deliveryRangeIsStoredOnTheServerAndShown() {
        String mobile = loggedIn("张三", "圆通", "松江站", "松江");
        PersonalCenter center = Robolectric.buildActivity(PersonalCenter.class).setup().get();
        click(center, R.id.pierangeLinear);
        Deliveryeditor editor = next(center, Deliveryeditor.class);
        assertEquals("", text(editor, R.id.shoarrange));
        click(editor, R.id.layout_ll_editor);
        // Editor starts Deliveryok for a result. The request is kept here to hand the result back
        // with receiveResult, and reading it leaves the plain started Intent for next.
        IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        final Deliveryok ok = next(editor, Deliveryok.class);
        click(ok, R.id.commit);
        // Empty input is refused, and the screen stays open.
        waitForToast("没有输入内容不能提交");
        type(ok, R.id.editexts, "文汇路1-100号");
        click(ok, R.id.commit);
        waitFor(ok::isFinishing);
        // Returns Deliveryok's result code and Intent to the editor as Android would.
        shadowOf(editor).receiveResult(request.intent, shadowOf(ok).getResultCode(), shadowOf(ok).getResultIntent());
        assertEquals("文汇路1-100号", text(editor, R.id.shoarrange));
        assertEquals("文汇路1-100号", AppLht.getCourier().getArea());
        logIn(mobile);
        assertEquals("文汇路1-100号", AppLht.getCourier().getArea());
    }

    @Test
    public void stationChangeNeedsTheCodeTheServerSentAndIsStored() {
        final String mobile = loggedIn("张三", "圆通", "松江站", "松江");
        AppLht.setRegistInfo(new RegistInfo());
        ActivityController<PersonalCenter> centerController = Robolectric.buildActivity(PersonalCenter.class).setup();
        PersonalCenter center = centerController.get();
        click(center, R.id.modifyLinear);
        centerController.pause().stop();
        // The controller is kept so choose can pause and restart ModifyActivity around each list.
        ActivityController<ModifyActivity> controller = started(center, ModifyActivity.class);
        ModifyActivity modify = controller.get();
        click(modify, R.id.getverify);
        waitFor(() -> server.lastCode(mobile) != null);

        click(modify, R.id.companyLinear);
        // Province and city each lead to the next list. Only the company and district lists finish
        // back to ModifyActivity, which is why they go through choose.
        choose(controller, next(modify, CompanyChoose.class), "申通");
        click(modify, R.id.areaLinear);
        AddressActivity province = next(modify, AddressActivity.class);
        pick(province, "上海");
        Address_City city = next(province, Address_City.class);
        pick(city, "上海");
        choose(controller, next(city, Address_Distvict.class), "松江");
        // The address line joins the three picks.
        assertEquals("上海省上海市松江区", text(modify, R.id.showaddr));
        click(modify, R.id.lattLinear);
        final LattChoose stations = next(modify, LattChoose.class);
        // The station list loads from the server, so the test waits for its adapter before
        // choosing.
        waitFor(() -> ((ListView) stations.findViewById(R.id.list_addr)).getAdapter() != null);
        choose(controller, stations, "申通松江新城站");
        assertEquals("申通", text(modify, R.id.showcompany));
        assertEquals("申通松江新城站", text(modify, R.id.showlatt));

        // Putting 1 in front of the real code makes a code that cannot match.
        type(modify, R.id.vertifyEdit, "1" + server.lastCode(mobile));
        click(modify, R.id.commit_btn);
        waitForToast("您输入的验证码不正确");
        type(modify, R.id.vertifyEdit, server.lastCode(mobile));
        click(modify, R.id.commit_btn);
        waitForToast("修改成功了");
        assertTrue(modify.isFinishing());
        // The courier in memory is updated before any new login.
        assertEquals("申通松江新城站", AppLht.getCourier().getLattioc_point());
        centerController.restart().resume();
        assertEquals("申通", text(center, R.id.company));
        assertEquals("申通松江新城站", text(center, R.id.lattice_point));
        logIn(mobile);
        assertEquals("申通", AppLht.getCourier().getCompany());
        assertEquals("申通松江新城站", AppLht.getCourier().getLattioc_point());
    }

    @Test
    public void opensWithoutACourierOrWithARefusedSavedLogin() {
        String mobile = loggedIn("张三", "圆通", "松江站", "松江");
        // Without a courier, the screen falls back to its unnamed label and must still load the
        // status and survive a lifecycle round trip.
        AppLht.setCourier(null);
        ActivityController<PersonalCenter> controller = Robolectric.buildActivity(PersonalCenter.class).setup();
        final PersonalCenter center = controller.get();
        assertEquals("未命名", text(center, R.id.name));
        waitFor(() -> text(center, R.id.ischecked).equals("未认证，请提交材料进行认证"));
        controller.pause().stop().restart().resume();
        server.addCourier(mobile, "pw2", "张三", "圆通", "松江站", "松江");// password changed elsewhere
        // A new screen retries the saved login, which the server now refuses. Waiting for OkHttp
        // to finish and idling runs that refusal inside this test, so any exception from it fails
        // here.
        Robolectric.buildActivity(PersonalCenter.class).setup();
        waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void galleryPicturesWithoutAReadableFileAreNotTaken() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);// decodeFile gives null as on Android
        loggedIn("张三", "圆通", "松江站", "松江");
        PersonalCenter center = Robolectric.buildActivity(PersonalCenter.class).setup().get();
        // noFile(true) has a cursor row with no path, and noFile(false) has no cursor at all.
        // Every pick is rejected, so the submit stays refused.
        pickPicture(center, R.id.head, 2, noFile(true));
        waitForToast("无法读取该图片");
        UserAuthentication auth = Robolectric.buildActivity(UserAuthentication.class).setup().get();
        type(auth, R.id.realnametext, "张三丰");
        pickPicture(auth, R.id.imagezheng, 10, noFile(true));
        pickPicture(auth, R.id.imagefan, 20, noFile(false));
        click(auth, R.id.commit_btn);
        waitForToast("您必须选择两张正反身份证图片");
    }

    /* ---- helpers ---- */

    /** Checks which activity was started and starts it, keeping its controller for its later lifecycle. */
    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> expected) {
        // Takes and removes the last started Intent, so a later next does not see it again.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Picks an item in a choice list that finishes itself, then returns to the screen below it. */
    private static void choose(ActivityController<?> below, Activity list, String item) {
        // The screen below is stopped before the pick, because the pick finishes the list.
        // Restarting it afterwards lets it show the choice.
        below.pause().stop();
        pick(list, item);
        assertTrue(list.isFinishing());
        below.restart().resume();
    }

    private static void pick(Activity activity, String item) {
        ListView list = (ListView) activity.findViewById(R.id.list_addr);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches only if the adapter's items are the displayed strings themselves.
            if (item.equals(list.getAdapter().getItem(i))) {
                // Clicks the built row view, with the position also used as the id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // Fails with the missing item's name.
        fail(item + " is not listed");
    }

    /** Clicks a picture view, picks an item of the 添加图片 dialog and returns the activity it starts for a result. */
    private static IntentForResult dialogItem(Activity activity, int id, int item, String label) {
        click(activity, id);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checks the label at that index, so a reordered dialog fails here instead of starting the
        // wrong action.
        assertEquals(label, shadowOf(dialog).getAdapter().getItem(item));
        shadowOf(dialog).clickOnItem(item);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The same Intent is also the next plain started one. Taking it here keeps a later next
        // from seeing it.
        assertSame(started.intent, shadowOf(activity).getNextStartedActivity());
        return started;
    }

    /** Picks the picture in the gallery (本地相册) for the picture view. */
    private static void pickPicture(Activity activity, int id, int requestCode, Uri picture) {
        IntentForResult pick = dialogItem(activity, id, 1, "本地相册");
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(requestCode, pick.requestCode);
        // Answers with RESULT_OK and the Uri as data, as the gallery would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** A 400x200 JPEG in the gallery: its content Uri, whose DATA column names the file. */
    private static Uri galleryPicture() throws IOException {
        // nanoTime makes each call's file and Uri new.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "id" + System.nanoTime() + ".jpg");
        BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
        // Fills the top-left 200x100 quarter so the JPEG is not one flat colour.
        image.getGraphics().fillRect(0, 0, 200, 100);
        assertTrue(ImageIO.write(image, "jpg", file));
        Uri uri = Uri.parse("content://gallery.test/images/" + file.getName());
        RoboCursor row = new RoboCursor();
        // One DATA column holding the file path, through which the app reaches the file; the same
        // file is also served as the Uri's input stream.
        row.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][]{{file.getPath()}});
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        resolver.setCursor(uri, row);
        resolver.registerInputStream(uri, new FileInputStream(file));
        return uri;
    }

    /** A gallery picture without a file: its row has no path, or there is no row (no cursor) at all. */
    private static Uri noFile(boolean row) throws IOException {
        // The flag is part of the Uri, so nofiletrue and nofilefalse stay separate.
        Uri uri = Uri.parse("content://gallery.test/nofile" + row);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // The stream holds valid JPEG bytes, so the only thing missing is a file path.
        resolver.registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        if (row) {
            RoboCursor cursor = new RoboCursor();
            cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
            cursor.setResults(new Object[][]{{null}});
            resolver.setCursor(uri, cursor);
        }
        return uri;
    }
}
