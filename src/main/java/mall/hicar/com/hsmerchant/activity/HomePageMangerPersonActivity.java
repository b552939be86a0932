/*
 * Shows staff rankings for one shop on two swipeable pages, one HomePageMangerPersonFragment per
 * page (index 0 and 1), switched by two radio buttons. Values for the fragments go through Util,
 * not fragment arguments. onCreate saves the time and shop id from the intent and resets both
 * loaded flags; the rank toggle saves a sort direction; the month picker saves a chosen month.
 * After each save the activity clears one loaded flag and calls the current page's fragment
 * through the interface it was cast to. onDestroy clears the saved time and shop id again.
 */
package mall.hicar.com.hsmerchant.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.ListFragmentPagerAdapter;
import mall.hicar.com.hsmerchant.fragment.HomePageMangerPersonFragment;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.NumericWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import mall.hicar.com.hsmerchant.utils.Util;
import mall.hicar.com.hsmerchant.view.HomePageMangerPersonSaRankInterface;
import mall.hicar.com.hsmerchant.view.HomePageMangerPersonTechRankInterface;
import mall.hicar.com.hsmerchant.view.HomePageMangerShopSaInterface;
import mall.hicar.com.hsmerchant.view.HomePageMangerShopTechInterface;

/**
 * 门店人员排行
 * 
 */
