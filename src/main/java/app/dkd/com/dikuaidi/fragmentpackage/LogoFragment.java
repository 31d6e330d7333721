/*
 * Menu screen with four rows and a counter text. The rows open MessageActivity, Notopen,
 * MessageCenter and FreePhone. onCreateView inflates fragment_mime, sets the counter from the
 * current courier and makes the fragment the click listener for every row.
 */
package app.dkd.com.dikuaidi.fragmentpackage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.cloudcall.FreePhone;
import app.dkd.com.dikuaidi.common.Notopen;
import app.dkd.com.dikuaidi.fragmentpackage.mineactivity.MessageCenter;
import app.dkd.com.dikuaidi.message.MessageActivity;

public class LogoFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout layout_send,layout_receive,lay_msg_history,freephoneRela;
    private TextView et_sendmessage;
    Context context;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View V=inflater.inflate(R.layout.fragment_mime, null);
        layout_send=(RelativeLayout)V.findViewById(R.id.layout_send);
        layout_receive=(RelativeLayout)V.findViewById(R.id.layout_receive);
        lay_msg_history=(RelativeLayout)V.findViewById(R.id.lay_msg_history);
        freephoneRela=(RelativeLayout)V.findViewById(R.id.freephoneRela);
        et_sendmessage=(TextView)V.findViewById(R.id.et_sendmessage);
        // The count is read only once, when the view is created, and it stays the same while the
        // view lives. When the count is null, the layout's own text remains.
        if(AppLht.getCourier().getCount()!=null){
            et_sendmessage.setText(AppLht.getCourier().getCount());
        }
        lay_msg_history.setOnClickListener(this);
        layout_send.setOnClickListener(this);
        layout_receive.setOnClickListener(this);
        freephoneRela.setOnClickListener(this);

        return V;

    }

    /**
     * Only delegates to Fragment.startActivity, so every row's Intent goes through this override
     * unchanged.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Each case starts its activity without finishing the host, so Back returns to this menu.
        switch (v.getId()) {

            case R.id.layout_send:
                Intent intentsend=new Intent(getActivity(), MessageActivity.class);
                startActivity(intentsend);
                break;
            case R.id.layout_receive:
                Intent intentrec=new Intent(getActivity(), Notopen.class);
                startActivity(intentrec);
                break;
            case R.id.lay_msg_history:
                Intent intent=new Intent(getActivity(), MessageCenter.class);
                startActivity(intent);
                break;
            case R.id.freephoneRela:
                Intent intentfre=new Intent(getActivity(), FreePhone.class);
                startActivity(intentfre);
                break;
        }

    }
}
