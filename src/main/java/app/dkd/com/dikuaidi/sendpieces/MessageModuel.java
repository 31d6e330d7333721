/*
 * Lets a courier pick an SMS template and hands the chosen text back to the calling screen as an
 * activity result. Four fixed texts in the layout return their visible text under result codes 21
 * to 24. Up to five server templates, fetched by the courier's phone number in onCreate, fill a
 * ListView through the inner adapter and return under codes 25 to 29 together with their Id. The
 * shared list field feeds the adapter, the item clicks and the delete dialog, and stays null until
 * a fetch succeeds. Template text holds the word Number as a placeholder: rows show a quoted
 * tracking-number label in its place, while returned text simply drops it.
 */
package app.dkd.com.dikuaidi.sendpieces;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.configurations.Config;
import app.dkd.com.dikuaidi.javabean.MessageNewmodel;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * ContentView picks the layout, and each ViewInject field is filled only when x.view().inject runs
 * in onCreate, so none of these views may be touched before that call.
 */
@ContentView(R.layout.activity_message_moduel)
public class MessageModuel extends baseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.cautions)
    private TextView cautions;
    @ViewInject(R.id.iv_select_f)
    private ImageView iv_select_f;
    @ViewInject(R.id.iv_select_s)
    private ImageView iv_select_s;
    @ViewInject(R.id.iv_select_t)
    private ImageView iv_select_t;
    @ViewInject(R.id.iv_select_f1)
    private ImageView iv_select_f1;
    @ViewInject(R.id.moduel_content_first)
    private TextView moduel_content_first;
    @ViewInject(R.id.moduel_content_second)
    private TextView moduel_content_second;
    @ViewInject(R.id.moduel_content_third)
    private TextView moduel_content_third;
    @ViewInject(R.id.lv_model_input)
    private ListView lv_model_input;
    @ViewInject(R.id.moduel_content_fourth)
    private TextView moduel_content_fourth;
    @ViewInject(R.id.moduel_fifhts)
    private RelativeLayout moduel_fifhts;
    @ViewInject(R.id.iv_newmoduel)
    private ImageView iv_newmoduel;
    /**
     * Reassigned by getView for every row it builds, so after a layout pass this and iv_item_list
     * point at the views of the last row built.
     */
    private TextView moduel_content_item;

    private LayoutInflater listContainer;
    private ImageView iv_item_list;
    /**
     * modeltext, split1 and split2 are scratch values that getView overwrites per row; onItemClick
     * declares locals of the same names that shadow them.
     */
    private String modeltext;
    ListviewAdapter adapter;
    private MessageNewmodel modellist;
    /**
     * Null until the first successful fetch, replaced by each fetch, and shortened in place when a
     * template is deleted; the adapter reads it directly.
     */
    List<MessageNewmodel> list;
    String split1;
    String split2;
    /**
     * Used only to hold the result code handed to setResult just before finish.
     */
    Config config = new Config();
    String Textcontent = null;
    List<MessageNewmodel> modelbean = new ArrayList<>();
    /**
     * Row labels by position; with five entries, getView can label positions 0 to 4 only, matching
     * the cap of five enforced on the add button.
     */
    String[] code_model = {"1", "2", "3", "4", "5"};
    /**
     * Read from the iv_put extra, defaulting to 0 when absent, and used once to pick which
     * fixed-text check mark starts visible.
     */
    int getiv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede every view access below; the injected fields are null before it.
        x.view().inject(this);
        headtext.setText(R.string.model_select);
        complete.setText(R.string.model_sub);
        Intent intent = this.getIntent();
        getiv = intent.getIntExtra("iv_put", 0);
        Log.i("qqq", "得到的值是" + getiv);
        // The marks are set from getiv first, then the template fetch starts asynchronously, so
        // list rows appear later and clicks on them are only possible after the adapter is set.
        Visibilitieset();
        GetModelmsg();
        lv_model_input.setOnItemClickListener(this);
    }

    //获取模板列表
    private void GetModelmsg() {
        // Sends Mobile as a form field and expects a JSON object whose Models array holds objects
        // with Model, Id and IsChecked.
        OkHttpUtils
                .post()
                .url(Config.Getmodel)
                .addParams("Mobile", AppLht.getCourier().getPhone())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On failure list keeps its previous value, which on first load is null,
                        // so the list stays empty and the add button does nothing.
                        Log.i("lhtjson", "联网失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("lhtjson", "联网成功返回结果为" + response);
                        JSONTokener jTokener = new JSONTokener(response);
                        JSONArray jArray = null;
                        try {
                            jArray = ((JSONObject) jTokener.nextValue()).getJSONArray("Models");
                            // A new list is assigned before parsing, so if a row lacks a field the
                            // JSONException leaves list holding the rows read so far while no
                            // adapter is set.
                            list = new ArrayList<MessageNewmodel>();
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jsonchild = jArray.getJSONObject(i);
                                MessageNewmodel messagemodel = new MessageNewmodel();
                                messagemodel.setModel(jsonchild.getString("Model"));//model
                                messagemodel.setId(jsonchild.getInt("Id"));//id
                                messagemodel.setIsChecked(jsonchild.getInt("IsChecked"));//check
                                list.add(messagemodel);
                            }
                            // The adapter is built only after the whole array parsed, and getCount
                            // reads the list it sees at that moment.
                            adapter = new ListviewAdapter();
                            lv_model_input.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //获取listview的内容
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every case follows one pattern: result code 25 plus the position, IsChecked 3 accepted,
        // 0, 1 and 2 rejected with a toast, any other value ignored; positions above 4 do nothing.
        switch (position) {
            case 0:
                // Assigned before the status check, so a rejected click still leaves 25 in config;
                // only case 3 assigns inside the accepted branch.
                config.Resultc = 25;
                if (list.get(position).getIsChecked() == 1 || list.get(position).getIsChecked() == 2 || list.get(position).getIsChecked() == 0) {
                    Toast.makeText(this, "未通过审核不能选取", Toast.LENGTH_SHORT).show();
                } else if (list.get(position).getIsChecked() == 3) {
                    // Hides all four fixed-text marks so none appears chosen when a list template
                    // is returned.
                    SetVisible5();
                    Intent intent_custom = new Intent();
                    String modelfirst = list.get(0).getModel();
                    int Id1 = list.get(0).getId();
                    // For "Parcel Number arrived" the split gives "Parcel " and " arrived",
                    // returned as "Parcel  arrived"; with the placeholder at the end the trailing
                    // empty part is dropped, length is 1 and split2 becomes empty; any parts past
                    // the second are discarded.
                    String[] firsts = modelfirst.split("Number");
                    int length = firsts.length;
                    String split1 = firsts[0];
                    String split2 = length > 1 ? firsts[1] : "";
                    String modelfirsttext = split1 + split2;
                    Log.i("lht", "得到的内容是" + modelfirsttext + Id1);
                    // The caller must read the keys that match the code: custom1 and Id1 go with
                    // 25, custom2 and Id2 with 26, up to custom5 and Id5 with 29.
                    intent_custom.putExtra("custom1", modelfirsttext);
                    intent_custom.putExtra("Id1",Id1);
                    setResult(config.Resultc, intent_custom);
                    // Finishing delivers the code and intent to the launching activity's
                    // onActivityResult.
                    finish();
                }
                break;
            case 1:
                config.Resultc = 26;
                if (list.get(position).getIsChecked() == 1 || list.get(position).getIsChecked() == 2 || list.get(position).getIsChecked() == 0) {
                    Toast.makeText(this, "目前不能选择该模板", Toast.LENGTH_SHORT).show();
                } else if (list.get(position).getIsChecked() == 3) {
                    SetVisible5();
                    Intent intent_custom1 = new Intent();
                    String modelsecond = list.get(1).getModel();
                    int Id2 = list.get(1).getId();
                    String[] seconds = modelsecond.split("Number");
                    int length = seconds.length;
                    String split1 = seconds[0];
                    String split2 = length > 1 ? seconds[1] : "";
                    String modelsecondtext = split1 + split2;
                    Log.i("lht", "得到的内容是" + modelsecond + Id2);
                    intent_custom1.putExtra("custom2", modelsecondtext);
                    intent_custom1.putExtra("Id2",Id2);
                    setResult(config.Resultc, intent_custom1);
                    finish();
                }
                break;
            case 2:
                config.Resultc = 27;
                if (list.get(position).getIsChecked() == 1 || list.get(position).getIsChecked() == 2 || list.get(position).getIsChecked() == 0) {
                    Toast.makeText(this, "目前不能选择该模板", Toast.LENGTH_SHORT).show();
                } else if (list.get(position).getIsChecked() == 3) {
                    SetVisible5();
                    Intent intent_custom2 = new Intent();
                    String modelthird = list.get(2).getModel();
                    int Id3 = list.get(2).getId();
                    String[] threes = modelthird.split("Number");
                    int length = threes.length;
                    String split1 = threes[0];
                    String split2 = length > 1 ? threes[1] : "";
                    String modelthirdtext = split1 + split2;
                    Log.i("lht", "得到的内容是" + modelthirdtext + Id3);
                    intent_custom2.putExtra("custom3", modelthirdtext);
                    intent_custom2.putExtra("Id3",Id3);
                    setResult(config.Resultc, intent_custom2);
                    finish();
                }
                break;
            case 3:
                // Unlike the other rows, the code 28 is stored only once the template is accepted.
                if (list.get(position).getIsChecked() == 1 || list.get(position).getIsChecked() == 2 || list.get(position).getIsChecked() == 0) {
                    Toast.makeText(this, "目前不能选择该模板", Toast.LENGTH_SHORT).show();
                } else if (list.get(position).getIsChecked() == 3) {
                    config.Resultc = 28;
                    SetVisible5();
                    Intent intent_custom3 = new Intent();
                    String modelfourth = list.get(3).getModel();
                    int Id4 = list.get(3).getId();
                    String[] fours = modelfourth.split("Number");
                    int length = fours.length;
                    String split1 = fours[0];
                    String split2 = length > 1 ? fours[1] : "";
                    String modelfourtext = split1 + split2;
                    Log.i("lht", "得到的内容是" + modelfourtext + Id4);
                    intent_custom3.putExtra("custom4", modelfourtext);
                    intent_custom3.putExtra("Id4",Id4);
                    setResult(config.Resultc, intent_custom3);
                    finish();
                }
                break;
            case 4:
                config.Resultc = 29;
                if (list.get(position).getIsChecked() == 1 || list.get(position).getIsChecked() == 2 || list.get(position).getIsChecked() == 0) {
                    Toast.makeText(this, "目前不能选择该模板", Toast.LENGTH_SHORT).show();
                } else if (list.get(position).getIsChecked() == 3) {
                    SetVisible5();
                    Intent intent_custom4 = new Intent();
                    String modelfifth = list.get(4).getModel();
                    int Id5 = list.get(4).getId();
                    String[] fifths = modelfifth.split("Number");
                    int length = fifths.length;
                    String split1 = fifths[0];
                    String split2 = length > 1 ? fifths[1] : "";
                    String modelfifthtext = split1 + split2;
                    Log.i("lht", "得到的内容是" + modelfifthtext + Id5);
                    intent_custom4.putExtra("custom5", modelfifthtext);
                    intent_custom4.putExtra("Id5",Id5);
                    setResult(config.Resultc, intent_custom4);
                    finish();
                }
                break;
        }
    }

    /**
     * Codes 10 to 13 show the first to fourth check mark alone, 14 and 15 hide all four, and any
     * other value, including the default 0, leaves the layout's initial visibility.
     */
    private void Visibilitieset() {
        switch (getiv) {
            case 10:
                SetVisible1();
                break;
            case 11:
                SetVisible2();
                break;
            case 12:
                SetVisible3();
                break;
            case 13:
                SetVisible4();
                break;
            case 14:
                SetVisible5();
                break;
            case 15:
                SetVisible5();
                break;
            default:
                break;
        }
    }

    private void SetVisible3() {
        iv_select_f.setVisibility(View.INVISIBLE);
        iv_select_s.setVisibility(View.INVISIBLE);
        iv_select_t.setVisibility(View.VISIBLE);
        iv_select_f1.setVisibility(View.INVISIBLE);
    }

    private void SetVisible2() {
        iv_select_f.setVisibility(View.INVISIBLE);
        iv_select_s.setVisibility(View.VISIBLE);
        iv_select_t.setVisibility(View.INVISIBLE);
        iv_select_f1.setVisibility(View.INVISIBLE);
    }

    private void SetVisible1() {
        iv_select_f.setVisibility(View.VISIBLE);
        iv_select_s.setVisibility(View.INVISIBLE);
        iv_select_t.setVisibility(View.INVISIBLE);
        iv_select_f1.setVisibility(View.INVISIBLE);
    }

    private void SetVisible4() {
        iv_select_f.setVisibility(View.INVISIBLE);
        iv_select_s.setVisibility(View.INVISIBLE);
        iv_select_t.setVisibility(View.INVISIBLE);
        iv_select_f1.setVisibility(View.VISIBLE);
    }

    /**
     * Hides all four marks; used for start codes 14 and 15 and before returning any list template.
     */
    private void SetVisible5() {
        iv_select_f.setVisibility(View.INVISIBLE);
        iv_select_s.setVisibility(View.INVISIBLE);
        iv_select_t.setVisibility(View.INVISIBLE);
        iv_select_f1.setVisibility(View.INVISIBLE);
    }

    //事件
    @Event(value = {R.id.iv_back, R.id.iv_newmoduel, R.id.moduel_content_first, R.id.moduel_content_second,
            R.id.moduel_content_third, R.id.moduel_content_fourth, R.id.moduel_fifhts, R.id.complete})
    private void ModuelSelect(View view) {

        // The four fixed texts each set their own mark, return their displayed text under codes 21
        // to 24 with keys first1, second1, third1 and fourth1, and finish.
        switch (view.getId()) {
            case R.id.iv_back:
                // Starts SendPiecesActivity as a new screen without finishing this one or setting
                // a result; the complete button below does the same.
                Intent intent_back = new Intent(this, SendPiecesActivity.class);
                startActivity(intent_back);
                break;
            case R.id.moduel_content_first:
                config.Resultc = 21;
                SetVisible1();
                Intent intent_fir = new Intent();
                String moduel_first = moduel_content_first.getText().toString();
                Log.i("xxxx", moduel_first);
                intent_fir.putExtra("first1", moduel_first);
                setResult(config.Resultc, intent_fir);
                finish();
                break;
            case R.id.moduel_content_second:
                config.Resultc = 22;
                SetVisible2();
                Intent intent_sec = new Intent();
                String moduel_second = moduel_content_second.getText().toString();
                Log.i("zzz", moduel_second);
                intent_sec.putExtra("second1", moduel_second);
                setResult(config.Resultc, intent_sec);
                finish();
                break;
            case R.id.moduel_content_third:
                config.Resultc = 23;
                SetVisible3();
                Intent intent_thir = new Intent();
                String moduel_third = moduel_content_third.getText().toString();
                Log.i("ccc", moduel_third);
                intent_thir.putExtra("third1", moduel_third);
                setResult(config.Resultc, intent_thir);
                finish();
                break;
            case R.id.moduel_content_fourth:
                config.Resultc = 24;
                SetVisible4();
                Intent intent_four = new Intent();
                String moduel_four = moduel_content_fourth.getText().toString();
                Log.i("vvv", moduel_four);
                intent_four.putExtra("fourth1", moduel_four);
                setResult(config.Resultc, intent_four);
                finish();
                break;
            case R.id.moduel_fifhts:
                // Until the list has arrived the count is unknown, so the add screen does not open.
                if (list == null) {
                    break;
                }
                Log.i("lhtsize", "集合的大小为" + list.size());
                // Five templates is the limit; below it the submit screen opens and this activity
                // finishes, so no template result is returned from this path.
                if (list.size() < 5) {
                    Intent intent_add = new Intent(this, SubmitmodelActivity.class);
                    startActivity(intent_add);
                    finish();
                } else {
                    Toast.makeText(this, "最多只能添加5个模板", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.complete:
                Intent intent_sub = new Intent(this, SendPiecesActivity.class);
                startActivity(intent_sub);
                break;
            default:
                break;
        }
    }


    /**
     * Reads the activity's list directly, so the list must be non-null and hold at most five rows
     * while attached; getItem returns the position rather than the template.
     */
    class ListviewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        //获取listview中所有的状态
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated on every call and convertView is not reused, so texts
            // and listeners always match the current position.
            View v = getLayoutInflater().inflate(R.layout.activity_message_item, null);
            iv_item_list = (ImageView) v.findViewById(R.id.iv_item_list);
            TextView tv_state = (TextView) v.findViewById(R.id.tv_next);
            TextView id_model = (TextView) v.findViewById(R.id.id_model);
            moduel_content_item = (TextView) v.findViewById(R.id.moduel_content_item);
            String models = list.get(position).getModel();
            // Two parts put the quoted label between the halves; one part (no placeholder, or
            // placeholder at the end) appends the label after it; with the word present more than
            // once neither branch runs, and the row keeps the layout's default text.
            String[] strings = models.split("Number");
            int length = strings.length;
            if (length == 2) {
                split1 = strings[0];
                split2 = strings[1];
                modeltext = split1 + "“快递单号”" + split2;
                moduel_content_item.setText(modeltext);
            } else if (length == 1) {
                split1 = strings[0];
                split2 = "";
                modeltext = split1 + "“快递单号”" + split2;
                moduel_content_item.setText(modeltext);
            }
            int isCheck = list.get(position).getIsChecked();
            Log.i("bbcc", list.get(position).getIsChecked() + "");
            // Statuses 0 and 1 share the pending text, 2 shows not passed, 3 passed; other values
            // leave the layout's default text, and onItemClick only accepts status 3.
            switch (isCheck) {
                case 0:
                    tv_state.setText(R.string.sub_passing);
                    break;
                case 1:
                    tv_state.setText(R.string.sub_passing);
                    break;
                case 2:
                    tv_state.setText(R.string.sub_nopass);
                    break;
                case 3:
                    tv_state.setText(R.string.sub_passed);
                    break;
            }
            int idmodel = list.get(position).getId();
            // The visible number comes from the row position, not the server Id read above, so it
            // renumbers from 1 after a delete.
            id_model.setText(code_model[position]);
            Log.i("lht", "listview的model中放的数据是" + modeltext);
            Log.i("lht", "listview的Id中放的数据是" + isCheck);
            Log.i("lht", "listview的Ischeck中放的数据是" + idmodel);
            // The listener keeps the position it was built for; after a delete every row is
            // rebuilt, so stored positions line up with the shortened list again.
            iv_item_list.setOnClickListener(new Clicklisten(position));
            return v;
        }
    }
    /**
     * Holds one row's position and, on click of the row's delete icon, asks for confirmation
     * before deleting that template.
     */
    private class Clicklisten implements View.OnClickListener {

        private int index;

        public Clicklisten(int position) {
            this.index = position;
        }

        @Override
        public void onClick(View view) {
            DeleteDialog();
        }

        private void DeleteDialog() {
            new AlertDialog.Builder(MessageModuel.this).setTitle("删除模板").setMessage("确定要删除吗")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The server call is fire-and-forget: its reply is only logged, and
                            // the local row is removed straight away whatever the outcome.
                            OkHttpUtils
                                    .post()
                                    .url(Config.Deletemodel)
                                    .addParams("Id",String.valueOf(list.get(index).getId()))
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            Log.i("lhtjson", "联网失败");
                                        }
                                        @Override
                                        public void onResponse(String response) {
                                            Log.i("lhtjson", "联网成功返回结果为" + response);
                                        }
                                    });
                            // Removal by index shifts later rows up, which is why the adapter is
                            // reattached to rebuild every row and its listener.
                            list.remove(index);
                            // Reattaching the same adapter makes the ListView recount list and
                            // rebuild all rows from scratch.
                            lv_model_input.setAdapter(adapter);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel only closes the dialog; list and server are left unchanged.
                    dialog.dismiss();
                }
            }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
