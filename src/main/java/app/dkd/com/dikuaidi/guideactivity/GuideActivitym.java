/*
 * First-run guide. onCreate builds one full-size TextView page for each entry in the text and
 * colour arrays and shows them in a ViewPager. The start button records in the first_pref
 * preferences that the guide has been seen, opens LoginActivity and finishes itself. The inner
 * adapter serves the prebuilt pages directly, adding them to the pager and removing them as it
 * scrolls.
 */
package app.dkd.com.dikuaidi.guideactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.register.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 引导页：第一次启动时显示，介绍主要功能
 */
@ContentView(R.layout.activity_guide)
public class GuideActivitym extends baseActivity {

    /**
     * The file name and the isFirstIn key are the contract for any code that checks whether the
     * guide was already shown.
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    //每一页的介绍文字和背景色
    private static final String[] GUIDE_TEXTS = {"短信一键通知取件", "语音录入手机号", "云呼叫免费拨打"};
    /**
     * Parallel to GUIDE_TEXTS: page i uses text i and colour i, so both arrays need the same
     * length or onCreate throws.
     */
    private static final int[] GUIDE_COLORS = {0xFFD32F2F, 0xFF1976D2, 0xFF388E3C};

    @ViewInject(R.id.guide_pager)
    private ViewPager guide_pager;
    @ViewInject(R.id.guide_start)
    private Button guide_start;

    private List<View> views = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int i = 0; i < GUIDE_TEXTS.length; i++) {
            TextView page = new TextView(this);
            page.setText(GUIDE_TEXTS[i]);
            page.setTextSize(24);
            page.setTextColor(Color.WHITE);
            page.setGravity(Gravity.CENTER);
            page.setBackgroundColor(GUIDE_COLORS[i]);
            views.add(page);
        }
        guide_pager.setAdapter(new GuideAdapter());
    }

    @Event(R.id.guide_start)
    private void start(View view) {
        //记录已经不是第一次启动
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstIn", false);
        // commit writes synchronously, so the flag is stored before the login screen opens.
        editor.commit();
        startActivity(new Intent(GuideActivitym.this, LoginActivity.class));
        finish();
    }

    //引导页的适配器
    private class GuideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is one View instance, so destroyItem must remove it before the pager can
            // add it again.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
