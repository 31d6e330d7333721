/*
 * Province step of the address picker: lists AppLht.Province_arr and, on a tap, saves the province
 * name in the shared RegistInfo and opens Address_City with the tapped position as the province
 * extra.
 */
package app.dkd.com.dikuaidi.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
 * 地址选择界面
 *
 */
@ContentView(R.layout.activity_address)
public class AddressActivity extends baseActivity {
	@ViewInject(R.id.addrname)
	private TextView addrname;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.list_addr)
	private ListView list_addr;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		x.view().inject(this);

		addrname.setText("省份");
		initLisData();

		list_addr.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				Intent intent = new Intent(AddressActivity.this, Address_City.class);
				intent.putExtra("province", position);
				
				// The position indexes Province_arr directly because the adapter shows that array
				// in order; Address_City uses the same number as its City_arr row.
				AppLht.getRegistInfo().setProvincestr(AppLht.Province_arr[position]);
				
				startActivity(intent);

				// Finishing keeps this list off the back stack, so the picker returns to its
				// caller once a district is chosen.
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

		ListAdapter listAdapter = new ListAdapter(AppLht.Province_arr, inflater,
				R.layout.list_item_addr);

		list_addr.setAdapter(listAdapter);

	}
}
