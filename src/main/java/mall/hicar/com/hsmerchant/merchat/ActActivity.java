/*
 * Base activity that wraps every subclass layout inside a shared frame inflated from activity_act,
 * so the frame's top bar and back area surround whatever content a subclass supplies. onCreate
 * must run first: it inflates the frame into the private view field and looks up the top and
 * center containers. The setContentView overrides then add the subclass layout into the center
 * container and install the whole frame as the window content. The initActivityTitle overloads all
 * funnel into the five- or six-argument versions, which wire the back area, the title text and the
 * right-hand image or text button. It also offers a year-month wheel dialog whose confirmed choice
 * is stored as text in select_time.
 */
package mall.hicar.com.hsmerchant.merchat;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.selecttime.NumericWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import mall.hicar.com.hsmerchant.utils.SystemBarTintManager;

public class ActActivity extends MyActivity  {

    protected ImageView btn_back;

    protected ImageView btn_fun, btn_fun1, btn_fun2;
    protected RelativeLayout rl_fun, rl_fun1;
    protected TextView tv_title, tv_fun;
    protected LinearLayout ll_top, ll_has_net;
    /**
     * The frame inflated in onCreate; it is the parent for content added in setActivityView and
     * the root searched for title-bar views. It stays null until onCreate runs, so the
     * setContentView overrides and initActivityTitle rely on onCreate having run first.
     */
    private View view;
    private RelativeLayout rl_back;
    protected TextView tv_back,tv_area,tv_close;
    private View view_shop;

    /**
     * Holds the last date confirmed in showDateDialog as year, hyphen, month with no padding, for
     * example "2020-3"; it stays empty until the user presses the confirm button.
     */
    public String select_time = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //不带标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so nothing is attached to the window yet; the frame becomes the
        // window content only later, in setActivityView.
        view = getLayoutInflater().inflate(R.layout.activity_act, null);
        // API 19 is the first level that has FLAG_TRANSLUCENT_STATUS, so on older devices the
        // status bar keeps its default look.
        if (Build.VERSION.SDK_INT >= 19) {          //透明状态栏    4.4等级
            //透明状态栏
            setTranslucentStatus(true);
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
            //状态栏显示
            systemBarTintManager.setStatusBarTintEnabled(true);
            systemBarTintManager.setStatusBarTintResource(R.color.theme_color);
        }

        ll_top = (LinearLayout) view.findViewById(R.id.top);
        ll_has_net = (LinearLayout) view.findViewById(R.id.center);
        tv_close = (TextView) view.findViewById(R.id.tv_close);
        tv_back = (TextView) view.findViewById(R.id.tv_back);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Sets or clears only the translucent-status bit and leaves the other window flags as they
     * were, then writes the params back so the window applies the change.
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

    /**
     * 触摸时若有焦点控件则关闭软键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a view has focus the touch is consumed: the return value is whether hiding the
        // keyboard succeeded, and super.onTouchEvent is never reached.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) this
                    .getSystemService(INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 初始化标题栏
     *
     * @param title 标题
     */
    protected void initActivityTitle(String title) {
        initActivityTitle(title, false, 0, null, 0);
    }

    protected void initActivityTitle(View.OnClickListener onTouchListener,
                                     View.OnClickListener searchon,
                                     View.OnClickListener codeonTouchListener) {

        if (view_shop != null) {
            view_shop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化标题栏
     *
     * @param title 标题
     */
    protected void initActivityTitle(int title) {

        initActivityTitle(getString(title));
    }

    /**
     * 初始化标题栏
     *
     * @param title        标题
     * @param isShowBack   是否显示结束此activity 按钮
     * @param screenHeight 返回键类型：0 结束此activity，1 结束并回到首页
     */
    protected void initActivityTitle(String title, boolean isShowBack, int screenHeight) {
        initActivityTitle(title, isShowBack, 0, null, screenHeight);
    }

    /**
     * 初始化标题栏
     *
     * @param title        标题
     * @param isShowBack   是否显示返回按钮
     * @param screenHeight 返回键类型：0 结束此activity，1 结束并回到首页
     */
    protected void initActivityTitle(int title, boolean isShowBack, int screenHeight) {

        initActivityTitle(getString(title), isShowBack, screenHeight);
    }

    /**
     * 初始化标题栏
     *
     * @param title 标题
     * @param resid 右button图片
     */
    protected void initActivityTitle(String title, int resid,
                                     View.OnClickListener onTouchListener) {

        initActivityTitle(title, false, resid, onTouchListener, 0);
    }

    /**
     * 初始化标题栏
     *
     * @param title 标题
     * @param resid 右button图片
     */
    protected void initActivityTitle(int title, int resid, View.OnClickListener onTouchListener) {

        initActivityTitle(getString(title), resid, onTouchListener);
    }

    /**
     * Back action for type 0: closes only this activity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
    /**
     * Back action for type 1: closes this activity and then switches the main screen's tab host to
     * its first tab through the application object.
     */
    private View.OnClickListener clickListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
            //跳转到主页
            getMyApplication().getMain().getTabHost().setCurrentTab(0);
        }
    };

