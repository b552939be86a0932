/*
 * Lists user-analysis rows through SimpleAsyImgAdapter, setting each row's "title" and "num" text
 * and hiding the divider under the last row. Counts and lookups use the list passed to the
 * constructor.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

/**
 * 用户分析
 */

public class HomeShopUserTotalAnylzeAdapter extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;
    private Context context;
    public HomeShopUserTotalAnylzeAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from,
                                      int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Both branches return data.size().
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // A divisor of 1 on an empty list avoids division by zero, and indexes under the size are
        // unchanged.
        return data.get(position % (data.size() == 0 ? 1 : data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        TextView tv_title =  v.findViewById(R.id.item_tv_title);
        TextView tv_num =  v.findViewById(R.id.item_tv_number);
        tv_title.setText(data.get(position).getString("title"));
        tv_num.setText(data.get(position).getString("num"));
        View view_line=v.findViewById(R.id.view_line);
        // Unlike the sibling adapters, the divider shows between rows and is removed after the
        // last one: with 4 rows, only index 3 hides it.
        if (position==data.size()-1){
            view_line.setVisibility(View.GONE);
        }else{
            view_line.setVisibility(View.VISIBLE);
        }
        return v;
    }

}
