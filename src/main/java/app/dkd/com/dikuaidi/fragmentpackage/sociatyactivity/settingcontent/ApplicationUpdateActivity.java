/*
 * Builds the app-update screen and fills it in onCreate. It sets the header title, clears the
 * right-hand header text, and shows the version name that a SearchVersion built on this activity
 * returns. Tapping the back image closes the screen.
 */
package app.dkd.com.dikuaidi.fragmentpackage.sociatyactivity.settingcontent;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.versioncontrol.SearchVersion;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：ApplicationUpdateActivity应用类
 */
@ContentView(R.layout.application_update)
public class ApplicationUpdateActivity extends baseActivity {

    @ViewInject(R.id.tv_msg_update)
    private TextView tv_msg_update; //提示最新版本

    @ViewInject(R.id.head_comms)
    private TextView head_comms; //标题

    @ViewInject(R.id.comm_right)
    private TextView comm_right; //右边元素


    @ViewInject(R.id.iv_back_comm)
    private ImageView iv_back_comm; //返回图片

    SearchVersion searchVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This call must come first, because the @ViewInject fields are read just below and this
        // class never calls the xUtils injector itself.
        super.onCreate(savedInstanceState);

        head_comms.setText("应用更新");
        comm_right.setText("");
        // Kept in a field, so the SearchVersion instance outlives onCreate.
        searchVersion=new SearchVersion(this);

        tv_msg_update.setText(searchVersion.getVersionName()); //给显示版本版本号
    }

    @Event(R.id.iv_back_comm)
    private void back(View view) {
        finish();
    }

}
