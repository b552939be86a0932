/*
 * Binds rows showing a car's plate string, split by a middle dot after its first two characters,
 * and a remark with a fixed label in front. Row creation and reuse come from SimpleAsyImgAdapter,
 * and the position is wrapped by the list size as in the other adapters.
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

public class HomePageNoOrderBrandAdapter extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;
    private Context context;

    @SuppressWarnings("deprecation")
    public HomePageNoOrderBrandAdapter(Context context,
                                       List<JsonMap<String, Object>> data, int resource, String[] from, int[] to,
                                       int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // An empty list gives 0 on both branches, so this is the list size.
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Wraps the position into the list, using 1 as the divisor when the list is empty to avoid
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
        // The row view comes from the wrapped position, while the fields below read the raw
        // position.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);

        TextView tv_car_brand = (TextView) v.findViewById(R.id.tv_car_brand);
        String brand = data.get(position).getString("car_no");
        // car_no must be present because length() is called on it. Values shorter than 2
        // characters show unchanged. Otherwise "·" goes after the second character, so "AB123"
        // becomes "AB·123" and "AB" becomes "AB·".
        tv_car_brand.setText(brand.length() < 2 ? brand : brand.substring(0,2)+"·"+brand.substring(2));

        TextView item_tv_mark = (TextView) v.findViewById(R.id.item_tv_mark);
        // The remark value is concatenated after the label as returned by getString.
        item_tv_mark.setText("备注："+data.get(position).getString("remark"));
        return v;
    }
}
