/*
 * A ViewPager subclass whose two constructors only pass through to ViewPager; it adds no behaviour
 * of its own.
 */
package mall.hicar.com.hsmerchant.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 查看大图的翻页控件
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
