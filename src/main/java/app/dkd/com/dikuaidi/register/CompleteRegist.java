/*
 * Collects the courier's password, name, sex, ID number and chosen company, address and station,
 * and registers the account with the server. Tapping register runs check(), which copies the
 * inputs into fields. A worker thread then calls HttpUti.sendData, which reads those fields
 * through postCallback.setPrams, and posts 1 or 2 to handler. On 1, the handler stores a Courier
 * in AppLht, saves the login in preferences and opens MainActivity. Before a chooser screen opens,
 * recoverData saves every input into the shared RegistInfo and sets choosing. onRestart then
 * writes the saved values back into the views.
 */
package app.dkd.com.dikuaidi.register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.MainActivity;
import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.configurations.Config;
import app.dkd.com.dikuaidi.uti.Courier;
import app.dkd.com.dikuaidi.uti.HttpUti;
import app.dkd.com.dikuaidi.uti.RegistInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_complete_regist)
public class CompleteRegist extends baseActivity {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    /*-----注册--------*/
    private Toast mToast;
    @ViewInject(R.id.pwd)
    private EditText pwd;//密码
    @ViewInject(R.id.re_pwd)
    private EditText re_pwd;//重复密码
    @ViewInject(R.id.name)
    private EditText name;//名字
    @ViewInject(R.id.radiogroup1)
    private RadioGroup radiogroup1;//性别
    @ViewInject(R.id.boy)
    private RadioButton boy;
    @ViewInject(R.id.girl)
    private RadioButton girl;
    @ViewInject(R.id.identfty)
    private EditText identfty;//身份证

    /*公司信息*/
    @ViewInject(R.id.showcompany)
    private TextView showcompany;//公司
    @ViewInject(R.id.showaddr)
    private TextView showaddr;//地址

    @ViewInject(R.id.showlatt)
    private TextView showlatt;//站点

    /**
     * The "userInfo" preferences file; on success the phone and password are written under
     * use_name and use_pwd.
     */
    private SharedPreferences sp;

    /**
     * These strings are filled by onCreate and check() on the main thread and read later by
     * setPrams and the handler, so they hold the inputs as of the last register tap.
     */
    String phone = "";
    String code = "";//注册页输入的验证码
    String pwd_str = "";//密码
    String re_pwd_str = "'";//重复密码
    String name_str = "";//名字
    String sex = "";//性别？
    String identfty_str = "";
    String company_str = "";//公司
    String lattice_point_str = "";//站点
    boolean choosing;//打开了选择页面，回来时恢复暂存的数据
    private HttpUti httpUti;
    /**
     * The handler is created during field initialisation on the main thread, so it is bound to the
     * main looper. Messages 1 and 2 posted by the worker thread are therefore handled where toasts
     * and starting activities are allowed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showTip("注册成功");

                    /*-----------初始化Courier------------*/
                    Courier courier = new Courier();
                    courier.setName(name_str);
                    courier.setPwd(pwd_str);
                    courier.setSex(sex);
                    courier.setPhone(phone);
                    courier.setCompany(company_str);
                    courier.setLattioc_point(lattice_point_str);
                    courier.setArea("");
                    courier.setCount("0");
                    courier.setIsChecked("0");
                    AppLht.setCourier(courier);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("use_name", phone);
                    editor.putString("use_pwd", pwd_str);
                    // commit() writes synchronously, so the saved login is already on disk before
                    // MainActivity starts.
                    editor.commit();
                    startActivity(new Intent(CompleteRegist.this, MainActivity.class));
                    // Finishing means Back from MainActivity does not return to this form.
                    finish();

