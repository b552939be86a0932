/*
 * Shows an order's tracking entries, each a JsonMap with "content" and "track_time", as list rows.
 * SimpleAsyImgAdapter fills each row from the from/to mapping first, and getView then sets both
 * text views directly and picks their colour by row.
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

public class OrderTrackInfoAdapter extends SimpleAsyImgAdapter {
    private List<JsonMap<String, Object>> data;
    private Context context;

    public OrderTrackInfoAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Both branches give data.size(), so an empty list gives zero rows and getView is never
        // asked for one.
        return data.size()==0?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        // The modulo keeps the index inside the list, for example position 4 in a 3-item list
        // gives index 1; the divisor becomes 1 on an empty list so it never divides by zero.
        return data.get(position % (data.size() == 0 ? 1 : data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Because getCount equals the list size, position is always in range, so the wrapped index
        // handed to super matches the raw position used below.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        TextView tv_content=(TextView)v.findViewById(R.id.tv_track_content);
        TextView tv_time=(TextView)v.findViewById(R.id.tv_track_time);

        tv_content.setText(data.get(position).getString("content"));
        tv_time.setText(data.get(position).getString("track_time"));

        // Only entry 0 gets track_text_color; every other row is reset to gray because recycled
        // views keep their old colour.
        if(position==0){
            tv_content.setTextColor(context.getResources().getColor(R.color.track_text_color));
            tv_time.setTextColor(context.getResources().getColor(R.color.track_text_color));
        }else{
            tv_content.setTextColor(context.getResources().getColor(R.color.bg_gray_666));
            tv_time.setTextColor(context.getResources().getColor(R.color.bg_gray_666));
        }
        return v;
    }

}
