/*
 * Binds rows whose view_logo background color is chosen by the row's position in the list.
 * Positions 0 through 9 get shop_cricle_color1 through shop_cricle_color10 in order, and any later
 * position reuses shop_cricle_color8. The rest of the row is filled by SimpleAsyImgAdapter from
 * the constructor's layout and mappings. The count, item and id methods follow the same
 * wrap-by-modulo pattern as the other adapters.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

public class HomePageOrderAnlyzeCircleAdapter extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;
    private Context context;

    @SuppressWarnings("deprecation")
    public HomePageOrderAnlyzeCircleAdapter(Context context,
                                             List<JsonMap<String, Object>> data, int resource, String[] from, int[] to,
                                             int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Returns the list size; an empty list gives 0 either way.
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Wraps the position by the list size, with 1 as the divisor when empty to avoid a
        // division by zero.
        return data.get(position % (data.size() == 0 ? 1 : data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is built or reused from the wrapped position, while the color below uses the raw
        // position.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);

        View view_color = v.findViewById(R.id.view_logo);

        data.get(position).getString("name");
        // The color follows the record's place in the list, not its content, so reordering the
        // list recolors records. For example, position 12 falls to the last branch and gets
        // color8, the same as position 7.
        if (position==0){
            view_color.setBackgroundResource(R.color.shop_cricle_color1);
        }else if (position==1){
            view_color.setBackgroundResource(R.color.shop_cricle_color2);
        }else if (position==2){
            view_color.setBackgroundResource(R.color.shop_cricle_color3);
        }else if (position==3){
            view_color.setBackgroundResource(R.color.shop_cricle_color4);
        }else if (position==4){
            view_color.setBackgroundResource(R.color.shop_cricle_color5);
        }else if (position==5){
            view_color.setBackgroundResource(R.color.shop_cricle_color6);
        }else if (position==6){
            view_color.setBackgroundResource(R.color.shop_cricle_color7);
        }else if (position==7){
            view_color.setBackgroundResource(R.color.shop_cricle_color8);
        }else if (position==8){
            view_color.setBackgroundResource(R.color.shop_cricle_color9);
        }else if (position==9){
            view_color.setBackgroundResource(R.color.shop_cricle_color10);
        }else{
            view_color.setBackgroundResource(R.color.shop_cricle_color8);
        }
        return v;
    }
}
