/*
 * Full-screen image pager. The JSON array in the msg1 extra is parsed into maps, each page is an
 * ImageDetailFragment built from a map's mark field, and the pager opens at the msg2 index. A page
 * saved during recreation takes precedence over that index, and the back button finishes with a
 * zoom transition.
 */
package mall.hicar.com.hsmerchant.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.fragment.ImageDetailFragment;
import mall.hicar.com.hsmerchant.photoview.HackyViewPager;

// 查看大图界面
public class ImagePagerNewActivity extends FragmentActivity {

	/**
	 * Bundle key that holds the current page index across recreation.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	private HackyViewPager mPager;
	private int init_postion;
	private ImageView iv_close;
	private String map_pics;
	private List<JsonMap<String, Object>> data_altas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_pager);

		map_pics=getIntent().getStringExtra("msg1");
		init_postion=getIntent().getIntExtra("msg2", 0);
		data_altas = JsonParseHelper.getList_JsonMap(map_pics);

		iv_close = (ImageView) findViewById(R.id.btn_back);
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ImagePagerNewActivity.this.finish();
				// The API level arrives as a string in Build.VERSION.SDK and is parsed; the
				// transition set right after finish() animates the exit.
				if (Integer.valueOf(Build.VERSION.SDK) > 5) {
					overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				}
			}
		});

		mPager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), data_altas);
		mPager.setAdapter(mAdapter);
		// A saved page overrides msg2, so recreating the screen returns to the page that was
		// showing.
		if (savedInstanceState != null) {
			init_postion = savedInstanceState.getInt(STATE_POSITION);
		}
		mPager.setCurrentItem(init_postion);
		}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public List<JsonMap<String, Object>> fileList;

		public ImagePagerAdapter(FragmentManager fm, List<JsonMap<String, Object>> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A null list yields zero pages rather than an exception.
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Uses the mark field, not image, as the picture address. Fragments may be destroyed
			// and requested again, so each call creates one afresh from the list.
			String url = fileList.get(position).getString("mark");
			return ImageDetailFragment.newInstance(url);
		}

	}
}
