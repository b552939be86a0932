/*
 * Shows four pages of HomeShopUserNumberAnlyzeFragment in a ViewPager, with four radio buttons
 * acting as tabs that stay in sync with the pager in both directions. On start it stores the shop
 * id and default time from the intent extras through Util, and it clears them again in onDestroy.
 * A bottom dialog with year and month wheels lets the user pick a month. Confirming stores the
 * month as "yyyy-MM" through Util and calls reload on each of the four pages, so every page works
 * from the same stored period.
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
import mall.hicar.com.hsmerchant.fragment.HomeShopUserNumberAnlyzeFragment;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.NumericWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import mall.hicar.com.hsmerchant.utils.Util;

/**
 * Acts as the click listener for the four tab buttons, mapping each one to a pager index in
 * onClick.
 */
public class HomeShopUserNumberAnlyzeActivity extends FragmentActivity implements View.OnClickListener {
    private RadioButton rb_total_anlyze;
    private RadioButton rb_consume_anlyze;
    private RadioButton rb_conversion_rate;
    private RadioButton rb_loss_consumer;

    /**
     * Binds the tab buttons and registers this activity as their listener. onCreate runs it before
     * initViewPager, so the buttons exist before onPageChangeListener can touch them.
     */
    public void initView() {
        rb_total_anlyze = (RadioButton) findViewById(R.id.rb_total_anlyze);
        rb_consume_anlyze = (RadioButton) findViewById(R.id.rb_consume_anlyze);
        rb_conversion_rate = (RadioButton) findViewById(R.id.rb_conversion_rate);
        rb_loss_consumer = (RadioButton) findViewById(R.id.rb_loss_consumer);
        rb_total_anlyze.setOnClickListener(this);
        rb_consume_anlyze.setOnClickListener(this);
        rb_conversion_rate.setOnClickListener(this);
        rb_loss_consumer.setOnClickListener(this);
    }

    /**
     * Holds the four pages in pager order. The OK handler in showDateDialog casts each entry to
     * HomeShopUserNumberAnlyzeFragment, so only that type may be added.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    private ViewPager mViewPager;
    private ListFragmentPagerAdapter mPagerAdapter;
    /**
     * These indices match the order in which initViewPager adds the fragments, and the argument
     * each fragment gets from newInstance.
     */
    private final int FIRST_FRAGMENT = 0;
    private final int SECOND_FRAGMENT = 1;
    private final int Third_FRAGMENT = 2;
    private final int FOURTH_FRAGMENT = 3;

