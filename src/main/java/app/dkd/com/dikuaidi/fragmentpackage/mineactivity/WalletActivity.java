/*
 * Wallet screen whose income row toggles a collapsible section. Each click on income flips flag,
 * hides or shows horizonLinear and line together, and swaps the arrow drawable on the income text.
 * Recharge, withdraw and Recommendedawards all open Notopen, and the back icon finishes the
 * activity.
 */
package app.dkd.com.dikuaidi.fragmentpackage.mineactivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.common.Notopen;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 钱包界面的Activity
 */
@ContentView(R.layout.activity_wallet)
public class WalletActivity extends baseActivity {

    @ViewInject(R.id.complete)
    private TextView complete;//完成按钮
    @ViewInject(R.id.income)
    private TextView income;
    @ViewInject(R.id.horizonLinear)
    private LinearLayout horizonLinear;
    /**
     * Reused for whichever arrow icon was set last.
     */
    Drawable drawable;
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.line)
    private View line;
    /**
     * True means the next income click collapses the section; false means it expands it.
     */
    boolean flag = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        headtext.setText("钱包");
        complete.setText("");
    }
    @Event(value = {R.id.iv_back,R.id.income,R.id.Recharge,R.id.withdraw,R.id.Recommendedawards},type = View.OnClickListener.class)
    private void getEvent(View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.income:
                // Collapsing sets both views to GONE, so they take no layout space, and the arrow
                // switches to xia2.
                if(flag==true) {
                    horizonLinear.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    flag = false;
                    drawable= getResources().getDrawable(R.mipmap.xia2);
                    // setCompoundDrawables draws nothing unless bounds are set, so the intrinsic
                    // minimum size is applied first.
                    drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    income.setCompoundDrawables(null,null,drawable,null);
                } else {
                    // Expanding restores both views and the xia arrow, which reverses the branch
                    // above.
                    horizonLinear.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    flag = true;
                    drawable= getResources().getDrawable(R.mipmap.xia);
                    drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    income.setCompoundDrawables(null,null,drawable,null);
                }
                break;
            case R.id.Recharge:
                // The three entries below share the same target.
                startActivity(new Intent(this, Notopen.class));
                break;
            case R.id.withdraw:
                startActivity(new Intent(this, Notopen.class));
                break;
            case R.id.Recommendedawards:
                startActivity(new Intent(this, Notopen.class));
                break;
        }
    }
}
