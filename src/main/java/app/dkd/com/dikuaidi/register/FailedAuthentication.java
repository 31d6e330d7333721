/*
 * Screen shown when identity verification was rejected. It sets the header title and clears the
 * right-hand text, and the back arrow simply closes it. The resubmit button opens
 * UserAuthentication and then finishes this screen, so pressing back from the new form does not
 * return here.
 */
package app.dkd.com.dikuaidi.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 实名认证：未通过认证，可重新提交材料
 */
@ContentView(R.layout.activity_failed_authentication)
public class FailedAuthentication extends baseActivity {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.resubmit_btn)
    private Button resubmit_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headtext.setText("认证失败");
        complete.setText("");
    }

    @Event({R.id.iv_back, R.id.resubmit_btn})
    private void getEvent(View view) {
        // One handler, registered by the @Event annotation, serves both views, and the switch on
        // the view id picks the action.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.resubmit_btn:
                //重新认证
                startActivity(new Intent(this, UserAuthentication.class));
                finish();
                break;
        }
    }
}
