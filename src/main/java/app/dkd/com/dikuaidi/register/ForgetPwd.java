/*
 * Resets a forgotten password in two requests. Tapping the get-code button checks the phone field,
 * starts a 60-second TimeCount that locks the button, and posts the number to
 * Config.ForgetVertify; the raw reply is kept in responsestr. Tapping commit checks the fields
 * against one another and against responsestr. It then wraps phone, password and code in a
 * ForgetPwdbean and posts it as JSON to Config.ChangePassword, closing the screen only when the
 * server answers "true".
 */
package app.dkd.com.dikuaidi.register;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.configurations.Config;
import app.dkd.com.dikuaidi.javabean.ForgetPwdbean;

import com.google.gson.Gson;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_forget_pwd)
public class ForgetPwd extends baseActivity {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;

    @ViewInject(R.id.phoneEdit)
    private EditText phoneEdit;
    @ViewInject(R.id.getverify)
    private Button getverify;
    @ViewInject(R.id.pwdEdit)
    private EditText pwdEdit;
    @ViewInject(R.id.pwdagain)
    private EditText pwdagain;
    @ViewInject(R.id.vertifyEdit)
    private EditText vertifyEdit;
    @ViewInject(R.id.commit_btn)
    private Button commit_btn;
    /**
     * Built once in onCreate and reused: every get-code tap restarts this same countdown, and
     * onDestroy cancels it.
     */
    TimeCount timeCount;//验证时间器
    /**
     * One Toast reused by showTip for every message, with only its text replaced each time.
     */
    private Toast mToast;
    /**
     * Last reply from the verification request; null until that reply arrives, and compared
     * directly with the typed code on commit.
     */
    private String responsestr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mToast= Toast.makeText(this,"",Toast.LENGTH_SHORT);
        // 60000 ms in total with a tick every 1000 ms, so the button counts down about sixty
        // seconds before onFinish re-enables it.
        timeCount=new TimeCount(60000,1000);
        headtext.setText("忘记密码");
        // Blanks the header's right-hand text, which has no click handling on this screen.
        complete.setText("");
    }

    /**
     * Drives the get-code button: while counting it is unclickable and shows the seconds left,
     * then onFinish makes it clickable again with retry text.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            getverify.setClickable(true);
            getverify.setText("重新验证");
            getverify.setBackground(getResources().getDrawable(R.drawable.regist__get_verify_selector));
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            getverify.setClickable(false);
            // Integer division truncates, so 45300 ms left shows as "45秒".
            getverify.setText(millisUntilFinished /1000 + "秒");
            getverify.setBackground(getResources().getDrawable(R.drawable.regist_verify_send));
        }
    }

    @Event({R.id.iv_back,R.id.commit_btn,R.id.getverify})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.getverify:
                if(phoneEdit.getText().toString().equals("")){
                    showTip("输入的手机号不能为空");
                }else {
                    // The countdown starts before the request is sent and runs whether or not the
                    // request succeeds, so the button stays locked for the full minute either way.
                    timeCount.start();
                    OkHttpUtils.post()
                            .url(Config.ForgetVertify)
                            .addParams("Mobile",phoneEdit.getText().toString())
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            showTip("联网失败");
                        }

                        @Override
                        public void onResponse(String response) {
                            // Only stored here; the reply is checked when commit is tapped.
                            responsestr=response;
                        }
                    });
                }

                break;
            case R.id.commit_btn:
                if(phoneEdit.getText().toString().equals("")){
                    showTip("输入的手机号不能为空");
                }else if (pwdEdit.getText().toString().equals("")||pwdagain.getText().toString().equals("")){
                    showTip("请输入两次新密码");
                }else if("false".equals(responsestr)||!vertifyEdit.getText().toString().equals(responsestr)){// false：该手机未注册
                    showTip("您输入的验证码有误");
                }else if(!pwdEdit.getText().toString().equals(pwdagain.getText().toString())){
                    showTip("两次输入的密码不一致");
                }else {
                    // All checks passed in order (phone, both passwords, code, match); the three
                    // values are serialised with Gson and sent as the single Param value.
                    ForgetPwdbean forgetPwdbean=new ForgetPwdbean();
                    forgetPwdbean.setMobile(phoneEdit.getText().toString());
                    forgetPwdbean.setPassword(pwdEdit.getText().toString());
                    forgetPwdbean.setCode(vertifyEdit.getText().toString());

                    Gson gson=new Gson();
                    String jsonstr=gson.toJson(forgetPwdbean);
                    OkHttpUtils.post()
                            .url(Config.ChangePassword)
                            .addParams("Param",jsonstr)
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            showTip("联网失败");
                        }

                        @Override
                        public void onResponse(String response) {
                            // Only the exact body "true" counts as success; any other body is
                            // reported as a server failure and the screen stays open.
                            if(response.equals("true")){
                                showTip("成功修改密码，请重新登录");
                                finish();
                            }else {
                                showTip("服务器密码管理平台异常，重置密码失败");
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks so onTick and onFinish do not touch the views of a destroyed
        // activity.
        timeCount.cancel();
        super.onDestroy();
    }

    private void showTip(String str){
        mToast.setText(str);
        mToast.show();
    }
}
