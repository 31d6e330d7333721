/*
 * Decides where start-up goes. On first launch it posts GO_GUIDE at once to open the guide screen.
 * Otherwise it shows the splash layout and, if the network is up and saved credentials exist, a
 * worker thread sends them to the server through HttpUti. The reply then picks a Handler message.
 * All screen changes happen in the Handler on the main thread: message 1 parses the reply into a
 * Courier and opens MainActivity, while 3, 4 and 5 show a tip and open LoginActivity.
 */
package app.dkd.com.dikuaidi.guideactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.dkd.com.dikuaidi.MainActivity;
import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.configurations.Config;
import app.dkd.com.dikuaidi.register.LoginActivity;
import app.dkd.com.dikuaidi.uti.Courier;
import app.dkd.com.dikuaidi.uti.HttpUti;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能描述：SplashActivity应用类
 */
@ContentView(R.layout.activity_splash)
public class SplashActivity extends baseActivity {

    /**
     * Read in init; a missing key counts as true and sends start-up to the guide screen.
     */
    boolean isFirstIn = false;

    /**
     * Every post except GO_GUIDE waits this one second, so the splash stays up at least that long.
     */
    private static final long SPLASH_DELAY_MILLIS = 1000;

    /**
     * Handler code kept apart from 1, 3, 4 and 5 used below.
     */
    private static final int GO_GUIDE = 1001;

    /**
     * Preference file whose isFirstIn key marks the first launch.
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    /**
     * The worker thread writes this before posting its message, so handler case 1 reads the reply
     * that chose it.
     */
    String result; //网络请求返回的
    /**
     * The "userInfo" preferences that supply use_name and use_pwd.
     */
    private SharedPreferences sp;

    /**
     * Filled in loginSharedCheck; shareCallback sends share_zh as Mobile and share_mm as Password,
     * and case 1 copies both into the Courier.
     */
    String share_mm; //个人账号数据
    String share_zh; //个人账号数据

    /**
     * A single Toast is reused, so each showTip replaces the previous text instead of stacking
     * toasts.
     */
    private Toast mToast;

