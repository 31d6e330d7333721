/*
 * Base for the app's screens. After the framework's onCreate, it lets xUtils bind the annotated
 * layout, views and click handlers, then registers the activity with BackallActivity. Subclasses
 * also get a connectivity check.
 */
package app.dkd.com.dikuaidi.baseactivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.xutils.x;

/**
 * 所有Activity的基类：注入xUtils注解，并登记到BackallActivity以便一键退出
 */
public class baseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // @ContentView / @ViewInject / @Event 在这里完成绑定，子类在super.onCreate之后即可使用控件
        x.view().inject(this);
        BackallActivity.addActivity(this);
    }

    /**
     * 检查当前网络是否可用
     *
     * @param context 上下文
     * @return 有已连接的网络时为true
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // No active network gives null, which counts as unavailable. So does a network that is
        // present but not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
