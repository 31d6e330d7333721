/*
 * Changes the courier's real name. The field is prefilled from the app-wide courier. On commit, a
 * Gson-built JSON of mobile and new name is posted as "Param" to Config.ModifityName. Only the
 * exact reply "true" updates the stored courier, posts a NameEvent on the default EventBus so
 * subscribers can refresh the name, and closes the screen; any other reply shows an error and
 * keeps the screen open.
 */
package app.dkd.com.dikuaidi.register;

import android.os.Bundle;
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
import app.dkd.com.dikuaidi.javabean.MotynameBean;
import app.dkd.com.dikuaidi.uti.NameEvent;

import com.google.gson.Gson;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import de.greenrobot.event.EventBus;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_editname)
public class EditnameActivity extends baseActivity {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.headtext)
    private TextView headtext;

    @ViewInject(R.id.complete)
    private TextView complete;

    @ViewInject(R.id.editnametext)
    private EditText editnametext;

    @ViewInject(R.id.commit_btn)
    private Button commit_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        headtext.setText("修改姓名");
        complete.setText("");
        editnametext.setText(AppLht.getCourier().getName());
    }

    @Event({R.id.iv_back, R.id.commit_btn})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.commit_btn:
                // Empty names are rejected before any request is built.
                if (editnametext.getText().toString().equals("")){
                    Toast.makeText(this,"输入的姓名不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }

                MotynameBean motynameBean=new MotynameBean();
                motynameBean.setMobile(AppLht.getCourier().getPhone());
                motynameBean.setRealName(editnametext.getText().toString());

                // Gson serialises MotynameBean, so the JSON keys come from that bean's field
                // names; the phone identifies which courier is renamed.
                String json=new Gson().toJson(motynameBean);
                Log.i("vvv","修改姓名josn"+json);
                OkHttpUtils
                        .post()
                        .url(Config.ModifityName)
                        .addParams("Param", json)
                        .build()
                        .execute(new StringCallback() {

                            // On a network failure the screen stays open with the typed name, so
                            // the user can tap commit again.
                            @Override
                            public void onError(Call call, Exception e) {
                                //  联网失败
                                Toast.makeText(EditnameActivity.this,"输入的姓名不能为空",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response) {
                                //  联网成功，返回数据
                                Log.i("vvv", "修改姓名收到的回传"+response);

                                // Unlike Deliveryok, success here requires the exact body "true";
                                // any other reply leaves the courier unchanged.
                                if(response.equals("true")){
                                    Toast.makeText(EditnameActivity.this,"修改成功了",Toast.LENGTH_SHORT).show();

                                    //  修改姓名成功
                                    AppLht.getCourier().setName(editnametext.getText().toString());
                                    // The event carries the new name with the courier's current
                                    // company; the courier is updated first, so subscribers
                                    // reading AppLht see the new name too.
                                    EventBus.getDefault().post(new NameEvent(editnametext.getText().toString(), AppLht.getCourier().getCompany()));
                                    finish();
                                }else{
                                    Toast.makeText(EditnameActivity.this,"服务器姓名修改平台异常",Toast.LENGTH_SHORT).show();
                                }
                            }

                        });
                break;

        }
    }
}
