/*
 * Builds rows for a list of car records on top of SimpleAsyImgAdapter, adding a numbered heading,
 * an optional test report score and the last and next maintenance mileages. Values are read from
 * the JSON map at the row position and shown as strings with unit suffixes.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

public class HomeOrderCarAdapter extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;
    private Context context;

    @SuppressWarnings("unchecked")
    public HomeOrderCarAdapter(Context context,
                               List<JsonMap<String, Object>> data, int resource,
                               String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size()==0?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position%(data.size()==0?1:data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = super.getView(position%(data.size()==0?1:data.size()), convertView, parent);

        TextView tv_car_info = (TextView) v.findViewById(R.id .item_car_info);

        LinearLayout ll_test_report = (LinearLayout) v.findViewById(R.id .item_ll_test_report);

        // Positions start at 0, so the heading is 1-based: the first row shows "车辆信息1".
        int pos = position +1;
        tv_car_info.setText("车辆信息"+pos);

        TextView tv_test_score = (TextView) v.findViewById(R.id .tv_test_report);
        String score = data.get(position).getString("report_score");
        // A score of "0" hides the whole report block; any other string shows it with "分"
        // appended, so "85" becomes "85分".
        if(score.equals("0")){
            ll_test_report.setVisibility(View.GONE);
        }else{
            ll_test_report.setVisibility(View.VISIBLE);
            tv_test_score.setText(score+"分");
        }

        TextView tv_latest_repair_km = (TextView) v.findViewById(R.id .tv_latest_repair_km);
        // Mileage gets "km" appended as given, so "5000" shows "5000km"; no number parsing is
        // done, so any string passes through.
        tv_latest_repair_km.setText(data.get(position).getString("last_maintain_mileage")+"km");

        TextView tv_next_repair_km = (TextView) v.findViewById(R.id .tv_next_repair_km);
        tv_next_repair_km.setText(data.get(position).getString("next_maintain_mileage")+"km");


        return v;
    }

}
