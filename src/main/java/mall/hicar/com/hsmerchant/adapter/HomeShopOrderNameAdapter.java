/*
 * Drives a RecyclerView strip of named order categories. Each item has an optional count badge and
 * a selected or unselected style taken from its "isselect" flag. Taps go to the TypesItemAction
 * callback, but only for items not already selected. This class itself never changes "isselect".
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

public class HomeShopOrderNameAdapter extends RecyclerView.Adapter<HomeShopOrderNameAdapter.ViewHolder> {

    private List<JsonMap<String, Object>> data;
    private Context context;
    private HomeShopOrderNameAdapter.TypesItemAction typesItemAction;


    /**
     * Receives the adapter position of a tapped item that is currently unselected.
     */
    public interface TypesItemAction {
        void itemClick(int position);
    }

    /**
     * The list is kept by reference, so changes the caller makes appear after the adapter is
     * notified.
     */
    public HomeShopOrderNameAdapter(Context context, List<JsonMap<String, Object>> mList, HomeShopOrderNameAdapter.TypesItemAction typesItemAction) {
        this.context = context;
        this.typesItemAction = typesItemAction;
        data = mList;
    }

    // 创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated against parent with attach set to false, so it gets the
        // RecyclerView's layout params without being added to the parent here.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_order_name, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // 将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_type_name.setText(data.get(position).getString("name"));
        // "num" is read twice: as an int to decide whether to show the badge, and as a string for
        // its text.
        int num=data.get(position).getInt("num");
        String num1=data.get(position).getString("num");
        if (num<=0){
            // A count of 0 or less hides the badge with INVISIBLE, which keeps its space in the
            // layout.
            holder.rl_order_num.setVisibility(View.INVISIBLE);
        }else{
            holder.rl_order_num.setVisibility(View.VISIBLE);
            holder.item_tv_order_num.setText(num1);
        }
        if (data.get(position).getBoolean("isselect")) {
            holder.tv_type_name.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_type_name.setBackgroundResource(R.drawable.drawable_shop_order_select);
        } else {
            holder.tv_type_name.setTextColor(context.getResources().getColor(R.color.theme_color));
            holder.tv_type_name.setBackgroundResource(R.drawable.drawable_shop_order_noselect);
        }
        // The listener captures the position from this bind and rechecks the flag at tap time, so
        // tapping the current selection does nothing.
        holder.tv_type_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!data.get(position).getBoolean("isselect")) {
                    typesItemAction.itemClick(position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives no items.
        return data != null ? data.size() : 0;
    }

    // 创建ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_type_name;
        public TextView item_tv_order_num;
        public RelativeLayout rl_order_num;

        /**
         * Looks up the three views once per holder, and onBindViewHolder reuses them.
         */
        public ViewHolder(View v) {
            super(v);
            tv_type_name = (TextView) v.findViewById(R.id.item_name);
            rl_order_num =  v.findViewById(R.id.rl_order_num);
            item_tv_order_num = (TextView) v.findViewById(R.id.item_tv_order_num);
        }
    }

}
