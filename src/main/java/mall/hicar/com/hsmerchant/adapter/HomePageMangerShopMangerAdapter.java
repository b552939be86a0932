/*
 * Binds one row per shop, showing its name with its finish rate, income over goal as text, a
 * two-layer progress bar and its rank. SimpleAsyImgAdapter first builds or reuses the row from the
 * layout and mappings given to the constructor. getView then fills these views from the same list
 * of JsonMap records. The adapter keeps a reference to the caller's list, not a copy.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

public class HomePageMangerShopMangerAdapter extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;
    private Context context;

    @SuppressWarnings("deprecation")
    public HomePageMangerShopMangerAdapter(Context context,
                                           List<JsonMap<String, Object>> data, int resource, String[] from, int[] to,
                                           int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // An empty list gives 0 on both branches, so the count is simply the list size.
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // The modulo keeps any position inside the list, for example position 5 over 3 records
        // returns record 2. The divisor of 1 on an empty list avoids a division by zero.
        return data.get(position % (data.size() == 0 ? 1 : data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter builds or reuses the row using the wrapped position, but the lines
        // below read the record at the raw position.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);

        TextView tv_shop_name = (TextView) v.findViewById(R.id.item_tv_shop_name);
        tv_shop_name.setText(data.get(position).getString("name") + " " + data.get(position).getString("finish_rate"));

        TextView item_tv_per = (TextView) v.findViewById(R.id.item_tv_per);
        item_tv_per.setText(data.get(position).getString("income") + "/" + data.get(position).getString("goal"));

        ProgressBar pb_per = (ProgressBar) v.findViewById(R.id.pb_percent);
        // goal is the 100% mark. income fills the main bar and should fills the secondary bar,
        // both as whole percentages.
        float allocate = data.get(position).getFloat("goal");
        float finish = data.get(position).getFloat("income");
        float should = data.get(position).getFloat("should");
        // A zero goal clears both bars instead of dividing by zero.
        if (allocate==0){
            pb_per.setProgress(0);
            pb_per.setSecondaryProgress(0);
        }else {
            // For example, income 30 over goal 120 gives 25.0, so progress is 25, and should 60
            // gives a secondary progress of 50. The int casts truncate, so 24.9 shows as 24.
            float pro = (finish/allocate)*100;
            float pro1 = (should/allocate)*100;
            int progress = (int)pro;
            int progress1 = (int)pro1;
            pb_per.setProgress(progress);
            pb_per.setSecondaryProgress(progress1);
        }


        TextView tv_rank = (TextView) v.findViewById(R.id.item_tv_rank);
        tv_rank.setText(data.get(position).getString("rank"));
        return v;
    }
}
