/*
 * Splash-style screen that plays a full-screen frame animation, then opens MessageActivity after
 * two seconds and closes itself. A Timer created in onCreate runs a single task on its own
 * background thread. onDestroy cancels that Timer, which is why it is kept as a field.
 */
package app.dkd.com.dikuaidi.cloudcall;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.message.MessageActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TimeActivity extends baseActivity {


    @ViewInject(R.id.iv_time)
    private ImageView iv_time;
    private AnimationDrawable animationDrawable;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injection runs before setContentView, so the annotated iv_time cannot be found here;
        // the explicit lookup below assigns it again.
        x.view().inject(this);
        // The fullscreen flag is set before the content view is attached.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_time);
        iv_time=(ImageView)findViewById(R.id.iv_time);
        iv_time.setImageResource(R.drawable.frame_animation_time);
        // The cast only works if frame_animation_time is an animation-list drawable; any other
        // drawable type throws ClassCastException.
        animationDrawable = (AnimationDrawable) iv_time.getDrawable();
        animationDrawable.getNumberOfFrames();
        animationDrawable.start();

        timer = new Timer();
        TimerTask task = new TimerTask() {
            // The Intent is built once, when the task is created, and reused when the task fires.
            Intent intent = new Intent(TimeActivity.this, MessageActivity.class);

            public void run() {
                Log.i("aaa","启动成功");
                startActivity(intent);
                finish();
            }
        };
        Log.i("aaa","开始延迟");
        // Fires once, 2000 ms after scheduling. The task starts MessageActivity and finishes this
        // screen.
        timer.schedule(task, 2000);


    }

    @Override
    protected void onDestroy() {
        // Backing out within the two seconds cancels the pending start of MessageActivity.
        timer.cancel();
        super.onDestroy();
    }
}
