/*
 * Robolectric tests of three screens in the courier's own section. WorkinglistActivity shows
 * today's limits and counts after one call, MainActivity's mine tab shows a name edited through
 * PersonalCenter and EditnameActivity, and WalletActivity folds and unfolds its income row. The
 * first two log a courier in through the test support; the wallet test needs none.
 */
package app.dkd.com.dikuaidi.fragmentpackage.mineactivity;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import app.dkd.com.dikuaidi.MainActivity;
import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.TestSupport;
import app.dkd.com.dikuaidi.cloudcall.BannerActivity;
import app.dkd.com.dikuaidi.cloudcall.FreePhone;
import app.dkd.com.dikuaidi.register.EditnameActivity;
import app.dkd.com.dikuaidi.register.PersonalCenter;

import static org.junit.Assert.assertEquals;

public class WorkRecordAndWalletTest extends TestSupport {

    @Test
    public void workRecordShowsTodaysLimitsAndCountsFromTheServer() throws Exception {
        final String mobile = loggedIn("张三", "圆通", "松江站", "松江");
        FreePhone phone = Robolectric.buildActivity(FreePhone.class).setup().get();
        type(phone, R.id.free_phone_edit, "13912345678");
        click(phone, R.id.free_call_btn);
        next(phone, BannerActivity.class);
        // Waits past the banner's delay so the one call is on the server before the work record
        // asks for counts.
        Thread.sleep(4500);
        waitFor(() -> server.calls(mobile).equals(Collections.singletonList("13912345678")));

        // MimeFragment's layout_history_mine opens the work record
        final WorkinglistActivity work = Robolectric.buildActivity(WorkinglistActivity.class).setup().get();
        // The figures come from the server asynchronously. The test waits for the first one and
        // then reads the others, which arrive with it; these are the values expected after exactly
        // one call.
        waitFor(() -> text(work, R.id.surplusmess).equals("100"));
        assertEquals("0", text(work, R.id.areadymess));
        assertEquals("49", text(work, R.id.surplus));
        assertEquals("1", text(work, R.id.areadysend));
    }

    @Test
    public void mineTabShowsANameEditedWhileTheMainScreenWasStopped() {
        loggedIn("张三", "圆通", "松江站", "松江");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("张三", text(main.get(), R.id.mine_name));
        click(main.get(), R.id.person_center);
        // Main is paused and stopped before PersonalCenter is built, as Android would do. The
        // later restart and resume must be what refreshes the mine tab.
        main.pause().stop();
        PersonalCenter center = next(main.get(), PersonalCenter.class);
        click(center, R.id.namelinear);
        EditnameActivity edit = next(center, EditnameActivity.class);
        type(edit, R.id.editnametext, "王五");
        click(edit, R.id.commit_btn);
        // The edit finishes only after the server replies, so the test waits for finishing before
        // returning to main.
        waitFor(edit::isFinishing);
        main.restart().resume();
        assertEquals("王五", text(main.get(), R.id.mine_name));
        // The unchanged company shows that the whole tab was refilled from the edited courier.
        assertEquals("圆通", text(main.get(), R.id.mine_corporation));
    }

    @Test
    public void walletIncomeRowFoldsAndUnfolds() {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        View row = wallet.findViewById(R.id.horizonLinear);
        View line = wallet.findViewById(R.id.line);
        assertEquals(View.VISIBLE, row.getVisibility());
        // Each click on income toggles both the row and its line between VISIBLE and GONE, so two
        // clicks return to the start.
        click(wallet, R.id.income);
        assertEquals(View.GONE, row.getVisibility());
        assertEquals(View.GONE, line.getVisibility());
        click(wallet, R.id.income);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(View.VISIBLE, line.getVisibility());
    }

}
