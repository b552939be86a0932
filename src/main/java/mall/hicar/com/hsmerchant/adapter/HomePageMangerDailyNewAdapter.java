/*
 * Builds one daily-check row per entry, each holding a nested grid of name/value pairs and a
 * tappable area that opens a bottom dialog with the entry's "tips" text. For each row, getView
 * takes the view from the superclass and toggles the trailing divider. It then builds a fresh
 * child adapter over the entry's "performance_info" list and attaches it to the grid. The click
 * listener captures the row position and reads the tip from the shared list only when tapped.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.view.MyGridView2;

/**
 * @des: 主页员工端-日核
 */

public class HomePageMangerDailyNewAdapter extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;
    private Context context;
    /**
     * Replaced on every getView call, so it only points at the child adapter of the most recently
     * bound row.
     */
    private HomePageMangerDailyItemAdapter dailyAdapter;

    public HomePageMangerDailyNewAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int imgResId)
    {
        super(context, data, resource, from, to,imgResId);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position % (data.size() == 0 ? 1 : data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Row count equals data.size(), so the modulo never changes a requested position; using 1
        // on an empty list avoids a zero divisor.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        View view_line = v.findViewById(R.id.view_line);
        if (position == data.size()-1) {
            view_line.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
        }
        MyGridView2 mlv_daily_list = (MyGridView2) v.findViewById(R.id.mlv_daily_list);
        List<JsonMap<String, Object>> data_result = data.get(position).getList_JsonMap("performance_info");

        // A new child adapter is built each time the row is bound, recycled views included, so the
        // grid always shows this entry's list; "name" and "value" feed the two text views of
        // item_item_home_daily.
        dailyAdapter = new HomePageMangerDailyItemAdapter(context, data_result, R.layout.item_item_home_daily,
                new String[]{"name", "value"},
                new int[]{R.id.item_tv_name, R.id.item_tv_value}, 0);
        mlv_daily_list.setAdapter(dailyAdapter);


        RelativeLayout rl_answer_month = (RelativeLayout)v.findViewById(R.id.rl_answer_month);
        rl_answer_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog dialog = new AlertDialog.Builder(context).create();
                // The dialog is shown before its window content is replaced, because an
                // AlertDialog installs its own layout when first shown and would overwrite content
                // set earlier.
                dialog.show();

                dialog.setCanceledOnTouchOutside(true); //外部点击取消
                dialog.setCancelable(true);
                Window window = dialog.getWindow();
                window.setContentView(R.layout.dialog_identify_brand_answer);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setWindowAnimations(R.style.AnimBottom);
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                TextView tv_modify_info = (TextView) window.findViewById(R.id.tv_modify_info);
                TextView tv_result_info = (TextView) window.findViewById(R.id.tv_result_info);
                // The tip is looked up at tap time, so it comes from whichever entry sits at this
                // position in the list at that moment.
                tv_result_info.setText(data.get(position).getString("tips"));


                tv_modify_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        return v;
    }
}
