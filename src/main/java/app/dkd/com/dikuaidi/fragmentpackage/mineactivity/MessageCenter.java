/*
 * Shows the latest call record for the courier: it posts the phone held by AppLht to
 * Config.GetCallrecord and fills three views from the first entry of the PhoneRecord array.
 * showinfo runs in onCreate and again in onRestart, so returning from CallrecordActivity, which
 * the linear row opens, reloads the summary.
 */
package app.dkd.com.dikuaidi.fragmentpackage.mineactivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.cloudcall.CallrecordActivity;
import app.dkd.com.dikuaidi.configurations.Config;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息中心界面
 */
@ContentView(R.layout.message_center)
public class MessageCenter extends baseActivity {

    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.phonelast)
    private TextView phonelast;
    @ViewInject(R.id.namelast)
    private TextView namelast;
    @ViewInject(R.id.timelast)
    private TextView timelast;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before showinfo, which writes to the injected views.
        x.view().inject(this);
        complete.setText("");//完成按钮的设置
        showinfo();
    }
    //信息的显示方法
    private void showinfo() {
        // The reply arrives in the callback below, so the views change only after the request
        // completes.
        OkHttpUtils.post().url(Config.GetCallrecord).addParams("Mobile", AppLht.getCourier().getPhone()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            // Failures are only logged, and the views keep their previous text.
            Log.i("vvv","服务器查询平台连接失败");
            }

            @Override
            public void onResponse(String response) {
                Log.i("vvv","接收到的回传值："+response);
                JSONTokener jsonTokener=new JSONTokener(response);
                try {
                    JSONObject messjson= (JSONObject) jsonTokener.nextValue();
                    JSONArray pjson=messjson.getJSONArray("PhoneRecord");
                    // Only index 0 is shown. An empty array makes get(0) throw JSONException,
                    // which is caught below and leaves the views unchanged.
                    JSONObject for1= (JSONObject) pjson.get(0);
                    if(for1!=null){

                        phonelast.setText(for1.getString("Recipients_Mobile"));
                        // A JSON null comes back from getString as the text "null", so it and an
                        // empty string both show the 未命名 placeholder.
                        if(for1.getString("Name").equals("null")||for1.getString("Name").equals("")){
                            namelast.setText("未命名");
                        }else {
                            namelast.setText(for1.getString("Name"));
                        }

                        timelast.setText(for1.getString("Create_Time"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Event(value = {R.id.iv_back,R.id.linear},type = View.OnClickListener.class)
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.linear:
                startActivity(new Intent(this,CallrecordActivity.class));
                break;
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes after the activity returns to the foreground, so a call made in the meantime
        // appears.
        showinfo();
    }
}
