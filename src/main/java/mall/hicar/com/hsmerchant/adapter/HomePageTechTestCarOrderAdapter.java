/*
 * Binds test-car order rows through SimpleAsyImgAdapter, which fills the views listed in from/to.
 * This class then colors the status text, wires the modify button to a callback and shows the
 * divider only under the last row. The callback receives the row index, which the caller resolves
 * against its own list.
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

public class HomePageTechTestCarOrderAdapter extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;
    private Context context;
    private seeModifyCallBack seeModifyCallBack;

    public HomePageTechTestCarOrderAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from,
                                           int[] to, int defaultImgResource, seeModifyCallBack seeModifyCallBack) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
        this.seeModifyCallBack = seeModifyCallBack;
    }

    @Override
    public int getCount() {
        // Both branches give data.size(), so an empty list yields 0.
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // The divisor falls back to 1 for an empty list to avoid division by zero. For an index
        // below the size the modulo leaves it unchanged, e.g. 3 of 5 stays 3.
        return data.get(position % (data.size() == 0 ? 1 : data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The base class binds the from/to fields, while the lines below read data.get(position)
        // directly.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        TextView tv_status=v.findViewById(R.id.item_tv_order_status);
        String status=data.get(position).getString("status");
        // The status is red only when it equals this exact literal, and gray for every other
        // value.
        if (status.equals("未编辑")){
            tv_status.setTextColor(context.getResources().getColor(R.color.red));
        }else{
            tv_status.setTextColor(context.getResources().getColor(R.color.bg_gray_666));
        }
        tv_status.setText(status);

        TextView tv_modify=v.findViewById(R.id.item_tv_modify);
        // A new listener is set on each bind, so a recycled view reports the position it is
        // showing now.
        tv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seeModifyCallBack.seeModify(position);
            }
        });
        View view_line = v.findViewById(R.id.view_line);
        // Only the row at index size-1 shows the line; the others hide it with GONE, so it takes
        // no space.
        if (position == data.size() - 1) {
            view_line.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
        }
        return v;
    }
    /**
     * Implemented by the caller to react to a row's modify button.
     */
    public interface seeModifyCallBack {
        void seeModify(int position);
    }
}
