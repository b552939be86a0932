/*
 * Draws one performance row per entry: actual income as text, target income followed by the
 * completion rate in brackets, and a two-layer progress bar. The primary layer shows actual income
 * against target and the secondary layer shows should-be income against target. Both layers are
 * set as truncated percentages.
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
 * @des: 主页员工端-业绩统计
 */

public class HomePageMangerResultAdapter extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;
    private Context context;

    public HomePageMangerResultAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int imgResId)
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
        return data.get(position % (data.size() == 0 ? 1 : data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row count equals data.size(), so the modulo leaves each position unchanged; the divisor
        // of 1 only guards an empty list.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        TextView tv_result_earn = (TextView) v.findViewById(R.id.item_tv_result_earn);
        TextView tv_result_total = (TextView) v.findViewById(R.id.item_tv_result_total);
        ProgressBar pb = (ProgressBar) v.findViewById(R.id.pb_percent);

        //实际业绩
        float actPerformPance = data.get(position).getFloat("real_business_income");
        //目标业绩
        float targetPerformance = data.get(position).getFloat("goal_business_income");
        //应得业绩
        float should_performance = data.get(position).getFloat("should_business_income");
        // finish_rate is only displayed and plays no part in the bar; a target of 200 with rate
        // string r shows as "200.0[r]".
        String rate = data.get(position).getString("finish_rate");
        tv_result_earn.setText(actPerformPance+"");
        tv_result_total.setText(targetPerformance+"["+rate+"]");

        // A zero target skips the division and leaves both bars empty.
        if (targetPerformance == 0) {
            pb.setProgress(0);
            pb.setSecondaryProgress(0);
        } else {
            // Both layers share the same target: actual 50, should 80 and target 200 give 25 and
            // 40. The int casts truncate, so 33.9 becomes 33.
            float pro = (actPerformPance / (float) targetPerformance) * 100;
            float pro1 = (should_performance / (float) targetPerformance) * 100;
            int progress = (int) pro;
            int progress1 = (int) pro1;
            pb.setProgress(progress);
            pb.setSecondaryProgress(progress1);
        }
        return v;
    }

}
