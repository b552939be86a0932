/*
 * Shows one picture full size, loaded from the url that newInstance stored in the arguments.
 */
package mall.hicar.com.hsmerchant.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import aym.view.asyimgview.AsyImgView;

/**
 * 大图的一页：按地址显示一张图片
 */
public class ImageDetailFragment extends Fragment {

	/**
	 * The url is kept in the arguments, so a recreated fragment still shows the same picture.
	 */
	public static ImageDetailFragment newInstance(String url) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AsyImgView image = new AsyImgView(getActivity());
		image.setImgUrl(getArguments().getString("url"));
		return image;
	}
}
