/*
 * Edits the delivery area and sends it to the server. The field is prefilled from the app-wide
 * courier's area. On commit, a Gson-built JSON of mobile and area is posted as the "Param" form
 * field to Config.SetArea. A reply other than "false" sets result 1, carrying the entered text as
 * "response", and closes the screen; Deliveryeditor reads that result.
 */
package app.dkd.com.dikuaidi.register;

import android.content.Intent;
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
import app.dkd.com.dikuaidi.javabean.DeliveryJavabean;

import com.google.gson.Gson;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_deliveryok)
public class Deliveryok extends baseActivity {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.headtext)
    private TextView headtext;

    @ViewInject(R.id.complete)
    private TextView complete;

    @ViewInject(R.id.editexts)
    private EditText editexts;

    @ViewInject(R.id.commit)
    private Button commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        headtext.setText("派送范围");
        complete.setText("");
        // The literal string "null" is treated like a missing area, so the box starts empty rather
        // than showing the word.
        if (AppLht.getCourier().getArea()!=null&&!AppLht.getCourier().getArea().equals("null")) {

            editexts.setText(AppLht.getCourier().getArea());
        }else {
            editexts.setText("");
        }

    }

    @Event({R.id.commit,R.id.iv_back})
    private void commit(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.commit:

                // Empty input is rejected locally and nothing is sent.
                if (editexts.getText().toString().equals("")){
                    Toast.makeText(this, "没有输入内容不能提交", Toast.LENGTH_SHORT).show();
                    return;
                }
                SendDeliverymsg();
                break;

        }
    }

    /**
     * 派送范围提交
     */
    private void SendDeliverymsg() {
        DeliveryJavabean javabean=new DeliveryJavabean();
        javabean.setMobile(AppLht.getCourier().getPhone());
        javabean.setArea(editexts.getText().toString());

        // The bean is serialised with Gson, so the JSON keys follow DeliveryJavabean's field
        // names.
        String deliveryJson = new Gson().toJson(javabean);
        Log.i("ccc", "转换之后的Json为" + deliveryJson);

        OkHttpUtils
                .post()
                .url(Config.SetArea)
                .addParams("Param", deliveryJson)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        //  联网失败
                        Log.i("vvv", "联网失败");
                        Toast.makeText(Deliveryok.this, "联网失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        //  联网成功，返回数据
                        Log.i("lhtbbbb", "联网成功返回结果为" + response);
                        // Only the exact reply "false" counts as failure; any other body,
                        // including an empty one, is taken as success.
                        if (response.equals("false")) {
                            Toast.makeText(Deliveryok.this, "发送失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent=new Intent(Deliveryok.this,Deliveryeditor.class);
                        // The returned value is the text the user entered, not the server reply,
                        // and Deliveryeditor stores it as the courier's area.
                        intent.putExtra("response",editexts.getText().toString());// 保存成功的是所填的范围
                        setResult(1,intent);
                        finish();
                        Toast.makeText(Deliveryok.this, "发送成功", Toast.LENGTH_LONG).show();
                    }
                });

    }
}
