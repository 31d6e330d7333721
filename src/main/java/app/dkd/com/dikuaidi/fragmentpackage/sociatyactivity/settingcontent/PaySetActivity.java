/*
 * Shows the payment-settings layout through setContentView and does nothing else.
 */
package app.dkd.com.dikuaidi.fragmentpackage.sociatyactivity.settingcontent;

import android.app.Activity;
import android.os.Bundle;

import app.dkd.com.dikuaidi.R;

public class PaySetActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_set);
    }
}
