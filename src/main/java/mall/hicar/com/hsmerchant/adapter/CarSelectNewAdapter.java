/*
 * Shows SortModel entries in the order given, one reused item_car_brand row each. A row shows its
 * letter header only where the letter differs from the row above, so the list must already be
 * sorted by letter for each letter to head a single group.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.view.SortModel;

/**
 * 按首字母排列的品牌列表：每个字母的第一行上方显示该字母。
 */
public class CarSelectNewAdapter extends BaseAdapter {
    private List<SortModel> list;
    private LayoutInflater mInflater;

    public CarSelectNewAdapter(Context context, List<SortModel> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused. Every view is set below, so no text from an earlier row stays behind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_car_brand, parent, false);
        }
        String letter = list.get(position).getLetterName();
        TextView tv_letter = (TextView) convertView.findViewById(R.id.item_tv_letter);
        tv_letter.setText(letter);
        // Position 0 always shows its letter. Each later row shows its letter only if it differs
        // from the previous row's, so letters A, A, B put headers on rows 0 and 2.
        tv_letter.setVisibility(position == 0 || !letter.equals(list.get(position - 1).getLetterName())
                ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.item_tv_car_name)).setText(list.get(position).getCityName());
        return convertView;
    }
}
