/*
 * Lists the outlets (网点) for the brand and district already chosen during registration and stores
 * the one tapped. onCreate calls initLisData, whose background thread posts the body built by
 * postCallback to Config.Latt. The thread then signals handler with 1 when a reply came back or 2
 * when none did. On 1 the handler parses the Latt array into latt_arr and binds it to the list. A
 * tap writes latt_arr at that position into the shared RegistInfo and closes the screen.
 */
package app.dkd.com.dikuaidi.register;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.configurations.Config;
import app.dkd.com.dikuaidi.uti.HttpUti;
import app.dkd.com.dikuaidi.uti.ListAdapter;
import app.dkd.com.dikuaidi.uti.RegistInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_address)
public class LattChoose extends baseActivity {
    @ViewInject(R.id.addrname)
    private TextView addrname;

    @ViewInject(R.id.list_addr)
    private ListView list_addr;
    private Toast mToast;
    /**
     * Fetched when the activity is constructed; it supplies the brand and district read by
     * setPrams and receives the chosen outlet.
     */
    RegistInfo registInfo=AppLht.getRegistInfo();
    /**
     * Filled by the handler on the main thread; list positions index into it, so it must be the
     * same array handed to the adapter.
     */
    String[] latt_arr;
    /**
     * Written by the worker thread before it sends message 1, so the success branch always finds
     * it non-null.
     */
    String result;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mToast= Toast.makeText(this,"",Toast.LENGTH_SHORT);
        addrname.setText("选择网点");
        initLisData();
        list_addr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // position comes from the adapter built from latt_arr, so it is in range for that
               // array.
               registInfo.setLattstr(latt_arr[position]);
                finish();
            }
        });
    }
    @Event(R.id.iv_back)
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    showTip("查询成功");
                    Log.i("xxx",result);
                    // Expects a reply shaped like {"Latt":[...]}; each element's toString()
                    // becomes one list row.
                    JSONTokener jTokener=new JSONTokener(result);
                    try {
                        JSONObject object1= (JSONObject) jTokener.nextValue();
                        JSONArray jsonArray=object1.getJSONArray("Latt");
                        latt_arr=new String[jsonArray.length()];
                        for (int i=0;i<jsonArray.length();i++){
                            latt_arr[i]=jsonArray.get(i).toString();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    /*构建adapter*/
                    LayoutInflater inflater=LayoutInflater.from(LattChoose.this);
                    ListAdapter listAdapter=new ListAdapter(latt_arr,inflater,R.layout.list_item_addr_detail);
                    list_addr.setAdapter(listAdapter);
                    break;
                case 2:
                    showTip("查询失败");
                    break;
            }
        }
    };
    /*准备网点数据*/
    HttpUti.PostCallback postCallback=new HttpUti.PostCallback() {
        @Override
        public void sendFailed() {
            showTip("服务器异常");
        }

        @Override
        public List<NameValuePair> setPrams() {
            List<NameValuePair> list=new ArrayList<NameValuePair>();
            JSONObject jsonObject=new JSONObject();
            JSONObject jsonObject1=new JSONObject();
            try {
                // The request body is {"Latt":{"Brand":...,"District":...}}, sent as the
                // chooseLatt form field.
                jsonObject.put("Brand",registInfo.getCompstr());
                jsonObject.put("District",registInfo.getDistvictstr());
                jsonObject1.put("Latt",jsonObject);
                Log.i("xxx","发送的Json"+jsonObject1.toString());
                String str=new String(jsonObject1.toString().getBytes(),"utf-8");
                list.add(new BasicNameValuePair("chooseLatt",str));

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The pair is added as the last step of the try block, so an exception returns an
            // empty list.
            return list;
        }
    };
    private void initLisData() {
        new Thread(){
            // Created in the thread's instance initialiser, which runs on the calling main thread
            // when the Thread object is built; only run() executes in the background.
            HttpUti httpUti=new HttpUti(Config.Latt,postCallback);
            public void run(){
                result=httpUti.queryData();
                // A null result means no reply and maps to message 2; any non-null body, even an
                // error text, goes to message 1.
                if(result!=null){
                    handler.sendEmptyMessage(1);
                }else {
                    handler.sendEmptyMessage(2);
                }
            }
        }.start();

    }
    private void showTip(String str){
        mToast.setText(str);
        mToast.show();
    }
}
