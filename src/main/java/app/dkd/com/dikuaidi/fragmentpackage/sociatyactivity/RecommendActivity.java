/*
 * App recommendation page. onCreate sets the header title from R.string.comm_command and clears
 * comm_right. backto handles both bound clicks: it finishes on the back icon and opens Notopen
 * from the share button.
 */
package app.dkd.com.dikuaidi.fragmentpackage.sociatyactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.common.Notopen;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 推荐APP的主页面
 */
@ContentView(R.layout.activity_recommend)
public class RecommendActivity  extends baseActivity{

    @ViewInject(R.id.head_comms)
    private TextView head_comms;
    @ViewInject(R.id.comm_right)
    private TextView comm_right;
    @ViewInject(R.id.bt_share)
    private Button bt_share;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //头部设置
        head_comms.setText(R.string.comm_command);
        comm_right.setText("");
    }
    /**
     * No type is given, so xUtils binds these as click listeners. Both ids share one handler and
     * are told apart by getId.
     */
    @Event(value = {R.id.iv_back_comm, R.id.bt_share})
    private void backto(View view){
       switch (view.getId()){
           //返回
           case R.id.iv_back_comm:
               finish();
               break;
           case R.id.bt_share:
               // The share button starts Notopen with an intent that carries no extras.
               Intent intent=new Intent(this, Notopen.class);
               startActivity(intent);
               break;
       }
    }

}