public class HomePageMangerPersonActivity extends FragmentActivity implements
		View.OnClickListener {
	private ViewPager mViewPager;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private ListFragmentPagerAdapter mPagerAdapter;
	/**
	 * Page indexes passed to newInstance; they match ViewPager positions 0 and 1.
	 */
	private final int FIRST_FRAGMENT = 0;
	private final int SECOND_FRAGMENT = 1;
	private RadioButton rb_person_sa, rb_person_tech;
	private LinearLayout ll_rank;
	private TextView tv_rank;
	private ImageView iv_rank;
	/**
	 * True until the first tap on ll_rank; each tap flips it and picks the rank value to save.
	 */
	private boolean flag = true;
	private HomePageMangerShopSaInterface saInterface;
	private HomePageMangerShopTechInterface techInterface;
	private HomePageMangerPersonSaRankInterface saRankInterface;
	private HomePageMangerPersonTechRankInterface techRankInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page_manger_person);
		MyApplication.getInstance().addActivity(this);
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep the normal status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			// / 透明状态栏的第一种方式（代码方式）
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		RelativeLayout rl_back = (RelativeLayout) this.findViewById(R.id.rl_back);
		rl_back.setVisibility(View.VISIBLE);
		ImageView back = (ImageView) this.findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		((TextView) this.findViewById(R.id.tv_title)).setText(R.string.shop_person);
		rl_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HomePageMangerPersonActivity.this.finish();
			}
		});
		ImageView btn_fun1 = (ImageView) findViewById(R.id.btn_fun1);
		RelativeLayout rl_fun1 = (RelativeLayout) findViewById(R.id.rl_fun1);
		btn_fun1.setVisibility(View.VISIBLE);
		btn_fun1.setBackgroundResource(R.drawable.drawable_follow_record_top);
		rl_fun1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDateDialog2();
			}
		});
		// The intent values are kept in Util beyond this call and are cleared in onDestroy. Both
		// loaded flags start false on each creation.
		Util.savaTime(getIntent().getStringExtra("msg3"));
		Util.savaShopId(getIntent().getStringExtra("msg1"));
		
		Util.savaIsloaded1(false);
		Util.savaIsloaded2(false);
		initView();
		initViewPager();
	}

	/**
	 * Sets or clears only the translucent-status bit and keeps every other window flag. For
	 * example, on=false applies flags & ~bits.
	 */
	@TargetApi(19)
	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	public void initView() {
		rb_person_sa = (RadioButton) findViewById(R.id.rb_person_sa);
		rb_person_tech = (RadioButton) findViewById(R.id.rb_person_tech);
		rb_person_sa.setOnClickListener(this);
		rb_person_tech.setOnClickListener(this);
		ll_rank = (LinearLayout) findViewById(R.id.ll_rank);
		tv_rank = (TextView) findViewById(R.id.tv_person_rank);
		iv_rank = (ImageView) findViewById(R.id.iv_person_rank);
		ll_rank.setOnClickListener(this);
	}

	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.id_vp_viewpager);
		// With only two pages, a limit of 1 keeps the off-screen page alive as well.
		mViewPager.setOffscreenPageLimit(1);
		mFragments.add(HomePageMangerPersonFragment.newInstance(FIRST_FRAGMENT));
		mFragments
				.add(HomePageMangerPersonFragment.newInstance(SECOND_FRAGMENT));
		mPagerAdapter = new ListFragmentPagerAdapter(
				getSupportFragmentManager(), mFragments);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(onPageChangeListener);
		// Page 0's fragment serves as both sa interfaces and page 1's as both tech interfaces.
		// These casts throw ClassCastException unless HomePageMangerPersonFragment implements all
		// four.
		saInterface = (HomePageMangerShopSaInterface) mFragments.get(0);
		techInterface = (HomePageMangerShopTechInterface) mFragments.get(1);
		saRankInterface = (HomePageMangerPersonSaRankInterface) mFragments.get(0);
		techRankInterface = (HomePageMangerPersonTechRankInterface) mFragments.get(1);
	}

	public void onClick(View v) {
		// Assigned only in the ll_rank case, the one branch that reads it.
		String rank;
		switch (v.getId()) {
		case R.id.rb_person_sa:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.rb_person_tech:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.ll_rank:
			// First tap: label 降序, the down icon and saved rank "up". Next tap: label 升序, the
			// default icon and "down". The two states then alternate on each tap.
			if (flag) {
				tv_rank.setText("降序");
				iv_rank.setImageResource(R.mipmap.icon_rank_sanjiao_down);
				flag = false;
				rank = "up";
				Util.savaRank(rank);
			} else {
				tv_rank.setText("升序");
				iv_rank.setImageResource(R.mipmap.icon_rank_sanjiao);
				flag = true;
				rank = "down";
				Util.savaRank(rank);
			}
			// Only the fragment on screen is notified. Before that, loaded flag 2 is cleared when
			// page 0 is current and flag 1 when page 1 is.
			if(mViewPager.getCurrentItem() == 0){
				Util.savaIsloaded2(false);
				saRankInterface.onClick2(rank);
			}else{
				Util.savaIsloaded1(false);
				techRankInterface.onClick3(rank);
			}
			break;
		}
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		// Keeps the radio buttons and their colours in step when the user swipes; positions other
		// than 0 and 1 are ignored.
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				rb_person_sa.setChecked(true);
				rb_person_sa.setTextColor(getResources().getColor(R.color.theme_color));
				rb_person_tech.setTextColor(getResources().getColor(R.color.bg_Gray3));
				rb_person_tech.setChecked(false);
				break;
			case 1:
				rb_person_sa.setChecked(false);
				rb_person_tech.setChecked(true);
				rb_person_tech.setTextColor(getResources().getColor(R.color.theme_color));
				rb_person_sa.setTextColor(getResources().getColor(R.color.bg_Gray3));
				break;
			default:
				break;
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		public void onPageScrollStateChanged(int arg0) {

		}
	};
	private AlertDialog ad;
	private String dateTime;
	private String initDateTime;
	private DatePicker datePickerend;
	private DatePicker datePickerstart;
	private String startTime;
	private String endTime;
	private WheelView year;
	private WheelView month;

	public void showDateDialog2() {
		// The layout is set after show(), so it replaces the content the AlertDialog builds when
		// first shown; the window then fills the screen and slides with AnimBottom.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.datapick);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		window.setWindowAnimations(R.style.AnimBottom);

		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;
		year = (WheelView) window.findViewById(R.id.year);
		initYear(curYear);
		month = (WheelView) window.findViewById(R.id.month);
		initMonth();
		// Year item i stands for 1984 + i, matching the adapter range that starts at 1984. Month
		// item i stands for month i + 1, so both wheels open on the current month.
		year.setCurrentItem(curYear - 1984);
		month.setCurrentItem(curMonth - 1);
		year.setVisibleItems(5);
		month.setVisibleItems(5);
		TextView ok = (TextView) window.findViewById(R.id.set);
		TextView cancel = (TextView) window.findViewById(R.id.cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Addition runs left to right, so item + 1984 is summed as numbers before any text
				// is joined. Year item 2 with month item 8 gives "1986-09"; month item 10 gives
				// "1986-11" with no extra zero.
				if ((month.getCurrentItem() + 1) < 10) {
					select_time = year.getCurrentItem() + 1984 + "-0"
							+ (month.getCurrentItem() + 1);
				} else {
					select_time = year.getCurrentItem() + 1984 + "-"
							+ (month.getCurrentItem() + 1);
				}
				// The chosen month is saved before the fragment is called, and the dialog closes
				// only after that call returns.
				Util.savaTime1(select_time);
				if(mViewPager.getCurrentItem() == 0){
					Util.savaIsloaded2(false);
					saInterface.onClick(select_time);
				}else{
					Util.savaIsloaded1(false);
					techInterface.onClick1(select_time);
				}
				dialog.cancel();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		LinearLayout cancelLayout = (LinearLayout) window
				.findViewById(R.id.view_none);
		// Any touch on the empty area closes the dialog; returning false leaves the event
		// unconsumed.
		cancelLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				dialog.cancel();
				return false;
			}
		});
	}

	/**
	 * Runs from 1984 to the current year; being cyclic, scrolling past the last year wraps to
	 * 1984.
	 */
	private void initYear(int curYear) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1984, curYear);
		numericWheelAdapter.setLabel(" 年");
		year.setViewAdapter(numericWheelAdapter);
		year.setCyclic(true);
	}

	/**
	 * Months 1 to 12 shown two digits wide, wrapping from 12 back to 1.
	 */
	private void initMonth() {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1, 12, "%02d");
		numericWheelAdapter.setLabel(" 月");
		month.setViewAdapter(numericWheelAdapter);
		month.setCyclic(true);
	}

	/**
	 * Returns 31 for months 1, 3, 5, 7, 8, 10 and 12. February gets 29 when year is divisible by 4
	 * and 28 otherwise. Every other month value, including ones outside 1 to 12, keeps the default
	 * of 30.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		}
		return day;
	}

	private String select_time;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the time and shop id that onCreate saved, so they do not remain in Util after
		// this screen closes.
		Util.clearTimeShopId();
	}
}
