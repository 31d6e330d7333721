/*
 * Screen titled with R.string.comm_silk. onCreate clears comm_right, and Clickcomm, which xUtils
 * binds to iv_back_comm, finishes the activity.
 */
package app.dkd.com.dikuaidi.fragmentpackage.sociatyactivity;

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
 * 龙丝的Activity
 */
@ContentView(R.layout.activity_silk)
public class SilkActivity extends baseActivity {
    @ViewInject(R.id.iv_back_comm)    //标题返回键
    private ImageView iv_back_comm;//标题的返回键
    @ViewInject(R.id.head_comms)      //标题
    private TextView head_comms;//标题
    @ViewInject(R.id.comm_right)
    private TextView comm_right;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        head_comms.setText(R.string.comm_silk);
        comm_right.setText("");
    }

    /**
     * The switch has only the back-icon case because that is the only id bound. Any id added to
     * value needs a matching case, or its clicks do nothing.
     */
    @Event(value = R.id.iv_back_comm)
    private void Clickcomm(View v) {

        switch (v.getId()) {
            case R.id.iv_back_comm:
                finish();
                break;
        }
    }
}
