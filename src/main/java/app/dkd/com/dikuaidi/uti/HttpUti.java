/*
 * Synchronous form-POST helper built on Apache HttpClient. One constructor takes a URL and a
 * callback that supplies the fields and is told of failure; queryData and sendData use it. The
 * other takes a URL and a phone number for getIdentify, whose reply is kept for getStrResult.
 * Every request goes through post, which opens and shuts down its own client.
 */
package app.dkd.com.dikuaidi.uti;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 表单POST联网工具（同步请求，须在子线程中调用）
 */
public class HttpUti {

    /**
     * 联网回调：setPrams提供要提交的表单，sendFailed在联网失败时调用（在请求所在的线程）
     */
    public interface PostCallback {
        List<NameValuePair> setPrams();

        void sendFailed();
    }

    private String url;
    private PostCallback postCallback;
    private String phone; //获取验证码的手机号
    private String strResult; //验证码请求的返回

    public HttpUti(String url, PostCallback postCallback) {
        this.url = url;
        this.postCallback = postCallback;
    }

    /**
     * With this constructor postCallback stays null, so only getIdentify and getStrResult apply.
     */
    public HttpUti(String url, String phone) {
        this.url = url;
        this.phone = phone;
    }

    /**
     * 提交setPrams()的表单
     *
     * @return 服务器返回的文本，失败时调用sendFailed()并返回null
     */
    public String queryData() {
        String result = post(postCallback.setPrams());
        if (result == null) {
            postCallback.sendFailed();
        }
        return result;
    }

    /**
     * 提交setPrams()的表单
     *
     * @return 服务器返回"true"时为true
     */
    public boolean sendData() {
        // This is an exact, case-sensitive match on the body: a reply of "True" or "true\n" counts
        // as false, as does a failed request.
        return "true".equals(queryData());
    }

    /**
     * 以Mobile=手机号请求验证码，返回值用getStrResult()取
     *
     * @return 请求是否成功
     */
    public boolean getIdentify() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("Mobile", phone));
        strResult = post(params);
        // A non-200 reply or any exception leaves strResult null, replacing the result of any
        // earlier call.
        return strResult != null;
    }

    /**
     * @return 验证码请求的返回文本，失败时为null
     */
    public String getStrResult() {
        return strResult;
    }

    /**
     * 发送表单，成功（200）时返回服务器回传的文本，否则返回null
     */
    private String post(List<NameValuePair> params) {
        HttpClient httpClient = new DefaultHttpClient();
        // 服务器连不上时不要一直等下去
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
        HttpPost httpPost = new HttpPost(url);
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                return EntityUtils.toString(response.getEntity(), "utf-8");
            }
            Log.i("xxx", url + " 返回码：" + response.getStatusLine().getStatusCode());
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("xxx", e + "异常");
        } finally {
            // The fresh client made for each call is shut down here whether the request worked or
            // not, after the body has already been read into a string.
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }
}
