/*
 * Signs a courier in and leads to the registration and forgotten-password screens. The login tap
 * checks both fields, then a worker thread calls httpUti.queryData(), whose body postCallback
 * builds from the same fields. A reply other than "false" saves the phone and password to the
 * userInfo preferences and signals handler. The handler parses LoginInfo into a Courier, publishes
 * it through AppLht.setCourier and opens MainActivity, or shows the failure matching message 2 or
 * 3. A ToggleButton switches the password between hidden and visible, and a second back press
 * within two seconds closes every activity through BackallActivity.
 */
package app.dkd.com.dikuaidi.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.dkd.com.dikuaidi.MainActivity;
import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.BackallActivity;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.configurations.Config;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_login)
public class LoginActivity extends baseActivity {
    /**
     * Time of the last back press that showed the "press again" toast; it starts at 0, so the
     * first press always shows it.
     */
    private long exitTime;// 连续拨返回的等待时间

    @ViewInject(R.id.phone_edit)
    private TextView phone_edit;
    @ViewInject(R.id.pwd_edit)
    private TextView pwd_edit;
    @ViewInject(R.id.login_btn)
    private Button login_btn;
    @ViewInject(R.id.regist_txt)
    private TextView regist_txt;
    @ViewInject(R.id.see)
    private ToggleButton see;
    private Toast mToast;

    private SharedPreferences sp;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before any view is injected or clicked, so the login thread always has an editor
        // to write to.
        sp=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        x.view().inject(this);
        mToast= Toast.makeText(this,"",Toast.LENGTH_SHORT);
        see.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Both branches keep TYPE_CLASS_TEXT; only the variation flag switches between
                    // visible and masked text.
                    pwd_edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else{
                    pwd_edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

    }  //控制显示和隐藏密码显示
    @Event({R.id.forgetpdw,R.id.login_btn,R.id.regist_txt,R.id.loginRelativeLayout})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.login_btn:
                // Captured on the main thread into fields, so the worker thread and handler see
                // the same values that were checked here.
                phoneNum=phone_edit.getText().toString();
                pwdNum=pwd_edit.getText().toString();
                if(phoneNum.equals("")||pwdNum.equals("")){
                    showTip("账户名和密码不能为空");
                }else {
                    // The network call runs off the main thread; its outcome reaches the UI only
                    // as message 1 (accepted), 2 (server replied "false") or 3 (no reply).
                    new Thread(){
                        @Override
                        public void run() {
                            result=httpUti.queryData();
                            if(result!=null){
                                // Any non-null reply other than exactly "false" counts as
                                // accepted, and the credentials are committed before the handler
                                // is told.
                                if(!result.equals("false")){
                                    SharedPreferences.Editor editor=sp.edit();
                                    editor.putString("use_name",phoneNum);
                                    editor.putString("use_pwd",pwdNum);
                                    editor.commit();
                                    handler.sendEmptyMessage(1);
                                }else {
                                    handler.sendEmptyMessage(2);
                                }

                            }else {
                                handler.sendEmptyMessage(3);
                            }

                        }
                    }.start();
                }
                break;
            case R.id.regist_txt:
                Intent intent=new Intent(this,RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.forgetpdw:
                startActivity(new Intent(this,ForgetPwd.class));
                break;
            // A tap on the background layout hides the soft keyboard.
            case R.id.loginRelativeLayout:
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),0);

                break;
        }
    }
    /**
     * Shared by the click handler, the worker thread and the handler; result holds the raw login
     * reply that message 1 parses.
     */
    String result,phoneNum,pwdNum;
    HttpUti.PostCallback postCallback=new HttpUti.PostCallback() {
        @Override
        public void sendFailed() {
            showTip("服务器异常");
        }

        @Override
        public List<NameValuePair> setPrams() {
            JSONObject jsonObject=new JSONObject();
            JSONObject jsonObject1=new JSONObject();
            List<NameValuePair> list=new ArrayList<NameValuePair>();
            try {
                jsonObject.put("Mobile",phone_edit.getText().toString());
                jsonObject.put("Password",pwd_edit.getText().toString());
                // The body is {"Login":{"Mobile":...,"Password":...}}, sent as the Login form
                // field.
                jsonObject1.put("Login",jsonObject);
                String str=new String(jsonObject1.toString().getBytes(),"utf-8");
                list.add(new BasicNameValuePair("Login",str));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return list;
        }
    };
    /**
     * Must stay declared after postCallback: field initialisers run in textual order, so an
     * earlier position would pass null here.
     */
    HttpUti httpUti=new HttpUti(Config.HOST,postCallback);
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    Courier courier=new Courier();
                    // Expects {"LoginInfo":{...}} with all eight keys; a missing key or a reply
                    // that is not an object throws and becomes message 3.
                    JSONTokener jsonTokener=new JSONTokener(result);
                    JSONObject jsonObject;
                    try {
                        jsonObject= (JSONObject) jsonTokener.nextValue();
                        JSONObject object=jsonObject.getJSONObject("LoginInfo");
                        courier.setCompany(object.getString("Brand"));
                        courier.setSex(object.getString("Sex"));
                        courier.setName(object.getString("RealName"));
                        courier.setLattioc_point(object.getString("Name"));
                        courier.setCount(object.getString("Count"));
                        courier.setArea(object.getString("Area"));
                        courier.setIsChecked(object.getString("IsChecked"));
                        courier.setHeadphoto(object.getString("IMG"));
                        // Phone and password come from what was typed, not from the reply.
                        courier.setPhone(phoneNum);
                        courier.setPwd(pwdNum);
                        AppLht.setCourier(courier);//发送全局
                    } catch (JSONException | ClassCastException e) {
                        e.printStackTrace();
                        // Re-posts message 3 to this same handler and leaves through break, so the
                        // success tip and navigation are skipped.
                        sendEmptyMessage(3);
                        break;
                    }

                    showTip("登录成功");
                    startActivity(new Intent(LoginActivity.this,MainActivity.class));
                    finish();
                    break;
                case 2:
                    showTip("登录失败，请检查用户名与密码是否正确");
                    break;
                case 3:
                    showTip("服务器登录系统异常，请稍后重试");
                    break;
            }
        }
    };
    private void showTip(String str){
        mToast.setText(str);
        mToast.show();
    }
    //连续按两次返回键退出应用程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag=false;
        long CurrentTime=System.currentTimeMillis();
        // The first back press, or one more than 2000 ms after the last, only shows the toast and
        // returns false.
        if(keyCode==KeyEvent.KEYCODE_BACK&& CurrentTime-exitTime>2000){
            Toast.makeText(getApplicationContext(),R.string.keyagain, Toast.LENGTH_SHORT).show();
            exitTime=System.currentTimeMillis();
        }else{
            switch(keyCode){
                // For backspace super is not called and false is returned.
                case KeyEvent.KEYCODE_DEL://退格键
                    break;
                default:
                    // Reaching here with BACK means a second press within two seconds, so every
                    // tracked activity is closed before the default handling runs.
                    if(keyCode==KeyEvent.KEYCODE_BACK){
                        BackallActivity.stopAll();
                    }
                    flag=super.onKeyDown(keyCode,event);
                    break;
            }

        }
        return flag;
    }
}
