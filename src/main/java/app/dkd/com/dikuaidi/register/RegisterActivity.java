/*
 * Registers a courier by phone number in two steps: the user first requests an SMS code, then
 * types it and agrees to the legal statement before moving on to CompleteRegist with the phone
 * number and code. Pressing the code button starts a sixty-second countdown that locks the button,
 * and the HttpUti request runs on a worker thread. The worker stores the server reply in verify
 * and reports the outcome to handler, which shows a toast on the main thread. The next button
 * compares the typed code against verify, so it can pass only after a request has returned a code.
 */
package app.dkd.com.dikuaidi.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.configurations.Config;
import app.dkd.com.dikuaidi.uti.HttpUti;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *  注册界面
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends baseActivity{

    // 获得前段xml组件
    @ViewInject(R.id.iv_back_comm)
    private ImageView iv_back_comm;
    @ViewInject(R.id.head_comms)
    private TextView head_comms;
    @ViewInject(R.id.comm_right)
    private TextView comm_right;
    @ViewInject(R.id.register__num_edit)
    private EditText et_num;
    @ViewInject(R.id.register__get_verify)
    private Button register__get_verify;
    @ViewInject(R.id.register_next)
    private Button register_next;
    @ViewInject(R.id.register_Verify_edit)
    private EditText et_reg_verify;
    @ViewInject(R.id.register__phone_layout)
    private RelativeLayout register__phone_layout;
    @ViewInject(R.id.register__Verify_layout)
    private RelativeLayout register__Verify_layout;
    @ViewInject(R.id.radio)
    private RadioButton ischeck;
    @ViewInject(R.id.tv_register_num)
    private TextView tv_num;
    @ViewInject(R.id.tv_protocol)
    private TextView tv_reg_protocol;
    @ViewInject(R.id.tv_register_verify)
    private TextView tv_reg_verify;

    /**
     * Created once and reused by showTip, which only swaps its text before showing it again.
     */
    private Toast mToast;// 屏幕中提示信息
    /**
     * Stays null until a request returns; the literal "false" marks a number the server reports as
     * already registered.
     */
    String verify;// 服务端返回的验证码
    String phone_num;
    HttpUti httpUti;
    TimeCount timeCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mToast = Toast.makeText(RegisterActivity.this,"",Toast.LENGTH_SHORT);
        // 6000 * 10 ms is a sixty-second countdown ticking every 1000 ms, so the button label
        // starts near 60秒 and drops by one each second.
        timeCount = new TimeCount(6000 * 10,1000);
        head_comms.setText("注册");
        comm_right.setText("");
    }

    /**
     *  组件监听
     */
    @Event({R.id.iv_back_comm, R.id.register__get_verify,R.id.register_next,R.id.tv_protocol})
    private void getEvent(View v){
        switch (v.getId()){

            case R.id.iv_back_comm:
                finish();// 返回上一层
                break;

            case R.id.register__get_verify:// 请求验证码
                phone_num = et_num.getText().toString();
                // Only an empty field is rejected here; in that case no request is sent and the
                // countdown is not started.
                if(phone_num.equals("")){
                    showTip("输入的手机号不能为空");
                    break;
                }
                // The countdown starts before any reply arrives, so the button stays locked for
                // the full minute even when sending fails.
                timeCount.start(); // 定时器提醒
                httpUti = new HttpUti(Config.Vertify,phone_num);// 服务端验证注册手机号是否存在，并返回验证码
                new Thread(){
                    @Override
                    public void run() {
                        // The flag and the text are combined: null text posts 4, a false flag
                        // posts 2, text "false" posts 3, and any other text is taken as the code
                        // and posts 1. The worker cannot touch views, so it only posts message
                        // numbers to handler.
                        boolean flag = httpUti.getIdentify();
                        verify = httpUti.getStrResult();
                        if(verify == null){
                            handler.sendEmptyMessage(4);
                        }else{
                            Log.i("xxx", "验证码比对");
                            if (flag) {
                                if (verify.equals("false")) {
                                    handler.sendEmptyMessage(3);
                                } else {
                                    handler.sendEmptyMessage(1);
                                }
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        }

                    }
                }.start();

                break;

            case R.id.register_next:// 获取验证码后，进入注册密码页面
                if(ischeck.isChecked()){ // 同意法律声明
                    // Putting the literal first keeps this from throwing while verify is still
                    // null; typed text never equals null, so the user gets the wrong-code tip
                    // until a request has succeeded.
                    if(!"false".equals(verify) && et_reg_verify.getText().toString().equals(verify)){// false：该手机已注册
                        Intent i = new Intent(RegisterActivity.this,CompleteRegist.class);
                        i.putExtra("phone",phone_num);// 注册手机号存入下一层
                        i.putExtra("code",et_reg_verify.getText().toString());// 验证码随注册信息提交
                        startActivity(i);
                        // Finishing removes this screen, so Back from the password page does not
                        // return here.
                        finish();
                    }else{
                        showTip("对不起，请输入正确的验证码");
                    }
                }else{
                    showTip("同意法律声明完成注册");
                }
                break;
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onTick(long millisUntilFinished) {// 倒计时
            // Clickability and background are set again on every tick; onFinish restores them and
            // shows the 重新验证 label.
            register__get_verify.setClickable(false);
            register__get_verify.setText(millisUntilFinished / 1000 + "秒");
            register__get_verify.setBackground(getResources().getDrawable(R.drawable.regist_verify_send));
        }

        public void onFinish() {// 倒计时结束
            register__get_verify.setClickable(true);
            register__get_verify.setText("重新验证");
            register__get_verify.setBackground(getResources().getDrawable(R.drawable.regist__get_verify_selector));
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and may show toasts; the cases match the numbers posted by the request thread.
     */
    Handler handler = new Handler(){// 短信验证
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    showTip("验证码成功发送到您手机");
                    break;
                case 2:
                    showTip("验证码发送失败");
                    break;
                case 3:
                    showTip("对不起，该手机已注册，请直接登录");
                    break;
                case 4:
                    showTip("服务器短信发送平台尚未打开，请稍后重试");
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from updating the button of a destroyed screen.
        timeCount.cancel();
        super.onDestroy();
    }

    // toast提示信息
    private void showTip(String message) {
        mToast.setText(message);
        mToast.show();
    }
}
