/*
 * Renders technician order check items from JSON-backed maps on top of SimpleAsyImgAdapter, which
 * inflates or reuses each row and applies the from/to mapping. For each row, getView picks one of
 * three layouts from the "object_id" and "is_value" fields and shows only that layout. Taps on the
 * label areas of the first two layouts are forwarded, with the row position, to the
 * seeExceptionCallBack given to the constructor. The third layout gets no click listener in this
 * class.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

public class HomePageTechOrderInfoAdapter extends SimpleAsyImgAdapter {
    private List<JsonMap<String, Object>> data;
    private Context context;
    /**
     * Receives the row position when a label area is tapped. Each click calls it directly, so it
     * must be non-null.
     */
    private seeExceptionCallBack seeExceptionCallBack;

    public HomePageTechOrderInfoAdapter(Context context,
                                                      List<JsonMap<String, Object>> data, int resource,
                                                      String[] from, int[] to, int defaultImgResource,seeExceptionCallBack seeExceptionCallBack) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
        this.seeExceptionCallBack = seeExceptionCallBack;
    }

    @Override
    public int getCount() {
        // Both branches return the list size, so an empty list gives zero rows.
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // The divisor becomes 1 on an empty list, so the modulo cannot divide by zero.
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
        RelativeLayout rl_select_one = (RelativeLayout) v
                .findViewById(R.id.rl_select_one);
        ImageView ivSelectNormalOne = (ImageView) v
                .findViewById(R.id.iv_select_normal_one);
        LinearLayout ll_select_one = (LinearLayout) v
                .findViewById(R.id.ll_select_one);
        TextView tvSelectNameOne = (TextView) v
                .findViewById(R.id.tv_select_nameone);

        RelativeLayout rl_select_two = (RelativeLayout) v
                .findViewById(R.id.rl_select_two);
        ImageView ivSelectNormalTwo = (ImageView) v
                .findViewById(R.id.iv_select_normal_two);
        EditText etItemInputValue  = (EditText) v.findViewById(R.id.item_et_input_value);
        LinearLayout ll_select_two = (LinearLayout) v
                .findViewById(R.id.ll_select_two);
        TextView tvSelectNameTwo = (TextView) v
                .findViewById(R.id.tv_select_nametwo);


        LinearLayout ll_select_three = (LinearLayout) v
                .findViewById(R.id.ll_select_three);
        ImageView ivSelectLeft = (ImageView) v
                .findViewById(R.id.iv_select_left);
        ImageView ivSelectRight = (ImageView) v
                .findViewById(R.id.iv_select_right);

        // These three fields decide which of the three layouts this row shows.
        String objectid = data.get(position).getString("object_id");
        String  status = data.get(position).getString("status");
        String is_value = data.get(position).getString("is_value");

        // object_id "9001" takes precedence regardless of is_value. Otherwise, is_value "1" shows
        // the input layout and any other value shows the normal one. For example, object_id "12"
        // with is_value "1" shows only rl_select_two. Each branch hides the other two layouts,
        // because a reused row could still show one set for an earlier item.
        if(objectid.equals("9001")) {
            ll_select_three.setVisibility(View.VISIBLE);
            rl_select_one.setVisibility(View.GONE);
            rl_select_two.setVisibility(View.GONE);
        }else {
            if(is_value.equals("1")) {
                //输入框
                rl_select_two.setVisibility(View.VISIBLE);
                rl_select_one.setVisibility(View.GONE);
                ll_select_three.setVisibility(View.GONE);
            }else {
                //正常
                rl_select_one.setVisibility(View.VISIBLE);
                rl_select_two.setVisibility(View.GONE);
                ll_select_three.setVisibility(View.GONE);
            }
        }

        // Listeners are replaced on every bind, so the captured position always matches the row
        // now shown. Both label areas call the same callback.
        ll_select_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seeExceptionCallBack.seeException(position);
            }
        });

        ll_select_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seeExceptionCallBack.seeException(position);

            }
        });

        return v;
    }

    /**
     * 创建一个回调接口
     */
    public interface seeExceptionCallBack {
        /**
         * Receives the position of the row whose label area was tapped.
         */
        void seeException(int p);
    }
}
