/*
 * Shows appointment dates in a repeating cycle of seven positions. getView writes each row's
 * "date" text, then hands the row to its holder's update. update picks padding from position
 * modulo 7 and calls setLine, which hides the line view for rows in the final incomplete run of
 * seven.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

public class OrderAppointmentTimeAdapter extends BaseAdapter {
    private Context context;
    private List<JsonMap<String, Object>> data;
    private LayoutInflater inflater;

    public OrderAppointmentTimeAdapter(Context context, List<JsonMap<String, Object>> data) {
        super();
        this.data = data;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the index-returning adapters, this returns the row map itself.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder viewholder = null;
        // A new row is inflated only when nothing is recycled. Otherwise the holder is read back
        // from the view's tag, and update resets padding and line on it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_appointment_time, null);
            viewholder = new Viewholder();
            viewholder.time = (TextView) convertView.findViewById(R.id.tv_item_time);
            viewholder.ll_layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
            viewholder.view = convertView.findViewById(R.id.view_line);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }

        String time = data.get(position).getString("date");
        viewholder.time.setText(time);
        viewholder.update(data.get(position), position);
        return convertView;
    }

    /**
     * Holds a row's three views. It reads the adapter's data through the outer instance, which
     * setLine needs for the row count.
     */
    public class Viewholder {
        private TextView time;
        private LinearLayout ll_layout;
        private View view;

        public void update(JsonMap<String, Object> map, int position) {

            // Padding values are in pixels. Index 0 in each run of seven gets none, index 1 gets
            // 10 on both sides, and indexes 2 to 6 get 20 on the left only. Every case sets all
            // four sides, so recycled views keep no stale padding. Example: position 9 gives 9 % 7
            // = 2, so the left padding is 20.
            switch (position%7) {
                case 0:
                    ll_layout.setPadding(0, 0, 0, 0);
                    break;
                case 1:
                    ll_layout.setPadding(10, 0, 10, 0);
                    break;
                case 2:
                    ll_layout.setPadding(20, 0, 0, 0);
                    break;
                case 3:
                    ll_layout.setPadding(20, 0, 0, 0);
                    break;
                case 4:
                    ll_layout.setPadding(20, 0, 0, 0);
                    break;
                case 5:
                    ll_layout.setPadding(20, 0, 0, 0);
                    break;
                case 6:
                    ll_layout.setPadding(20, 0, 0, 0);
                    break;
            }
            setLine(position,view);

        }

        private void setLine(int position,View view) {
            // cursize is the length of the last, partial run of seven, and the line is hidden for
            // the last cursize rows. Example: 10 rows give cursize 3, and positions 7, 8 and 9
            // hide it because 7 + 3 + 1 = 11 > 10. With 14 rows cursize is 0, so every row shows
            // the line.
            int cursize=data.size()%7;
            if (position+cursize+1>data.size()){
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }

        }
    }

}
