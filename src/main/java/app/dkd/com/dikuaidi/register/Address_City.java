/*
 * City step: reads the province position from the intent and lists that province's row of
 * AppLht.City_arr. On a tap it saves the city name to RegistInfo and hands the city position to
 * Address_Distvict before closing.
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
 * 市
 *
 */
@ContentView(R.layout.activity_address)
public class Address_City extends baseActivity{
	@ViewInject(R.id.addrname)
	private TextView addrname;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.list_addr)
	private ListView list_addr;
	
	int index;
	
	@Override
	protected void onCreate(Bundle arg0) {		
		super.onCreate(arg0);

		x.view().inject(this);

		addrname.setText("市");
		
		// The province extra is required; the -1 default is not a valid City_arr row.
		index = this.getIntent().getIntExtra("province", -1);
		
		initLisData();
		
		list_addr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * position为点击后的ListView的索引位置，从0开始				
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(Address_City.this, Address_Distvict.class);
				// Only the city position is passed on. The district screen adds the cities of the
				// provinces before the chosen one (by its name in RegistInfo) to index District_arr.
				intent.putExtra("city", position);
				
				// Row from the province, column from the tapped position, the same pair the list
				// was built from, so the saved name is the text the user tapped.
				AppLht.getRegistInfo().setCitystr(AppLht.City_arr[index][position]);
				
				startActivity(intent);
				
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
		
		// Copies the province's city row into a new array that the ListAdapter shows in order, so
		// list positions equal City_arr columns.
		String[] city_arr = new String[AppLht.City_arr[index].length];
		
		for(int i=0;i<AppLht.City_arr[index].length;i++){
			city_arr[i]=AppLht.City_arr[index][i];
		}
		
		
		ListAdapter listAdapter = new ListAdapter(city_arr, inflater,
				R.layout.list_item_addr);

		list_addr.setAdapter(listAdapter);
	}
}
