/*
 * Binds a list of JSON items to RecyclerView rows that each show one network image taken from the
 * item's "image" key. The caller passes the list at construction and may register an
 * OnItemClickLitener. onBindViewHolder loads the image for each position and, when a listener is
 * present, wires a row click that reports the row view and its position. The adapter keeps the
 * list reference it was given, so changes to that list show after the RecyclerView is told to
 * refresh.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import aym.util.json.JsonMap;

import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.CusNetworkImageView;

public class GalleryAdapter extends
        RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<JsonMap<String, Object>> mDatas;

    /**
     * The listener is only looked up during binding, so rows already on screen pick it up only
     * when they are bound again.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    private OnItemClickLitener mOnItemClickLitener;

    public GalleryAdapter(Context context, List<JsonMap<String, Object>> datats) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot false lets the parent supply layout parameters while leaving it to the
        // RecyclerView to add the view itself.
        View view = mInflater.inflate(
                R.layout.item_found_top_gallery, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (CusNetworkImageView) view
                .findViewById(R.id.id_index_gallery_item_image);
        viewHolder.mImg.setDefaultImageResId(MyApplication.getInstance().getDefaultColor());
        viewHolder.mImg.setErrorImageResId(MyApplication.getInstance().getDefaultColor());
        viewHolder.mImg.setImageUrl(mDatas.get(i).getString("image"),
                MyApplication.getVolleyImageLoader(), MyApplication.getInstance().getWidth(), -1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // Default and error images are set again on each bind, then the URL for this position
        // replaces whatever a recycled holder last showed.
        viewHolder.mImg.setDefaultImageResId(MyApplication.getInstance().getDefaultColor());
        viewHolder.mImg.setErrorImageResId(MyApplication.getInstance().getDefaultColor());
        viewHolder.mImg.setImageUrl(mDatas.get(i).getString("image"),
                MyApplication.getVolleyImageLoader(), MyApplication.getInstance().getWidth(), -1);
        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            // The handler keeps the position from this bind; a row bound at position 2 reports 2
            // until it is bound again.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, i);
                }
            });

        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View arg0) {
            super(arg0);
        }

        CusNetworkImageView mImg;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

}
