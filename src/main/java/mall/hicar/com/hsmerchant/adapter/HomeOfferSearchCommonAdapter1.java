/*
 * Extends SimpleAsyImgAdapter over a list of JSON maps and, per row, shows a bracketed "sub" label
 * only for items whose "type" is "2". Count and item lookup follow the list size, with a modulo
 * guard applied to positions.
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

public class HomeOfferSearchCommonAdapter1 extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;
    private Context context;

    public HomeOfferSearchCommonAdapter1(Context context,
                                         List<JsonMap<String, Object>> data, int resource,
                                         String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size()==0?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position%(data.size()==0?1:data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = super.getView(position%(data.size()==0?1:data.size()), convertView, parent);

        TextView tv_sub_type = (TextView) v.findViewById(R.id.tv_sub_type);
        // Both branches set visibility, so a reused row never keeps a label from another item;
        // type "2" with sub "A" shows "[A]", and any other type hides it.
        if(data.get(position).getString("type").equals("2")){
            tv_sub_type.setVisibility(View.VISIBLE);
            tv_sub_type.setText("["+data.get(position).getString("sub")+"]");
        }else {
            tv_sub_type.setVisibility(View.GONE);
        }



        return v;
    }

}
