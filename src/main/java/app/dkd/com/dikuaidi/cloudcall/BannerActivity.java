/*
 * Shows a waiting screen for a cloud call. It loads the courier's avatar from a server URL built
 * from Config.Id and the courier phone. It runs a three-image rotating ViewPager driven by
 * messages to ImageHandler, and it displays the number passed as the "callnum" extra. Four seconds
 * after creation, a Timer posts the "callto" extra to Config.NetPhone and shows a toast for the
 * result. The interrupt button and onStop both cancel the timer and finish the activity, so the
 * request is sent only if the screen stays up for the whole delay.
 */
package app.dkd.com.dikuaidi.cloudcall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.configurations.Config;

import com.brinozo.vnCommon.limageLoader.VnImageLoader;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_banner)
public class BannerActivity extends baseActivity {
    public ViewPager viewpager;
    private TextView title;
    @ViewInject(R.id.bt_interrupt)
    private Button bt_interrupt;
    @ViewInject(R.id.tv_num_call)
    private TextView tv_num_call;
    String[] titles;
    /**
     * The handler holds this activity only through a WeakReference. Every rotation step below is a
     * message sent to it.
     */
    public ImageHandler handler = new ImageHandler(new WeakReference<>(this));
    @ViewInject(R.id.balance_first)
    private ImageView balance_first;
    /**
     * Built once, when the field is initialised, from the courier phone at that moment. A null
     * phone would become the text "null" in the URL.
     */
    String rev="http://"+Config.Id+":8088/qd_test1/files/"+AppLht.getCourier().getPhone()+".png";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VnImageLoader.displayImage(balance_first, rev);//显示头像
        titles = new String[]{"这是第1张图片", "这是第2张图片", "这是第3张图片"};
        viewpager = (ViewPager) findViewById(R.id.viewPager);
        title = (TextView) findViewById(R.id.title);
        // Only the first title is shown; nothing here changes it when the page turns.
        title.setText(titles[0]);
        View view1 = LayoutInflater.from(this).inflate(R.layout.item,null);
        View view2 = LayoutInflater.from(this).inflate(R.layout.item2,null);
        View view3 = LayoutInflater.from(this).inflate(R.layout.item, null);
        ImageView gf1 = (ImageView) view1.findViewById(R.id.imageViewgif);
        gf1.setImageResource(R.drawable.frame_animation);
        ImageView gf2 = (ImageView) view2.findViewById(R.id.imageViewgif);
        gf2.setImageResource(R.drawable.frame_animation_second);
        ImageView gf3 = (ImageView) view3.findViewById(R.id.imageViewgif);
        gf3.setImageResource(R.drawable.frame_animation_third);
        ArrayList<View> views = new ArrayList<View>();
        // The ImageViews themselves, not the inflated item roots, are the pages given to
        // ImageAdapter.
        views.add(gf1);
        views.add(gf2);
        views.add(gf3);
        viewpager.setAdapter(new ImageAdapter(views));
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Passes the new position to the handler in arg1 of MSG_PAGE_CHANGED.
                handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, position, 0));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When the pager goes idle, the next MSG_UPDATE_IMAGE is queued after MSG_DELAY.
                // When the user starts dragging, MSG_KEEP_SILENT is sent. Other scroll states send
                // nothing.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
                        break;
                }
            }
        });
        /**
         * 设置图片轮播
         */
        viewpager.setCurrentItem(Integer.MAX_VALUE / 2);
        // Queues the first automatic update after the pager is placed at Integer.MAX_VALUE / 2
        // (1073741823). Later updates are queued from onPageScrollStateChanged.
        handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
        Intent intent=this.getIntent();
        // These are final so the TimerTask can capture them. A missing extra leaves callTo null,
        // and that value is still posted as the "Call" parameter.
        final String callTo =intent.getStringExtra("callto");
        final String strnum=intent.getStringExtra("callnum");
        tv_num_call.setText(strnum);
        /**
         * 延迟4秒启动云呼唤
         */
        timer = new Timer();
        // run() executes on the Timer's own thread after the delay, and the POST request is built
        // and started there.
        TimerTask task = new TimerTask() {
            public void run() {
                Log.i("aaa","启动成功");
                OkHttpUtils
                        .post()
                        .url(Config.NetPhone)
                        .addParams("Call", callTo)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Log.i("lht","联网失败");
                                Toast.makeText(BannerActivity.this, "拨打失败",
                                        Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.i("lhts","联网成功返回结果为"+response);
                                Toast.makeText(BannerActivity.this, "拨打成功",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        };
        Log.i("aaa","开始延迟");
          // Sends the call request 4000 ms after creation. Until then, bt_interrupt or onStop can
          // still stop it.
          timer.schedule(task,4000);
    }
    /**
     * Created only in onCreate; Onclicks and onStop both use it.
     */
    private Timer timer;
    @Event(R.id.bt_interrupt)
    private void Onclicks(View view)
    {
        // Cancelling drops the pending task. A request already sent after the four seconds is not
        // undone.
        timer.cancel();
        Toast.makeText(this, "取消拨打",
                Toast.LENGTH_SHORT).show();
        finish();



    }
    @Override
    protected void onStop() {
        // Leaving the screen cancels a pending call the same way the button does, and finish()
        // closes the screen so the user cannot return to it.
        timer.cancel();
        finish();
        super.onStop();
    }
}
