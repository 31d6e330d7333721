/*
 * Pager adapter for the banner's endless carousel. It reports Integer.MAX_VALUE pages and maps
 * each position onto the few supplied views by modulo, reusing the same View objects rather than
 * creating new ones. That is why destroyItem leaves views alone and instantiateItem detaches a
 * view from its old parent before adding it.
 */
package app.dkd.com.dikuaidi.cloudcall;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

/**
 * BannerActivity图片轮播的适配器：页数取Integer.MAX_VALUE，几张图循环使用
 */
public class ImageAdapter extends PagerAdapter {

    private ArrayList<View> viewlist;

    public ImageAdapter(ArrayList<View> viewlist) {
        this.viewlist = viewlist;
    }

    @Override
    public int getCount() {
        //设置成最大，使用户几乎滑不到头
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //不做处理：这几张图会被反复使用，在instantiateItem里再移出旧的父布局
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 views, position 7 maps to view 1. An empty list makes this modulo throw
        // ArithmeticException.
        position %= viewlist.size();
        View view = viewlist.get(position);
        //如果View已经在之前添加到了一个父组件，则必须先remove，否则会抛出IllegalStateException
        ViewParent vp = view.getParent();
        if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }
}
