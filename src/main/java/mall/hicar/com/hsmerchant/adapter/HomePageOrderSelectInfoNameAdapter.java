/*
 * Shows selectable name entries from a list of JSON-backed maps, each with a "name" and an
 * "isselect" flag. onCreateViewHolder inflates one item layout, and the ViewHolder caches its text
 * view and underline view. onBindViewHolder draws the selected entry in the theme colour and shows
 * its underline. A tap on an unselected entry is passed to the TypesItemAction callback with its
 * position. The adapter only reads the "isselect" flags, so the caller must update them and
 * refresh the list to move the selection.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

public class HomePageOrderSelectInfoNameAdapter extends RecyclerView.Adapter<HomePageOrderSelectInfoNameAdapter.ViewHolder> {
    private List<JsonMap<String, Object>> data;
    private Context context;
    private TypesItemAction typesItemAction;

    public HomePageOrderSelectInfoNameAdapter(Context context, List<JsonMap<String, Object>> mList,TypesItemAction typesItemAction) {
        super();
        this.context = context;
        this.typesItemAction = typesItemAction;
        data = mList;
    }

    /**
     * 创建一个回调接口
     */
    public interface TypesItemAction {
        /**
         * Receives the adapter position of a tapped entry that was not selected at the time of the
         * tap.
         */
        void itemClick(int p);
    }

    @Override
    public HomePageOrderSelectInfoNameAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //实例化展示的view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_select_name, parent, false);
        //实例化viewholder
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        //绑定数据
        holder.tv_type_name.setText(data.get(position).getString("name"));

        // Both the colour and the underline visibility are set in each branch, because a recycled
        // holder keeps whatever state it showed for its previous row.
        if(data.get(position).getBoolean("isselect")) {
            holder.tv_type_name.setTextColor( context.getResources().getColor(R.color.theme_color));
            holder.view_line.setVisibility(View.VISIBLE);
        }else {
            holder.tv_type_name.setTextColor( context.getResources().getColor(R.color.bg_gray_666));
            holder.view_line.setVisibility(View.GONE);
        }

        holder.tv_type_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap on the already-selected entry does nothing. The flag is read when the tap
                // happens, so it reflects the data at that moment, not at bind time.
                if(!data.get(position).getBoolean("isselect")) {
                    typesItemAction.itemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items instead of failing.
        return data != null ? data.size() : 0;
    }

    /**
     * Looks up the item_name and view_line views once per inflated item, so binding does not
     * search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        //定义view
        public TextView tv_type_name;
        public View view_line;
        public ViewHolder(View v) {
            super(v);
            tv_type_name = (TextView) v.findViewById(R.id.item_name);
            view_line = (View) v.findViewById(R.id.view_line);
        }
    }
}
