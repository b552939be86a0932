/*
 * Shows one row per map in the caller's list and adds a single action: tapping the item_tv_follow
 * view reports the row's position through seeOrderCallBack. It changes nothing else on the row, so
 * the rest of its content comes from the superclass's getView.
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

public class UserLossOrderAdapter extends SimpleAsyImgAdapter {

    /* 上下文 */
    private Context context;
    /* 页面数据 */
    private List<JsonMap<String, Object>> data;
    private UserLossOrderAdapter.seeOrderCallBack seeOrderCallBack;

    public UserLossOrderAdapter(Context context, List<JsonMap<String, Object>> data,
                                int resource, String[] from, int[] to, int noDefaultimgResource, UserLossOrderAdapter.seeOrderCallBack seeOrderCallBack) {
        super(context, data, resource, from, to, noDefaultimgResource);
        this.data = data;
        this.context = context;
        this.seeOrderCallBack = seeOrderCallBack;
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
        // For positions within the list the modulo leaves the index unchanged, e.g. 0 % 4 = 0.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        TextView tv_see_order = (TextView) v.findViewById(R.id.item_tv_follow);
        // Replaced on every bind so a recycled view reports the position it now shows, not the one
        // it was built for.
        tv_see_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seeOrderCallBack.seeOrder(position);
            }
        });
        return v;
    }

    /**
     * seeOrder receives a list position; the caller maps it back to its own data.
     */
    public interface seeOrderCallBack {
        void seeOrder(int position);
    }

}