    /**
     * Swiping changes the page without touching the buttons, so this listener mirrors the selected
     * page back onto them.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // The selected page's button is checked and given white text; the other three are
            // unchecked and given theme_color. For example, landing on page 2 checks
            // rb_conversion_rate.
            switch (i){
                case FIRST_FRAGMENT:
                    rb_total_anlyze.setChecked(true);
                    rb_total_anlyze.setTextColor(getResources().getColor(R.color.white));
                    rb_consume_anlyze.setTextColor(getResources().getColor(R.color.theme_color));
                    rb_consume_anlyze.setChecked(false);
                    rb_conversion_rate.setTextColor(getResources().getColor(R.color.theme_color));
                    rb_conversion_rate.setChecked(false);
                    rb_loss_consumer.setTextColor(getResources().getColor(R.color.theme_color));
                    rb_loss_consumer.setChecked(false);
                    break;
                case SECOND_FRAGMENT:
                    rb_consume_anlyze.setChecked(true);
                    rb_consume_anlyze.setTextColor(getResources().getColor(R.color.white));
                    rb_total_anlyze.setTextColor(getResources().getColor(R.color.theme_color));
                    rb_total_anlyze.setChecked(false);
                    rb_conversion_rate.setTextColor(getResources().getColor(R.color.theme_color));
                    rb_conversion_rate.setChecked(false);
                    rb_loss_consumer.setTextColor(getResources().getColor(R.color.theme_color));
                    rb_loss_consumer.setChecked(false);
                    break;
                case Third_FRAGMENT:
                    rb_conversion_rate.setChecked(true);
                    rb_conversion_rate.setTextColor(getResources().getColor(R.color.white));
                    rb_total_anlyze.setTextColor(getResources().getColor(R.color.theme_color));
                    rb_total_anlyze.setChecked(false);
                    rb_consume_anlyze.setTextColor(getResources().getColor(R.color.theme_color));
                    rb_consume_anlyze.setChecked(false);
                    rb_loss_consumer.setTextColor(getResources().getColor(R.color.theme_color));
                    rb_loss_consumer.setChecked(false);
                    break;
                case FOURTH_FRAGMENT:
                    rb_loss_consumer.setChecked(true);
                    rb_loss_consumer.setTextColor(getResources().getColor(R.color.white));
                    rb_total_anlyze.setTextColor(getResources().getColor(R.color.theme_color));
                    rb_total_anlyze.setChecked(false);
                    rb_consume_anlyze.setTextColor(getResources().getColor(R.color.theme_color));
                    rb_consume_anlyze.setChecked(false);
                    rb_conversion_rate.setTextColor(getResources().getColor(R.color.theme_color));
                    rb_conversion_rate.setChecked(false);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires a window feature to be requested before the content view is set, so
        // this call stays ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_shop_user_number_anlyze);
        MyApplication.getInstance().addActivity(this);
        //4.4以上使用沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            // The translucent status flag is only applied from API 19 (KITKAT) upward.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //默认日期
        Util.savaTime(getIntent().getStringExtra("msg3"));
        //默认店铺
        Util.savaShopId(getIntent().getStringExtra("msg1"));
        // Both loaded flags in Util are reset to false on every start, before any page is created.
        Util.savaIsloaded1(false);
        Util.savaIsloaded2(false);
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setVisibility(View.VISIBLE);
        ImageView back = (ImageView) findViewById(R.id.btn_back);
        back.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.order_anliaze);
        // The back area simply finishes the activity; onDestroy then clears the stored time and
        // shop.
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The rl_fun1 header area opens the month picker.
        findViewById(R.id.rl_fun1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialog();
            }
        });

        // initView must run first because the page listener installed by initViewPager recolours
        // those buttons.
        initView();
        initViewPager();
    }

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

    /**
     * The wheels are fields because initYear and initMonth configure them and the OK handler reads
     * them. showDateDialog reassigns them each time the dialog opens.
     */
    private WheelView year;
    private WheelView month;
    /**
     * Holds the last confirmed month as "yyyy-MM".
     */
    private String select_time;
    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.id_vp_viewpager);
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        // The index passed to newInstance equals the page position, 0 to 3.
        mFragments.add(HomeShopUserNumberAnlyzeFragment.newInstance(0));
        mFragments.add(HomeShopUserNumberAnlyzeFragment.newInstance(1));
        mFragments.add(HomeShopUserNumberAnlyzeFragment.newInstance(2));
        mFragments.add(HomeShopUserNumberAnlyzeFragment.newInstance(3));
        mPagerAdapter = new ListFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public void onClick(View view) {
        // Clicking a tab only moves the pager; the recolouring comes from onPageSelected.
        switch (view.getId()){
            case R.id.rb_total_anlyze:
                mViewPager.setCurrentItem(FIRST_FRAGMENT);
                break;
            case R.id.rb_consume_anlyze:
                mViewPager.setCurrentItem(SECOND_FRAGMENT);
                break;
            case R.id.rb_conversion_rate:
                mViewPager.setCurrentItem(Third_FRAGMENT);
                break;
            case R.id.rb_loss_consumer:
                mViewPager.setCurrentItem(FOURTH_FRAGMENT);
                break;
        }
    }
    public void showDateDialog() {
        // show() is called before getWindow().setContentView, so the custom datapick layout
        // replaces the content the dialog builds when shown.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.datapick);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so adding one gives 1 to 12.
        int curMonth = c.get(Calendar.MONTH) + 1;
        c.get(Calendar.DATE);

        year = (WheelView) window.findViewById(R.id.year);
        // initYear and initMonth use the year and month fields, so each field is assigned just
        // before its init call.
        initYear(curYear);
        month = (WheelView) window.findViewById(R.id.month);
        initMonth();
        initDay(curYear, curMonth);
        // Wheel indices are offsets from each adapter's start. For example, year 2020 becomes
        // index 2020 - 1984 = 36, and March becomes index 2.
        year.setCurrentItem(curYear - 1984);
        month.setCurrentItem(curMonth - 1);
        year.setVisibleItems(5);
        month.setVisibleItems(5);

        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses the index mapping with zero padding, as the wheel shows it: year index 0
                // and month index 8 give "1984-09".
                select_time = String.format("%d-%02d", HomeShopUserNumberAnlyzeActivity.this.year.getCurrentItem() + 1984, month.getCurrentItem() + 1);
                // The choice is stored through Util, and each page loads again for it.
                Util.savaTime(select_time);
                // The cast holds because initViewPager adds only HomeShopUserNumberAnlyzeFragment
                // instances.
                for (Fragment fragment : mFragments) {
                    ((HomeShopUserNumberAnlyzeFragment) fragment).reload();
                }
                // The dialog closes only after the time is saved and every page has been asked to
                // reload.
                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
        // Touching the empty view_none area dismisses the dialog. Returning false leaves the touch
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
     * The range runs from 1984 up to the current year inclusive, so index 0 is 1984. Cyclic lets
     * the wheel wrap from the last year back to 1984.
     */
    private void initYear(final int curYear) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,1984, curYear);
        numericWheelAdapter.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter);
        year.setCyclic(true);
    }

    private void initMonth() {
        // Months 1 to 12 are shown zero-padded, for example "09".
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,1, 12, "%02d");
        numericWheelAdapter.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter);
        month.setCyclic(true);
    }

    private void initDay(int year, int month) {
        // The day range runs from 1 to the month length given by getDay.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(year, month), "%02d");
        numericWheelAdapter.setLabel(" 日");
    }

    /**
     * Returns the number of days in a month, treating any year divisible by 4 as a leap year. For
     * example, (2024, 2) gives 29 and (2023, 2) gives 28. A month outside 1 to 12 falls to the
     * default of 30.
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
            default:
                day = 30;
                break;
        }
        return day;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Util.clearTimeShopId();
    }
}