    @ViewInject(R.id.splashRelative)
    private RelativeLayout splamshRelative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Created with empty text; showTip only swaps the text and shows it.
        mToast = Toast.makeText(this,"",Toast.LENGTH_SHORT);
        // Must be assigned before init(), because loginSharedCheck reads sp.
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        init();
    }

    private void init() {
        //读取SharedPreferences中需要的数据
        //使用SharedPreferences来记录程序的使用次数
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        //取得相应的值，如果没有该值，说明还未写入，用true作为默认值
        isFirstIn = preferences.getBoolean("isFirstIn", true);
        //如果不是第一次启动app，则正常显示启动屏。
        if (!isFirstIn) {
            // Only the returning-user path makes the splash layout visible before the credential
            // check.
            splamshRelative.setVisibility(View.VISIBLE);
            loginSharedCheck();
        } else {
            //第一次启动，立即跳转到引导页
            handler.sendEmptyMessageDelayed(GO_GUIDE,0);
        }

    }

    //跳转到引导页
    private void goGuide() {
            Intent intent = new Intent(SplashActivity.this, GuideActivitym.class);
            startActivity(intent);
            finish();
    }

    /**
     * 验证账号密码
     */
    private void loginSharedCheck() {
        // A missing key gives null, which skips the server call and posts message 3.
        share_zh = sp.getString("use_name", null);
        share_mm = sp.getString("use_pwd", null);
        //1.检查网络是否可用
        if (!isNetworkAvailable(this)) {
            // Message 4 alone opens the login screen; no credential check follows.
            handler.sendEmptyMessageDelayed(4, SPLASH_DELAY_MILLIS);
            return;
        }
        //2.判断是否有sharedpreference记录
        if (share_zh != null && share_mm != null) {
            // The HTTP call runs off the main thread; the thread only stores result and posts a
            // message, leaving all UI work to handler.
            new Thread() {
                @Override
                public void run() {
                    //开启网络验证，查看账号密码是否可用
                    result = shareUti.queryData();
                    // A null result means the request failed; message 5 tips and opens the login
                    // screen.
                    if (result != null) {
                        //查看返回是否为false，如果是false，就是验证不通过跳转到登录界面让其登录
                        if (result.equals("false")){
                            // Only the exact text "false" lands here; any other non-null reply,
                            // even non-JSON, goes to message 1, where a failed parse becomes
                            // message 5.
                            handler.sendEmptyMessageDelayed(3, SPLASH_DELAY_MILLIS);
                        }else{
                            //正常情况下不为空，进入主界面
                            handler.sendEmptyMessageDelayed(1, SPLASH_DELAY_MILLIS);
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(5, SPLASH_DELAY_MILLIS);
                    }
                }
            }.start();
        } else {
            //如果没有账号密码这个sharedpreferences那就正常跳转到登录界面去
            handler.sendEmptyMessageDelayed(3, SPLASH_DELAY_MILLIS);
        }
    }

    /**
     * 密码验证
     */
    HttpUti.PostCallback shareCallback = new HttpUti.PostCallback() {
        // Builds one form field named Login whose value is
        // {"Login":{"Mobile":share_zh,"Password":share_mm}}; on a JSON or encoding error it
        // returns the list as filled so far, possibly empty.
        @Override
        public List<NameValuePair> setPrams() {
            JSONObject obj = new JSONObject();
            JSONObject jObject = new JSONObject();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            try {
                obj.put("Mobile", share_zh);
                obj.put("Password", share_mm);
                jObject.put("Login", obj);
                Log.i("xxx", "准备打包的json");
                // On Android the default charset is UTF-8, so encoding and decoding here leaves
                // the string unchanged.
                String json = new String((jObject.toString()).getBytes(), "utf-8");
                params.add(new BasicNameValuePair("Login", json));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return params;
        }

        // Only shows a tip and posts no handler message, so leaving the splash still depends on
        // the result checks in loginSharedCheck.
        @Override
        public void sendFailed() {
            showTip("服务器登录平台异常");
        }
    };
    /**
     * Field initializers run in declaration order, so shareCallback is already set here; moving
     * this line above it would pass null.
     */
    HttpUti shareUti = new HttpUti(Config.HOST, shareCallback);

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so posts from the worker thread run their UI code here.
     */
    @SuppressWarnings("deprecation")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Courier courier = new Courier();
                    // Expects a JSON object with "LoginInfo"; a missing key or other reply posts
                    // message 5 instead of opening MainActivity.
                    JSONTokener jsonTokener = new JSONTokener(result);
                    JSONObject jsonObject;
                    try {
                        // nextValue returns whatever JSON type the text starts with; a top-level
                        // array or string fails the cast and is caught below.
                        jsonObject = (JSONObject) jsonTokener.nextValue();
                        // getJSONObject and each getString throw when their key is missing, so
                        // every LoginInfo key read below must be present to succeed.
                        JSONObject loginInfo = jsonObject.getJSONObject("LoginInfo");
                        courier.setCompany(loginInfo.getString("Brand"));
                        courier.setSex(loginInfo.getString("Sex"));
                        courier.setName(loginInfo.getString("RealName"));
                        courier.setLattioc_point(loginInfo.getString("Name"));
                        courier.setCount(loginInfo.getString("Count"));
                        courier.setArea(loginInfo.getString("Area"));
                        courier.setIsChecked(loginInfo.getString("IsChecked"));
                        courier.setHeadphoto(loginInfo.getString("IMG"));
                        // Phone and password come from the saved preferences, not from the reply.
                        courier.setPhone(share_zh);

                        courier.setPwd(share_mm);
                        Log.i("xxx", courier.toString());
                        // Reached only after every field parsed, so a bad reply never replaces the
                        // Courier held by AppLht.
                        AppLht.setCourier(courier);
                    } catch (JSONException | ClassCastException e) {
                        e.printStackTrace();
                        // This break leaves only the switch, skipping the success tip and
                        // MainActivity; message 5 is queued and handled next.
                        sendEmptyMessage(5);
                        break;
                    }
                    showTip("登录成功");
                    SplashActivity.this.startActivity(new Intent(
                            SplashActivity.this, MainActivity.class));
                    finish();
                    break;
                case 3:
                    showTip("您的身份已过期，请重新登录");
                    SplashActivity.this.startActivity(new Intent(
                            SplashActivity.this, LoginActivity.class));
                    finish();
                    break;
                case 4:
                    // Blanks the shared toast, and the network warning then shows as a separate
                    // centred Toast.
                    showTip("");
                    //没有网络的时候提示并跳转到登录界面
                    Toast toast = Toast.makeText(SplashActivity.this,"当前网络不可用，请检查网络后重试",Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL,0,0);
                    toast.show();
                    SplashActivity.this.startActivity(new Intent(
                            SplashActivity.this, LoginActivity.class));
                    finish();
                    break;
                case 5:
                    //登录请求失败或返回有误，提示并跳转到登录界面
                    showTip("登录服务异常，请稍后重试");
                    SplashActivity.this.startActivity(new Intent(
                            SplashActivity.this, LoginActivity.class));
                    finish();
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
                default:
                    break;
            }
            // Runs after every case, including default, passing each message on to the base
            // Handler.
            super.handleMessage(msg);
        };
    };
    /**
     * Called from handler cases and from shareCallback.sendFailed.
     */
    private void showTip(String text){
        mToast.setText(text);
        mToast.show();
    }
}
