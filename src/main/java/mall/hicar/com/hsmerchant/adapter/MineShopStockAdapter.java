/*
 * Shows stock rows through SimpleAsyImgAdapter, then writes each row's stock count and a price
 * line built from "sale_price" and "cost".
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

public class MineShopStockAdapter extends SimpleAsyImgAdapter {
    private List<JsonMap<String, Object>> data;
    private Context context;

    public MineShopStockAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int defaultImgResource) {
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
        TextView tv_stock=(TextView)v.findViewById(R.id.item_tv_stock);
        // Prefixes the raw "stock_num" string with the 库存： label.
        tv_stock.setText("库存："+data.get(position).getString("stock_num"));
        TextView item_tv_price=(TextView)v.findViewById(R.id.item_tv_price);
        // Price line is sale price then cost in square brackets, e.g. "12.00" and "8.00" give
        // "12.00 [8.00]".
        item_tv_price.setText(data.get(position).getString("sale_price")+" ["+data.get(position).getString("cost")+"]");
        return v;
    }

}
