/*
 * Hosts the home screen as a three-page ViewPager over MimeFragment, LogoFragment and
 * CommitFragment, with tab layouts, three indicator views, a centre image and two label colours
 * kept in step with the current page. Tapping a tab and swiping both end in Attribute_first,
 * Attribute_second or Attribute_third, so both paths leave the same visual state. On creation the
 * activity also calls SearchVersion.queryVersion. The back key must be pressed twice within two
 * seconds before BackallActivity.stopAll is called. Two text buttons open SendPiecesActivity and
 * Notopen.
 */
package app.dkd.com.dikuaidi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.baseactivity.BackallActivity;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.common.Notopen;
import app.dkd.com.dikuaidi.fragmentpackage.CommitFragment;
import app.dkd.com.dikuaidi.fragmentpackage.LogoFragment;
import app.dkd.com.dikuaidi.fragmentpackage.MimeFragment;
import app.dkd.com.dikuaidi.sendpieces.SendPiecesActivity;
import app.dkd.com.dikuaidi.versioncontrol.SearchVersion;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends baseActivity implements ViewPager.OnPageChangeListener  {
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    @ViewInject(R.id.main_me)
    private TextView main_me;
    @ViewInject(R.id.layout_commiots)
    private RelativeLayout layout_commiots;

    @ViewInject(R.id.layout_minesss)
    private RelativeLayout layout_minesss;
    @ViewInject(R.id.main_commition)
            private TextView main_commition;
    @ViewInject(R.id.iv_main_obj)
    private ImageView iv_main_obj;
    /**
     * Time of the last back press that showed the toast. It starts at 0, so the first back press
     * is always more than 2000 ms later.
     */
    private long exitTime;
    @ViewInject(R.id.v_first)
    private View v_first;
    @ViewInject(R.id.v_second)
    private View v_second;
    @ViewInject(R.id.v_third)
    private View v_third;
    private CommitFragment commitFragment;
   private   LogoFragment logoFragment;
   private MimeFragment mimeFragment;
    @ViewInject(R.id.tv_send_order)
    private TextView tv_send_order;

    /**
     * The positions here are fixed: 0 is mime, 1 is logo and 2 is commit. onPageSelected and the
     * Attribute_* methods depend on this order.
     */
    List<Fragment> fragmentList=new ArrayList<>();
    SearchVersion searchVersion;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 设置监听
         */
        viewpager.addOnPageChangeListener(this);
        // Shows the middle indicator to match the start on page 1 below.
        v_second.setVisibility(View.VISIBLE);
        /**
         * 实例化三个fragment
         */
        mimeFragment=new MimeFragment();
        logoFragment=new LogoFragment();
        commitFragment=new CommitFragment();
        /**
         * 将三个fragment添加到list里
         */
        fragmentList.add(mimeFragment);
        fragmentList.add(logoFragment);
        fragmentList.add(commitFragment);
     /**
      * 设置adapter
      */
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return  fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        // Starts on the middle page (LogoFragment), matching the indicator shown above.
        viewpager.setCurrentItem(1);
        /**
         * 检查版本更新
         */

         searchVersion=new SearchVersion(this);
         searchVersion.queryVersion();


    }

    /**
     * 第一个界面的操作
     *
     * @param view
     */
    @Event(value = R.id.layout_commiots)
    private void setIv2(View view) {
        // The layout_commiots tab leads to page 0.
        Attribute_first();
    }
    /**
     * 第二个界面的操作
     *
     * @param view
     */
    @Event(value = R.id.layout_minesss)
    private void setIv3(View view) {

        // The layout_minesss tab leads to page 1.
        Attribute_second();

    }
    /**
     * 第三个界面的操作
     *
     * @param view
     */
    @Event(value = R.id.layout_commiot)
    private void setIv1(View view) {
        // The layout_commiot id leads to page 2. It has no injected field in this class.
        Attribute_third();
    }



  /**
   * Selects page 0, shows only v_first, switches the centre image to logo1 and whitens main_me.
   * When the page really changes, setCurrentItem also fires onPageSelected, which runs this method
   * a second time. That is harmless because every step only sets a fixed state.
   */
  private void Attribute_first(){
      viewpager.setCurrentItem(0);
      v_first.setVisibility(View.VISIBLE);
      v_second.setVisibility(View.GONE);
      v_third.setVisibility(View.GONE);
      iv_main_obj.setImageResource(R.mipmap.logo1);
      main_me.setTextColor(getResources().getColor(R.color.white));

      main_commition.setTextColor(getResources().getColor(R.color.graydark));
  }
    /**
     * Page 1 is the only state with the logo image and with both labels greyed.
     */
    private void Attribute_second(){
        viewpager.setCurrentItem(1);
        v_first.setVisibility(View.GONE);
        v_second.setVisibility(View.VISIBLE);
        v_third.setVisibility(View.GONE);
        iv_main_obj.setImageResource(R.mipmap.logo);
        main_me.setTextColor(getResources().getColor(R.color.graydark));
        main_commition.setTextColor(getResources().getColor(R.color.graydark));
    }

    /**
     * Page 2 reuses logo1 and whitens main_commition instead of main_me.
     */
    private void Attribute_third(){
        viewpager.setCurrentItem(2);
        v_first.setVisibility(View.GONE);
        v_second.setVisibility(View.GONE);
        v_third.setVisibility(View.VISIBLE);
        iv_main_obj.setImageResource(R.mipmap.logo1);
        main_me.setTextColor(getResources().getColor(R.color.graydark));

        main_commition.setTextColor(getResources().getColor(R.color.white));

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Any position outside 0 to 2 is ignored. The adapter only ever has three pages.
        switch (position) {
            case 0:
                Attribute_first();
                break;
            case 1:
                Attribute_second();
                break;
            case 2:
                Attribute_third();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * 原生重写的退出功能
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a first back press at 10000 ms differs from exitTime 0 by more than 2000, so it
        // shows the toast, stores 10000 and returns false without calling super. A press at 11500
        // differs by 1500, so it calls stopAll and passes on to super. A press at 12500 would
        // toast again. Keys other than back always go to super.
        boolean flag = false;
        long CurrentTime = System.currentTimeMillis();
        if (keyCode == KeyEvent.KEYCODE_BACK
                && (CurrentTime - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), R.string.keyagain,
                    Toast.LENGTH_SHORT).show();
            flag = false;
            exitTime = System.currentTimeMillis();
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                BackallActivity.stopAll();
            }
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }



    /**
     * Opens the send-order screen.
     */
    @Event(R.id.tv_send_order)
    private void sendOrder(View view){
        Intent intent=new Intent(MainActivity.this,SendPiecesActivity.class);
        startActivity(intent);

    }
    /**
     * The receive-order button opens Notopen instead of a receive flow.
     */
    @Event(R.id.tv_receive_order)
    private void receiveOrder(View view){

        Intent intent=new Intent(MainActivity.this, Notopen.class);
        startActivity(intent);
    }



}
