/*
 * Fills a plain BaseAdapter from a JSONArray of objects, each row showing name, saler_name and the
 * worker_name array joined with a full-width comma. Views are inflated only when no recycled view
 * is passed, and they are cached in a viewHolder stored in the view's tag. Each bind first clears
 * all three texts. If parsing then fails, the row shows blanks or only the fields set before the
 * failing read, not the previous row's text.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import mall.hicar.com.hsmerchant.R;

import org.json.JSONArray;
import org.json.JSONException;

public class HomePageOrderAlloctionSelectReceiverAdapter extends BaseAdapter {
    private JSONArray data;
    private Context context;
    private LayoutInflater mInflater = null;

    public HomePageOrderAlloctionSelectReceiverAdapter(Context context, JSONArray data){
        this.data = data;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // The count comes straight from the array length, so data must not be null.
        return data.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself rather than the JSON object at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        if(convertView == null){
            // Inflating with a null parent means the parent's layout params are not applied to the
            // item's root view.
            convertView = mInflater.inflate(R.layout.item_order_alloction_select_receiver, null);
            holder = new viewHolder();
            holder.tv_type = (TextView) convertView.findViewById(R.id.item_project_name);
            holder.tv_sa_name = (TextView) convertView.findViewById(R.id.item_tv_sa_name);
            holder.tv_worker_name = (TextView) convertView.findViewById(R.id.item_tv_worker_name);
            convertView.setTag(holder);
        }else{
            holder = (viewHolder)convertView.getTag();
        }

        // Clears the texts first so a reused row never shows stale values when a later read fails.
        holder.tv_type.setText("");
        holder.tv_sa_name.setText("");
        holder.tv_worker_name.setText("");
        // A JSONException, such as a missing key or a wrong type, stops filling at that field and
        // is printed. Fields set before it keep their values.
        try {
            holder.tv_type.setText(data.getJSONObject(position).getString("name"));
            holder.tv_sa_name.setText(data.getJSONObject(position).getString("saler_name"));
            JSONArray jsonArray = data.getJSONObject(position).getJSONArray("worker_name");
            String work = "";
            // A separator goes after every name but the last, so ["A","B","C"] gives "A，B，C", and
            // an empty array leaves the text empty.
            for (int i=0;i<jsonArray.length();i++){
                if (i < jsonArray.length()-1){
                    work = work + jsonArray.getString(i)+"，";
                }else {
                    work = work + jsonArray.getString(i);
                }
            }
            holder.tv_worker_name.setText(work);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Non-static holder caching the three TextViews of one row, stored in the row's tag.
     */
    class viewHolder{
        public TextView tv_type;
        public TextView tv_sa_name;
        public TextView tv_worker_name;

    }
}
