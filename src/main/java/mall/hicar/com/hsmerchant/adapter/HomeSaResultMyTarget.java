/*
 * Shows target rows through SimpleAsyImgAdapter and sets each row's progress bar to the share of
 * "target" reached by "finish". The divider appears only under the last row.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

/**
 * 我的目标
 */

public class HomeSaResultMyTarget extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;
    private Context context;
    public HomeSaResultMyTarget(Context context, List<JsonMap<String, Object>> data, int resource, String[] from,
                                   int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Returns data.size() either way, so an empty list gives 0.
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // A divisor of 1 on an empty list avoids division by zero, and valid indexes map to
        // themselves.
        return data.get(position % (data.size() == 0 ? 1 : data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        View view_line = v.findViewById(R.id.view_line);
        if (position == data.size() - 1) {
            view_line.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
        }
        ProgressBar pb_percent=v.findViewById(R.id.pb_percent);
        float allocate=data.get(position).getFloat("target");
        float finish=data.get(position).getFloat("finish");
        // A zero target skips the division, which in float would give Infinity or NaN, and leaves
        // the bar at 0.
        if(allocate==0){
            pb_percent.setProgress(0);
        }else{
            // The percentage is truncated toward zero: target 8 and finish 3 give 37.5, shown as
            // 37. ProgressBar clamps any value beyond its max.
            float pro=finish/allocate*100;
            int progress = (int)pro;
            pb_percent.setProgress(progress);
        }

        return v;
    }

}
