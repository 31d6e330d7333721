/*
 * Work-record screen that requests the courier's message and phone quotas from Config.GetLimit and
 * shows four counters from the reply. queryMessageCount runs only in onCreate, so the numbers stay
 * as loaded until the activity is recreated. The back icon finishes the activity.
 */
package app.dkd.com.dikuaidi.fragmentpackage.mineactivity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.configurations.Config;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 工作列表的Activity
 */


@ContentView(R.layout.activity_workinglist)
public class WorkinglistActivity extends baseActivity{

    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.surplusmess)
    private TextView surplusmess;
    @ViewInject(R.id.areadymess)
    private TextView areadymess;
    @ViewInject(R.id.surplus)
    private TextView surplus;
    @ViewInject(R.id.areadysend)
    private TextView areadysend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before the setText calls and queryMessageCount, which use the
        // bound views.
        x.view().inject(this);
        headtext.setText("工作记录");
        complete.setText("");
        queryMessageCount();


    }

    /**
     *查询短信次数的方法
     */
    private void queryMessageCount() {
        //查询短信次数
          OkHttpUtils.post().url(Config.GetLimit).addParams("Mobile", AppLht.getCourier().getPhone()).build().execute(new StringCallback() {
              @Override
              public void onError(Call call, Exception e) {
                   // Only logged, and the counters keep their previous text.
                   Log.i("vvv","联网失败");
              }

              @Override
              public void onResponse(String response) {
                  //短信次数的剩余次数和总次数读取
                  Log.i("vvv","短信结果返回结果为"+response);
                  JSONTokener jsonTokener=new JSONTokener(response);
                  try {
                      // Expects a JSON object with the integer fields MessageLimit, MessageCount,
                      // PhoneLimit and PhoneCount.
                      JSONObject result= (JSONObject) jsonTokener.nextValue();
                      // Limits and counts are paired by view: MessageLimit goes to surplusmess and
                      // MessageCount to areadymess, PhoneLimit to surplus and PhoneCount to
                      // areadysend. For example, a reply with MessageLimit 50 shows "50", and
                      // getInt also accepts a numeric string such as "50".
                      surplusmess.setText(String.valueOf(result.getInt("MessageLimit")));
                      areadymess.setText(String.valueOf(result.getInt("MessageCount")));
                      surplus.setText(String.valueOf(result.getInt("PhoneLimit")));
                      areadysend.setText(String.valueOf(result.getInt("PhoneCount")));



                  } catch (JSONException e) {
                      // A missing or non-numeric field throws partway through. The setText calls
                      // already made stay, so the counters can end up only partly filled.
                      Log.i("error","异常"+e);
                      e.printStackTrace();
                  }
              }
          });
    }
    @Event(value = R.id.iv_back,type = View.OnClickListener.class)
    private void getEvent(View v){
       switch (v.getId()){
           case R.id.iv_back:
               finish();
               break;
       }
    }
}
