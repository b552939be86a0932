/*
 * Shows meeting-summary rows by first letting SimpleAsyImgAdapter bind the row from the resource
 * and from/to arrays given to the constructor. It then adds a bracketed meeting count and shows or
 * hides an advice marker for each row. The list is held by reference, so the count follows the
 * caller's list at each call.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

public class MineMangerAllMeetingSummaryAdapter extends SimpleAsyImgAdapter {
    private List<JsonMap<String, Object>> data;
    private Context context;

    public MineMangerAllMeetingSummaryAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // The modulo keeps the index inside the list, and the divisor 1 on an empty list avoids a
        // division by zero. Since getCount equals the size, positions below it pass through
        // unchanged; for example, size 3 and position 2 stays 2.
        return data.get(position % (data.size() == 0 ? 1 : data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        TextView tv_times = (TextView) v.findViewById(R.id.item_tv_shop_meeting_num);
        // Wraps the count in brackets with spaces, e.g. "4" shows as "( 4 )".
        tv_times.setText("( "+data.get(position).getString("meeting_times")+" )");
        ImageView item_iv_show_advice = (ImageView) v.findViewById(R.id.item_iv_show_advice);
        String is_advice=data.get(position).getString("is_advice");
        // Only "1" shows and "0" hides the marker; any other value leaves the visibility the
        // recycled view already had. INVISIBLE keeps the marker's space in the layout.
        if (is_advice.equals("1")){
            item_iv_show_advice.setVisibility(View.VISIBLE);
        }else if (is_advice.equals("0")){
            item_iv_show_advice.setVisibility(View.INVISIBLE);
        }
        return v;
    }

}
