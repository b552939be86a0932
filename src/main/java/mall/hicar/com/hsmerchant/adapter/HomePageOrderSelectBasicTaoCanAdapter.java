/*
 * Binds package rows whose name label is styled by the record's is_buyed value. "0" gets the
 * drawable_order_basic_taocan_no background with color4 text. Any other value gets the
 * icon_basic_info_recommend background with gray text. SimpleAsyImgAdapter builds the rows from
 * the constructor's layout and mappings, and positions wrap by the list size as in the other
 * adapters.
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

public class HomePageOrderSelectBasicTaoCanAdapter extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;
    private Context context;

    @SuppressWarnings("deprecation")
    public HomePageOrderSelectBasicTaoCanAdapter(Context context,
                                           List<JsonMap<String, Object>> data, int resource, String[] from, int[] to,
                                           int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // An empty list gives 0 on both branches, so this returns the list size.
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Wraps the position into range, using 1 as the divisor on an empty list.
        return data.get(position % (data.size() == 0 ? 1 : data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row comes from the wrapped position, while is_buyed is read at the raw position.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);

        TextView item_tv_taocan_name = (TextView) v.findViewById(R.id.item_tv_taocan_name);
        // is_buyed must be present because equals is called on it. Any value but "0", such as "1",
        // takes the second branch. Both branches set the background and the color, so a reused row
        // never keeps the other style.
        if (data.get(position).getString("is_buyed").equals("0")){
            item_tv_taocan_name.setBackgroundResource(R.drawable.drawable_order_basic_taocan_no);
            item_tv_taocan_name.setTextColor(context.getResources().getColor(R.color.color4));
        }else {
            item_tv_taocan_name.setBackgroundResource(R.mipmap.icon_basic_info_recommend);
            item_tv_taocan_name.setTextColor(context.getResources().getColor(R.color.bg_gray_666));
        }
        return v;
    }
}
