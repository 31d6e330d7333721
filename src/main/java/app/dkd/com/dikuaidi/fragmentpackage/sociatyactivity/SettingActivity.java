/*
 * Settings menu where one xUtils click handler routes each row by view id. Safety center,
 * feedback, contact and about go to Notopen, and update goes to ApplicationUpdateActivity. The
 * exit row logs out by clearing the courier in AppLht and the userInfo preferences, then opens
 * LoginActivity and finishes. sp is opened in onCreate, so it is ready before any click arrives.
 */
package app.dkd.com.dikuaidi.fragmentpackage.sociatyactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.common.Notopen;
import app.dkd.com.dikuaidi.fragmentpackage.sociatyactivity.settingcontent.ApplicationUpdateActivity;
import app.dkd.com.dikuaidi.register.LoginActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置的Activity
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends baseActivity {

    @ViewInject(R.id.safecenter)
    private TextView safecenter;
    @ViewInject(R.id.update)//版本更新
    private TextView update;
    @ViewInject(R.id.Feedback)
    private TextView Feedback;//消息反馈
    @ViewInject(R.id.contact)//商务联系
    private TextView contact;
    @ViewInject(R.id.about)
    private TextView about;
    @ViewInject(R.id.exist)//退出按钮
    private TextView exist;
    @ViewInject(R.id.complete)  //完成按钮
    private TextView complete;
    @ViewInject(R.id.headtext) //头部的文字
    private TextView headtext;
    //登录信息的保存
    private SharedPreferences sp ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        //头部设置
        sp=getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        headtext.setText("设置");
        complete.setText("");
    }
    @Event(value={R.id.iv_back,R.id.safecenter,R.id.update,R.id.Feedback,R.id.contact,R.id.about,R.id.exist},type = View.OnClickListener.class)
    private void getEvent(View v){
        switch (v.getId()){
            case R.id.iv_back:
                //返回
                finish();
                break;
            case R.id.safecenter:
                //安全中心
               startActivity(new Intent(this, Notopen.class));
                break;
            case R.id.update:
                //版本更新
                startActivity(new Intent(this, ApplicationUpdateActivity.class));
                break;
            case R.id.Feedback:
                //消息反馈
               startActivity(new Intent(this, Notopen.class));
                break;
            case R.id.contact:
                //商务联系
              startActivity(new Intent(this, Notopen.class));
                break;
            case R.id.about:
                startActivity(new Intent(this, Notopen.class));
                break;
            case R.id.exist:
                //退出,并将登录信息置空
                AppLht.setCourier(null);
                // commit writes synchronously and returns only after the file is saved, which
                // happens before LoginActivity starts.
                sp.edit().clear().commit();
                startActivity(new Intent(this, LoginActivity.class));
                // Finishing removes the settings screen, so pressing back from LoginActivity does
                // not return to it. Activities lower in the stack are not finished here.
                finish();

                break;
        }
    }
}
