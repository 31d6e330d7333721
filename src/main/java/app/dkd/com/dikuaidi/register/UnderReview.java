/*
 * Status screen for verification still under review. It titles the header, clears the right-hand
 * text and closes on the back arrow, with no other action.
 */
package app.dkd.com.dikuaidi.register;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 实名认证：资料已提交，审核中
 */
@ContentView(R.layout.activity_under_review)
public class UnderReview extends baseActivity {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headtext.setText("认证审核中");
        complete.setText("");
    }

    /**
     * xUtils binds this through the annotation, so the method stays private and nothing calls it
     * directly.
     */
    @Event(R.id.iv_back)
    private void getEvent(View view) {
        finish();
    }
}
