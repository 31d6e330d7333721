/*
 * Lists the courier's call records. It posts the courier phone to Config.GetCallrecord, parses the
 * PhoneRecord JSON array into three parallel lists (phone, name, time) and binds them through
 * CalllistAdapter. Each row's about icon opens RecordDetail with that row's name and phone.
 * onRestart clears the lists and queries again, so coming back from another screen shows fresh
 * data. The iv_back control just finishes, while back opens MainActivity and then finishes.
 */
package app.dkd.com.dikuaidi.cloudcall;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.MainActivity;
import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.configurations.Config;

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

@ContentView(R.layout.activity_callrecord)
public class CallrecordActivity extends baseActivity {
     /**
      * The three lists run in parallel: index i in each describes the same record, so they must be
      * filled together and stay the same length. The adapter is given these same list objects, so
      * changes here change what it shows.
      */
     private   List<String> phonelist=new ArrayList<>();
    private   List<String> namelist=new ArrayList<>();
    private   List<String> timelist=new ArrayList<>();
    @ViewInject(R.id.callList)
    private ListView callList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @Event methods through xUtils before initData uses
        // callList.
        x.view().inject(this);
       initData();
    }

    private void initData(){
        // The spinner is shown before the request and dismissed in both the error and the success
        // callback.
        final ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在查询");
        progressDialog.show();

        OkHttpUtils
                .post()
                .url(Config.GetCallrecord)
                .addParams("Mobile", AppLht.getCourier().getPhone())
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e)
                    {
                        progressDialog.dismiss();
                        Log.i("vvv","服务器查询平台连接失败");
                    }

                    @Override
                    public void onResponse(String response)
                    {
                        progressDialog.dismiss();
                        Log.i("vvv","接收到的回传值："+response);
                        // The top-level value must be an object with a PhoneRecord array. Every
                        // element needs Recipients_Mobile, Create_Time and Name. A missing key
                        // throws JSONException, which skips setAdapter and can leave the lists
                        // partly filled.
                        JSONTokener jsonTokener=new JSONTokener(response);
                        try {
                            JSONObject jsonObject= (JSONObject) jsonTokener.nextValue();
                            JSONArray camerArray=jsonObject.getJSONArray("PhoneRecord");
                            for (int i=0;i<camerArray.length();i++){
                                JSONObject jsonObject1= (JSONObject) camerArray.get(i);
                                phonelist.add(jsonObject1.getString("Recipients_Mobile"));
                                timelist.add(jsonObject1.getString("Create_Time"));
                                // org.json returns the text "null" for a JSON null, so both a null
                                // and an empty Name show as 未命名.
                                if(jsonObject1.getString("Name").equals("null")||jsonObject1.getString("Name").equals("")){
                                    namelist.add("未命名");
                                }else{
                                    namelist.add(jsonObject1.getString("Name"));
                                }

                            }

                            // A new adapter is created on every successful response, over the same
                            // three activity lists.
                            callList.setAdapter(new CalllistAdapter(phonelist,namelist,timelist,getApplicationContext()));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
  @Event({R.id.iv_back,R.id.back})
  private void getEvent(View view){

      // iv_back returns to the previous screen. back starts MainActivity and then finishes this
      // activity.
      switch (view.getId()){
          case R.id.iv_back:
              finish();
              break;
          case R.id.back:
              Intent intent =new Intent(CallrecordActivity.this, MainActivity.class);
              startActivity(intent);
              finish();
              break;
      }

  }

    /**
     * The row count comes from phonelist, so the other two lists must be at least as long. getItem
     * and getItemId both return the position itself.
     */
    class CalllistAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        private List<String> phonelist;
        private List<String> namelist;
        private List<String> timelist;
        public CalllistAdapter(List<String> list,List<String> nameList,List<String> timeList,Context context){
            this.phonelist=list;
            this.namelist=nameList;
            this.timelist=timeList;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return phonelist.size();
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
            Groupview view=null;
            // 每次都重新创建条目视图
            if(view==null)
            {
                view=new Groupview();
                convertView=mInflater.inflate(R.layout.phone_call_list, null);
                view.name=(TextView) convertView.findViewById(R.id.name);
                view.phone=(TextView) convertView.findViewById(R.id.phone);
                view.time=(TextView) convertView.findViewById(R.id.time);
                view.about = (ImageView) convertView.findViewById(R.id.about);
                convertView.setTag(this);
            }
            else
            {
                view=(Groupview) convertView.getTag();
            }
            // Each row shows the entries at the same index of the three lists.
            view.name.setText(namelist.get(position));
            view.phone.setText(phonelist.get(position));
           view.time.setText(timelist.get(position));
            // A new listener is made on every bind and captures this row's position, so a click
            // always opens the record at that index.
            view.about.setOnClickListener(new Clicklisten(position));
            return convertView;
        }
        /**
         * Reads the adapter's lists, which are the activity's lists, so the index must still be
         * valid when the click happens.
         */
        class Clicklisten implements View.OnClickListener {
            private int index;

            public Clicklisten(int index) {
                this.index = index;
            }

            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(CallrecordActivity.this, RecordDetail.class);
                intent1.putExtra("name",namelist.get(index));
                intent1.putExtra("phone",phonelist.get(index));
                startActivity(intent1);

            }
        }
        /**
         * Holds the four row views found in phone_call_list.
         */
        class Groupview
        {
            private TextView name;
            private TextView phone;
            private TextView time;
            private ImageView about;
        }
    }
    /**
     * 重写onRestart()方法 从下一个界面返回二重刷新此界面
     */
    @Override
    protected void onRestart() {
        // The lists are cleared and the adapter notified first, so the screen empties before the
        // new query fills it. Example: 5 shown records are cleared to 0, then a response with 6
        // yields 6 rows. Without the clear, the lists would hold 5 + 6 = 11 entries.
        super.onRestart();
        phonelist.clear();
       namelist.clear();
        timelist.clear();
        if(callList.getAdapter()!=null){
            ((BaseAdapter) callList.getAdapter()).notifyDataSetChanged();
        }
       initData();
    }
}
