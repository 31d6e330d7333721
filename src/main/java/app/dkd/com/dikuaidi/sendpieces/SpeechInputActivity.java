/*
 * Collects a list of mobile numbers, heard through the iFlytek SpeechRecognizer or typed into a
 * field, and hands them back to the screen that launched it. onCreate builds the recognizer in
 * initLayout, and only then does startListen configure it through setParam and start listening.
 * Each recognition result flows through mRecognizerListener into printResult, while typed text
 * goes through phoneCheckInsert. Both paths check the number against the same pattern, refuse
 * duplicates and append in step to phonelist, mData and codedata, which the row adapter reads by
 * position. Leaving through the back arrow, the confirm or circle buttons or the back key returns
 * phonelist under the "phone" extra with RESULT_OK, or RESULT_CANCELED when it is empty, after
 * cancelling and destroying the recognizer.
 */
package app.dkd.com.dikuaidi.sendpieces;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.xunfeispeech.JsonParser;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_speech_input)
public class SpeechInputActivity extends baseActivity implements AdapterView.OnItemClickListener {
    private static String TAG = SpeechInputActivity.class.getSimpleName();
    @ViewInject(R.id.iv_back_comm)
    private ImageView iv_back_comm;
    @ViewInject(R.id.head_comms)
    private TextView head_comms;
    @ViewInject(R.id.next_text)
    private TextView next_text;
    @ViewInject(R.id.comm_right)
    private TextView comm_right;
    @ViewInject(R.id.telphone_input_con)
    private EditText telphone_input_con;
    @ViewInject(R.id.input_number_table)
    private ListView input_number_table;
    @ViewInject(R.id.send_msg_bt)
    private ImageView send_msg_bt;
    @ViewInject(R.id.circle_left)
    private TextView circle_left;
    @ViewInject(R.id.circle_right)
    private TextView circle_right;
    /**
     * Numbers as shown in the rows; kept index-aligned with codedata and phonelist, and every add
     * or delete touches all three lists.
     */
    private List<String> mData = new ArrayList<>();
    /**
     * Row labels as text, taken from index at the moment a number is added.
     */
    private List<String> codedata = new ArrayList<>();
    ListViewAdapter adapter;
    /**
     * Next row label: it starts at 1, grows by one per added number and is not lowered on
     * deletion, so after adding three numbers and deleting one the next number gets label 4.
     */
    int index = 1;
    SoundPool soundPool;
    int soundSrc;
    private SpeechRecognizer mIat;
    private RecognizerDialog mIatDialog;

    private Toast mToast;

    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    /**
     * The numbers returned to the caller, and the list searched for duplicates.
     */
    ArrayList<String> phonelist = new ArrayList<>();
    private AnimationDrawable animationDrawable;
    Context mcontext;
    /**
     * Code returned by the last startListening call; ErrorCode.SUCCESS means listening began.
     */
    int ret = 0;

