/*
 * Screen for a free cloud call. The courier types the other party's number. A tap puts the
 * courier's own phone as caller and that number as callee into a CallBean, serialises it to JSON
 * with Gson, and passes both the JSON and the raw number to BannerActivity as intent extras. The
 * back arrow just finishes the screen.
 */
package app.dkd.com.dikuaidi.cloudcall;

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
import app.dkd.com.dikuaidi.javabean.CallBean;

import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 免费电话：输入对方号码，通过云呼叫拨打
 */
@ContentView(R.layout.activity_free_phone)
public class FreePhone extends baseActivity {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.free_phone_edit)
    private EditText free_phone_edit; //对方号码
    @ViewInject(R.id.free_call_btn)
    private Button free_call_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headtext.setText("免费电话");
        complete.setText("");
    }

    @Event({R.id.iv_back, R.id.free_call_btn})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.free_call_btn:
                String number = free_phone_edit.getText().toString();
                // Only an empty field is rejected, and whitespace or any other text is passed on
                // unchecked. The break leaves the switch without starting the call.
                if (number.equals("")) {
                    Toast.makeText(this, "请输入对方号码", Toast.LENGTH_SHORT).show();
                    break;
                }
                //主叫为自己，被叫为输入的号码
                CallBean callBean = new CallBean();
                // Relies on AppLht.getCourier() returning the logged-in courier, whose phone
                // becomes the caller number.
                callBean.setStarted_mobile(AppLht.getCourier().getPhone());
                callBean.setRecipients_mobile(number);
                String callPhone = new Gson().toJson(callBean);
                Log.i("ccc", "转换之后的Json为" + callPhone);

                Intent intent = new Intent(FreePhone.this, BannerActivity.class);
                // The extras use the key callto for the JSON and callnum for the plain number, so
                // the receiving screen must read these same keys.
                intent.putExtra("callto", callPhone);
                intent.putExtra("callnum", number);
                startActivity(intent);
                break;
        }
    }
}
