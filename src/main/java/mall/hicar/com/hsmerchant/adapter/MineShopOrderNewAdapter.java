/*
 * Shows order rows through SimpleAsyImgAdapter and adds a "see order" tap that hands the row index
 * to a seeOrderCallBack. A divider is shown only under the last row.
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

public class MineShopOrderNewAdapter extends SimpleAsyImgAdapter {
    private List<JsonMap<String, Object>> data;
    private Context context;
    /**
     * Receives the index of the row whose see-order view was tapped; the adapter does nothing else
     * on a tap.
     */
    private seeOrderCallBack seeOrderCallBack;

    public MineShopOrderNewAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int defaultImgResource, seeOrderCallBack seeOrderCallBack) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
        this.seeOrderCallBack = seeOrderCallBack;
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
        TextView tv_see_order = (TextView) v.findViewById(R.id.tv_see_order);
        // A new listener is set on each bind, so a recycled row reports the position it now shows,
        // not the one it was built for.
        tv_see_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seeOrderCallBack.seeOrder(position);
            }
        });
        View view_line=(View)v.findViewById(R.id.view_line);
        // Both branches set visibility because views are recycled; with 4 rows only position 3
        // shows the divider.
        if (position==data.size()-1){
            view_line.setVisibility(View.VISIBLE);
        }else {
            view_line.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Implemented by the screen that owns the list to open the tapped row's order.
     */
    public interface seeOrderCallBack {
        public abstract void seeOrder(int position);
    }
}
