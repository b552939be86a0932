/*
 * Fills one row per store in a ranking list, showing actual and target performance both as numbers
 * and as a percentage bar. The adapter keeps the caller's list and lets the superclass produce
 * each row view. getView then overwrites the two texts, the bar and the divider on that view, and
 * the divider is visible only under the final row.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

/**
 * @des: 主页管家端-门店排行榜
 */

public class HomePageMangerCarMangerRankAdapter extends SimpleAsyImgAdapter {

    /**
     * The caller's list, read directly by every override; entries are expected to carry float
     * "performance" and "achievement" keys.
     */
    private List<JsonMap<String, Object>> data;
    private Context context;

    public HomePageMangerCarMangerRankAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int imgResId)
    {
        super(context, data, resource, from, to,imgResId);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // getCount equals data.size(), so every position a list asks for is already in range and
        // the modulo leaves it unchanged; the divisor of 1 only keeps an empty list from dividing
        // by zero.
        return data.get(position % (data.size() == 0 ? 1 : data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        TextView tv_result_earn = (TextView) v.findViewById(R.id.item_tv_perfor);
        TextView tv_result_total = (TextView) v.findViewById(R.id.item_tv_achievement);
        ProgressBar pb = (ProgressBar) v.findViewById(R.id.item_pb_progress);

        //实际业绩
        float actPerformPance = data.get(position).getFloat("performance");
        //目标业绩
        float targetPerformance = data.get(position).getFloat("achievement");

        tv_result_earn.setText(actPerformPance+"");
        tv_result_total.setText(targetPerformance+"");

        // Meeting or beating the target pins the bar at 100. Otherwise the share is scaled to
        // 0..100 and truncated: 30 of 120 gives 25, and 33.9 becomes 33.
        if (targetPerformance <= actPerformPance) {
            pb.setProgress(100);
        } else {
            float pro = (actPerformPance / (float) targetPerformance) * 100;
            int progress = (int) pro;
            pb.setProgress(progress);
        }

        View view_line = v.findViewById(R.id.view_line);
        // Both branches set visibility because row views are recycled, so a view that was once the
        // last row would otherwise keep its line.
        if (position == data.size()-1) {
            view_line.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
        }
        return v;
    }

}
