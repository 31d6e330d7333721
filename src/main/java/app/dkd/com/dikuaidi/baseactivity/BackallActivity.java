/*
 * Keeps a static, process-wide list of the activities that baseActivity registers in onCreate, so
 * stopAll can finish every one of them in one pass and then empty the list.
 */
package app.dkd.com.dikuaidi.baseactivity;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开过的Activity，退出程序时一次性全部关闭
 */
public class BackallActivity {

    private static List<Activity> activityList = new LinkedList<Activity>();

    /**
     * 登记一个Activity（baseActivity.onCreate调用）
     */
    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 关闭所有登记过的Activity，并清空记录
     */
    public static void stopAll() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}
