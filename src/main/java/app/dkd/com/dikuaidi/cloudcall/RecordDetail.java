/*
 * Shows the call history between the logged-in courier and one recipient. onCreate binds the views
 * and copies the "name" and "phone" Intent extras into the header. initdata then posts both phone
 * numbers to the call-detail endpoint and parses the "Detail" array into recordlist, which
 * CalllistAdapter renders. The phone TextView is the single source of the recipient number for
 * both the request and the call button, so getletterData must run before initdata. onRestart
 * empties the list and fetches again, so returning to the screen does not add the same entries
 * twice.
 */
package app.dkd.com.dikuaidi.cloudcall;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.MainActivity;
import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.common.Notopen;
import app.dkd.com.dikuaidi.configurations.Config;
import app.dkd.com.dikuaidi.customview.RoundImageView;
import app.dkd.com.dikuaidi.javabean.CallBean;
import app.dkd.com.dikuaidi.javabean.CallDetailObj;

import com.google.gson.Gson;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_record_detail)
public class RecordDetail extends baseActivity {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.freetalk)
    private LinearLayout freetalk;
    @ViewInject(R.id.freephone)
    private LinearLayout freephone;
    @ViewInject(R.id.listdetail)
    private ListView listdetail;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.phone)
    private TextView phone;
    @ViewInject(R.id.balance_first)
    private RoundImageView balance_first;
    /**
     * Backing list read directly by the adapter. Only the response callback adds to it and only
     * onRestart empties it, so every fetch appends to whatever is already there.
     */
    private List<CallDetailObj> recordlist = new ArrayList<>();
    /**
     * Injection must come first because getletterData writes to the injected TextViews, and
     * initdata reads the phone number back out of one of them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        getletterData();
        initdata();


    }

    /**
     * A missing extra gives null, and setText(null) shows empty text, so the request that follows
     * would send an empty Recipients_Mobile.
     */
    public void getletterData(){
        Intent intent=getIntent();
        String namestr=intent.getStringExtra("name");
        String phonestr=intent.getStringExtra("phone");
        name.setText(namestr);
        phone.setText(phonestr);
    }
    /**
     * Sends the courier's own number as Mobile and the displayed recipient number as
     * Recipients_Mobile. The list is filled only inside the callback, so it stays empty until the
     * response arrives.
     */
    private void initdata() {
        OkHttpUtils
                .post()
                .url(Config.CallrecordDetail)
                .addParams("Mobile", AppLht.getCourier().getPhone())
                .addParams("Recipients_Mobile", phone.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure is only logged, so the list keeps whatever it showed
                        // before.
                        Log.i("vvv", "服务器查询平台连接失败");
                    }


                    @Override
                    public void onResponse(String response) {
                        Log.i("vvv", "通话详情接收到的回传值：" + response);
                        JSONObject jsonObject;
                        // The reply is expected to be an object whose "Detail" array holds items
                        // with Create_Time, Method and Count. getString returns numbers as their
                        // text; for example, a Count of 35 becomes "35".
                        JSONTokener jsonTokener=new JSONTokener(response);
                        try {
                            jsonObject = (JSONObject) jsonTokener.nextValue();
                            // If "Detail" is missing, JSONException skips to the catch and no
                            // adapter is set. If a later item fails, the items parsed before it
                            // stay in recordlist but are not shown.
                            JSONArray jsonArray=jsonObject.getJSONArray("Detail");
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject object= (JSONObject) jsonArray.get(i);
                                CallDetailObj callDetailObj=new CallDetailObj();
                                callDetailObj.setTime(object.getString("Create_Time"));
                                callDetailObj.setMode(object.getString("Method"));
                                callDetailObj.setTotaltime(object.getString("Count"));
                                recordlist.add(callDetailObj);
                            }
                            // A fresh adapter is set after each successful parse, which redraws
                            // the list. An empty "Detail" array shows an empty list.
                            listdetail.setAdapter(new CalllistAdapter());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }



                });
    }


    /**
     * R.id.back has no field in this class but must exist in the layout for the binding to attach.
     */
    @Event({R.id.iv_back,R.id.back,R.id.freetalk,R.id.freephone})
    private void getEvent(View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.back:
                // Unlike iv_back, which only closes this screen, back opens MainActivity first and
                // then finishes.
                startActivity(new Intent(this,MainActivity.class));
                finish();
                break;
            case R.id.freetalk:
                startActivity(new Intent(this, Notopen.class));
                break;
            case R.id.freephone:
               callphone();
                break;
        }
    }

    /**
     * Builds a CallBean with the courier as caller and the displayed number as recipient, and
     * passes it to BannerActivity as JSON under "callto". The plain number goes separately under
     * "callnum".
     */
    private void callphone(){
        CallBean callBean = new CallBean();
        callBean.setStarted_mobile(AppLht.getCourier().getPhone());
        callBean.setRecipients_mobile(phone.getText().toString());
        Gson gson = new Gson();
        String CallPhone = gson.toJson(callBean);
        Intent intentto = new Intent();
        intentto.putExtra("callto", CallPhone);
        intentto.putExtra("callnum", phone.getText().toString());
        intentto.setClass(RecordDetail.this,BannerActivity.class);
        startActivity(intentto);

    }

    /**
     * getCount follows recordlist's size. getItem and getItemId both return the position, not the
     * CallDetailObj.
     */
    class CalllistAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return recordlist.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Groupview groupview;
            // Rows are always inflated fresh; recycled views are not reused
            groupview= new Groupview();
            // With a null parent, the row's root layout parameters from XML are not applied.
            convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.recorddetail_list_normal,null);
            groupview.time = (TextView)convertView.findViewById(R.id.time);
            groupview.mode = (TextView)convertView.findViewById(R.id.comming);
            groupview.totaltime = (TextView)convertView.findViewById(R.id.totaltime);
            // The tag holds the adapter, not the Groupview, and nothing in this class reads it
            // back.
            convertView.setTag(this);
            groupview.time.setText(recordlist.get(position).getTime());
           groupview.mode.setText(recordlist.get(position).getMode());
            groupview.totaltime.setText(recordlist.get(position).getTotaltime());
            return convertView;
        }
        /**
         * Holds the three row TextViews for a single getView call.
         */
        class Groupview {
            private TextView time;
            private TextView mode;
            private TextView totaltime;

        }
    }
    /**
     * Runs when the user comes back to this screen after it was stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing before the refetch stops the new response from appending to the old rows. The
        // notify lets the adapter see the size drop to zero before that response arrives.
        recordlist.clear();
        if (listdetail.getAdapter() != null) {
            ((BaseAdapter) listdetail.getAdapter()).notifyDataSetChanged();
        }
        initdata();
    }


}
