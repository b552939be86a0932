/*
 * Lists package cards from JsonMaps with "title", "surplus" and "select", each row showing a
 * selected or unselected icon. Tapping a row only passes its position to UpdataCallback; the
 * adapter does not change "select" itself, and the icon follows that flag at the next bind.
 * selectData collects the selected entries: the constructor adds every entry flagged true, and a
 * DataSetObserver does the same after each notifyDataSetChanged. Deselected entries leave
 * selectData only through removeSelectData.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;

public class TaoCanHeXiaoCardAdaptet extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private List<JsonMap<String, Object>> data;
    private Context context;
    private UpdataCallback updataCallback;

    /**
     * Holds the same JsonMap objects as data, so changes made through either list show in both.
     */
    private List<JsonMap<String, Object>> selectData;

    public TaoCanHeXiaoCardAdaptet(Context context, List<JsonMap<String, Object>> data, UpdataCallback updataCallback) {
        this.updataCallback = updataCallback;
        this.data = data;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        selectData = new ArrayList<JsonMap<String, Object>>();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getBoolean("select", false))
                addSelectData(i);
        }

        // Runs on every notifyDataSetChanged; entries whose select became false are not removed
        // here, and ones already present are not added twice.
        registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                for (int i = 0; i < TaoCanHeXiaoCardAdaptet.this.data.size(); i++) {
                    if (TaoCanHeXiaoCardAdaptet.this.data.get(i)
                            .getBoolean("select", false))
                        addSelectData(i);
                }
                super.onChanged();
            }
        });
    }

    public List<JsonMap<String, Object>> getSelectData() {
        return selectData;
    }

    /**
     * If an equal entry is already held, it is stamped with "position" and nothing is added;
     * otherwise it is appended with no position. So a first call for index 2 appends, and a later
     * call writes position 2.
     */
    public void addSelectData(int dataPosition) {
        JsonMap<String, Object> data = this.data.get(dataPosition);
        for (JsonMap<String, Object> j : selectData) {
            if (j.equals(data)) {
                j.put("position", dataPosition);
                return;
            }
        }
        selectData.add(data);
    }

    /**
     * Replaces the list reference; addSelectData and the observer then work on the list passed in.
     */
    public void setSelectData(List<JsonMap<String, Object>> data) {
        selectData = data;
    }

    public void removeSelectData(int dataPosition) {
        try {
            // The key comes off the shared map before removal by equality, so the map matches its
            // copy in selectData; any exception, such as a bad index, makes the call do nothing.
            data.get(dataPosition).remove("position");
            selectData.remove(data.get(dataPosition));
        } catch (Exception e) {
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_taocan_card, null);
            holder = new viewHolder();
            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.item_tv_card_name);
            holder.cb_select = (ImageView) convertView
                    .findViewById(R.id.iv_select_card);
            holder.rl_select = (RelativeLayout) convertView.findViewById(R.id.rl_select);
            holder.view_line=convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        boolean select = data.get(position).getBoolean("select");
        if (select) {
            holder.cb_select.setImageResource(R.mipmap.icon_default_new);
        } else {
            holder.cb_select.setImageResource(R.mipmap.icon_no_default_new);
        }
        String title = data.get(position).getString("title");
        // Shows the title followed by the remaining-uses count, for example a title with surplus 3
        // gets "(剩余3次)".
        holder.tv_title.setText(title+"(剩余"+data.get(position).getString("surplus")+"次)");

        // Set again on every bind so a recycled row reports its current position.
        holder.rl_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updataCallback.updata(position);
            }
        });

        // Hides the divider under the last card only; other rows reset it to visible for recycled
        // views.
        if(position==data.size()-1){
            holder.view_line.setVisibility(View.GONE);
        }else{
            holder.view_line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class viewHolder {
        public TextView tv_title;
        public View view_line;
        public ImageView cb_select;
        public RelativeLayout rl_select;
    }

    public interface H5Callback {
        void webview(int position);
    }

    public interface UpdataCallback {
        void updata(int position);
    }
}