    public SpeechInputActivity() {
        // Up to 10 simultaneous streams on the system stream; the clip is loaded in initLayout,
        // played for each accepted spoken number and released in onDestroy.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields and wires the @Event handler, so it must run before any
        // view field is touched below.
        x.view().inject(this);
        head_comms.setText("编号");
        head_comms.setTextColor(getResources().getColor(R.color.white));
        comm_right.setText("完成");
        comm_right.setTextColor(getResources().getColor(R.color.white));
        adapter=new ListViewAdapter(this);
        input_number_table.setAdapter(adapter);
        // initLayout must come before startListen, because it creates mIat, which setParam and
        // startListening use.
        initLayout();
        startListen();
        InitAnimation();

        telphone_input_con.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A full 11-digit number was entered; check and add it
                if (s.length() == 11) {

                    // On success phoneCheckInsert clears the field, and that clearing re-enters
                    // this callback with length 0, so the check does not loop.
                    phoneCheckInsert();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void InitAnimation() {
        send_msg_bt.setImageResource(R.drawable.frame_animation_red);
        animationDrawable = (AnimationDrawable) send_msg_bt.getDrawable();
        animationDrawable.start();
    }

    private void startListen() {

        FlowerCollector.onEvent(SpeechInputActivity.this, "iat_recognize");

        // Clears any typed text before listening starts.
        telphone_input_con.setText(null);
        setParam();
        boolean isShowDialog = false;
        // isShowDialog is fixed to false, so recognition always runs without the dialog, through
        // mRecognizerListener.
        if (isShowDialog) {
            mIatDialog.setListener(mRecognizerDialogListener);
            mIatDialog.show();
            showTip(getString(R.string.text_begin));
        } else {

            // startListening reports failure as a return code rather than by throwing; a
            // non-success code is only shown as a toast and is not retried.
            ret = mIat.startListening(mRecognizerListener);
            if (ret != ErrorCode.SUCCESS) {
                showTip("听写失败,错误码：" + ret);
            } else {
                showTip(getString(R.string.text_begin));
            }

        }
    }
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            showTip("开始采音");
        }

        @Override
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));

        }

        @Override
        public void onEndOfSpeech() {
            showTip("结束说话");

        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {

            // Raw JSON of this piece of the result, before JsonParser extracts its text.
            Log.i(TAG, results.getResultString());

            // Each result piece, partial or last, is parsed and checked on its own; isLast is only
            // logged, so the session is not restarted here.
            printResult(results);
            if (isLast) {
                Log.i("xxx", isLast + "是否结束");

            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Logs only the size of the audio buffer; the volume value is ignored.
            Log.i(TAG, "返回音频数据：" + data.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Shared by mIat and mIatDialog; a failed init is only reported, and later calls on
            // mIat still go ahead.
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                showTip("初始化失败，错误码：" + code);
            }
        }
    };

    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        @Override
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
        }

    };

    public void setParam() {
        // Passing null for PARAMS clears earlier settings, so only the values set below apply.
        mIat.setParameter(SpeechConstant.PARAMS, null);
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // lag is fixed to "zh_cn", so the else branch runs: Mandarin as the language, with the
        // accent set to the same value.
        String lag = "zh_cn";
        if (lag.equals("en_us")) {
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
        } else {
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            mIat.setParameter(SpeechConstant.ACCENT, lag);
        }
        // Silence timeouts in milliseconds before and after speech, so a session keeps listening
        // through up to a minute of silence.
        mIat.setParameter(SpeechConstant.VAD_BOS, "60000");
        mIat.setParameter(SpeechConstant.VAD_EOS, "60000");
        // "0" turns punctuation off, so a spoken number arrives as bare digits that Long.parseLong
        // in printResult can read.
        mIat.setParameter(SpeechConstant.ASR_PTT, "0");
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // Each session's recorded audio is written as wav to this path on external storage.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    private void initLayout() {
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);

        mIatDialog = new RecognizerDialog(this, mInitListener);
        // One Toast reused by showTip, so each new message replaces the text on screen instead of
        // queueing behind it.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // soundSrc is the handle that play needs later in printResult.
        soundSrc = soundPool.load(this, R.raw.complete, 5);
    }
    @Event({R.id.next_text,R.id.circle_left,R.id.circle_right,R.id.iv_back_comm,R.id.comm_right})
    private void getEvent(View view){
        // next_text adds the typed number by hand; both circle buttons and comm_right finish
        // through EndofSpeech.
        switch (view.getId()){
            case R.id.next_text:
                phoneCheckInsert();
                break;
            case R.id.circle_left:
                EndofSpeech();
                break;
            case R.id.circle_right:
             EndofSpeech();
            break;
            case R.id.iv_back_comm:
                // Repeats the steps of EndofSpeech inline: the numbers go on the launching intent,
                // and the recognizer is cancelled and destroyed before finish.
                Intent intents = getIntent();
                Bundle bundles = new Bundle();
                bundles.putStringArrayList("phone", phonelist);
                intents.putExtras(bundles);
                if (phonelist.size() == 0) {
                    setResult(RESULT_CANCELED);
                    // Calling the listener directly only shows its end tip; cancel and destroy are
                    // what actually stop the recognizer.
                    mRecognizerListener.onEndOfSpeech();
                    mIat.cancel();
                    mIat.destroy();
                    SpeechInputActivity.this.finish();
                } else {
                    setResult(RESULT_OK, intents);
                    mRecognizerListener.onEndOfSpeech();
                    mIat.cancel();
                    mIat.destroy();
                    SpeechInputActivity.this.finish();
                }
                // The animation is stopped after finish is requested, because finish does not end
                // this method.
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                break;
            case R.id.comm_right:
                EndofSpeech();
                break;
            default:
                break;
        }
    }

    private void phoneCheckInsert() {
        // Checks run in order: empty, pattern, duplicate. Each failure only shows a toast and
        // leaves the text in the field for correction.
        if (telphone_input_con.getText().toString().isEmpty()) {
            showTip("内容不能为空");
        } else

        if (!telphone_input_con.getText().toString().matches("^(13|15|18|17|19|14|16)\\d{9}$")) {
            showTip("您输入的电话号码不合法");
        } else {
            for (String i : phonelist) {
                if (telphone_input_con.getText().toString().equals(i)) {
                    showTip("该电话号码已在列表中");
                    return;
                }
            }
            // Appends to all three lists together so row positions line up, then clears the field
            // for the next number.
            phonelist.add(telphone_input_con.getText().toString());
            mData.add(telphone_input_con.getText().toString());
            telphone_input_con.setText("");
            codedata.add(String.valueOf(index));

            adapter.notifyDataSetChanged();
            index++;
        }
    }
    private void EndofSpeech() {
        // The extras go on the intent that started this activity, and that same intent is returned
        // as the result.
        Intent intent = SpeechInputActivity.this.getIntent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("phone", phonelist);
        intent.putExtras(bundle);
        // An empty list returns RESULT_CANCELED with no data; otherwise RESULT_OK carries the
        // "phone" list.
        if (phonelist.size() == 0) {
            SpeechInputActivity.this.setResult(RESULT_CANCELED);
            mRecognizerListener.onEndOfSpeech();
            mIat.cancel();
            mIat.destroy();
            SpeechInputActivity.this.finish();
        } else {
            SpeechInputActivity.this.setResult(RESULT_OK, intent);
            mRecognizerListener.onEndOfSpeech();
            mIat.cancel();
            mIat.destroy();
            SpeechInputActivity.this.finish();
        }
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }
 @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

    private void showTip(final String str) {
        // Uses the single toast created in initLayout, so showTip must not run before initLayout.
        mToast.setText(str);
        mToast.show();

    }

    /**
     * Unlike phoneCheckInsert, there is no empty check here; a duplicate is refused as there. Any
     * text that is not a whole long, such as words or punctuation, throws and ends in the catch.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        Log.i("xxx", text);
        try {
            // Throws for non-numeric recognition results
            long numbers = Long.parseLong(text);
            // Traces: "13812345678" parses and matches, so it is shown, chimed and added; "12345"
            // parses but fails the pattern and is reported as invalid; spoken words fail parseLong
            // and land in the catch.
            boolean numberstate = text.matches("^(13|15|18|17|19|14|16)\\d{9}$");
            if (numberstate && phonelist.contains(text)) {
                showTip("该电话号码已在列表中");
            } else if (numberstate) {
                showTip(text);
                // Full volume on both channels, no loop and normal rate, as audible confirmation
                // of an added number.
                soundPool.play(soundSrc, 1, 1, 0, 0, 1);
                phonelist.add(text);
                mData.add(text);
                // The same three-list append as in phoneCheckInsert, except that the text field is
                // left alone.
                codedata.add(String.valueOf(index));

               adapter.notifyDataSetChanged();
                index++;
            }else {
                showTip(text+" 电话号码不合法");
            }
        } catch (Exception e) {
            showTip("没听清");

        }

    }

    /**
     * Rows are built straight from mData and codedata by position, so codedata must be at least as
     * long as mData, whose size getCount reports.
     */
    private  class ListViewAdapter extends BaseAdapter{
private LayoutInflater mInflater;
        public ListViewAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

           // A fresh row is inflated on each call instead of reusing convertView.
           convertView = mInflater.inflate(R.layout.speech_input_item, null);
           EditText telphone_put = (EditText) convertView.findViewById(R.id.telphone_speech);
            TextView code_number_speech= (TextView) convertView.findViewById(R.id.code_number_speech);
             ImageView iv_scan= (ImageView) convertView.findViewById(R.id.iv_scan);
            // Edits made inside this row's field are not written back to the lists.
            telphone_put.setText(mData.get(position));
            code_number_speech.setText(codedata.get(position));
            // Each row's delete icon gets a listener bound to this row's position.
            iv_scan.setOnClickListener(new IvScanClick(position));
            return convertView;
        }

    }
    /**
     * Deletes one number at the position it was bound to when its row was drawn.
     */
    class  IvScanClick implements View.OnClickListener{
       private  int index;
         public IvScanClick(int i){
             index=i;
         }
        @Override
        public void onClick(View view) {
            // Removes the same position from all three lists to keep them aligned. Labels in
            // codedata are not renumbered, so after row 2 is deleted from labels 1, 2, 3 the rows
            // read 1 and 3.
            mData.remove(index);
            codedata.remove(index);
            phonelist.remove(index);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the sound loaded in initLayout; the recognizer is destroyed on the exit paths, not
        // here.
        soundPool.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a back key counts; held-key repeats fall through. Like the
        // confirm button, it hands the collected numbers back through EndofSpeech.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            EndofSpeech();
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
