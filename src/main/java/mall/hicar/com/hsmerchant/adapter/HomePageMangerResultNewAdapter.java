/*
 * Shows one row per entry with its name and completion rate, an icon loaded from the entry's
 * "icon" URL, actual and target income as text, and a two-layer progress bar. It combines the
 * image binding of HomePageMangerResultInfoAdapter with the bar logic of
 * HomePageMangerResultAdapter. The primary layer is actual over target and the secondary layer is
 * should-be income over target.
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
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.CusNetworkImageView;

/**
 * @des: 主页员工端-业绩统计
 */

public class HomePageMangerResultNewAdapter extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;
    private Context context;

    public HomePageMangerResultNewAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int imgResId)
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
        // Row count equals data.size(), so the modulo is the identity for each requested position;
        // the divisor of 1 only guards an empty list.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);

        TextView tv_result_earn = (TextView) v.findViewById(R.id.item_tv_result_earn);
        TextView item_tv_shop_name = (TextView) v.findViewById(R.id.item_tv_shop_name);
        // Name and rate are joined by one space, so name n and rate r give "n r".
        item_tv_shop_name.setText(data.get(position).getString("name")+" "+data.get(position).getString("finish_rate"));
        TextView tv_result_total = (TextView) v.findViewById(R.id.item_tv_result_total);
        CusNetworkImageView iv_logo = (CusNetworkImageView) v.findViewById(R.id.iv_logo);
        // Placeholder and error images come from the application's default color and are set
        // before the URL, on every bind, so recycled rows reload their own icon.
        iv_logo.setDefaultImageResId(MyApplication.getInstance().getDefaultColor());
        iv_logo.setErrorImageResId(MyApplication.getInstance().getDefaultColor());
        iv_logo.setImageUrl(data.get(position).getString("icon"), MyApplication.getVolleyImageLoader(), MyApplication.getInstance().getWidth(), -1);

        ProgressBar pb = (ProgressBar) v.findViewById(R.id.pb_percent);

        //实际业绩
        float actPerformPance = data.get(position).getFloat("real_business_income");
        //目标业绩
        float targetPerformance = data.get(position).getFloat("goal_business_income");
        //应得业绩
        float shouldPerformance = data.get(position).getFloat("should_business_income");
        data.get(position).getString("finish_rate");
        tv_result_earn.setText(actPerformPance+"");
        // The target is shown without the rate, since the rate already appears next to the name.
        tv_result_total.setText(targetPerformance+"");

        // A zero target skips the division and leaves both bars empty.
        if (targetPerformance == 0) {
            pb.setProgress(0);
            pb.setSecondaryProgress(0);
        } else {
            // Actual 90, should 120 and target 300 give 30 and 40; the int casts truncate
            // fractions, so 33.9 becomes 33.
            float pro = (actPerformPance / (float) targetPerformance) * 100;
            float pro1 = (shouldPerformance / (float) targetPerformance) * 100;
            int progress = (int) pro;
            int progress1 = (int) pro1;
            pb.setProgress(progress);
            pb.setSecondaryProgress(progress1);
        }
        return v;
    }

}
