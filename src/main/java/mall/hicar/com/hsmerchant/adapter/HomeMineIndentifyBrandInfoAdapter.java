/*
 * Lets the base adapter build each row, then loads the row's image URL into item_iv_brand_image
 * through AsyImgView.load with 0 as its last argument.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import aym.util.json.JsonMap;
import aym.view.asyimgview.AsyImgView;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

/**
 * The photos of a plate record (car and plate): each row shows the picture at its "image" URL.
 */
public class HomeMineIndentifyBrandInfoAdapter extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;

    public HomeMineIndentifyBrandInfoAdapter(Context context, List<JsonMap<String, Object>> data,
            int resource, String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // The load runs on every getView call, so a recycled row's image view is pointed at the
        // URL of the row it now shows.
        AsyImgView.load((ImageView) v.findViewById(R.id.item_iv_brand_image),
                data.get(position).getString("image"), 0);
        return v;
    }
}
