/*
 * Collects photos of the front and back of an identity card plus a real name, and submits them for
 * verification. Each photo slot opens a dialog offering camera or gallery. The request code passed
 * to startActivityForResult records both the source and the slot: 1 and 2 for the camera, 10 and
 * 20 for the gallery. onActivityResult uses that code to fill bitmap_zheng or bitmap_fan with a
 * reduced bitmap and show a preview. The commit button runs upload on a worker thread, which
 * validates the input, encodes both photos as Base64 JPEG text and posts them as a form. Results
 * come back as message codes to handler, which shows a toast on the main thread; on success it
 * marks the courier as checked and moves on to UnderReview.
 */
package app.dkd.com.dikuaidi.register;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Button;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_user_authentication)
public class UserAuthentication extends baseActivity {
    /**
     * Shared by both dialog choices and replaced on every pick.
     */
    Intent intent;
    /**
     * Message codes posted by upload and read by handler's switch, so each value must stay
     * distinct.
     */
    private static final int photo_null = 1;// 图片为空
    private static final int name_null = 2; // 名字为空
    private static final int success = 3;
    private static final int failed = 4;
    /**
     * Name of the camera output file under the external storage root. It is set when the camera is
     * chosen and read back in onActivityResult, so it must survive the activity being recreated
     * while the camera is open; that is why onSaveInstanceState stores it.
     */
    private String filename;
    /**
     * Reduced bitmaps that are uploaded. Each stays null until its slot has a readable image, and
     * upload refuses to send while either is null.
     */
    private Bitmap bitmap_zheng,bitmap_fan;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.realnametext)
    private TextView realnametext;
    @ViewInject(R.id.textzheng)
    private TextView textzheng;
    @ViewInject(R.id.textfan)
    private TextView textfan;
    @ViewInject(R.id.commit_btn)
    private Button commit_btn;
    @ViewInject(R.id.imagezheng)
    private ImageView imagezheng;
    @ViewInject(R.id.imagefan)
    private ImageView imagefan;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    private Toast mToast;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        if (savedInstanceState != null) {
            filename = savedInstanceState.getString("filename");// 相机返回前本页被回收重建时，仍取回拍照的文件名
        }
        mToast = Toast.makeText(this,"",Toast.LENGTH_SHORT);
        headtext.setText("用户认证");
        complete.setText("");
    }

    /**
     *  组件监听
     */
    @Event({R.id.iv_back, R.id.commit_btn,R.id.imagezheng,R.id.imagefan})
    private void getEvent(View v){
        switch (v.getId()){

            case R.id.iv_back:
                finish();// 返回上一层
                break;

            case R.id.imagezheng:
                // Index 1 stands for the front slot and 2 for the back; the dialog turns it into
                // the matching request code.
                openPictureSelectDialog(1);
                break;

            case R.id.imagefan:
                openPictureSelectDialog(2);
                break;

            case R.id.commit_btn:
                // The network call must stay off the main thread; upload reports back only through
                // handler.
                new Thread(){// 开启新线程
                    public void run() {
                        upload();
                    }
                }.start();
                break;
        }
    }

    // 弹出选择上传图片途径
    private void openPictureSelectDialog(final int index) {
        Context dialogContext = new ContextThemeWrapper(this, android.R.style.Theme_Light);

        String[] choiceItems;
        choiceItems = new String[2];
        choiceItems[0] = "相机拍摄";
        choiceItems[1] = "本地相册";

        ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
                android.R.layout.simple_list_item_1, choiceItems);

        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        builder.setTitle("添加图片");
        // Passing -1 leaves no row preselected; which is the tapped row index, 0 for the camera
        // and 1 for the gallery.
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
            /**
             * 弹出对话框，和选择图片组合
             * @param dialog
             * @param which
             */
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 指定开启系统相机的Action
                        // The current time in milliseconds gives each capture its own file name,
                        // so a later photo gets a new file instead of reusing an earlier one.
                        filename = "xiaochun"+ System.currentTimeMillis()+".jpg";
                        Log.i("xxx","文件地址"+filename);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(Environment.getExternalStorageDirectory(), filename)));//文件保存路径、文件名
                        // Code 1 fills the front slot and 2 the back; both read the photo back
                        // through filename rather than through the returned Intent.
                        if (index == 1) {
                            startActivityForResult(intent, 1);// 采用ForResult打开
                        } else {
                            startActivityForResult(intent, 2);// 采用ForResult打开
                        }
                        break;

                    case 1:
                        intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        // Codes 10 and 20 mark gallery picks, whose image is read from the URI in
                        // the returned Intent instead of from filename.
                        if (index == 1) {
                            startActivityForResult(intent, 10);
                            Log.i("xxx","选择10");
                        } else {
                            startActivityForResult(intent, 20);
                            Log.i("xxx", "选择20");
                        }
                        break;
                }
                // Dismissing after launching keeps the dialog from still being open when the
                // picker returns.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // 处理开启新窗口或者从相册选取的返回值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从相册或照相机选取图片上传到服务器
        switch (requestCode) {
            case 1:
                // The file named by filename is decoded directly; when no file was written,
                // decodeFile yields null and the slot keeps its previous state.
                String xPath = Environment.getExternalStorageDirectory().getPath()+ "/"+filename;
                Bitmap bit = BitmapFactory.decodeFile(xPath);
                if (bit != null) {
                    textzheng.setText("");
                    float be_w = bit.getWidth();
                    float be_h = bit.getHeight();
                    // A quarter of each side is passed, so a 4000x3000 photo passes 1000 and 750.
                    // The preview and the upload bitmap come from two separate calls with the same
                    // arguments.
                    imagezheng.setImageBitmap(ZoomBitmap.zoomImage(bit,be_w/4,be_h/4));
                    bitmap_zheng = ZoomBitmap.zoomImage(bit,be_w/4,be_h/4);// 将前段图片赋值给Bitmap对象上传到服务器
                }
                break;

            case 2:
                String yPath = Environment.getExternalStorageDirectory().getPath()+ "/"+filename;
                Bitmap bit1 = BitmapFactory.decodeFile(yPath);
                if (bit1 != null) {
                    textfan.setText("");
                    float be_w = bit1.getWidth();
                    float be_h = bit1.getHeight();
                    imagefan.setImageBitmap(ZoomBitmap.zoomImage(bit1, be_w/4, be_h/4));
                    bitmap_fan = ZoomBitmap.zoomImage(bit1, be_w/4, be_h/4);
                }
                break;

            case 10:
                // Data is null when the picker returns nothing, for example after pressing Back.
                if (data != null) {// 相册回调
                    textzheng.setText("");
                    // The preview is loaded straight from the URI, while the upload copy is
                    // decoded from the file path found in the media store. The preview can
                    // therefore appear even when the path lookup fails; the bitmap then stays null
                    // and upload later reports photo_null.
                    imagezheng.setImageURI(data.getData());
                    Log.i("xxx","10文件路径"+getAbsoluteImagePath(data.getData()));
                    bitmap_zheng = BitmapFactory.decodeFile(getAbsoluteImagePath(data.getData()));// 将文件路径转成Bitmap，便于网络上传输
                    if (bitmap_zheng != null) {// 读不出图片时仍为空，提交时会提示
                        // Integer division is used here, so a 1080x1920 image passes 270 and 480.
                        bitmap_zheng = ZoomBitmap.zoomImage(bitmap_zheng,bitmap_zheng.getWidth()/4,bitmap_zheng.getHeight()/4);
                    }
                }
                break;

            case 20:
                if (data != null) {
                    textfan.setText("");
                    imagefan.setImageURI(data.getData());
                    Log.i("xxx","20文件路径"+getAbsoluteImagePath(data.getData()));
                    bitmap_fan = BitmapFactory.decodeFile(getAbsoluteImagePath(data.getData()));
                    if (bitmap_fan != null) {
                        bitmap_fan = ZoomBitmap.zoomImage(bitmap_fan,bitmap_fan.getWidth()/4,bitmap_fan.getHeight()/4);// 缩小图片
                    }
                }
                break;
            default:
        }
    }
    // 从相册选取时获取SD卡路径信息
    protected String getAbsoluteImagePath(Uri uri) {
        // Asks the media store for the DATA column, which holds the file path of the picked image;
        // managedQuery hands the cursor's lifecycle to the activity.
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        // Null is returned when there is no cursor or the cursor has no rows, and callers pass
        // that path straight to decodeFile.
        if (cursor == null) {
            return null;
        }
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        if (!cursor.moveToFirst()) {
            return null;
        }
        return cursor.getString(column_index);
    }

    private void upload(){
        // Checks run in a fixed order, photos first and then the name, and only the first failure
        // is reported.
        if (bitmap_zheng == null || bitmap_fan == null ) {
            handler.sendEmptyMessage(photo_null);//图片为空
        }else if(realnametext.getText().toString().equals("")){
            handler.sendEmptyMessage(name_null);
        } else {
            ByteArrayOutputStream stream;
            stream = new ByteArrayOutputStream();// 正面
            // Each photo is encoded again as JPEG at quality 60, and Base64Coder.encodeLines then
            // turns the bytes into text that fits in a form field.
            bitmap_zheng.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            byte[] zhen_byt = stream.toByteArray();
            // 转换为字符串
            final String file_zheng = new String(Base64Coder.encodeLines(zhen_byt));
        // 反面
            ByteArrayOutputStream stream_fan;
            stream_fan = new ByteArrayOutputStream();
            bitmap_fan.compress(Bitmap.CompressFormat.JPEG, 60, stream_fan);
            byte[] fan_arr = stream_fan.toByteArray();
            // 转换为字符串
            String file_fan = new String(Base64Coder.encodeLines(fan_arr));

            // 请求服务器
            String realname = realnametext.getText().toString();// 得到真实姓名
            HttpClient client = new DefaultHttpClient();
            // The field names are the ones the server reads; Mobile comes from the courier held by
            // AppLht.
            List<NameValuePair> formparams = new ArrayList<NameValuePair>(); // 参数列表
            formparams.add(new BasicNameValuePair("File_zheng", file_zheng)); // 身份证正面
            formparams.add(new BasicNameValuePair("File_fan", file_fan)); // 身份证反面
            formparams.add(new BasicNameValuePair("RealName", realname)); // 真实姓名
            formparams.add(new BasicNameValuePair("Mobile", AppLht.getCourier().getPhone())); // 手机号
            HttpPost post = new HttpPost(Config.IdentifityHOST);
            try {
                // The form is encoded as UTF-8, matching the charset declared in the Content-Type
                // header below.
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");
                post.addHeader("Accept", "text/javascript, text/html, application/xml, text/xml");
                post.addHeader("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.3");
                post.addHeader("Accept-Encoding", "gzip,deflate,sdch");
                post.addHeader("Connection", "Keep-Alive");
                post.addHeader("Cache-Control", "no-cache");
                post.addHeader("Content-Type","application/x-www-form-urlencoded;charset=utf-8");
                post.setEntity(entity);
                HttpResponse response = client.execute(post);

                HttpEntity e= response.getEntity();
                String rev = EntityUtils.toString(e);
                // Only a body exactly equal to "true" counts as success; any other reply,
                // including one with extra whitespace, is reported as failed.
                if(rev.equals("true")){
                    handler.sendEmptyMessage(success);
                }else {
                    handler.sendEmptyMessage(failed);
                }
                // The connection manager is shut down on both the normal path and the exception
                // path, so the client's connections are released either way.
                client.getConnectionManager().shutdown();
            } catch (Exception e) {
                e.printStackTrace();//指出异常点在哪里
                Log.i("xxx", e+"异常");
                client.getConnectionManager().shutdown();
                handler.sendEmptyMessage(failed);
            }
        }
    }

    /**
     * Created while the activity is built on the main thread, so the toasts and navigation in
     * handleMessage run there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case photo_null:// 图片为空
                    showTip("您必须选择两张正反身份证图片");
                    break;
                case name_null:
                    showTip("您必须填写真实姓名");
                    break;
                case success:
                    showTip("提交成功");
                    // Marks the in-memory courier record with "1" before opening UnderReview and
                    // closing this screen, so Back does not return to the form.
                    AppLht.getCourier().setIsChecked("1");
                    startActivity(new Intent(UserAuthentication.this,UnderReview.class));
                    finish();
                    break;
                case failed:
                    showTip("服务器图片上传平台异常");
                    break;
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore the camera file name after the activity is recreated.
        outState.putString("filename", filename);
    }

    // toast提示信息
    private void showTip(String message) {
        mToast.setText(message);
        mToast.show();
    }
}
