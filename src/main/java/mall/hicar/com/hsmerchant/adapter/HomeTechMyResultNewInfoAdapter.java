/*
 * Shows work-result rows through SimpleAsyImgAdapter, each with a nested ListView of the row's
 * items. The row's "item_list" string is parsed as a JSON array, and each element becomes a
 * one-key map under "project". A fresh item adapter then binds that key to item_item_tv_project.
 * The divider appears only under the last row.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;

import org.json.JSONArray;

/**
 * 我的作业结果
 */

public class HomeTechMyResultNewInfoAdapter extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;
    private Context context;
    public HomeTechMyResultNewInfoAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from,
                      int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Returns data.size() in both branches.
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // A divisor of 1 on an empty list avoids division by zero, and valid indexes map to
        // themselves.
        return data.get(position % (data.size() == 0 ? 1 : data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        ListView lv_result=v.findViewById(R.id.item_lv_wash_car);
        List<JsonMap<String, Object>> data_project=new ArrayList<>();
        String project=data.get(position).getString("item_list");
        ArrayList<String> data1=new ArrayList<>();
        // A missing or malformed "item_list" is ignored and leaves data1 empty, so the nested list
        // shows no entries.
        try {
            JSONArray e  = new JSONArray(project);
            for (int i = 0; i < e.length(); i++) {
                // Each element is turned into text with toString, so numbers or objects in the
                // array appear as their JSON text.
                String b = e.get(i).toString();
                data1.add(b);
            }
        } catch (Exception e) {

        }
        int lengh=data1.size();
        // For the string ["A","B"] this yields two maps, {project: A} and {project: B}.
        for (int i=0;i<lengh;i++){
            JsonMap<String, Object> item = new JsonMap<>();
            item.put("project",data1.get(i));
            data_project.add(item);
        }
        // A new adapter is built on every bind, so the nested list reflects this row even when the
        // view is recycled. 0 is passed as the default image.
        HomeTechMyResultNewInfoItemAdapter resultNewInfoAdapter = new HomeTechMyResultNewInfoItemAdapter(context,
                data_project, R.layout.item_item_result_info,
                new String[]{"project"},
                new int[]{R.id.item_item_tv_project}, 0);
        lv_result.setAdapter(resultNewInfoAdapter);
        View view_line = v.findViewById(R.id.view_line);
        // The divider is visible only at index size-1.
        if (position == data.size() - 1) {
            view_line.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
        }
        return v;
    }

}