    /**
     * 初始化标题栏
     *
     * @param title        标题
     * @param isShowBack   是否显示结束此activity
     * @param resid        右button
     * @param onTouchlistener 右button点击
     * @param screenHeight 返回键类型：0 结束此activity，1 结束并回到首页
     */
    protected void initActivityTitle(String title, boolean isShowBack, int resid,
                                     View.OnClickListener onTouchlistener, int screenHeight) {
        // The views are looked up again on every call. Lookups through view search the frame
        // directly, while the plain findViewById calls search the window content, which holds the
        // frame only after setContentView has run.
        btn_back = (ImageView) view.findViewById(R.id.btn_back);
        btn_fun = (ImageView) findViewById(R.id.btn_fun);
        btn_fun1 = (ImageView) findViewById(R.id.btn_fun1);
        rl_fun1 = (RelativeLayout) findViewById(R.id.rl_fun1);
        rl_fun = (RelativeLayout) findViewById(R.id.rl_fun);
        btn_fun2 = (ImageView) findViewById(R.id.btn_fun2);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_fun = (TextView) view.findViewById(R.id.tv_fun);
        rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);

        // The back area is wired only when the frame contains it; a back type other than 0 or 1
        // sets no listener here, so any listener set earlier stays in place.
        if (rl_back != null) {
            // Colour 0 is fully transparent, so the back area shows the bar behind it.
            rl_back.setBackgroundColor(0);
            if (screenHeight == 0) {
                rl_back.setOnClickListener(clickListener);
            } else if (screenHeight == 1) {
                rl_back.setOnClickListener(clickListener1);
            }
            btn_back.setVisibility(isShowBack == true ? View.VISIBLE
                    : View.INVISIBLE);
        }
        if (tv_title != null && title != null) {
            tv_title.setText(title);
        }

        if (tv_fun != null) {
            // A resid of -2 selects the text button instead of the image. For example, -2 with a
            // listener shows tv_fun and routes its clicks to that listener, while any other resid
            // leaves tv_fun as it was.
            if (resid == -2) {
                if (onTouchlistener != null) {
                    tv_fun.setVisibility(View.VISIBLE);
                    tv_fun.setOnClickListener(onTouchlistener);
                } else {
                    tv_fun.setVisibility(View.VISIBLE);
                }

            }
        } else {
            tv_fun.setVisibility(View.INVISIBLE);
            tv_fun.setOnClickListener(null);
        }

