/*
 * Lets the user pick a company from AppLht.company_arr. The tapped name is stored as compstr in
 * the shared RegistInfo and the screen closes, so the caller reads the choice from RegistInfo, not
 * from a result intent.
 */
package app.dkd.com.dikuaidi.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.uti.ListAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择公司
 *
 */
@ContentView(R.layout.activity_address)
public class CompanyChoose extends baseActivity {
	@ViewInject(R.id.addrname)
	private TextView addrname;
	@ViewInject(R.id.list_addr)
	private ListView list_addr;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		x.view().inject(this);

		initLisData();
		
		addrname.setText("选择公司");
		
		list_addr.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Positions match company_arr because the adapter shows that array in order; the
				// back icon closes without changing compstr.
				String company = AppLht.company_arr[position];
				
				AppLht.getRegistInfo().setCompstr(company);
				
				finish();
			}
		});

	}

	@Event({ R.id.iv_back })
	private void getEvent(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void initLisData() {
		
		LayoutInflater inflater = LayoutInflater.from(this);
		
		ListAdapter listAdapter = new ListAdapter(AppLht.company_arr,inflater, R.layout.list_item_addr_detail);
		list_addr.setAdapter(listAdapter);
		
	}
}
