/*
 * Lets a courier compose a message template of up to 80 characters and submit it to the server.
 * Buttons append the courier's company or name as text, or an image placeholder that marks where a
 * number goes. On submit, the text is split around that placeholder into at most two pieces, which
 * are joined around the literal word "Number". The result is wrapped in a MouldBean as JSON,
 * together with the courier's phone, and posted to Config.Addmodel. Only a reply of "true" opens
 * MessageModuel with the joined template and closes this screen.
 */
package app.dkd.com.dikuaidi.sendpieces;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.configurations.Config;
import app.dkd.com.dikuaidi.javabean.MouldBean;

import com.google.gson.Gson;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_submitmodel)
public class SubmitmodelActivity extends baseActivity {


    Drawable drawable;
    ImageSpan imageSpan;
    SpannableStringBuilder sBuilder;
    /**
     * Text before and after the number placeholder; set on submit and read again in the
     * asynchronous reply callback, so both must be set before SendRequest.
     */
    String split1;
    String split2;
    String split3;
    private int addlimits;
    private Config config;
    Html.ImageGetter imageGetter;

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.tv_start)
 private TextView tv_start;

    @ViewInject(R.id.input_model)
    private EditText input_model;
    @ViewInject(R.id.iv_company)
    private ImageView iv_company;
    @ViewInject(R.id.iv_name)
    private ImageView iv_name;
    @ViewInject(R.id.iv_curicode)
    private ImageView iv_curicode;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.move_testview)
    private TextView move_testview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headtext.setText(R.string.tv_new);
        complete.setText("");
input_model.addTextChangedListener(mTextWatcher);
        // Resolves <img src='...'> as a drawable resource id
        imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // src must be a decimal resource id, as SubCode writes it; any other source makes
                // parseInt throw.
                int id = Integer.parseInt(source);
                Drawable d = getResources().getDrawable(id);
                // Sets the bounds to the intrinsic size, since a drawable with empty bounds draws
                // nothing.
                d.setBounds(0,0,d.getIntrinsicWidth(),d.getIntrinsicHeight());
                return d;
            }
        };


    }
    TextWatcher mTextWatcher= new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the current text for afterTextChanged, which uses its length.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {

            editStart = input_model.getSelectionStart();
            editEnd = input_model.getSelectionEnd();
            // Shows the live character count.
            tv_start.setText(""+temp.length());
    // Limit the template to 80 characters
    if (temp.length() > 80) {
       Toast.makeText(SubmitmodelActivity.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
         // Removes the character just before the cursor. At 80 characters with the cursor at the
         // end, typing one more gives 81 with the cursor at 81, so delete(80, 81) drops the new
         // character.
         s.delete(editStart - 1, editEnd);
         int tempSelection = editStart;
          // Setting the text again re-runs this watcher, now at 80 characters, so this branch is
          // not entered a second time.
          input_model.setText(s);
          input_model.setSelection(tempSelection);
      }
          }
      };

    @Event({R.id.iv_back, R.id.bt_submit, R.id.iv_company, R.id.iv_curicode,R.id.iv_name})
    private void SubmitModuel(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_company:
                SubCompany(input_model);
                break;
            case R.id.iv_name:
                SubName(input_model);
                break;
            case R.id.iv_curicode:

                SubCode(input_model);
                break;
            case R.id.bt_submit:
                Config.ModelCode=1001;
                // Split the text around the inserted number image placeholder(s)
                String[] s3 = input_model.getText().toString().split("\uFFFC{1,}");
                int i = s3.length;
                if (i == 2) {
                    split1 = s3[0];
                    split2 = s3[1];
                    SendRequest(s3);
                } else {
                    if (i == 1) {
                        // An empty template also ends up here, since splitting "" yields one empty
                        // piece, so "Number" alone is sent.
                        split1 = s3[0];
                        split2="";
                        SendRequest(s3);
                    } else {
                        Toast.makeText(this, "模板不规范，请重新输入", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void SendRequest(String[] s3) {
            MouldBean mould = new MouldBean();
            // The server sees the placeholder as the literal word "Number"; s3 is used only in the
            // logs below.
            mould.setModel(split1 + "Number" + split2);
            // Requires AppLht.getCourier() to be set; the mobile travels inside the JSON, not as a
            // separate parameter.
            mould.setMobile(AppLht.getCourier().getPhone());
            String jsonformat =new Gson().toJson(mould);
            Log.i("lhtjson", "转换之后的Json为" + jsonformat);
            Log.i("lht", "分割后的值分别为：" + split1 + "Number" + split2);
            Log.i("lht", "数组分割的的长度为：" + s3.length);
            // The post is asynchronous. Only when the server answers "true" does the screen move on
            // and finish; on a failure the text stays here and the user is told.
            OkHttpUtils.post().url(Config.Addmodel).addParams("Param", jsonformat).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Log.i("lhtjson", "联网失败");
                    Toast.makeText(SubmitmodelActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response) {
                    Log.i("lhtjson", "联网成功返回结果为" + response);
                    // Exact match: any other body, including "True" or "true" with surrounding
                    // whitespace, counts as failure.
                    if (!"true".equals(response)) {
                        Toast.makeText(SubmitmodelActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent_sub = new Intent(SubmitmodelActivity.this, MessageModuel.class);
                    // Rebuilt from the fields, so it equals the model that was posted.
                    String moduel_content_sen = split1 + "Number" + split2;
                    Log.i("lht", "得到的值是====" + moduel_content_sen);
                    intent_sub.putExtra("model_put", moduel_content_sen);
                    startActivity(intent_sub);
                    finish();
                }
            });
    }

    private void SubCompany(EditText input_model) {
        sBuilder = new SpannableStringBuilder(input_model.getText().toString());
        String ssString = AppLht.getCourier().getCompany();
        // Appends at the end of the text, not at the cursor; the snapshot in sBuilder plays no
        // part in the append.
        input_model.append(ssString);
    }
        private void SubName(EditText input_model) {
        sBuilder = new SpannableStringBuilder(input_model.getText().toString());
        String ssString = AppLht.getCourier().getName();
        input_model.append(ssString);

    }

    private void SubCode(EditText input_model) {
        sBuilder = new SpannableStringBuilder(input_model.getText().toString());
        // The drawable and imageSpan fields built here are not what gets appended; the appended
        // span comes from Html.fromHtml through imageGetter.
        drawable= getResources().getDrawable(R.drawable.model_no);
        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        imageSpan =new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
        input_model.append(Html.fromHtml("<img src='" + R.drawable.model_no + "'/>",imageGetter,null));
    }


 }