        if (btn_fun != null) {
            btn_fun.setBackgroundColor(0);
            // The image button shows only with a positive drawable id and a listener. Both the -2
            // text case and the 0 passed by the shorter overloads hide it; for example
            // initActivityTitle("x") passes resid 0, so btn_fun is hidden and its click is
            // removed.
            if (resid > 0 && onTouchlistener != null) {
                btn_fun.setVisibility(View.VISIBLE);
                btn_fun.setBackgroundResource(resid);
                btn_fun.setOnClickListener(onTouchlistener);
            } else {
                btn_fun.setVisibility(View.INVISIBLE);
                btn_fun.setOnClickListener(null);
            }
        }
    }

    /**
     * 初始化标题栏
     *
     * @param title        标题
     * @param isShowBack   是否显示结束此activity
     * @param resid        右button
     * @param onTouchlistener 右button点击
     * @param screenHeight 返回键类型：0 结束此activity，1 结束并回到首页，其他 使用OnTouchBackListener
     */
    protected void initActivityTitle(String title, boolean isShowBack, int resid,
                                     View.OnClickListener onTouchlistener, int screenHeight,View.OnClickListener OnTouchBackListener) {

        // Works like the five-argument version, except that any back type other than 0 or 1
        // installs the caller's OnTouchBackListener, and tv_close is looked up again.
        btn_back = (ImageView) view.findViewById(R.id.btn_back);
        btn_fun = (ImageView) findViewById(R.id.btn_fun);
        btn_fun1 = (ImageView) findViewById(R.id.btn_fun1);
        rl_fun1 = (RelativeLayout) findViewById(R.id.rl_fun1);
        rl_fun = (RelativeLayout) findViewById(R.id.rl_fun);
        btn_fun2 = (ImageView) findViewById(R.id.btn_fun2);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_fun = (TextView) view.findViewById(R.id.tv_fun);
        rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
        tv_close = (TextView) view.findViewById(R.id.tv_close);

        if (rl_back != null) {
            rl_back.setBackgroundColor(0);
            if (screenHeight == 0) {
                rl_back.setOnClickListener(clickListener);
            } else if (screenHeight == 1) {
                rl_back.setOnClickListener(clickListener1);
            } else {
                // For example, screenHeight 2 sends back clicks to OnTouchBackListener; passing
                // null there leaves the back area with no click handler.
                rl_back.setOnClickListener(OnTouchBackListener);
            }

            btn_back.setVisibility(isShowBack == true ? View.VISIBLE
                    : View.INVISIBLE);
        }
        if (tv_title != null && title != null) {
            tv_title.setText(title);
        }

        if (tv_fun != null) {
            if (resid == -2) {
                if (onTouchlistener != null) {
                    tv_fun.setVisibility(View.VISIBLE);
                    tv_fun.setOnClickListener(onTouchlistener);
                } else {
                    tv_fun.setVisibility(View.VISIBLE);
                }

            }
        } else {
            tv_fun.setVisibility(View.INVISIBLE);
            tv_fun.setOnClickListener(null);
        }

        if (btn_fun != null) {
            btn_fun.setBackgroundColor(0);
            if (resid > 0 && onTouchlistener != null) {
                btn_fun.setVisibility(View.VISIBLE);
                btn_fun.setBackgroundResource(resid);
                btn_fun.setOnClickListener(onTouchlistener);
            } else {
                btn_fun.setVisibility(View.INVISIBLE);
                btn_fun.setOnClickListener(null);
            }
        }
    }

    /**
     * 初始化标题栏
     *
     * @param title        标题
     * @param isShowBack   是否显示结束此activity
     * @param resid        右button
     * @param onTouchlistener 右button点击
     */
    protected void initActivityTitle(int title, boolean isShowBack, int resid,
                                     View.OnClickListener onTouchlistener) {
        initActivityTitle(getString(title), isShowBack, resid, onTouchlistener,
                0);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated without a parent, then placed into the frame by the same path as
        // a ready-made view.
        View view = getLayoutInflater().inflate(layoutResID, null);
        setActivityView(view, null);
    }

    @Override
    public void setContentView(View view) {

        setActivityView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        setActivityView(view, params);
    }

    /**
     * Every setContentView variant ends here. The subclass view is added as a child of the center
     * container, filling it when no params are given, and the frame becomes the activity content.
     * Calling again appends another child next to the earlier ones instead of replacing them.
     */
    private void setActivityView(View v, ViewGroup.LayoutParams params) {
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.center);
        if (params == null) {
            layout.addView(v, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            layout.addView(v, params);
        }

        // Calls the superclass version directly, because calling this class's own setContentView
        // would route back into setActivityView.
        super.setContentView(view);
    }

    /**
     * 时间选择框
     */
    private WheelView year;
    private WheelView month;

    public void showDateDialog() {
        // The dialog is shown before its window is configured; the window content is then replaced
        // by the datapick layout, stretched to the full screen and given the bottom animation.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.datapick);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);

        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so March gives 2 and curMonth becomes 3.
        int curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
        c.get(Calendar.DATE);

        // Each wheel is looked up before its init method runs, because initYear and initMonth
        // attach adapters through these fields.
        year = (WheelView) window.findViewById(R.id.year);
        initYear(curYear);
        month = (WheelView) window.findViewById(R.id.month);
        initMonth();
        initDay(curYear, curMonth);

        // Wheel indexes count from 1984 and from January. For example, in 2020 the year wheel
        // moves to index 36 and March to index 2.
        year.setCurrentItem(curYear - 1984);
        month.setCurrentItem(curMonth - 1);
        //设置滑轮可见条数
        year.setVisibleItems(5);
        month.setVisibleItems(5);
        //对话框设置

        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the offsets of the wheel indexes, so index 36 and index 2 give "2020-3".
                // The month is written without the two-digit padding shown on the wheel.
                select_time = (year.getCurrentItem() + 1984) + "-"
                        + (month.getCurrentItem() + 1);
                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        //点击空白处关闭对话框
        LinearLayout view_cancel = (LinearLayout) window.findViewById(R.id.view_none);
        // Touching the blank area closes the dialog; returning false lets the touch go on to other
        // handlers.
        view_cancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dialog.cancel();
                return false;
            }
        });


    }

    // 时间选择
    public void initYear(int curYear) {
        // The years run from 1984 to the current year inclusive, each labelled " 年". The wheel is
        // cyclic, so scrolling past the current year wraps around to 1984.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
                this, 1984, curYear);
        numericWheelAdapter1.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(true);

    }

    public void initMonth() {
        // The months run from 1 to 12 and are shown as two digits, for example "03", each labelled
        // " 月".
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
                this, 1, 12, "%02d");
        numericWheelAdapter1.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter1);
        month.setCyclic(true);

    }

    public void initDay(int arg1, int arg2) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
                this, 1, getDay(arg1, arg2), "%02d");
        numericWheelAdapter.setLabel(" 日");
    }

    /**
     * Starts at 30, then picks 31 for the seven long months and 28 or 29 for February. Any other
     * value, including an out-of-range one such as 13, gets 30.
     */
    public int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;
        // A year counts as leap exactly when it divides by four, so February in 2024 gives 29 and
        // in 2023 gives 28.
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


}
