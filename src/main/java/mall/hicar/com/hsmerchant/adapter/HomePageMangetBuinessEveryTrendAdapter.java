/*
 * Binds rows that each hold a pair of line charts inside a HorizontalScrollView.
 * LineChartTrendView and LineChart03View_left receive the same "list" of points taken from the
 * row's record. Before the data is set, both charts get the same width, 350 dp for fewer than 15
 * points and 700 dp otherwise, so longer series spread out and scroll sideways. Rows come from
 * SimpleAsyImgAdapter, and the count, item and id methods use the same wrap-by-modulo pattern as
 * the other adapters here.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.utils.Util;
import mall.hicar.com.hsmerchant.view.LineChart03View_left;
import mall.hicar.com.hsmerchant.view.LineChartTrendView;

public class HomePageMangetBuinessEveryTrendAdapter extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;
    private Context context;

    @SuppressWarnings("deprecation")
    public HomePageMangetBuinessEveryTrendAdapter(Context context,
                                                  List<JsonMap<String, Object>> data, int resource, String[] from, int[] to,
                                                  int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // An empty list gives 0 on both branches, so the count equals the list size.
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // The position wraps into the list's range, and the divisor of 1 on an empty list prevents
        // a division by zero.
        return data.get(position % (data.size() == 0 ? 1 : data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is built or reused from the wrapped position. The chart data below is read at
        // the raw position.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);

        HorizontalScrollView scrollBar = (HorizontalScrollView) v.findViewById(R.id.horizontalScrollView1);
        // Turns off the edge effect drawn when scrolling past either end.
        scrollBar.setOverScrollMode(View.OVER_SCROLL_NEVER);

        LineChartTrendView lineChartTrendView = (LineChartTrendView) v.findViewById(R.id.lineChartView_right);
        LineChart03View_left lineChart03View_left = (LineChart03View_left) v.findViewById(R.id.circle_view);

        //设置折线数据
        List<JsonMap<String, Object>> data_value = data.get(position).getList_JsonMap("list");

        // Both casts require the two chart views to sit directly in a LinearLayout; otherwise they
        // throw ClassCastException.
        LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams) lineChartTrendView
                .getLayoutParams();
        LinearLayout.LayoutParams Params1 = (LinearLayout.LayoutParams) lineChart03View_left
                .getLayoutParams();
        // For example, 14 points make each chart 350 dp wide, and 15 or more make them 700 dp.
        // Util.dip2px converts dp to pixels for the screen. The width is set on every bind because
        // a reused row may carry the other width.
        if (data_value.size() < 15) {
            Params.width = Util.dip2px(context, 350);
            Params1.width = Util.dip2px(context, 350);
            lineChart03View_left.setLayoutParams(Params1);
            lineChartTrendView.setLayoutParams(Params);
        } else {
            Params.width = Util.dip2px(context, 700);
            Params1.width = Util.dip2px(context, 700);
            lineChart03View_left.setLayoutParams(Params1);
            lineChartTrendView.setLayoutParams(Params);
        }

        // The data is set after the resize, so the charts get it at their new width.
        lineChartTrendView.setChartData(data_value);
        lineChart03View_left.setChartData(data_value);
        return v;
    }
}
