/*
 * Drives the banner carousel on its looper's message queue. Message 1 advances the pager one page
 * and re-posts itself after MSG_DELAY, message 2 cancels pending advances, and message 4 stores
 * the page reached by a manual swipe. It holds BannerActivity only weakly, and the carousel stops
 * once that activity is gone or finishing.
 */
package app.dkd.com.dikuaidi.cloudcall;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * BannerActivity图片轮播的Handler
 * 1：显示下一张并定时下一次；2：暂停轮播（用户拖动时），停下后BannerActivity再发1恢复；4：页面已切换，arg1为当前页
 */
public class ImageHandler extends Handler {

    protected static final int MSG_UPDATE_IMAGE = 1;
    protected static final int MSG_KEEP_SILENT = 2;
    protected static final int MSG_PAGE_CHANGED = 4;

    //轮播间隔
    protected static final long MSG_DELAY = 1000;

    //弱引用，避免Handler拖住已关闭的Activity
    private WeakReference<BannerActivity> weakReference;
    /**
     * Index of the page last shown. It only grows and never wraps, which works because the adapter
     * reports Integer.MAX_VALUE pages.
     */
    private int currentItem = 0;

    public ImageHandler(WeakReference<BannerActivity> wk) {
        weakReference = wk;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        BannerActivity activity = weakReference.get();
        if (activity == null || activity.isFinishing()) {
            //Activity已经不在了，不再处理，轮播随之停止
            return;
        }
        switch (msg.what) {
            case MSG_UPDATE_IMAGE:
                currentItem++;
                activity.viewpager.setCurrentItem(currentItem);
                //先去掉还没处理的1，保证只有一个轮播在走
                removeMessages(MSG_UPDATE_IMAGE);
                sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                break;
            case MSG_KEEP_SILENT:
                //只要不再发送1，轮播就暂停了
                removeMessages(MSG_UPDATE_IMAGE);
                break;
            case MSG_PAGE_CHANGED:
                //记录当前页，避免用户手动滑动后轮播跳页
                currentItem = msg.arg1;
                break;
            default:
                break;
        }
    }
}