                    break;
                case 2:
                    showTip("注册失败");
                    break;
            }
        }
    };
    //联网回调
    HttpUti.PostCallback postCallback = new HttpUti.PostCallback() {
        @Override
        public void sendFailed() {
            showTip("服务器注册平台异常，请稍后重试");
        }

        @Override
        public List<NameValuePair> setPrams() {
            // Produces one form field, "Regist", whose value is
            // {"Regist":[{"Courier":{...}},{"Address":{...}},{"Station":{...}}]}: an array of
            // three single-key objects in that order.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            JSONObject j_courier = new JSONObject();
            JSONObject j_regist = new JSONObject();
            JSONObject j_addr;
            JSONObject j_station;
            try {
                j_courier.put("Mobile", phone);
                j_courier.put("Password", pwd_str);
                j_courier.put("RealName", name_str);
                j_courier.put("Sex", sex);
                j_courier.put("Card", identfty_str);
                j_courier.put("Code", code);
                //phone,pwd,name,sex,identfty,code

                JSONObject courier = new JSONObject();
                courier.put("Courier", j_courier);

                j_addr = new JSONObject();
                // Province and city come from the RegistInfo singleton; the district goes into the
                // Station object, not into Address.
                j_addr.put("Province", registInfo.getProvincestr());
                j_addr.put("City", registInfo.getCitystr());
                //provincestr, citystr, distvicstr

                JSONObject addr = new JSONObject();
                addr.put("Address", j_addr);

                j_station = new JSONObject();
                j_station.put("Brand", company_str);
                j_station.put("Name", lattice_point_str);
                j_station.put("District", registInfo.getDistvictstr());

                JSONObject station = new JSONObject();
                station.put("Station", j_station);

                JSONArray jArray = new JSONArray();
                jArray.put(courier);
                jArray.put(addr);
                jArray.put(station);
                j_regist.put("Regist", jArray);

                // The JSON text is turned into bytes and decoded again as UTF-8. If either
                // exception is thrown, the stack trace is printed and the list comes back empty,
                // because the field is only added at the end.
                String registJson = new String(j_regist.toString().getBytes(), "utf-8");
                params.add(new BasicNameValuePair("Regist", registJson));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return params;
        }
    };

    /**
     * Assigned when the activity object is constructed, so it exists before onCreate and before
     * any callback reads it.
     */
    RegistInfo registInfo = AppLht.getRegistInfo();//获得单例

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mToast = Toast.makeText(CompleteRegist.this, "", Toast.LENGTH_SHORT);
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        // sex changes only when a button is checked, so it stays "" until the user picks one.
        // Calling setChecked in onRestart also fires this listener, which refills sex after a
        // return from a chooser.
        radiogroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                /*标识符的话用checkedId判断*/
                if (checkedId == boy.getId()) {
                    sex = "男";
                } else if (checkedId == girl.getId()) {
                    sex = "女";
                }
            }
        });
        if (getIntent() != null) {
            // getStringExtra returns null when the extra is absent. org.json's put with a null
            // value leaves the key out, so Mobile or Code would then be missing from the request.
            phone = getIntent().getStringExtra("phone");
            code = getIntent().getStringExtra("code");
        }

    }

    /*---------------控件事件--------------*/
    @Event({R.id.register_normal, R.id.iv_back, R.id.areaLinear, R.id.lattLinear, R.id.companyLinear})
    private void getEvent(View v) {
        // xUtils routes clicks on the five listed ids here.
        switch (v.getId()) {
            case R.id.iv_back:
                CompleteRegist.this.finish();
                break;
            case R.id.companyLinear:
                /*--------------跳转到choosecompany--------------*/
                recoverData(CompanyChoose.class);
                break;

            case R.id.areaLinear:
                /*------------跳转到地址选择-----------*/
                recoverData(AddressActivity.class);
                break;
            case R.id.lattLinear:
                /*-------------选中了地址和公司，跳转--------------*/
                if (!showaddr.getText().toString().equals("") && !showcompany.getText().toString().equals("")) {//判断编辑框有没有内容
                    recoverData(LattChoose.class);
                } else {
                    showTip("请您先选择公司和地区");
                }

                break;

            case R.id.register_normal:
                /*-----------注册-----------*/
                /*判断输入不为空，密码相同*/
                boolean flag = check();//检测输入框
                if (flag) {

                    // sendData runs on a plain thread because blocking network calls on the main
                    // thread are rejected by Android.
                    httpUti = new HttpUti(Config.Register, postCallback);
                    new Thread() {
                        @Override
                        public void run() {
                            boolean flag = httpUti.sendData();
                            if (flag) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }.start();
                }
                break;
        }
    }

    /*----------------切换页面数据恢复-----------*/
    private void recoverData(Class<?> cls) {
        // All inputs are saved into RegistInfo and choosing is set before leaving, so onRestart
        // knows to restore them. Sex is saved only when a button is checked; otherwise the earlier
        // value in RegistInfo is kept.
        Intent i = new Intent(CompleteRegist.this, cls);
        registInfo.setPwd(pwd.getText().toString());
        registInfo.setRpwd(re_pwd.getText().toString());
        registInfo.setCompstr(showcompany.getText().toString());
        registInfo.setAddrstr(showaddr.getText().toString());
        registInfo.setLattstr(showlatt.getText().toString());
        registInfo.setNamestr(name.getText().toString());
        if (boy.isChecked()) {
            registInfo.setSexstr("男");
        } else if (girl.isChecked()) {
            registInfo.setSexstr("女");
        }
        registInfo.setIdentystr(identfty.getText().toString());//身份证
        choosing = true;
        startActivity(i);
    }


    /**
     * 检测输入框
     *
     * @return 输入是否有效
     */
    private boolean check() {

        // The inputs are copied into fields first, because setPrams and the handler read those
        // fields rather than the views.
        pwd_str = pwd.getText().toString();
        re_pwd_str = re_pwd.getText().toString();
        name_str = name.getText().toString();
        identfty_str = identfty.getText().toString();

        company_str = showcompany.getText().toString();
        lattice_point_str = showlatt.getText().toString();

        // The tests run in order and only the first failure is reported. For example, if the
        // company is empty and the passwords differ, only "公司名称不能为空" is shown.
        if (pwd_str.equals("") || re_pwd_str.equals("")) {
            showTip("密码不能为空");
        }
        /*----------对公司名字、地址和站点判空，每完成都不让接着下一步注册--哪个判空，就提示哪个----------*/
        else if (showcompany.getText().toString().equals("")) {
            showTip("公司名称不能为空");
        } else if (showaddr.getText().toString().equals("")) {
            showTip("地址不能为空");
        } else if (lattice_point_str.equals("")) {//站点
            showTip("站点名称不能为空");
        } else {
            // The passwords are compared only after every required field is non-empty; this is the
            // only path that returns true.
            if (!pwd.getText().toString().equals(re_pwd.getText().toString())) {
                showTip("两次输入的密码不一致");
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * One Toast is reused, so a new tip replaces the text on screen instead of queuing behind the
     * previous one.
     */
    private void showTip(String str) {
        mToast.setText(str);
        mToast.show();
    }

    /*------------数据恢复-----------*/
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!choosing) {//未经选择页面（如切到后台再回来），输入框保持原样
            return;
        }
        choosing = false;
        // Every field is refilled from RegistInfo, so whatever it holds for company, address and
        // station at this moment is what the labels show.
        pwd.setText(registInfo.getPwd());
        re_pwd.setText(registInfo.getRpwd());
        showcompany.setText(registInfo.getCompstr());
        showaddr.setText(registInfo.getAddrstr());
        showlatt.setText(registInfo.getLattstr());
        name.setText(registInfo.getNamestr());
        // setChecked fires the group listener, so sex follows the restored choice. If sexstr
        // matches neither value, neither button is changed.
        if (registInfo.getSexstr().equals("男")) {
            boy.setChecked(true);
        } else if (registInfo.getSexstr().equals("女")) {
            girl.setChecked(true);
        }
        identfty.setText(registInfo.getIdentystr());

    }

    /**
     * 校验身份证号码末位校验码
     *
     * @param idcard 身份证号码
     * @return 校验码是否正确
     */
    private boolean idCardCheck(String idcard) {
        // 加权因子
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

        // Each of the first 17 characters is multiplied by its weight and the products are summed.
        // idcard needs at least 17 characters, or charAt throws StringIndexOutOfBoundsException.
        int sum = 0;
        for (int i = 0; i < weight.length; i++) {
            sum += Character.digit(idcard.charAt(i), 10) * weight[i];
        }
        // The remainder selects the expected last character. For example, a sum of 189 gives 189 %
        // 11 = 2.
        int mode = sum % 11;
        int[] mtab = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        int[] vcode = {1, 0, 'X', 9, 8, 7, 6, 5, 4, 3, 2};
        String verify = "";

        // vcode[mode] becomes the expected character. 'X' is stored as its char code 88, which is
        // above 57, so it is cast back to a letter; the other entries are 10 or less and become
        // digit strings. For example, mode 2 gives "X" and mode 3 gives "9".
        for (int i = 0; i < mtab.length; i++) {
            if (mtab[i] == mode) {
                verify = String.valueOf(vcode[i]);
                if (vcode[i] > 57) {
                    char c = (char) vcode[i];
                    verify = String.valueOf(c);
                }
            }
        }

        // The comparison with the last character is case-sensitive, so a trailing "x" does not
        // equal "X".
        String lastFlag = idcard.substring(idcard.length() - 1);

        if (verify.equals(lastFlag)) {
            //验证通过
            return true;
        } else {
            //验证不通过
            return false;
        }
    }

}
