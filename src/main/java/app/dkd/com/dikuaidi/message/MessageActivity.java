/*
 * Shows the courier's dispatch list fetched from the server, lets the user filter it by phone
 * number and opens a call screen for a row. Startup and each radio change set the mark field and
 * call queryMessagebyNet. That method posts the courier phone and mark through HttpUti on a worker
 * thread, stores the reply in result and signals the handler. The handler parses the reply into
 * list and installs a new MyAdapter, and the search button filters that same list.
 */
package app.dkd.com.dikuaidi.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.common.Notopen;
import app.dkd.com.dikuaidi.configurations.Config;
import app.dkd.com.dikuaidi.javabean.CallBean;
import app.dkd.com.dikuaidi.javabean.MessageData;
import app.dkd.com.dikuaidi.uti.Courier;
import app.dkd.com.dikuaidi.uti.HttpUti;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_message)
public class MessageActivity extends baseActivity {

	@ViewInject(R.id.lv_message_history)
	private ListView message_history;
	
	@ViewInject(R.id.search_frame)
	public RelativeLayout search_frame;

	@ ViewInject(R.id.headtext)
	public TextView headtext;
	
	@ ViewInject(R.id.complete)
	public TextView complete;

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.message_search)
	public Button message_search;

	@ViewInject(R.id.et_searce)
	public EditText et_searce;

	@ViewInject(R.id.rg_msg_time)
	public RadioGroup rg_msg_time;

	@ViewInject(R.id.today_rbtn)
	public RadioButton today_rbtn;

	@ViewInject(R.id.within3_rbtn)
	public RadioButton within3_rbtn;

	@ViewInject(R.id.all_rbtn)
	public RadioButton all_rbtn;

	Context context;

	private Toast mToast;

	/**
	 * Query label sent as "Label" in the request; setPrams reads this field, not the argument of
	 * queryMessagebyNet, so it must hold the wanted value before a query starts.
	 */
	String mark = "query_today";

	/**
	 * Last list parsed from the server; search filters it, and each successful reply replaces it
	 * with a new list.
	 */
	List<MessageData> list = new ArrayList<MessageData>();

	HttpUti httpUti;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Binds the @ViewInject fields and @Event methods; every view access below depends on it.
		x.view().inject(this);

		headtext.setText("派件清单");
		complete.setText("");

		// One Toast is reused by showTip, so successive tips update a single toast.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		
		// The listener fires only on a check change, so the first fetch for today is made directly
		// below.
		radioGroupClick();
		// 当第一次进入短信界面的时候就去网络获取今天的派件数据
		queryMessagebyNet(mark);

	}

	@Event({ R.id.message_search, R.id.iv_back })
	private void getEvent(View view) {
		if (view.getId() == R.id.iv_back) {
			this.finish();
		} else if (view.getId() == R.id.message_search) {
			// Matches by substring of the phone: typing 123 keeps a row whose phone is 5123 and
			// drops one with 1243. Results get their own adapter, so list is untouched and the
			// next search again starts from the full set.
			List<MessageData> result_list = new ArrayList<MessageData>();
			if (et_searce.getText().toString().equals("")) {
				Log.i("xxx", "内容为空");
				showTip("查询内容不能为空");
			} else {
				Log.i("xxx", "内容不为为空");
				for (int i = 0; i < list.size(); i++) {

					String hostnum = list.get(i).getMessphone();
					String search_hostnum = et_searce.getText().toString();
					if (hostnum.contains(search_hostnum)) {

						result_list.add(list.get(i));
					}

				}
				adapter = new MyAdapter(result_list, MessageActivity.this);
				message_history.setAdapter(adapter);

				showTip("已查询");
			}
		}
	}

	
	
	// 定义一个方法，从网络获取短信记录!
	private void queryMessagebyNet(final  String mark) {

		// 网络请求数据，根据Label 去查询本机号码下的数据.
		httpUti=  new HttpUti(Config.Messagerecord, postCallback);

		// The worker hands its reply back only through the result field and a handler message, so
		// views are touched only on the main thread.
		new Thread() {
			public void run() {
				result = httpUti.queryData();

				// Message 1 hands a reply to the handler to check; a failed request (null) sends 2.
				handle.sendEmptyMessage(result == null ? 2 : 1);
				
			}

		}.start();
	}

	
	
	/**
	 * Each branch marks its button, stores the label in mark and refetches, so a tab switch asks
	 * the server again rather than filtering locally.
	 */
	private void radioGroupClick(){
		rg_msg_time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.today_rbtn:
					today_rbtn.setChecked(true);
					within3_rbtn.setChecked(false);
					all_rbtn.setChecked(false);

					mark = "query_today";
					 queryMessagebyNet(mark);

					break;
				case R.id.within3_rbtn:
					today_rbtn.setChecked(false);
					within3_rbtn.setChecked(true);
					all_rbtn.setChecked(false);
					mark = "within_three_days";
					queryMessagebyNet(mark);
					break;

				case R.id.all_rbtn:
					today_rbtn.setChecked(false);
					within3_rbtn.setChecked(false);
					all_rbtn.setChecked(true);
					mark = "query_all";

					queryMessagebyNet(mark);
				
					break;
				default:
					break;
				}

			}
		});

	}
	
	
	// 根据传过来的不同的要求，进行相应的查询，然后在装饰进列表。

	HttpUti.PostCallback postCallback = new HttpUti.PostCallback() {

		@Override
		public List<NameValuePair> setPrams() {
			// Builds the form body: one field named Param whose value is
			// {"Param":{"Mobile":courier phone,"Label":mark}}. On a JSON or encoding error the
			// list is returned without that field.
			JSONObject obj = new JSONObject();
			JSONObject jObject = new JSONObject();
			List<NameValuePair> params = new ArrayList<NameValuePair>();			
			try {

				obj.put("Mobile", AppLht.getCourier().getPhone().toString());
				obj.put("Label", mark);
				jObject.put("Param", obj);

				Log.i("xxx", "准备打包的json:" + jObject.toString());

				String close = new String(jObject.toString().getBytes(), "utf-8");
				params.add(new BasicNameValuePair("Param", close));

			} catch (JSONException e2) {
				e2.printStackTrace();
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} 
		
			
		 return params;

		}

		@Override
		public void sendFailed() {

			showTip("服务器异常");
		}
	};

	String result;
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may update the
	 * ListView. Message 1 carries no data; it reads result, written by the worker just before
	 * sending.
	 */
	Handler handle = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				showTip("查询成功");
				Log.i("xxx", "服务器回传的短信记录：" + result);
				// 解析JSON
				JSONTokener jTokener = new JSONTokener(result);
				JSONObject jObjectget;
				try {
					jObjectget = (JSONObject) jTokener.nextValue();
					JSONArray jArrayget = jObjectget.getJSONArray("Param");
					list = new ArrayList<MessageData>();
					// 解析数据,装配到列表当中
					for (int i = 0; i < jArrayget.length(); i++) {
						// 获取某个
						JSONObject param_item = jArrayget.getJSONObject(i);
						MessageData msg_data = new MessageData();
						msg_data.setMessphone(param_item.getString("Mobile"));
						msg_data.setTime(param_item.getString("Time"));
						list.add(msg_data);
					}
					adapter = new MyAdapter(list, MessageActivity.this);
					message_history.setAdapter(adapter);

				} catch (JSONException e) {
					e.printStackTrace();
					showTip("服务器异常");
				}

				break;
			case 2:
			
				showTip("服务器异常");
				break;
			default:
				break;
		}
	}
};
	
	
	
	
	@Event(R.id.iv_back)
	private void MsgHistory(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}

	}

	private void showTip(String str) {
		mToast.setText(str);
		mToast.show();
	}

	// 创建一个适配器
	MyAdapter adapter;

	public final class ViewHolder {

		public TextView telphone_add;
		public TextView add_hist;
		public TextView add_time;
		public ImageView call_end;
		public RelativeLayout layout_peg_s;
		public ImageView iv_add1;
		public ImageView iv_add2;

	}

	/**
	 * 自定义adapter
	 */
	private class MyAdapter extends BaseAdapter implements View.OnClickListener {

		// 内容 ，上下文对象
		private List<MessageData> list;
		// 布局管理器
		private LayoutInflater mInflater;

		/**
		 * Keeps the given list by reference; Onclick reads it through adapter.list, so after a
		 * search it indexes the filtered rows.
		 */
		public MyAdapter(List<MessageData> list, Context context) {
			super();
			this.list = list;
			mInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows are recycled: a new row inflates message_item_history and stores its holder as tag,
		 * while a reused row takes the holder back. Listeners are set again on each bind so the
		 * call icon carries the current position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.message_item_history,
						null);

				holder.telphone_add = (TextView) convertView.findViewById(R.id.telphone_add);
				holder.add_hist = (TextView) convertView.findViewById(R.id.add_hist);
				holder.add_time = (TextView) convertView.findViewById(R.id.add_time);
				holder.call_end=(ImageView) convertView.findViewById(R.id.call_end);
				holder.layout_peg_s=(RelativeLayout) convertView.findViewById(R.id.layout_peg_s);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			holder.telphone_add.setText(list.get(position).getMessphone());
			holder.add_time.setText(list.get(position).getTime());			
			holder.layout_peg_s.setTag(position);
			holder.call_end.setTag(position);
	
			

			holder.layout_peg_s.setOnClickListener(this);
			holder.call_end.setOnClickListener(new Onclick(position));
			return convertView;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.layout_peg_s:
				
				Intent intent=new Intent(MessageActivity.this,Notopen.class);
				startActivity(intent);
				break;

			default:
				break;
			}

		}

		
	}	

	class Onclick implements android.view.View.OnClickListener {
	
		private int index;
		public Onclick(int index) {
			this.index = index;
		}
		@Override
		public void onClick(View v) {

			Log.i("aaa", "开始打电话");
			
			// Index goes into adapter.list, the list currently shown, so the number matches the
			// tapped row. The CallBean goes as JSON under callto, with the recipient number also
			// passed as callnum.
			Courier courier = AppLht.getCourier();
			CallBean callBean = new CallBean();
			callBean.setStarted_mobile(courier.getPhone());
			callBean.setRecipients_mobile(adapter.list.get(index).getMessphone());
			
			String CallPhone = new Gson().toJson(callBean);
			Log.i("ccc", "转换之后的Json为" + CallPhone);
			
			
			Intent intentto = new Intent();
			intentto.putExtra("callto", CallPhone);
			intentto.putExtra("callnum", adapter.list.get(index).getMessphone());

	
			intentto.setClass(MessageActivity.this,app.dkd.com.dikuaidi.cloudcall.BannerActivity.class);

			startActivity(intentto);
		}
	}	
}
