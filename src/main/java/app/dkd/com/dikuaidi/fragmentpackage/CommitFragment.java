/*
 * Menu screen of six tappable rows, each of which opens one fixed activity. onCreateView inflates
 * fragment_commit, looks up the rows and registers the fragment itself as their click listener.
 * onClick then picks the target activity by view id. The rows with ids ending in 4 and 5 both open
 * Notopen.
 */
package app.dkd.com.dikuaidi.fragmentpackage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.common.Notopen;
import app.dkd.com.dikuaidi.fragmentpackage.sociatyactivity.NoticeActivity;
import app.dkd.com.dikuaidi.fragmentpackage.sociatyactivity.RecerveActivity;
import app.dkd.com.dikuaidi.fragmentpackage.sociatyactivity.RecommendActivity;
import app.dkd.com.dikuaidi.fragmentpackage.sociatyactivity.SettingActivity;

public class CommitFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout layout_first_col,layout_first_col1,layout_first_col2,layout_first_col5,layout_first_col6,layout_first_col4;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the root layout parameters from XML are not applied; the container
        // supplies the sizing.
        View V=inflater.inflate(R.layout.fragment_commit, null);
        layout_first_col=(RelativeLayout)V.findViewById(R.id.layout_first_col);
        layout_first_col1=(RelativeLayout)V.findViewById(R.id.layout_first_col1);
        layout_first_col2=(RelativeLayout)V.findViewById(R.id.layout_first_col2);
        layout_first_col4=(RelativeLayout)V.findViewById(R.id.layout_first_col4);
        layout_first_col5=(RelativeLayout)V.findViewById(R.id.layout_first_col5);
        layout_first_col6=(RelativeLayout)V.findViewById(R.id.layout_first_col6);
        layout_first_col.setOnClickListener(this);
        layout_first_col1.setOnClickListener(this);
        layout_first_col2.setOnClickListener(this);
        layout_first_col4.setOnClickListener(this);
        layout_first_col5.setOnClickListener(this);
        layout_first_col6.setOnClickListener(this);
        return V;

    }



    @Override
    public void onClick(View v) {
        // The Intent's destination depends only on the clicked view's id. An id not listed here
        // does nothing.
        switch (v.getId()) {
            case R.id.layout_first_col:
                Intent intentfirst=new Intent(getActivity(), RecommendActivity.class);
                startActivity(intentfirst);
                break;
            case R.id.layout_first_col1:
                Intent intentfirst1=new Intent(getActivity(), RecerveActivity.class);
                startActivity(intentfirst1);
                break;
            case R.id.layout_first_col2:
                Intent intentfirst2=new Intent(getActivity(), NoticeActivity.class);
                startActivity(intentfirst2);
                break;
            case R.id.layout_first_col4:
                Intent intentfirst4=new Intent(getActivity(), Notopen.class);
                startActivity(intentfirst4);
                break;
            case R.id.layout_first_col5:
                Intent intentfirst3=new Intent(getActivity(), Notopen.class);
                startActivity(intentfirst3);
                break;
            case R.id.layout_first_col6:
                Intent intentfirst5=new Intent(getActivity(), SettingActivity.class);
                startActivity(intentfirst5);
                break;


        }

    }
}
