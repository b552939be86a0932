/*
 * Shows two pages of one commission fragment type, created with index 0 and 1, in a ViewPager
 * under a title bar, with two radio buttons acting as tabs. A button click moves the pager to its
 * page. The pager's page-selected listener then checks that button, unchecks the other and swaps
 * their text colours, so both paths end in the same state. onCreate must run initView before
 * initViewPager, because initViewPager styles a button that initView looks up.
 */
package mall.hicar.com.hsmerchant.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.ListFragmentPagerAdapter;
import mall.hicar.com.hsmerchant.fragment.HomePageShopPersonEveryCommissionNewFragment;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

/**
 * 每日提成
 */
public class HomePageShopPersonEveryCommissionNewActivity extends FragmentActivity implements View.OnClickListener {
    private ViewPager mViewPager;
    private RadioButton rb_work_earn, rb_sale_earn;
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private ListFragmentPagerAdapter mPagerAdapter;
    /**
     * These page indices are passed to the fragment factory and are also the pager positions, so
     * onPageSelected and onClick can both switch on them.
     */
    private final int FIRST_FRAGMENT = 0;
    private final int SECOND_FRAGMENT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before setContentView, since window features cannot be requested once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_shop_person_every_commission_new);
        MyApplication.getInstance().addActivity(this);
        // The translucent status flag only exists from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);//设置返回键为可用状态
        rl_back.setVisibility(View.VISIBLE);
        ImageView back = (ImageView) findViewById(R.id.btn_back);
        back.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("业务提成");
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        initView();
        initViewPager();
    }
    /**
     * Sets or clears only the translucent-status bit in the window flags, leaving the other flags
     * as they were, then reapplies the attributes.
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
        rb_work_earn = (RadioButton) findViewById(R.id.rb_work_earn);
        rb_sale_earn= (RadioButton) findViewById(R.id.rb_sale_earn);
        // Both buttons share this activity's onClick, which tells them apart by view id.
        rb_work_earn.setOnClickListener(this);
        rb_sale_earn.setOnClickListener(this);
    }
    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.id_vp_viewpager);
        // With two pages, a limit of one keeps the unseen page alive as well.
        mViewPager.setOffscreenPageLimit(1); //预加载一页
        mFragments.add(HomePageShopPersonEveryCommissionNewFragment.newInstance(FIRST_FRAGMENT));
        mFragments.add(HomePageShopPersonEveryCommissionNewFragment.newInstance(SECOND_FRAGMENT));
        mPagerAdapter = new ListFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        // The first button's selected look is set here directly instead of being left to
        // onPageSelected, and only this button gets the background drawable.
        mViewPager.setCurrentItem(0);
        rb_work_earn.setBackgroundResource(R.drawable.shop_order_result);
        rb_work_earn.setTextColor(getResources().getColor(R.color.white));
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Positions other than 0 and 1 fall to default and change nothing.
            switch (position) {
                case FIRST_FRAGMENT:
                    // Checked state and text colour are set on both buttons, so a swipe leaves one
                    // button white and checked and the other in the theme colour.
                    rb_work_earn.setChecked(true);
                    rb_work_earn.setTextColor(getResources().getColor(R.color.white));
                    rb_sale_earn.setTextColor(getResources().getColor(R.color.theme_color));
                    rb_sale_earn.setChecked(false);


                    break;
                case SECOND_FRAGMENT:
                    rb_sale_earn.setChecked(true);
                    rb_sale_earn.setTextColor(getResources().getColor(R.color.white));
                    rb_work_earn.setTextColor(getResources().getColor(R.color.theme_color));
                    rb_work_earn.setChecked(false);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onClick(View v) {
        // Moving the pager fires onPageSelected, which updates the buttons; clicks from any other
        // view do nothing.
        switch (v.getId()) {
            case R.id.rb_work_earn:
                mViewPager.setCurrentItem(FIRST_FRAGMENT);
                break;
            case R.id.rb_sale_earn:
                mViewPager.setCurrentItem(SECOND_FRAGMENT);
                break;
        }
    }
}
