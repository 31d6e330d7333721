/*
 * Checks for a newer build by fetching a JSON reply from Config.VersionHOST and comparing its
 * versionCode with that of the installed package. queryVersion sends the request through
 * OkHttpUtils, whose callbacks run on the main thread, so onResponse can build the update dialog
 * directly. getPackageInfo is the one source of the installed version, both for getVersionName and
 * for the comparison. The constructor's Context serves the package lookup, the dialog and the
 * download intent.
 */
package app.dkd.com.dikuaidi.versioncontrol;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import app.dkd.com.dikuaidi.configurations.Config;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检查：查询服务器上的最新版本，有新版本时提示更新
 * 服务器返回 {"versionCode":2,"versionName":"1.1","url":"http://…/dikuaidi.apk"}
 */
public class SearchVersion {

    private Context context;

    public SearchVersion(Context context) {
        this.context = context;
    }

    /**
     * @return 当前安装的版本名（versionName），取不到时为空串
     */
    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    /**
     * 联网查询最新版本，比当前安装的新时弹框提示，否则不提示
     */
    public void queryVersion() {
        OkHttpUtils.get().url(Config.VersionHOST).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i("version", "版本查询失败：" + e);
            }

            @Override
            public void onResponse(String response) {
                Log.i("version", "版本查询返回：" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing key or a wrong type throws JSONException here, which only logs and
                    // shows no dialog.
                    int versionCode = object.getInt("versionCode");
                    String versionName = object.getString("versionName");
                    String url = object.getString("url");
                    PackageInfo info = getPackageInfo();
                    // Only a strictly higher code shows the dialog. If the installed versionCode
                    // were 1, a reply of 2 prompts, while a reply of 1 or 0 does nothing. An
                    // unknown installed version also shows nothing.
                    if (info != null && versionCode > info.versionCode) {
                        showUpdateDialog(versionName, url);
                    }
                } catch (JSONException e) {
                    Log.i("version", "版本信息解析失败：" + e);
                }
            }
        });
    }

    //发现新版本的提示框
    private void showUpdateDialog(String versionName, final String url) {
        // The negative button has no listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("最新版本为" + versionName + "，是否立即更新？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //用浏览器下载新的安装包
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private PackageInfo getPackageInfo() {
        try {
            // Flag 0 asks for no extra sections, and only versionName and versionCode are read
            // from the result.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
