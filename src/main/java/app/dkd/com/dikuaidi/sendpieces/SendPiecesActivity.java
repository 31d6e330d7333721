/*
 * Builds a list of delivery rows, each a row number, a phone number and a scanned code, and sends
 * them as one SMS notification request. Phone numbers come back from the speech-input screen and
 * are appended as new rows. Scanned codes come back from the scanner and fill the row that started
 * the scan. A template chosen on the template screen sets which message id is sent. The three
 * parallel lists share one index per row and are shown through MyAdapter. A successful send clears
 * them, stores the server reply as the courier's count, then opens TimeActivity and finishes this
 * screen.
 */
package app.dkd.com.dikuaidi.sendpieces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.MainActivity;
import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.cloudcall.TimeActivity;
import app.dkd.com.dikuaidi.configurations.Config;
import app.dkd.com.dikuaidi.javabean.LoginBean;
import app.dkd.com.dikuaidi.javabean.LoginBeanfor;
import app.dkd.com.dikuaidi.scanperfect.open.CommonScanActivity;

import com.google.gson.Gson;
import com.iflytek.sunflower.FlowerCollector;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：短信下单和智能Call单的实现
 */
@ContentView(R.layout.activity_send_pieces)
public class SendPiecesActivity extends baseActivity {

    /**
     * Used as the page name for the FlowerCollector page start and end calls in onResume and
     * onPause.
     */
    private static final String TAG = SendPiecesActivity.class.getSimpleName();
    /**
     * Context alias used for toasts and for building scanner intents from inner classes.
     */
    Context me = this;
    @ViewInject(R.id.send_number_table)
    private ListView send_number_table;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.send_message)
    private TextView send_message;
    @ViewInject(R.id.send_line)
    private View send_line;
    @ViewInject(R.id.send_line2)
    private View send_line2;
    @ViewInject(R.id.cloud_call)
    private TextView cloud_call;
    @ViewInject(R.id.msg_send_layout)
    private RelativeLayout msg_send_layout;
    @ViewInject(R.id.call_layout_right)
    private RelativeLayout call_layout_right;
    /*两个变换的图标*/
    @ViewInject(R.id.change_tomsg)
    private RelativeLayout change_tomsg;
    @ViewInject(R.id.change_tocall)
    private RelativeLayout change_tocall;

    /*第一行显示内容*/
    @ViewInject(R.id.layout_moduel)
    private RelativeLayout layout_moduel;
    @ViewInject(R.id.itemhorzion)
    private RelativeLayout itemhorzion;

    /**
     * Replaced by a fresh instance after phones are appended and after a successful send; every
     * instance wraps these same three list objects.
     */
    MyAdapter adapter;
    /**
     * Parallel row lists: index i of items, phoneList and scancodelist together describe row i.
     * The adapter counts rows by items.size(), so the other two lists must be at least as long or
     * getView fails with an index error.
     */
    ArrayList<String> items =  new ArrayList<String>();
    List<String> phoneList = new ArrayList<String>();
    List<String> scancodelist = new ArrayList<String>();

    @ViewInject(R.id.moduel_text)
    private TextView moduel_text;

    /**
     * Label for the next appended row. Example: with number = 1 and three phones returned, the
     * rows get labels "1", "2" and "3", and number becomes 4.
     */
    int number=1;
    /**
     * Only used to turn the fixed template choices (result codes 21 to 24) into coder values "1"
     * to "4".
     */
    int j;

    @ViewInject(R.id.layout_scan_code)
    private RelativeLayout layout_scan_code;
    /*编号扫描输入*/
    @ViewInject(R.id.iv_scan_sam)
    private TextView iv_scan_sam;
    @ViewInject(R.id.decode_put_sam)
    private EditText decode_put_sam;
    @ViewInject(R.id.decode_put)
    private EditText decode_put;
    /*点击事件实现*/
    @ViewInject(R.id.layout_phonenum)
    private RelativeLayout layout_phonenum;
    @ViewInject(R.id.code_number_sam)
    private TextView code_number_sam;
    @ViewInject(R.id.telphone_put_sam)
    private EditText telphone_put_sam;

    /*触发发送*/
    @ViewInject(R.id.send_msg_bt)
    private Button send_msg_bt;
    private Toast mToast;
    /*item数据的实体化*/
    List<LoginBean> loginList = new ArrayList<LoginBean>();
    /**
     * Its Request value is both the request code and the "iv_put" extra when the template screen
     * opens. Each template result overwrites it, so the next open reports the last choice.
     */
    Config config = new Config();
    /*发送请求时Id值的记录*/
    String coder = "1";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills every @ViewInject field; it must run before the first field use below, or headtext
        // and the others are still null.
        x.view().inject(this);
        headtext.setText("派件");
        complete.setText("");
        //初始化Toast
        mToast= Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // The lists start empty, so the table shows no rows until phone numbers are returned.
        adapter = new MyAdapter(items,phoneList,scancodelist,this);
        send_number_table.setAdapter(adapter);

        send_number_table.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //触发模板的选择
        layout_moduel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The template screen's result is handled by the result-code switch for 21 to 29
                // in onActivityResult.
                Intent intetns = new Intent(SendPiecesActivity.this,MessageModuel.class);
                intetns.putExtra("iv_put",config.Request);
                startActivityForResult(intetns,config.Request);
            }
        });
        /*不可直接点击编辑textview*/
        Focusend();
        send_msg_bt.setEnabled(true);   //设置第一次加载，按钮是可以被点击的
    }

    /*不可直接点击编辑textview*/
    private void Focusend() {
        // Made non-focusable so a tap fires the click handler in clickchange instead of opening
        // the keyboard.
        telphone_put_sam.setFocusable(false);
        decode_put_sam.setFocusable(false);
    }

    /*初始化数据*/
    private void initAdapter(){
                    // 添加初始列表项数据
            items.add(String.valueOf(number));
            phoneList.add("");
            scancodelist.add("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This switch looks only at the result code. Any RESULT_OK result, whatever its request
        // code, is read as a "phone" string list and appended as new rows, each with an empty scan
        // code, so the three lists grow by the same count.
        switch (resultCode){
            case RESULT_OK:
            /*list<string>方式*/
                ArrayList<String> phoneList_new = data.getExtras().getStringArrayList("phone");
                int listsize = phoneList_new.size()  ;
                for(int i = 0;i < listsize;i++){
                    phoneList.add(phoneList_new.get(i));
                    items.add(String.valueOf(number+i));
                    scancodelist.add("");
                }
                number += listsize;
            //设置适配器重新加载一下
                Log.i("xxoo","电话:"+phoneList.size());
                Log.i("xxoo","编号:"+scancodelist.size());
                // Setting a fresh adapter makes the ListView rebuild every row from the updated
                // lists.
                adapter = new MyAdapter(items,phoneList,scancodelist,this);
                send_number_table.setAdapter(adapter);
                break;
        }

        // Scan results arrive here under request code 30 or 40; both are handled the same way. All
        // three switches run for every result, and each reacts only to its own codes.
        switch (requestCode){

        /*内部扫描返回结果的问题*/
            case 30:
                if(resultCode == CommonScanActivity.RESULT_SCAN) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    // -1 means the scan was started without a row index. The code is then logged
                    // but not stored.
                    int indexreslut = data.getIntExtra("indexItem", -1);
                    Log.i("xxx", "执行返回结果");
                    Log.i("xxx", "扫描到的数据" + contents);
                    if (indexreslut != -1) {
                        Log.i("xxx", "不是-1");
                        // Writes the code into the row that started the scan; the index must lie
                        // inside scancodelist. The same adapter is set again so the rows redraw.
                        scancodelist.set(indexreslut, contents);
                        send_number_table.setAdapter(adapter);
                    }
                    for (String str : scancodelist) {
                        Log.i("xxx", "集合中的数据" + str);
                    }
                }else if(resultCode == RESULT_CANCELED){
                    Toast.makeText(me,"扫描失败",Toast.LENGTH_SHORT).show();
                }
                break;
            case 40:
                if(resultCode == CommonScanActivity.RESULT_SCAN) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    int indexreslut = data.getIntExtra("indexItem", -1);
                    Log.i("xxx", "执行返回结果");
                    Log.i("xxx", "扫描到的数据" + contents);
                    if (indexreslut != -1) {
                        // Same handling as request code 30: store the code at the returned row
                        // index and rebind.
                        scancodelist.set(indexreslut, contents);
                        send_number_table.setAdapter(adapter);
                    }
                    for (String str : scancodelist) {
                        Log.i("xxx", "集合中的数据" + str);
                    }
                }else if(resultCode == RESULT_CANCELED){
                    Toast.makeText(me,"扫描失败",Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Result codes 21 to 29 come from the template screen. Codes 21 to 24 are fixed templates
        // whose id becomes "1" to "4". Codes 25 to 29 are custom templates whose id is read from
        // the matching Id extra, with 0 if it is absent. Each case also sets config.Request to 10
        // to 18 and shows the template text. Example: result 26 with Id2 = 57 gives coder "57" and
        // Request 15.
        switch (resultCode){
            case 21:
                config.Request = 10;
                j = 1;
                coder = Integer.toString(j);
                Log.i("xxxxs","接收到21");
                String firstcont = data.getStringExtra("first1").toString();
                Log.i("xxxx",firstcont);
                moduel_text.setText(firstcont);
                break;
            case 22:
                config.Request = 11;
                j=2;
                coder = Integer.toString(j);
                Log.i("zzzz","接收到22");
                String secondcont = data.getStringExtra("second1").toString();
                Log.i("zzzz",secondcont);
                moduel_text.setText(secondcont);
                break;
            case 23:
                config.Request = 12;
                j=3;
                coder = Integer.toString(j);
                Log.i("cccc","接收到23");
                String thirdcont = data.getStringExtra("third1").toString();
                Log.i("cccc",thirdcont);
                moduel_text.setText(thirdcont);
                break;
            case 24:
                config.Request = 13;
                j=4;
                coder = Integer.toString(j);
                Log.i("vvvv","接收到24");
                String forthcont = data.getStringExtra("fourth1").toString();
                Log.i("vvvv",forthcont);
                moduel_text.setText(forthcont);
                break;
            case 25:
                config.Request = 14;
                Log.i("vvvv","接收到24");
                String model_customf = data.getStringExtra("custom1").toString();
                // A missing extra yields 0, which is then sent as the template id.
                int Id1 = data.getIntExtra("Id1",0); //获取到得Id
                coder = String.valueOf(Id1);   //获取到的Id
                Log.i("vvvv",model_customf);
                moduel_text.setText(model_customf);
                break;
            case 26:
                config.Request = 15;
                Log.i("vvvv","接收到24");
                String model_customs = data.getStringExtra("custom2").toString();
                int Id2 = data.getIntExtra("Id2",0); //获取到得Id
                coder = String.valueOf(Id2);   //获取到的Id
                Log.i("vvvv",model_customs);
                moduel_text.setText(model_customs);
                break;
            case 27:
                config.Request = 16;
                Log.i("vvvv","接收到24");
                String model_customt = data.getStringExtra("custom3").toString();
                int Id3 = data.getIntExtra("Id3",0); //获取到得Id
                coder = String.valueOf(Id3);   //获取到的Id
                Log.i("vvvv",model_customt);
                moduel_text.setText(model_customt);
                break;
            case 28:
                config.Request = 17;
                Log.i("vvvv","接收到24");
                String model_customtf = data.getStringExtra("custom4").toString();
                int Id4 = data.getIntExtra("Id4",0); //获取到得Id
                coder = String.valueOf(Id4);   //获取到的Id
                Log.i("vvvv",model_customtf);
                moduel_text.setText(model_customtf);
                break;
            case 29:
                config.Request = 18;
                Log.i("vvvv","接收到24");
                String model_customsfg = data.getStringExtra("custom5").toString();
                int Id5 = data.getIntExtra("Id5",0); //获取到得Id
                coder = String.valueOf(Id5);   //获取到的Id
                Log.i("vvvv",model_customsfg);
                moduel_text.setText(model_customsfg);
                break;
        }
    }

    /**
     * Pairs with onPause: the page timing starts here under TAG and ends there.
     */
    @Override
    protected void onResume() {
        //移动数据统计分析
        FlowerCollector.onResume(SendPiecesActivity.this);
        FlowerCollector.onPageStart(TAG);
        super.onResume();
    }

    @Override
    protected void onPause() {
        //移动数据统计分析
        FlowerCollector.onPageEnd(TAG);
        FlowerCollector.onPause(SendPiecesActivity.this);
        super.onPause();
    }

    /**
     * xUtils binds clicks on each listed view id to clickchange, which dispatches on the clicked
     * view's id.
     */
    @Event({R.id.change_tomsg, R.id.change_tocall, R.id.iv_back, R.id.send_msg_bt, R.id.layout_phonenum, R.id.code_number_sam,
            R.id.telphone_put_sam, R.id.layout_scan_code, R.id.decode_put_sam, 2131559034, R.id.iv_scan_sam, 2131558999})


    /**
     * 页面点击事件：短信与语音切换、发送及输入
     */
        private void clickchange(View v){
            switch (v.getId()){
                /*后退路径*/
                case R.id.iv_back:
                    // Opens MainActivity; this screen is not finished here, so it stays below it.
                    Intent intent_back = new Intent(this,MainActivity.class);
                    startActivity(intent_back);
                    break;
                /*短信字体颜色变化*/
                case R.id.change_tomsg:
                    //设置文字颜色为红
                    send_message.setTextColor(getResources().getColor(R.color.message_red));
                    // Message tab: its label turns red and its underline shows. The call layout
                    // becomes INVISIBLE, so it keeps its space in the layout.
                    cloud_call.setTextColor(getResources().getColor(R.color.black));
                    send_line.setVisibility(View.VISIBLE);
                    send_line2.setVisibility(View.GONE);
                    msg_send_layout.setVisibility(View.VISIBLE);
                    call_layout_right.setVisibility(View.INVISIBLE);
                    break;
                /*智能CAll单字体颜色切换*/
                case R.id.change_tocall:
                    // Call tab: mirror of the message tab, showing call_layout_right instead.
                    cloud_call.setTextColor(getResources().getColor(R.color.message_red));
                    send_message.setTextColor(getResources().getColor(R.color.black));
                    send_line.setVisibility(View.GONE);
                    send_line2.setVisibility(View.VISIBLE);
                    msg_send_layout.setVisibility(View.INVISIBLE);
                    call_layout_right.setVisibility(View.VISIBLE);
                    break;
                /*短信发送*/
                case R.id.send_msg_bt:
                    //防止重复点击发送
                    send_msg_bt.setEnabled(false);
                    /**
                     * 设置下发的内容
                     */
                    for (int i = 0;i< phoneList.size();i++) {
                        // Rows with an empty phone are skipped, so their scan codes are not sent.
                        // A phone is paired with the scan code at the same index. Example: phones
                        // ["a", "", "b"] with codes ["x", "y", ""] give two beans, a/x and b/"".
                        if(!phoneList.get(i).equals(""))
                        {
                            LoginBean login = new LoginBean();
                            login.setPhonenum(phoneList.get(i));
                            login.setNumcoder(scancodelist.get(i));
                            loginList.add(login);
                        }
                    }
                    Log.i("xxx",loginList.size()+"大小");
                    for (LoginBean l:loginList) {
                        Log.i("xxx","loginbena数据："+l.getNumcoder()+">>"+l.getPhonenum());
                    }
                    // The button is re-enabled when nothing is sent or the send fails. After a
                    // successful send it stays disabled until this screen is finished.
                    if(loginList.isEmpty())
                    {
                        Toast.makeText(this, "电话号码为空不能发送", Toast.LENGTH_SHORT).show();
                        send_msg_bt.setEnabled(true);
                    }else {
                        // The request carries the rows, the logged-in courier's phone and the
                        // template id in coder, which stays "1" until a template is chosen.
                        LoginBeanfor loginfor = new LoginBeanfor();
                        /*设置Info键值*/
                        loginfor.setInfo(loginList);
                        /*设置手机键值*/
                        loginfor.setMobile(AppLht.getCourier().getPhone());
                        /*设置ID的坚质*/
                        loginfor.setId(coder);

                        // Wrapping the bean under the key "Model" gives JSON of the form {"Model":
                        // {...}}; that whole string is then posted as the form field "Model".
                        Map<String,LoginBeanfor> logins = new HashMap<>();
                        logins.put("Model",loginfor);
                        String jsonformat = new Gson().toJson(logins);
                        Log.i("ccc","转换之后的Json为"+jsonformat);
                        // The post runs asynchronously, but jsonformat is already built, so the
                        // lists cleared in onResponse do not change what is sent. On a failure the
                        // rows stay for another try.
                        OkHttpUtils//
                                .post()//
                                .url(config.Send)//
                                .addParams("Model",jsonformat)
                                .build()//
                                .execute(new StringCallback() {
                                    // Called on request failure; the rows in the table are kept
                                    // for another attempt.
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        Log.i("vvv","联网失败");
                                        Toast.makeText(SendPiecesActivity.this,"联网失败",Toast.LENGTH_SHORT).show();
                                        // The rows stay; only loginList is emptied, so the next send
                                        // builds it again without repeating rows.
                                        loginList.clear();
                                        send_msg_bt.setEnabled(true);
                                    }

                                    @Override
                                    public void onResponse(String response)
                                    {
                                        // On success the reply body is shown nowhere except the
                                        // log and the courier's count.
                                        Log.i("bbbb","联网成功返回结果为"+response);
                                        Toast.makeText(SendPiecesActivity.this,"发送成功",Toast.LENGTH_LONG).show();
                                       /*更新途中单量*/
                                        AppLht.getCourier().setCount(response);
                                        Log.i("xxx","发送时已经对Count更新,新的count"+response);

                                        /*前台数据的还原*/
                                        items.clear();
                                        // All four lists are cleared together so the row lists
                                        // stay the same length. number is not reset.
                                        phoneList.clear();
                                        scancodelist.clear();
                                        loginList.clear();
                                        // A new adapter over the now-empty lists clears the table.
                                        adapter = new MyAdapter(items,phoneList,scancodelist,SendPiecesActivity.this);
                                        send_number_table.setAdapter(adapter);

                                        /*重新刷新时间*/
                                        final Timer timer = new Timer();
                                        // The task runs on the Timer's own thread, not the UI
                                        // thread; it opens TimeActivity and finishes this screen.
                                        TimerTask task = new TimerTask() {
                                            // The intent is built when the task object is created,
                                            // inside onResponse.
                                            Intent intent = new Intent(SendPiecesActivity.this,TimeActivity.class);
                                            @Override
                                            public void run() {
                                                Log.i("aaa","启动成功");
                                                startActivity(intent);
                                                finish();
                                                // Ends the timer's thread once its only task has run.
                                                timer.cancel();
                                            }
                                        };
                                        Log.i("aaa","开始延迟");
                                        // A zero delay runs the task as soon as the timer thread
                                        // starts.
                                        timer.schedule(task,0);
                                    }
                                });
                    }
                    break;
                /*语音电话*/
                case R.id.layout_phonenum:
                    /*执行电话的添加*/
                    TelephoneInupt();
                    break;
                default:
                break;
                // The row-number label and the phone field at the top of the screen also open
                // speech input, like layout_phonenum.
                case R.id.code_number_sam:
                    TelephoneInupt();
                    break;
                case R.id.telphone_put_sam:
                    TelephoneInupt();
                    break;
                //扫描码的扫描内容
                case R.id.layout_scan_code:
                    // The scan-code entry points do not scan; they only show a message asking for
                    // a phone number first.
                    CodeNumInput();
                    break;
                case R.id.decode_put_sam:
                    CodeNumInput();
                    break;
                case R.id.iv_scan_sam:
                    CodeNumInput();
                    break;
            }
        }

    /**
     * 输入扫描码
     */
    private void CodeNumInput(){
            // Only shows the phone-first message; no scanner is started from here.
            Toast.makeText(this, "手机号优先模式下请先输入手机号", Toast.LENGTH_LONG).show();
    }
    /**
     * Opens speech input with request code 1. Its RESULT_OK reply is appended as new rows by the
     * first switch in onActivityResult.
     */
    private void TelephoneInupt(){
                /*手机号输入*/
                Intent intentphone = new Intent(this, SpeechInputActivity.class);
                if(intentphone!=null){
                    startActivityForResult(intentphone,1);
                }
    }
    /**
     * Binds the three parallel lists into send_item_list rows. Its click handler opens speech
     * input from a row's phone field.
     */
    private class  MyAdapter extends BaseAdapter implements ListAdapter,View.OnClickListener
    {
        /**
         * These hold the same list objects the activity passed in, so activity-side changes appear
         * once the ListView rebinds.
         */
        private List<String> listnumber;
        private List<String> listphone;
        private List<String> listsacn;
        private android.view.LayoutInflater mInflater;

        public MyAdapter(List<String> listnumber, List<String> listphone, List<String> listsacn, Context context)
        {
            this.listnumber = listnumber;
            this.listphone = listphone;
            this.listsacn = listsacn;
            mInflater =  LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            // Counts rows from the activity's items list, which every construction here also
            // passes as listnumber.
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position itself; rows are identified only by index.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Standard holder pattern: a row view is inflated once, and its child views are cached
            // in a tag for reuse when the view is recycled.
            ViewHolder holder = null;
            if(convertView==null)
            {
                holder = new ViewHolder();
                convertView =  mInflater.inflate(R.layout.send_item_list,null);
                holder.iv_scan = (android.widget.ImageView) convertView.findViewById(R.id.iv_scan);
                holder.code_number_con = (TextView) convertView.findViewById(R.id.code_number_con);
                holder.telphone_put = (EditText) convertView.findViewById(R.id.telphone_put);
                holder.decode_put = (EditText) convertView.findViewById(R.id.decode_put);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // Fills a row from the three lists at the same index.
            holder.telphone_put.setText(listphone.get(position));
            holder.code_number_con.setText(listnumber.get(position));
            holder.decode_put.setText(listsacn.get(position));

            // Tags record the row index; the adapter's onClick does not read them.
            holder.telphone_put.setTag(position);
            holder.code_number_con.setTag(position);
            holder.decode_put.setTag(position);
            /*禁止点击*/
            holder.telphone_put.setFocusable(false);
            // Phone and scan-code field clicks go to this adapter's onClick. Only the phone
            // field's id is handled there.
            holder.telphone_put.setOnClickListener(this);
            holder.decode_put.setOnClickListener(this);
            // A new listener is bound on each call, so a recycled view scans for the row it now
            // shows, not the row it first held.
            holder.iv_scan.setOnClickListener(new Onclick(position));
            return  convertView;
        }

        @Override
        public void onClick(View v)
        {
            ViewHolder holder ;
            holder = new ViewHolder();
            switch (v.getId())
            {
            //输入电话号码或者扫描二维码
                case R.id.telphone_put:
                    // Returned phones are appended as new rows, not written into the tapped row.
                    Intent intent = new Intent(SendPiecesActivity.this, SpeechInputActivity.class);
                    if (intent != null) {
                        startActivityForResult(intent, 1);
                    }
                    break;
                // This path passes no indexItem, so a scan started here comes back as -1 and is
                // not stored.
                case R.id.iv_scan:
                    // Failure to start the scanner is caught and reported as a camera problem
                    // instead of crashing.
                    try {
                        Intent intentcode = new Intent();
                        intentcode.setClass(SendPiecesActivity.this.me, CommonScanActivity.class);
                        startActivityForResult(intentcode, 40);
                    }catch (Exception e)
                    {
                        Toast.makeText(me,"相机打开失败"+",请检查相机是否可正常使用",Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
        //定于内部类
        public class  ViewHolder
        {
            /**
             * Cached child views of one row, filled once when the row view is inflated.
             */
            private EditText telphone_put;
            private EditText decode_put;
            private TextView code_number_con;
            private android.widget.ImageView iv_scan;
        }
    }

      /**
       * Per-row scan listener that remembers which row started the scan.
       */
      class Onclick implements View.OnClickListener {
        private int index;

        public Onclick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {

            Log.i("xxx", "我点的是什么:" + index);
            Intent intentcode = new Intent();
            intentcode.setClass(SendPiecesActivity.this.me, CommonScanActivity.class);
            // The scanner is expected to return this index as "indexItem". onActivityResult then
            // writes the scanned code into scancodelist at that row.
            intentcode.putExtra("indexItem", index);
            startActivityForResult(intentcode, 40);
        }
    }

}
