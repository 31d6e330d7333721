/*
 * Lets the logged-in courier change the company and the showlatt and showaddr values after
 * confirming a verification code requested for their phone. The company, area and showlatt choices
 * are made in separate chooser activities. Those choices come back through the RegistInfo held by
 * AppLht, and onRestart copies them into the views along with the code typed so far. Requesting a
 * code starts a sixty-second countdown and stores the server's reply in responsestr. Commit
 * compares the typed code with that reply and posts the changes as JSON. On a "true" reply it
 * updates the in-memory Courier, broadcasts a NameEvent and closes.
 */
package app.dkd.com.dikuaidi.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.configurations.Config;
import app.dkd.com.dikuaidi.javabean.ModifityBean;
import app.dkd.com.dikuaidi.uti.Courier;
import app.dkd.com.dikuaidi.uti.NameEvent;
import app.dkd.com.dikuaidi.uti.RegistInfo;

import com.google.gson.Gson;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import de.greenrobot.event.EventBus;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_modify)
public class ModifyActivity extends baseActivity {


    @ViewInject(R.id.headtext)
    private TextView headtext;


    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.showcompany)
    private TextView showcompany;
    @ViewInject(R.id.showaddr)
    private TextView showaddr;
    @ViewInject(R.id.showlatt)
    private TextView showlatt;
    @ViewInject(R.id.vertifyEdit)
    private EditText vertifyEdit;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.getverify)
    private Button getverify;
    @ViewInject(R.id.commit_btn)
    private Button commit_btn;
    /**
     * Created in onCreate and cancelled in onDestroy, so its ticks stop touching getverify once
     * the activity is destroyed.
     */
    TimeCount timeCount;
    private Toast mToast;
    /**
     * Shared with the chooser activities: they write their picks into it, and onRestart reads them
     * back.
     */
    RegistInfo registInfo;
    /**
     * Reply body of the last code request. It stays null until a reply arrives, so a commit made
     * before then always fails the code check, because equals(null) is false.
     */
    private String responsestr;
    Courier courier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // Runs for 60000 ms and ticks roughly every 1000 ms, so the button counts down about sixty
        // seconds before it can be pressed again.
        timeCount = new TimeCount(60000, 1000);
        // One Toast is reused for every tip, so a new message replaces the visible one instead of
        // queueing behind it.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        registInfo = AppLht.getRegistInfo();
        courier = AppLht.getCourier();
        headtext.setText("公司名站点修改");
        complete.setText("");
    }

    private void showInfo() {
        showcompany.setText(courier.getCompany());
        showlatt.setText(courier.getLattioc_point());
    }

    @Event(value = {R.id.iv_back, R.id.companyLinear, R.id.areaLinear, R.id.lattLinear, R.id.getverify, R.id.commit_btn})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.companyLinear:
                startActivity(new Intent(ModifyActivity.this, CompanyChoose.class));
                // The typed code is parked in registInfo because onRestart overwrites vertifyEdit
                // with registInfo's stored code when the user comes back.
                registInfo.setVertify(vertifyEdit.getText().toString());
                break;
            case R.id.areaLinear:
                startActivity(new Intent(ModifyActivity.this, AddressActivity.class));
                registInfo.setVertify(vertifyEdit.getText().toString());
                break;
            case R.id.lattLinear:
                // The showlatt chooser opens only once both showaddr and showcompany are
                // non-empty, and those views are filled only in onRestart after returning from the
                // other choosers.
                if (!showaddr.getText().toString().equals("") && !showcompany.getText().toString().equals("")) {
                    startActivity(new Intent(ModifyActivity.this, LattChoose.class));
                    registInfo.setVertify(vertifyEdit.getText().toString());
                } else {
                    showTip("请您先选择公司和地区");
                }
                break;
            case R.id.commit_btn:
                // Any mismatch with the last reply stops here, including no reply yet.
                if (!vertifyEdit.getText().toString().equals(responsestr)) {
                    showTip("您输入的验证码不正确");
                    break;
                } else if (showcompany.getText().toString().equals("") || showlatt.getText().toString().equals("") || showaddr.getText().toString().equals("")) {
                    showTip("公司，站点，网点名均不能为空哦");
                    break;
                }
                ModifityBean modifityBean = new ModifityBean();
                modifityBean.setMobile(AppLht.getCourier().getPhone());
                modifityBean.setBrand(showcompany.getText().toString());
                modifityBean.setName(showlatt.getText().toString());
                modifityBean.setDistrict(registInfo.getDistvictstr());
                modifityBean.setCode(vertifyEdit.getText().toString());
                // The bean is serialised by Gson and sent as the single form parameter "Param" to
                // Config.ChangeCompany.
                String json = new Gson().toJson(modifityBean);
                Log.i("vvv", "修改公司的json" + json);
                OkHttpUtils.post().addParams("Param", json).url(Config.ChangeCompany).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        showTip("联网失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("vvv", "修改公司收到的回传" + response);
                        // Only an exact body of "true" counts as success; any other text,
                        // including an empty body, shows the failure tip.
                        if (response.equals("true")) {
                            showTip("修改成功了");
                            courier.setCompany(showcompany.getText().toString());
                            courier.setLattioc_point(showlatt.getText().toString());
                            // Subscribers receive the courier's name paired with the new company
                            // text.
                            EventBus.getDefault().post(new NameEvent(courier.getName(), showcompany.getText().toString()));
                            finish();
                        } else {
                            showTip("修改失败");
                        }
                    }
                });
                break;
            case R.id.getverify:

                // The countdown starts before the request is sent, so the button is locked for the
                // full minute even if the request then fails.
                timeCount.start();
                OkHttpUtils.post().url(Config.ForgetVertify).addParams("Mobile", AppLht.getCourier().getPhone())
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        showTip("联网失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("vvv", "验证码已返回");
                        // Each reply overwrites the previous one, so only the most recently
                        // received code passes the check at commit.
                        responsestr = response;
                    }
                });
                break;
            default:
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs whenever the activity returns from a stopped state, such as after a chooser closes,
        // and refreshes all four inputs from registInfo.
        showaddr.setText(registInfo.getAddrstr());
        showcompany.setText(registInfo.getCompstr());
        showlatt.setText(registInfo.getLattstr());
        vertifyEdit.setText(registInfo.getVertify());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeCount.cancel();
    }

    private void showTip(String str) {
        mToast.setText(str);
        mToast.show();
    }

    /**
     * 验证码倒计时
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button and shows the whole seconds left; for example, 42500
            // ms remaining shows "42秒".
            getverify.setClickable(false);
            getverify.setText(millisUntilFinished / 1000 + "秒");
            getverify.setBackground(getResources().getDrawable(R.drawable.regist_verify_send));

        }

        @Override
        public void onFinish() {
            // When the minute is up, the button is clickable again and relabelled so another code
            // can be requested.
            getverify.setClickable(true);
            getverify.setText("重新验证");
            getverify.setBackground(getResources().getDrawable(R.drawable.regist__get_verify_selector));
        }
    }
}
