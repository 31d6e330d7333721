/*
 * District step, the last of the address picker: turns the city position into a row of
 * AppLht.District_arr and lists its districts. On a tap it stores the district and the joined full
 * address in RegistInfo, then closes. Because the province and city screens already finished, this
 * returns to the screen that opened the picker.
 */
package app.dkd.com.dikuaidi.register;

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
import app.dkd.com.dikuaidi.uti.RegistInfo;

import java.util.Arrays;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_address)
public class Address_Distvict extends baseActivity {
	@ViewInject(R.id.addrname)
	private TextView addrname;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.list_addr)
	private ListView list_addr;
	
	int index_c;


	@Override
	protected void onCreate(Bundle arg0) {		
		super.onCreate(arg0);

		x.view().inject(this);

		addrname.setText("区/县");
		
		// 列表按所选城市填充，须先取得城市索引
		index_c = this.getIntent().getIntExtra("city", -1);		
		// District_arr 按省份顺序每个城市一行：再加上所选省份之前各省的城市数
		int index_p = Arrays.asList(AppLht.Province_arr).indexOf(AppLht.getRegistInfo().getProvincestr());
		for (int p = 0; p < index_p; p++) {
			index_c += AppLht.City_arr[p].length;
		}
		
		initLisData();
		
		list_addr.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				RegistInfo registInfo = AppLht.getRegistInfo();
				registInfo.setDistvictstr(AppLht.District_arr[index_c][position]);
				// Joins the saved names, adding 省 after the province, 市 after the city and 区 after
				// the district.
				registInfo.setAddrstr(registInfo.getProvincestr()+"省"+registInfo.getCitystr()+"市"+registInfo.getDistvictstr()+"区");
				
				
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
		
		// Copies the district row for the chosen province's city into a new array for the adapter.
		String[] city_arr = new String[AppLht.District_arr[index_c].length];
		
		for(int i=0;i<AppLht.District_arr[index_c].length;i++){
			city_arr[i]=AppLht.District_arr[index_c][i];
		}
		
		
		ListAdapter listAdapter = new ListAdapter(city_arr, inflater,
				R.layout.list_item_addr_detail);

		list_addr.setAdapter(listAdapter);
	}
}
