/*
 * Shows a RecyclerView strip of network images from JSON items, each with an optional delete icon.
 * The type passed to the constructor decides, per holder, whether the icon is shown: 1 shows it
 * and any other value hides it. On each bind, the icon forwards the position to seeDeleteCallBack,
 * the image forwards it to seeDeleteCallBack1, and the whole row forwards it to the optional
 * OnItemClickLitener. Both constructor callbacks are called without a null check, so they must be
 * supplied whenever rows can be clicked.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import aym.util.json.JsonMap;

import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.CusNetworkImageView;

public class GalleryAdapter1 extends
        RecyclerView.Adapter<GalleryAdapter1.ViewHolder>  {
    private LayoutInflater mInflater;
    private List<JsonMap<String, Object>> mDatas;
    /**
     * Receives the position of a row whose delete icon was tapped.
     */
    private seeDeleteCallBack seeDeleteCallBack;
    /**
     * Receives the position of a row whose image was tapped.
     */
    private seeDeleteCallBack1 seeDeleteCallBack1;
    /**
     * Set once in the constructor and read only in onCreateViewHolder.
     */
    private int type;
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    private OnItemClickLitener mOnItemClickLitener;

    public GalleryAdapter1(Context context, List<JsonMap<String, Object>> datats,seeDeleteCallBack seeDeleteCallBack,seeDeleteCallBack1 seeDeleteCallBack1,int type) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
        this.seeDeleteCallBack = seeDeleteCallBack;
        this.seeDeleteCallBack1 = seeDeleteCallBack1;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(
                R.layout.item_found_top_gallery, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (CusNetworkImageView) view
                .findViewById(R.id.id_index_gallery_item_image);
        viewHolder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        // With type 1 the icon is VISIBLE; type 0 or 2, for example, gives GONE, which also
        // removes the icon's space from the layout.
        if(type ==1){
            viewHolder.iv_delete.setVisibility(View.VISIBLE);
        }else{
            viewHolder.iv_delete.setVisibility(View.GONE);
        }
        viewHolder.mImg.setDefaultImageResId(MyApplication.getInstance().getDefaultColor());
        viewHolder.mImg.setErrorImageResId(MyApplication.getInstance().getDefaultColor());
        viewHolder.mImg.setImageUrl(mDatas.get(i).getString("image"),
                MyApplication.getVolleyImageLoader(), MyApplication.getInstance().getWidth(), -1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        viewHolder.mImg.setDefaultImageResId(MyApplication.getInstance().getDefaultColor());
        viewHolder.mImg.setErrorImageResId(MyApplication.getInstance().getDefaultColor());
        viewHolder.mImg.setImageUrl(mDatas.get(i).getString("image"),
                MyApplication.getVolleyImageLoader(), MyApplication.getInstance().getWidth(), -1);

        // Listeners are replaced on every bind, so they carry the holder's current position rather
        // than one from an earlier bind.
        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seeDeleteCallBack.seeDelete(i);
            }
        });
        // Because the image has its own click handler, taps on it go to seeDeleteCallBack1 and do
        // not reach the row's itemView handler.
        viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seeDeleteCallBack1.seeDelete1(i);
            }
        });

        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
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
        ImageView iv_delete;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public interface seeDeleteCallBack{
        void seeDelete(int i);
    }
    public interface seeDeleteCallBack1{
        void seeDelete1(int i);
    }

}
