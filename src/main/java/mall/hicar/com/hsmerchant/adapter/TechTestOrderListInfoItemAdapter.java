/*
 * Binds check-detail entries, each row holding its own nested list. A row's "content" value is
 * parsed as a JSON array, each element turned into its text and wrapped in a single-key map under
 * "content", and those maps feed a new MineSupplyAdapter set on the row's nested list view.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.view.MyListView;

import org.json.JSONArray;

public class TechTestOrderListInfoItemAdapter extends SimpleAsyImgAdapter {

    private Context context;
    private List<JsonMap<String, Object>> data;

    public TechTestOrderListInfoItemAdapter(Context context, List<JsonMap<String, Object>> data,
                                        int resource, String[] from, int[] to, int noDefaultimgResource) {
        super(context, data, resource, from, to, noDefaultimgResource);
        this.data = data;
        this.context = context;
        util = new JsonMapOrListJsonMap2JsonUtil<String, Object>();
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

    private JsonMapOrListJsonMap2JsonUtil<String, Object> util;

    @SuppressLint("NewApi") @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        MyListView item_item_lv_service_project = (MyListView) v.findViewById(R.id.item_item_lv_service_project);
        // Example: content ["a","b"] yields two nested rows with texts "a" and "b"; a number
        // element 3 becomes "3", and an object element becomes its JSON text.
        String detail = data.get(position).getString("content");
        List<JsonMap<String, Object>> detail_list = new ArrayList<JsonMap<String, Object>>();
        ArrayList<String> contentStrings = new ArrayList<>();
        // Text that is not a JSON array, or any exception while reading it, is caught and leaves
        // contentStrings empty, so the nested list shows no rows instead of the whole bind
        // failing.
        try{
            JSONArray jsonArray = new JSONArray(detail);
            for (int i = 0; i < jsonArray.length();i++){
                String itemText = jsonArray.get(i).toString();
                contentStrings.add(itemText);
            }
        }catch (Exception e){

        }
        int length = contentStrings.size();
        for (int i = 0; i < length; i++){
            JsonMap<String, Object> item = new JsonMap<>();
            item.put("content", contentStrings.get(i));
            detail_list.add(item);
        }
        // A new nested adapter is created on every bind, so a recycled row never shows the
        // previous row's details.
        MineSupplyAdapter npsNewAdapter = new MineSupplyAdapter(context, detail_list,
                R.layout.item_item_item_test_info, new String[]{"content"},
                new int[]{R.id.item_item_item_tv_info}, 0);
        item_item_lv_service_project.setAdapter(npsNewAdapter);
        return v;
    }
}
