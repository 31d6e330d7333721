/*
 * Shows the logged-in courier's profile, refreshes their verification status from the server, and
 * lets them change the head photo or open related screens. onCreate fills the views from the
 * Courier held by AppLht. It then posts the saved login credentials to Config.HOST, and the
 * returned LoginInfo.IsChecked value 0 to 3 sets both the status text and the Courier's IsChecked
 * field. AuthenticateLinear clicks use that field to choose the next screen. Tapping the head
 * offers the camera or the gallery; onActivityResult decodes the image and shrinks it to a quarter
 * of each side into upbitmap. upload then posts it Base64-encoded on a worker thread and reports
 * back to the main thread through handler with codes 100 and 200.
 */
package app.dkd.com.dikuaidi.register;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.configurations.Config;
import app.dkd.com.dikuaidi.javabean.Base64Coder;
import app.dkd.com.dikuaidi.javabean.ZoomBitmap;
import app.dkd.com.dikuaidi.uti.Courier;

import com.brinozo.vnCommon.limageLoader.VnImageLoader;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_personal_center)
public class PersonalCenter extends baseActivity {

    private static final int PHOTO_WITH_DATA = 18;
    private static final int PHOTO_WITH_CAMERA = 37;
    /**
     * Holds the "userInfo" preferences; querynewstate reads use_name and use_pwd from it, and
     * logout clears it entirely.
     */
    private SharedPreferences sp;
    private Toast mToast;
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.head)
    private ImageView head;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.phone)
    private TextView phone;
    @ViewInject(R.id.company)
    private TextView company;
    @ViewInject(R.id.lattice_point)
    private TextView lattice_point;
    @ViewInject(R.id.ischecked)
    private TextView ischecked;
    /**
     * Set on the main thread in onActivityResult and read by upload on a worker thread.
     */
    private Bitmap upbitmap;
    /**
     * Name of the camera photo file in the external storage root; it is saved in
     * onSaveInstanceState and restored in onCreate so the camera result can still locate the file.
     */
    private String filename;
    /**
     * Captured once when the activity is constructed; loadData, querynewstate and onRestart use
     * this reference, while the click handlers call AppLht.getCourier() afresh.
     */
    Courier courier = AppLht.getCourier();
    Intent intent;
    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views; upload sends 100 for success and 200 for failure.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //服务器异常，上传失败
                case 200:
                    showTip("服务器异常，上传失败");
                    break;
                //上传成功
                case 100:
                    showTip("上传成功");
                    // On success the reply text in rev is stored as the head photo. The image
                    // loader cache is cleared so the new picture is fetched rather than an older
                    // cached one being shown.
                    AppLht.getCourier().setHeadphoto(rev);
                    VnImageLoader.clearChach();
                    VnImageLoader.displayImage(head, rev);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        if (savedInstanceState != null) {
            filename = savedInstanceState.getString("filename");// 相机返回前本页被回收重建时，仍取回拍照的文件名
        }

        headtext.setText("个人中心");
        complete.setText("");
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        loadData();
        querynewstate();
    }

    private void querynewstate() {
        JSONObject obj = new JSONObject();
        JSONObject jObject = new JSONObject();
        String s = null;
        try {
            // Credentials come from the preferences saved at login; a missing entry yields null,
            // and JSONObject.put with a null value leaves that key out.
            obj.put("Mobile", sp.getString("use_name", null));
            obj.put("Password", sp.getString("use_pwd", null));
            jObject.put("Login", obj);
            // Builds a body such as {"Login":{"Mobile":…,"Password":…}}. If either exception
            // occurs, s stays null and the request is still sent.
            s = new String(jObject.toString().getBytes(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().addParams("Login", s).url(Config.HOST).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i("vvv", "联网失败");
            }


            @Override
            public void onResponse(String response) {
                Log.i("bbbb", "个人中心返回结果为" + response);
                JSONTokener tokener = new JSONTokener(response);
                JSONObject object = null;
                try {
                    object = (JSONObject) tokener.nextValue();
                    // The status arrives as a string inside LoginInfo and is parsed to an int;
                    // values outside 0 to 3 leave both the text and the Courier unchanged.
                    switch (Integer.parseInt(object.getJSONObject("LoginInfo").getString("IsChecked"))) {
                        case 0:
                            // The courier field can be null when no one is logged in, so only the
                            // label is updated then.
                            if (courier != null) courier.setIsChecked("0");
                            ischecked.setText("未认证，请提交材料进行认证");
                            break;
                        case 1:
                            if (courier != null) courier.setIsChecked("1");
                            ischecked.setText("认证中");
                            break;
                        case 2:
                            if (courier != null) courier.setIsChecked("2");
                            ischecked.setText("未通过认证，请提交真实材料重新认证");
                            break;
                        case 3:
                            if (courier != null) courier.setIsChecked("3");
                            ischecked.setText("已认证");
                            break;
                        default:
                            break;
                    }
                } catch (JSONException | ClassCastException e) {// 登录被拒时回复为false，不是JSON对象
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadData() {
        // With no courier, only the name gets a placeholder; phone, company and showlatt keep
        // their layout defaults.
        if (courier == null) {
            name.setText("未命名");
        } else {
            // An empty name is shown as a generic default label instead of blank text.
            if (courier.getName().equals("")) {
                name.setText("快递小哥");
            } else {
                name.setText(courier.getName());
            }
            phone.setText(courier.getPhone());
            company.setText(courier.getCompany());
            lattice_point.setText(courier.getLattioc_point());
        }
        // The head photo is loaded through the image loader when the current Courier has one;
        // otherwise a bundled default image is shown.
        if (AppLht.getCourier() != null && AppLht.getCourier().getHeadphoto() != null) {
            VnImageLoader.displayImage(head, AppLht.getCourier().getHeadphoto());
        } else {
            head.setImageResource(R.mipmap.touxiangtu);
        }
    }

    /**
     * 处理界面上的点击事件
     * */
    @Event(value = {R.id.iv_back, R.id.head, R.id.namelinear, R.id.AuthenticateLinear, R.id.pierangeLinear, R.id.modifyLinear, R.id.exit_login})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Hands result code 1 back to the caller together with the launching intent.
                Intent intent = getIntent();
                setResult(1, intent);
                finish();
                break;
            case R.id.head:
                //进入图片选择对话框
                openPictureSelectDialog();
                break;
            case R.id.namelinear:
                startActivity(new Intent(PersonalCenter.this, EditnameActivity.class));
                break;
            case R.id.AuthenticateLinear:
                Log.i("xxx", "认证状态：" + AppLht.getCourier().getIsChecked());
                // The cached status string picks one of four screens; any other value does
                // nothing.
                if (AppLht.getCourier().getIsChecked().equals("0")) {
                    startActivity(new Intent(PersonalCenter.this, UserAuthentication.class));
                } else if (AppLht.getCourier().getIsChecked().equals("1")) {
                    startActivity(new Intent(PersonalCenter.this, UnderReview.class));
                } else if (AppLht.getCourier().getIsChecked().equals("2")) {
                    startActivity(new Intent(PersonalCenter.this, FailedAuthentication.class));
                } else if (AppLht.getCourier().getIsChecked().equals("3")) {
                    startActivity(new Intent(PersonalCenter.this, OkAuthentication.class));
                }
                break;
            //配送区域
            case R.id.pierangeLinear:
                // Without a courier or a saved area the Deliveryok screen opens; otherwise the
                // editor opens.
                if (AppLht.getCourier() == null || AppLht.getCourier().getArea() == null) {
                    startActivity(new Intent(PersonalCenter.this, Deliveryok.class));
                } else {
                    startActivity(new Intent(PersonalCenter.this, Deliveryeditor.class));
                }
                break;
            case R.id.modifyLinear:
                startActivity(new Intent(PersonalCenter.this, ModifyActivity.class));
                break;
            case R.id.exit_login:
                // Both the in-memory courier and every saved preference are cleared, including the
                // credentials querynewstate sends, before the login screen opens.
                AppLht.setCourier(null);
                sp.edit().clear().commit();
                startActivity(new Intent(PersonalCenter.this, LoginActivity.class));
                finish();
                break;
        }
    }

    private void openPictureSelectDialog() {
        // Wrapping the context in Theme_Light gives the dialog and its list items that theme.
        ContextThemeWrapper ctx = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        String[] items = new String[]{"相机拍摄", "本地相册"};//创建item
        ListAdapter adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, items);
        AlertDialog.Builder listDialog = new AlertDialog.Builder(ctx);
        listDialog.setTitle("添加图片");
        // Passing -1 leaves no item pre-checked; picking an item launches at once and then
        // dismisses the dialog.
        listDialog.setSingleChoiceItems(adapter, -1/* 默认选项 */, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A timestamp in the name gives each capture its own file, so an earlier
                        // photo is not overwritten.
                        filename = "xiaochun" + System.currentTimeMillis() + ".jpg";
                        Log.i("xxx", "文件地址" + filename);
                        // EXTRA_OUTPUT makes the camera write the full image to this file, which
                        // is why the camera result is read back by filename and not from the
                        // returned intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), filename)));
                        // Request code 1 means camera and 2 means gallery; onActivityResult
                        // switches on these values.
                        startActivityForResult(intent, 1);
                        break;
                    case 1:
                        intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, 2);
                        break;
                }
                dialog.dismiss();
            }
        });
        listDialog.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;// 取消拍照或选图时不上传
        }
        switch (requestCode) {
            case 2: // 从相册选择
                // Without data, decoding is skipped but the upload thread still starts; upload
                // sends nothing while upbitmap is null.
                if (data != null) {
                    head.setImageURI(data.getData());
                    System.out.println(getAbsoluteImagePath(data.getData()));
                    // The content URI is first resolved to a file path through MediaStore, and a
                    // null bitmap shows a tip and skips the upload.
                    upbitmap = BitmapFactory.decodeFile((getAbsoluteImagePath(data.getData())));
                    if (upbitmap == null) {
                        showTip("无法读取该图片");
                        break;
                    }
                    // Each side is divided by four in integer arithmetic; for example, 4000×3000
                    // becomes 1000×750, one sixteenth of the pixels.
                    upbitmap = ZoomBitmap.zoomImage(upbitmap, upbitmap.getWidth() / 4, upbitmap.getHeight() / 4);

                }
                // The upload blocks on the network, so it runs on its own thread and reports back
                // only through handler.
                new Thread() {
                    @Override
                    public void run() {
                        upload();
                    }
                }.start();
                break;
            case 1:
                Bitmap bitmap = null;
                // Reads the file the camera wrote, using the filename kept from the dialog or
                // restored from saved state.
                bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + "/" + filename);
                if (bitmap != null) {
                    float wight = bitmap.getWidth();
                    float height = bitmap.getHeight();
                    // Width and height are divided as floats; for example, 3264×2448 gives
                    // 816×612. The shown image and the uploaded image come from separate zoomImage
                    // calls.
                    head.setImageBitmap(ZoomBitmap.zoomImage(bitmap, wight / 4, height / 4));
                    upbitmap = ZoomBitmap.zoomImage(bitmap, wight / 4, height / 4);
                    // If the file cannot be decoded, nothing is shown or uploaded and no tip
                    // appears.
                    new Thread() {
                        @Override
                        public void run() {
                            upload();
                        }
                    }.start();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 返回保存在SD卡中的路径
     */
    protected String getAbsoluteImagePath(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Queries the DATA column for the picked image; a null cursor or an empty result both make
        // the method return null.
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        // 获得图片路径所在列的索引值
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // 将光标移至开头 ，这个很重要，不小心很容易引起越界；没有这一行时返回null
        if (!cursor.moveToFirst()) {
            return null;
        }
        // 最后根据索引值获取图片路径
        return cursor.getString(column_index);
    }


    /**
     * Raw reply body of the last upload. It is written on the worker thread before the handler
     * message is sent and read in handleMessage.
     */
    String rev;

    /**
     * 图片上传的实现
     */
    public void upload() {
        if (upbitmap != null) {
            //将图片转换成字符串
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The image is compressed as JPEG at quality 60, then Base64Coder turns the bytes into
            // line-wrapped text for the "file" form field.
            upbitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            byte[] b = baos.toByteArray();
            String file = new String(Base64Coder.encodeLines(b));

            //创建HttpClient
            HttpClient httpClient = new DefaultHttpClient();
            List<NameValuePair> formparams = new ArrayList<NameValuePair>();
            formparams.add(new BasicNameValuePair("file", file));
            formparams.add(new BasicNameValuePair("Mobile", AppLht.getCourier().getPhone()));
            //创建HttpPost
            HttpPost httpPost = new HttpPost(Config.PictureHOST);
            try {
                // Both fields, the Base64 image and the courier's phone, are sent form-URL-encoded
                // in UTF-8.
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");
                httpPost.addHeader("Accept",
                        "text/javascript, text/html, application/xml, text/xml");
                httpPost.addHeader("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.3");
                httpPost.addHeader("Accept-Encoding", "gzip,deflate,sdch");
                httpPost.addHeader("Connection", "Keep-Alive");
                httpPost.addHeader("Cache-Control", "no-cache");
                httpPost.addHeader("Content-Type",
                        "application/x-www-form-urlencoded");
                httpPost.setEntity(entity);

                //执行后返回一个HttpResponse
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity e = response.getEntity();
                rev = EntityUtils.toString(e);
                // A reply of exactly "false" reports failure; any other body, even an empty one,
                // reports success.
                if (rev.equals("false")) {
                    handler.sendEmptyMessage(200);
                } else {
                    handler.sendEmptyMessage(100);
                }
                // The connection manager is shut down on both the success path and the exception
                // path.
                httpClient.getConnectionManager().shutdown();
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("xxx", e + "异常");
                httpClient.getConnectionManager().shutdown();
                // Any exception during encoding or the request is reported with the same code 200
                // as a server refusal.
                handler.sendEmptyMessage(200);
            }

        }
    }

    private void showTip(String str) {
        mToast.setText(str);
        mToast.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera file name across recreation of the activity, so the photo can still be
        // found when the camera returns.
        outState.putString("filename", filename);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (courier == null) {
            return;// 没有派件员时与loadData一样不显示其信息
        }
        // Uses the status cached on the courier, which querynewstate or other screens may have
        // updated, with the same four texts as querynewstate.
        switch (Integer.parseInt(courier.getIsChecked())) {
            case 0:
                ischecked.setText("未认证，请提交材料进行认证");
                break;
            case 1:
                ischecked.setText("认证中");
                break;
            case 2:
                ischecked.setText("未通过认证，请提交真实材料重新认证");
                break;
            case 3:
                ischecked.setText("已认证");
                break;
            default:
                break;
        }
        // Refreshes the name, company and showlatt from the current Courier, picking up changes
        // such as the company and showlatt values ModifyActivity writes into it.
        name.setText(AppLht.getCourier().getName());
        company.setText(AppLht.getCourier().getCompany());
        lattice_point.setText(AppLht.getCourier().getLattioc_point());
    }
}
