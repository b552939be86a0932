/*
 * Lists one row per entry and sets only the service point name, in parentheses, plus a divider
 * shown under the last row. All other row content is left to the superclass's getView.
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

public class HomePageMangerPersonAdapter extends SimpleAsyImgAdapter {

    /**
     * The caller's list; each entry needs a "servicepoint_name" string.
     */
    private List<JsonMap<String, Object>> data;
    private Context context;

    public HomePageMangerPersonAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int imgResId) {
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
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        TextView tv_shopname = (TextView) v.findViewById(R.id.item_tv_shop_name);
        // The name is wrapped in parentheses, so a name "East" shows as "(East)".
        tv_shopname.setText("("+data.get(position).getString("servicepoint_name")+")");
        View view_line = v.findViewById(R.id.view_line);
        // Both branches set visibility because rows are recycled, and a view that once held the
        // last row would otherwise keep its line.
        if (position == data.size()-1) {
            view_line.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
        }
        return v;
    }

}
