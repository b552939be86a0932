/*
 * Lists visit records from JSON-backed maps. The SimpleAsyImgAdapter superclass inflates or reuses
 * each row and applies its from/to mapping. getView then writes the "status" text and chooses its
 * colour from the status value. The list is stored by reference, so the rows follow it on refresh.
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

public class HomePageOrderSelectVisitAdapter extends SimpleAsyImgAdapter {
    private List<JsonMap<String, Object>> data;
    private Context context;

    public HomePageOrderSelectVisitAdapter(Context context,
                                                      List<JsonMap<String, Object>> data, int resource,
                                                      String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Both branches return the list size, so an empty list gives zero rows.
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // A divisor of 1 on an empty list prevents division by zero. With 2 items, position 3
        // gives index 1.
        return data.get(position % (data.size() == 0 ? 1 : data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = super
                .getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        TextView tv_status = (TextView) v
                .findViewById(R.id.item_tv_status);

        String status = data.get(position).getString("status");

        tv_status.setText(status);

        // Only the exact string "已经转化" gets the province_line_border colour. Every other status
        // gets bg_Gray3. A colour is set in both branches because a reused row keeps its previous
        // text colour.
        if(status.equals("已经转化")) {
            tv_status.setTextColor(context.getResources().getColor(R.color.province_line_border));
        }else {
            tv_status.setTextColor(context.getResources().getColor(R.color.bg_Gray3));
        }

        return v;
    }
}
