/*
 * Fixes its own layout and binding, mapping type_name to item_tv_type_name with 0 as the default
 * image. getView then sets iv_select to the yes or no check icon from the row's select flag.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

/**
 * Exception types of a check item: each entry's "type_name" with a tick from its "select" flag.
 */
public class HomePageTechOrderInfoNewAdapter extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;

    /**
     * Callers pass only the context and the rows. This class only reads the select flag and never
     * changes it.
     */
    public HomePageTechOrderInfoNewAdapter(Context context, List<JsonMap<String, Object>> data) {
        super(context, data, R.layout.dailog_item_select_exception_type, new String[]{"type_name"},
                new int[]{R.id.item_tv_type_name}, 0);
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The icon is set on every call, so a recycled cell shows the state of the row it now
        // holds.
        View v = super.getView(position, convertView, parent);
        ((ImageView) v.findViewById(R.id.iv_select)).setImageResource(
                data.get(position).getBoolean("select") ? R.mipmap.icon_shop_self_check_yes
                        : R.mipmap.icon_shop_self_check_no);
        return v;
    }
}
