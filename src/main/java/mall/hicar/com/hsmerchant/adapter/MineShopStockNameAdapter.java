/*
 * Shows each category map as one plain TextView in a RecyclerView and reports taps to the
 * TypesItemAction the screen passes in. The adapter keeps the caller's own list, not a copy. After
 * the screen changes an "isselect" flag, it has to notify the adapter before the row colours
 * update.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

/**
 * The stock's part categories in a row: each shows its "cate_name", the one whose "isselect" is
 * true in the theme colour; a tap hands its position to the screen.
 */
public class MineShopStockNameAdapter extends RecyclerView.Adapter<MineShopStockNameAdapter.ViewHolder> {

    private Context context;
    private List<JsonMap<String, Object>> data;
    private TypesItemAction typesItemAction;

    /**
     * Receives the holder's adapter position at tap time. This is RecyclerView.NO_POSITION (-1) if
     * the row was removed before the click was handled.
     */
    public interface TypesItemAction {
        void itemClick(int position);
    }

    public MineShopStockNameAdapter(Context context, List<JsonMap<String, Object>> data,
            TypesItemAction typesItemAction) {
        this.context = context;
        this.data = data;
        this.typesItemAction = typesItemAction;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is built in code, not inflated, so it has no XML layout parameters. The padding
        // is 24 raw pixels on each side, not dp.
        TextView name = new TextView(context);
        name.setPadding(24, 24, 24, 24);
        return new ViewHolder(name);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.name.setText(data.get(position).getString("cate_name"));
        // Any "isselect" value other than true falls to the had_send_code colour, so only selected
        // rows use the theme colour.
        holder.name.setTextColor(context.getResources().getColor(
                data.get(position).getBoolean("isselect") ? R.color.theme_color : R.color.had_send_code));
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads getAdapterPosition at click time rather than the bound position, because
                // the same listener stays on a holder that may have moved since binding.
                typesItemAction.itemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
