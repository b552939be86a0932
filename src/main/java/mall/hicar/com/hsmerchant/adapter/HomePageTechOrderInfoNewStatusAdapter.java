/*
 * Shows order status fields from JSON-backed maps on top of SimpleAsyImgAdapter, which inflates or
 * reuses each row and applies the from/to mapping. For each row, getView reads "show_type". Type
 * "4" shows "check_value" as plain text. Type "5" shows it in an EditText, with "tip" as the hint
 * when the value is empty. Other show_type values change neither the visibility nor the texts set
 * here.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

public class HomePageTechOrderInfoNewStatusAdapter extends SimpleAsyImgAdapter {
    private List<JsonMap<String, Object>> data;
    private Context context;

    public HomePageTechOrderInfoNewStatusAdapter(Context context,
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
        // A divisor of 1 on an empty list prevents division by zero. With 3 items, position 7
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
        TextView tv_select_brand = (TextView) v
                .findViewById(R.id.tv_select_brand);
        EditText et_inout_five = (EditText) v.findViewById(R.id.et_inout_five);
        String  show_type = data.get(position).getString("show_type");
        String  check_value = data.get(position).getString("check_value");
        TextView item_tv_select_five_name = (TextView)v.findViewById(R.id.item_tv_select_five_name);

        //根据类型判断显示文本框还是选择框
        if(show_type.equals("4")) {
            et_inout_five.setVisibility(View.GONE);
            tv_select_brand.setVisibility(View.VISIBLE);
            tv_select_brand.setText(check_value);
            item_tv_select_five_name.setText(data.get(position).getString("name"));
        }else if(show_type.equals("5")) {
            et_inout_five.setVisibility(View.VISIBLE);
            tv_select_brand.setVisibility(View.GONE);
            item_tv_select_five_name.setText(data.get(position).getString("name"));
            // An empty check_value clears the field and shows the item's "tip" as the hint. For
            // example, "" with tip "Enter value" shows an empty box with that hint. A non-empty
            // value is written as text and leaves the hint unchanged.
            if(check_value.equals("")) {
                et_inout_five.setText("");
                et_inout_five.setHint(data.get(position).getString("tip"));
            }else {
                et_inout_five.setText(check_value);
            }
        }

        return v;
    }

}
