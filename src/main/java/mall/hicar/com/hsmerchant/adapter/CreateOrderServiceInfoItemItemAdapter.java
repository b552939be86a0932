/*
 * Builds each row with the base adapter, then writes part_name and unit, separated by a space,
 * into item_tv_part_name. It picks the tick or no-tick icon from the row's select flag.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

/**
 * 可更换的配件选项：每行显示配件名和单位，"select" 为 true 的行打勾。
 */
public class CreateOrderServiceInfoItemItemAdapter extends SimpleAsyImgAdapter {
    private List<JsonMap<String, Object>> data;

    public CreateOrderServiceInfoItemItemAdapter(Context context, List<JsonMap<String, Object>> data, int resource,
            String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // Both text and icon are set on every call, so a recycled row never keeps another row's
        // tick. A row with part_name "Oil" and unit "L" shows "Oil L".
        JsonMap<String, Object> row = data.get(position);
        ((TextView) v.findViewById(R.id.item_tv_part_name)).setText(row.getString("part_name") + " " + row.getString("unit"));
        ((ImageView) v.findViewById(R.id.iv_select_image)).setImageResource(
                row.getBoolean("select") ? R.mipmap.icon_default_new : R.mipmap.icon_no_default_new);
        return v;
    }
}
