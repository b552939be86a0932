/*
 * Lists package cards through SimpleAsyImgAdapter, then writes each map's "title" into the row's
 * card-name view after the parent has bound its from/to pairs.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

/**
 * 可核销的套餐卡列表：每行显示卡名。
 */
public class TaoCanHeXiaoAdapter extends SimpleAsyImgAdapter {
    /**
     * The same list the parent binds, kept so getView can read "title" by position.
     */
    private List<JsonMap<String, Object>> data;

    public TaoCanHeXiaoAdapter(Context context, List<JsonMap<String, Object>> data, int resource,
            String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent binds first, so the title set next wins even if from/to also maps a key to
        // item_tv_card_name.
        View v = super.getView(position, convertView, parent);
        ((TextView) v.findViewById(R.id.item_tv_card_name)).setText(data.get(position).getString("title"));
        return v;
    }
}
