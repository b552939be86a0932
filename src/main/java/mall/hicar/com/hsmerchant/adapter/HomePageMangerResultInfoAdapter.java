/*
 * Binds a row per entry by loading the image at the entry's "icon_url" into the row's
 * CusNetworkImageView. The application's default color resource serves as both the placeholder and
 * the error image, and nothing else in the row is changed.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.CusNetworkImageView;

public class HomePageMangerResultInfoAdapter extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;
    private Context context;

    public HomePageMangerResultInfoAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int imgResId)
    {
        super(context, data, resource, from, to,imgResId);
        this.data = data;
        this.context = context;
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

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // getCount equals data.size(), so the modulo never changes a requested position; using 1
        // on an empty list avoids dividing by zero.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        // The default and error images are set before the URL is handed over. All three are set on
        // every bind, so a recycled view takes this entry's image; the application's getWidth
        // value and -1 are passed unchanged.
        CusNetworkImageView iv_logo = (CusNetworkImageView) v.findViewById(R.id.iv_logo);
        iv_logo.setDefaultImageResId(MyApplication.getInstance().getDefaultColor());
        iv_logo.setErrorImageResId(MyApplication.getInstance().getDefaultColor());
        iv_logo.setImageUrl(data.get(position).getString("icon_url"), MyApplication.getVolleyImageLoader(), MyApplication.getInstance().getWidth(), -1);

        return v;
    }

}
