/*
 * Robolectric tests of the settings area and other simple screens. SettingActivity opens the
 * update screen and sends the unfinished rows to Notopen. Several plain screens must show their
 * title and a label and close from their back icon. SpeechSetting must keep exactly one of its
 * three toggles checked. The helpers open, shows and closeWith build a screen, search its whole
 * view tree for a label, and check that a back click finishes the screen.
 */
package app.dkd.com.dikuaidi.fragmentpackage.sociatyactivity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.TestSupport;
import app.dkd.com.dikuaidi.common.Notopen;
import app.dkd.com.dikuaidi.fragmentpackage.sociatyactivity.settingcontent.ApplicationUpdateActivity;
import app.dkd.com.dikuaidi.fragmentpackage.sociatyactivity.settingcontent.PasswordSetActivity;
import app.dkd.com.dikuaidi.fragmentpackage.sociatyactivity.settingcontent.PaySetActivity;
import app.dkd.com.dikuaidi.sendpieces.SpeechSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SettingTest extends TestSupport {

    @Test
    public void updateShowsTheInstalledVersionAndTheOtherRowsAreNotOpenYet() {
        // CommitFragment's layout_first_col6 opens the settings
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("设置", text(setting, R.id.headtext));
        click(setting, R.id.update);
        ApplicationUpdateActivity update = next(setting, ApplicationUpdateActivity.class);
        assertEquals("应用更新", text(update, R.id.head_comms));
        assertEquals("1.0", text(update, R.id.tv_msg_update));
        closeWith(update, R.id.iv_back_comm);
        // Each of these four rows must open Notopen, checked one row at a time.
        for (int row : new int[]{R.id.safecenter, R.id.Feedback, R.id.contact, R.id.about}) {
            click(setting, row);
            next(setting, Notopen.class);
        }
        closeWith(setting, R.id.iv_back);
    }

    @Test
    public void plainScreensShowTheirLayoutAndClose() {
        closeWith(open(NoticeActivity.class, "消息通告", "暂无消息通告"), R.id.iv_back_comm);
        closeWith(open(RecerveActivity.class, "服务中心", "如需帮助，请联系您所在站点或拨打客服电话。"), R.id.iv_back_comm);
        closeWith(open(SilkActivity.class, "龙丝", "暂无内容"), R.id.iv_back_comm);
        closeWith(open(Notopen.class, "暂未开放", "该功能暂未开放，敬请期待"), R.id.iv_back);
        // This screen leaves its header title empty, so only the label identifies it.
        closeWith(open(PasswordSetActivity.class, "", "密码设置"), R.id.iv_back_comm);

        RecommendActivity recommend = open(RecommendActivity.class, "推荐应用", "把递快递推荐给身边的快递员朋友吧");
        click(recommend, R.id.bt_share);
        next(recommend, Notopen.class);
        closeWith(recommend, R.id.iv_back_comm);

        // PaySetActivity handles no click on its header: the system back closes it
        PaySetActivity pay = open(PaySetActivity.class, "", "支付设置");
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void speechSettingKeepsExactlyOneToggleOn() {
        SpeechSetting speech = Robolectric.buildActivity(SpeechSetting.class).setup().get();
        assertEquals("语音设置", text(speech, R.id.headtext));
        int[] toggles = {R.id.speechToggle, R.id.scanToggle, R.id.continuousToggle};
        // Tapping scan twice shows that tapping a checked toggle keeps it checked rather than
        // leaving none. The later taps move the single checked state. After every tap, only the
        // tapped toggle is checked.
        for (int tap : new int[]{R.id.scanToggle, R.id.scanToggle, R.id.continuousToggle, R.id.speechToggle}) {
            click(speech, tap);
            for (int toggle : toggles) {
                assertEquals(toggle == tap, ((CompoundButton) speech.findViewById(toggle)).isChecked());
            }
        }
    }

    /** Starts the screen and checks its title (head_comms or headtext) and a label of its layout. */
    private static <T extends Activity> T open(Class<T> screen, String title, String label) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        // Screens use either head_comms or headtext for their title. head_comms is tried first,
        // and headtext is the fallback.
        View head = activity.findViewById(R.id.head_comms) != null ? activity.findViewById(R.id.head_comms) : activity.findViewById(R.id.headtext);
        assertEquals(title, ((TextView) head).getText().toString());
        // The label is the assertion message, so a failure names the missing text.
        assertTrue(label, shows(activity.getWindow().getDecorView(), label));
        return activity;
    }

    /**
     * Depth-first search of the view tree that stops at the first TextView whose text equals label
     * exactly. Buttons are TextViews, so their captions match too. Children of a ViewGroup are
     * searched in order, and any other view returns false.
     */
    private static boolean shows(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fails unless clicking the back icon makes the activity call finish.
     */
    private static void closeWith(Activity activity, int backIcon) {
        click(activity, backIcon);
        assertTrue(activity.isFinishing());
    }
}
