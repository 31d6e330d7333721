/*
 * List adapter for address, company and outlet pickers. Each row shows one string from the array
 * in the addr_text view of the supplied row layout, and getItem returns that string with its
 * position as the id.
 */
package app.dkd.com.dikuaidi.uti;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;

/**
 * 地址、公司、网点选择列表的适配器：每行一个文字（@id/addr_text）
 */
public class ListAdapter extends BaseAdapter {

    private String[] items; //列表数据
    private LayoutInflater inflater;
    private int layoutId; //每一行的布局

    public ListAdapter(String[] items, LayoutInflater inflater, int layoutId) {
        this.items = items;
        this.inflater = inflater;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and only their text is reset. The row layout must contain
        // addr_text, or setText fails on a null view.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        }
        TextView addr_text = (TextView) convertView.findViewById(R.id.addr_text);
        addr_text.setText(items[position]);
        return convertView;
    }
}
