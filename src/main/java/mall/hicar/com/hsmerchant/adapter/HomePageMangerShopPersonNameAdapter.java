/*
 * Shows a list of names where the entry whose record has isselect true is drawn in the theme color
 * with its line view visible, and every other entry is gray with the line hidden. A tap on an
 * unselected name passes its position to the TypesItemAction given to the constructor. The adapter
 * never changes isselect itself, so the caller must update the flags and refresh the list for the
 * highlight to move.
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

public class HomePageMangerShopPersonNameAdapter extends RecyclerView.Adapter<HomePageMangerShopPersonNameAdapter.ViewHolder> {
    private List<JsonMap<String, Object>> data;
    private Context context;
    private HomePageMangerShopPersonNameAdapter.TypesItemAction typesItemAction;

    /**
     * Receives the adapter position of a tapped name that was not already selected.
     */
    public interface TypesItemAction {
        void itemClick(int i);
    }

    /**
     * Caches the name text and the line view that marks the selected entry.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_type_name;
        public View view_line;

        public ViewHolder(View v) {
            super(v);
            tv_type_name = (TextView) v.findViewById(R.id.item_name);
            view_line = v.findViewById(R.id.view_line);
        }
    }


    public HomePageMangerShopPersonNameAdapter(Context context, List<JsonMap<String, Object>> mList, HomePageMangerShopPersonNameAdapter.TypesItemAction typesItemAction) {
        this.context = context;
        this.typesItemAction = typesItemAction;
        this.data = mList;
    }

    @Override
    public HomePageMangerShopPersonNameAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves it to RecyclerView to add the row to the parent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_person_name, parent, false);
        HomePageMangerShopPersonNameAdapter.ViewHolder vh = new HomePageMangerShopPersonNameAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final HomePageMangerShopPersonNameAdapter.ViewHolder holder, final int position) {
        holder.tv_type_name.setText(data.get(position).getString("name"));
        // Both branches set the color and the visibility, so a recycled holder never keeps the
        // previous row's highlight.
        if (data.get(position).getBoolean("isselect")) {
            holder.tv_type_name.setTextColor(context.getResources().getColor(R.color.theme_color));
            holder.view_line.setVisibility(View.VISIBLE);
        } else {
            holder.tv_type_name.setTextColor(context.getResources().getColor(R.color.bg_gray_666));
            holder.view_line.setVisibility(View.GONE);
        }

        // A new listener on each bind captures that bind's position. isselect is read again at
        // click time, so taps on the current selection do nothing.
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
        // A null list counts as empty.
        return data != null ? data.size() : 0;
    }
}
