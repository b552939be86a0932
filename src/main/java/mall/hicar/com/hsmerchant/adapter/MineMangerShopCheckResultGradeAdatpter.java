/*
 * Shows score rows through SimpleAsyImgAdapter, then shows a divider only under the last row and
 * prints each score with a 分 suffix.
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

public class MineMangerShopCheckResultGradeAdatpter extends SimpleAsyImgAdapter {
    private List<JsonMap<String, Object>> data;
    private Context context;

    public MineMangerShopCheckResultGradeAdatpter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int defaultImgResource) {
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
        // Modulo with divisor 1 on an empty list avoids dividing by zero. Positions below getCount
        // pass through unchanged.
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
        View view_line=(View)v.findViewById(R.id.view_line);
        // Visibility is set in both branches because row views are recycled; with 5 rows only
        // position 4 shows the divider.
        if (position==data.size()-1){
            view_line.setVisibility(View.VISIBLE);
        }else {
            view_line.setVisibility(View.GONE);
        }
        TextView tv_score=(TextView)v.findViewById(R.id.item_tv_grade);
        // The raw "score" string gets 分 appended, e.g. "90" becomes "90分".
        tv_score.setText(data.get(position).getString("score")+"分");
        return v;
    }

}
