/*
 * Fills list rows through SimpleAsyImgAdapter from a list of JSON maps and adds per-row logic on
 * top of the base class's getView. Each row formats "car_no" with a dot and sets a status mark
 * from "is_order". It shows the photo button only when "is_insurance_image" is "0". It also ties
 * the modify and photo buttons to the two callbacks given at construction, each of which receives
 * the row position.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

public class HomeMineIndentifyBrandAdapter extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;
    private Context context;
    private seeMondifyCallBack seeMondifyCallBack;
    private seePhotoCallBack seePhotoCallBack;

    @SuppressWarnings("unchecked")
    public HomeMineIndentifyBrandAdapter(Context context,
                                         List<JsonMap<String, Object>> data, int resource,
                                         String[] from, int[] to, int defaultImgResource, seeMondifyCallBack seeMondifyCallBack, seePhotoCallBack seePhotoCallBack) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
        this.seeMondifyCallBack = seeMondifyCallBack;
        this.seePhotoCallBack = seePhotoCallBack;
    }

    @Override
    public int getCount() {
        // Both branches yield data.size(), so the count is just the list size.
        return data.size()==0?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        // The modulo wraps positions past the end: position 4 with 3 items gives index 1. On an
        // empty list the divisor is 1, so nothing divides by zero.
        return data.get(position%(data.size()==0?1:data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Since positions run from 0 to size-1, the modulo leaves them unchanged, so the super
        // call and the data.get(position) reads below use the same item.
        View v = super.getView(position%(data.size()==0?1:data.size()), convertView, parent);

        TextView tv_order = (TextView) v.findViewById(R.id.tv_brand_status);
        int is_order = data.get(position).getInt("is_order");

        TextView tv_car_brand = (TextView) v.findViewById(R.id.tv_car_brand);
        String brand = data.get(position).getString("car_no");
        // A dot goes after the first two characters, so "AB12345" shows "AB·12345". Shorter
        // strings are shown as they are.
        tv_car_brand.setText(brand.length() < 2 ? brand : brand.substring(0,2)+ "·" + brand.substring(2));

        // is_order 为1 隐藏状态标记  is_order 为0 显示状态标记
        if (is_order == 1) {
            // Values other than 0 and 1 leave the mark as the reused view last had it.
            tv_order.setVisibility(View.GONE);
        } else if (is_order == 0) {
            tv_order.setVisibility(View.VISIBLE);
        }

        TextView tv_mondify = (TextView) v.findViewById(R.id.tv_mondify);
        // Listeners are set anew on each call, so a reused row reports its current position.
        tv_mondify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seeMondifyCallBack.seeMondify(position);
            }
        });

        TextView tv_photo = (TextView) v.findViewById(R.id.tv_photo);
        tv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seePhotoCallBack.seePhoto(position);
            }
        });

        if(data.get(position).getString("is_insurance_image").equals("0")){
            tv_photo.setVisibility(View.VISIBLE);
        }else{
            tv_photo.setVisibility(View.GONE);
        }
        return v;
    }

    public interface seeMondifyCallBack {
        public void seeMondify(int position);
    }
    public interface seePhotoCallBack {
        public void seePhoto(int position);
    }

}
