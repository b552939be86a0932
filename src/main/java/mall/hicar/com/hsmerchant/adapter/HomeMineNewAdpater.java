/*
 * Fills list rows from a JSONArray, where each entry gives a name, a message, an icon URL and a
 * "dot" flag that shows or hides a red mark. getView reuses row views through a ViewHolder stored
 * as the view's tag, so only newly inflated rows look up their child views. A field that is
 * missing or of the wrong type throws JSONException, which is printed; the remaining fields of
 * that row then stay as the reused view last had them.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.CusNetworkImageView;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeMineNewAdpater extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater = null;
    private JSONArray data;
    public HomeMineNewAdpater(Context context, JSONArray data) {
        this.data = data;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null array counts as empty, giving zero rows.
        return data == null ? 0 : data.length();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index itself rather than the JSON entry, so callers get back the position
        // they passed in.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null root, layout parameters declared on the layout's root view are not
            // applied.
            convertView = mInflater.inflate(R.layout.item_home_mine, null);
            holder = new ViewHolder();
            holder.iv_sa_every_meeting = (CusNetworkImageView) convertView.findViewById(R.id.iv_sa_every_meeting);
            holder.tv_meeting = (TextView) convertView.findViewById(R.id.tv_meeting);
            holder.tv_meeting_warm = (TextView) convertView.findViewById(R.id.tv_meeting_warm);
            holder.iv_meeting_warm = (ImageView) convertView.findViewById(R.id.iv_meeting_warm);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try{
            holder.tv_meeting.setText(data.getJSONObject(i).getString("name"));
            holder.tv_meeting_warm.setText(data.getJSONObject(i).getString("message"));
            holder.iv_sa_every_meeting.setDefaultImageResId(R.mipmap.defaultimage_color3);
            holder.iv_sa_every_meeting.setErrorImageResId(MyApplication.getInstance().getDefaultColor());
            holder.iv_sa_every_meeting.setImageUrl(data.getJSONObject(i).getString("icon"),
                    MyApplication.getVolleyImageLoader(), -1, -1);

            //0不显示红点  1显示红点
            if (data.getJSONObject(i).getString("dot").equals("0")){
                holder.iv_meeting_warm.setVisibility(View.GONE);
            }else{
                // Reached for every value but "0", not only "1".
                holder.iv_meeting_warm.setVisibility(View.VISIBLE);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }


    class ViewHolder {
        public CusNetworkImageView iv_sa_every_meeting;
        public TextView tv_meeting;
        public TextView tv_meeting_warm;
        public ImageView iv_meeting_warm;
    }

}
