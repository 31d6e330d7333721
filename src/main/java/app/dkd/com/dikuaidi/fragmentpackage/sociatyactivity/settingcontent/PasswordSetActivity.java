/*
 * Shows the password-setting layout and closes it when the back image is tapped. x.view().inject
 * binds the layout, the image field and the click handler in one step.
 */
package app.dkd.com.dikuaidi.fragmentpackage.sociatyactivity.settingcontent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.dkd.com.dikuaidi.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能描述：PasswordSetActivity应用类
 */
@ContentView(R.layout.activity_password)
public class PasswordSetActivity extends Activity {

    @ViewInject(R.id.iv_back_comm)
    private ImageView iv_back_comm; //返回图片
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the @ContentView layout and wires the @ViewInject field and the @Event method;
        // without it the screen has no content and back does nothing.
        x.view().inject(this);

    }

    @Event(R.id.iv_back_comm)
    private void backcomm(View view){
        // @Event routes only iv_back_comm here, so this single case is the only one that can
        // match.
        switch (view.getId()){

            case R.id.iv_back_comm:
                finish();
                break;

        }
    }
}
