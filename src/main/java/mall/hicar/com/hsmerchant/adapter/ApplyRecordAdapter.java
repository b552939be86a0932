/*
 * Builds each row with the base adapter and then adds three things: the plate from carno, the
 * remark, and a click on item_tv_photo that passes that row's position to the screen's
 * seePhotoCallBack.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

/**
 * The shop's applications: each row shows its plate and remark, and a photo button that hands
 * the row's position to the screen.
 */
public class ApplyRecordAdapter extends SimpleAsyImgAdapter {

    /**
     * The same list that is passed to the base adapter, so a position in getView points at the row
     * being drawn.
     */
    private List<JsonMap<String, Object>> data;
    private seePhotoCallBack seePhotoCallBack;

    public ApplyRecordAdapter(Context context, List<JsonMap<String, Object>> data, int resource,
            String[] from, int[] to, int defaultImgResource, seePhotoCallBack seePhotoCallBack) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.seePhotoCallBack = seePhotoCallBack;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The texts are set after the base view is built, so these values are what show even if
        // from/to also binds these views.
        View v = super.getView(position, convertView, parent);
        ((TextView) v.findViewById(R.id.item_tv_carno)).setText(data.get(position).getString("carno"));
        ((TextView) v.findViewById(R.id.item_tv_remark)).setText(data.get(position).getString("remark"));
        // Each call makes a new listener that holds this row's position, so a recycled view always
        // reports the row it now shows.
        v.findViewById(R.id.item_tv_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seePhotoCallBack.seePhoto(position);
            }
        });
        return v;
    }

    /**
     * The screen implements this and receives the position of the tapped row.
     */
    public interface seePhotoCallBack {
        void seePhoto(int postion);
    }
}
