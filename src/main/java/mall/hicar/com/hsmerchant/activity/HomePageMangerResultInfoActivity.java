/*
 * Shows a merchant's business detail screen. It has a ring chart of real against goal income and a
 * list of per-category rows, loaded from a server and reloadable for a date range. Loading runs on
 * a new worker thread that posts a form with the start and end dates. The response comes back
 * through a callback into a main-thread Handler, which fills the views and starts a short
 * animation thread for the ring. The toolbar button opens a dialog with two date pickers.
 * Confirming a valid range writes startTime and endTime and repeats the load, while an invalid
 * range keeps the dialog open by toggling the dialog's showing flag through reflection.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomePageMangerResultInfoAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import mall.hicar.com.hsmerchant.view.MyListView;
import mall.hicar.com.hsmerchant.view.RoundProgressBar;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * 功能描述：主页：业务详情---图表
 */
public class HomePageMangerResultInfoActivity extends ActActivity implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    @ViewInject(id = R.id.tv_result_date)
    private TextView tv_result_date;
    @ViewInject(id = R.id.rpb_statistical_figure)
    private RoundProgressBar rpb_statistical_figure;
    @ViewInject(id = R.id.rl_circle)
    private RelativeLayout rl_circle;
    @ViewInject(id = R.id.mlv_result_list)
    private MyListView mlv_result_list;
    private HomePageMangerResultInfoAdapter resultInfoAdapter;
    /**
     * Real income from the last response; divided by achievement to get the ring's percentage.
     */
    private float salerPerformance;
    /**
     * Goal income from the last response; zero here makes the percentage infinite or NaN, which
     * the animation loop then handles as described there.
     */
    private float achievement;
    /**
     * Current ring value, written by the animation thread and reset to 0 by the handler before
     * each new animation.
     */
    private float progress = 0;
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private DatePicker datePickerstart, datePickerend;
    /**
     * The open range dialog; onDateChanged and setAlertDialogcanel both read it, so it must be
     * assigned before either runs.
     */
    private AlertDialog ad;
    private String initDateTime;
    private String dateTime;
    /**
     * Sent as start_date and end_date; empty strings on the first load, then "yyyy-MM-dd" text
     * after a confirmed range.
     */
    private String startTime = "";
    private String endTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_manger_result_info);
        initActivityTitle("业务详情", true, 0);
        btn_fun1.setVisibility(View.VISIBLE);
        btn_fun1.setBackgroundResource(R.drawable.drawable_follow_record_top);
        // rl_fun1 and btn_fun1 come from ActActivity; tapping this area opens the range dialog.
        rl_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateTimePicKDialog();
            }
        });
        initView();
    }

    /**
     * 功能描述：初始化布局
     */
    private void initView() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        //设置进度条图像的宽高间距
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) rpb_statistical_figure.getLayoutParams();
        // The ring is made square at 49% of the screen width using integer division, e.g. a 1080
        // px wide screen gives 529 px.
        linearParams.width = width * 49 / 100;
        linearParams.height = linearParams.width;
        rpb_statistical_figure.setLayoutParams(linearParams);
        //设置背景图像的宽
        LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) rl_circle.getLayoutParams();
        // The background circle is 28/50, i.e. 56%, of the width and also square; 1080 px gives
        // 604 px.
        linearParams1.width = width * 28 / 50;
        linearParams1.height = linearParams1.width;
        rl_circle.setLayoutParams(linearParams1);
        getData_Get_Home_Info();
    }

    /**
     * 功能描述：获取主页数据
     */
    private void getData_Get_Home_Info() {
        // Each call starts a fresh thread, so the first load and every confirmed range each send
        // their own request.
        new Thread(home_data_runnable).start();
    }

    /**
     * 功能描述：获取主页服务器数据inerface
     */
    Runnable home_data_runnable = new Runnable() {
        @Override
        public void run() {
            //封装消息数据
            FormBody.Builder builder = sendParms();
            builder.add("action", "businessDetail");
            // The auth_id comes from the shared preferences key userid; an absent key sends an
            // empty string.
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("start_date",startTime);
            builder.add("end_date",endTime);
            try {
                // Looper.prepare gives this worker thread a message queue before the post, and
                // Looper.loop then keeps running that queue on this thread. mHandler only fills
                // the screen when what equals 1, the value passed to post here.
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", builder.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            // Repacks the response text and its two codes into a Message so parsing and view
            // updates run on the Handler's thread rather than the caller's.
            Message message = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            // isOk comes from ActActivity; on failure the server's Msg text is shown as a toast
            // instead.
            if (isOk(data)) {
                if (msg.what == 1) {
                    tv_result_date.setText(data.getJsonMap("Data").getString("month"));
                    salerPerformance = data.getJsonMap("Data").getJsonMap("basic_info").getFloat("real_business_income");
                    achievement = data.getJsonMap("Data").getJsonMap("basic_info").getFloat("goal_business_income");
                    rpb_statistical_figure.setAchievement(achievement);
                    rpb_statistical_figure.setSalerPerformance(salerPerformance);
                    //进度条使用线程防止界面卡顿
                    progress = 0;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Target percentage: real 300 and goal 1000 give 30, and the loop then
                            // adds 3 every 100 ms. Math.min clamps the last step exactly onto 30,
                            // about one second in all. A target of 0, a negative target, or NaN
                            // when both incomes are 0 skips the loop. A goal of 0 with positive
                            // income gives Infinity and a single step.
                            Float progress1 = ((salerPerformance / achievement) * 100);
                            while (progress < progress1) {
                                progress = Math.min(progress + progress1 / 10, progress1);
                                System.out.println(progress);
                                rpb_statistical_figure.setProgress(progress);
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                    //listview的信息显示
                    List<JsonMap<String, Object>> data_result = data.getJsonMap("Data").getList_JsonMap("category_info");
                    setResultAdapter(data_result);
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    /**
     * 功能描述：listview里设置adapter
     */
    private void setResultAdapter(List<JsonMap<String, Object>> data) {
        // A new adapter replaces the previous one on each successful response, so the list shows
        // only the latest range.
        resultInfoAdapter = new HomePageMangerResultInfoAdapter(this, data,
                R.layout.item_manger_result_info, new String[]{"name", "percent", "output"},
                new int[]{R.id.item_tv_project_name, R.id.item_tv_project_per, R.id.item_tv_project_money}, 0);
        mlv_result_list.setAdapter(resultInfoAdapter);
    }

    /**
     * 弹出日期时间选择器
     */
    public AlertDialog dateTimePicKDialog() {
        // Both pickers are rebuilt on each open, so the dialog starts at today rather than at the
        // last chosen range.
        LinearLayout dateTimeLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.common_datetime, null);
        datePickerstart = (DatePicker) dateTimeLayout.findViewById(R.id.datepickerstart);
        datePickerend = (DatePicker) dateTimeLayout.findViewById(R.id.datepickerend);
        init(datePickerstart, datePickerend);
        ad = new AlertDialog.Builder(this).setTitle(initDateTime).setView(dateTimeLayout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //获取自定义日期控件的日期
                        List<Calendar> calendarlist = getCalendar(datePickerstart, datePickerend);
                        Calendar calendarstart = calendarlist.get(0);
                        Calendar calendarend = calendarlist.get(1);
                        //设置开始时间不能大于结束时间
                        if (compare_date(calendarstart.getTime(), calendarend.getTime()) == 1) {
                            MyApplication.getInstance().showCenterToast("开始时间不能大于结束时间");
                            // Marks the dialog as not showing so the dismissal that follows the
                            // button click skips it, leaving the pickers open for correction.
                            setAlertDialogcanel(false);
                        } else {
                            //设置开始时间
                            int mon = calendarstart.get(Calendar.MONTH) + 1;
                            int datstart = calendarstart.get(Calendar.DATE);
                            if (mon < 10) {
                                if (datstart < 10) {
                                    startTime = calendarstart.get(Calendar.YEAR) + "-0" + mon + "-0" + calendarstart.get(Calendar.DATE);
                                } else {
                                    startTime = calendarstart.get(Calendar.YEAR) + "-0" + mon + "-" + calendarstart.get(Calendar.DATE);
                                }
                            } else {
                                if (datstart < 10) {
                                    startTime = calendarstart.get(Calendar.YEAR) + "-" + mon + "-0" + calendarstart.get(Calendar.DATE);
                                } else {
                                    startTime = calendarstart.get(Calendar.YEAR) + "-" + mon + "-" + calendarstart.get(Calendar.DATE);
                                }
                            }
                            //设置结束时间
                            int montwo = calendarend.get(Calendar.MONTH) + 1;
                            int datend = calendarend.get(Calendar.DATE);
                            if (montwo < 10) {
                                if (datend < 10) {
                                    endTime = calendarend.get(Calendar.YEAR) + "-0" + montwo + "-0" + calendarend.get(Calendar.DATE);
                                } else {
                                    endTime = calendarend.get(Calendar.YEAR) + "-0" + montwo + "-" + calendarend.get(Calendar.DATE);
                                }
                            } else {
                                if (datend < 10) {
                                    endTime = calendarend.get(Calendar.YEAR) + "-" + montwo + "-0" + calendarend.get(Calendar.DATE);
                                } else {
                                    endTime = calendarend.get(Calendar.YEAR) + "-" + montwo + "-" + calendarend.get(Calendar.DATE);
                                }
                            }
                            // Reloads with the new range, then restores the flag so the dialog
                            // closes after this click.
                            getData_Get_Home_Info();
                            setAlertDialogcanel(true);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The flag is restored first; a dialog left at false by an earlier invalid
                        // range would otherwise not close.
                        setAlertDialogcanel(true);
                        ad.dismiss();
                    }
                }).show();
        // Sets the title from the pickers once the dialog exists; the zero arguments are ignored
        // by onDateChanged.
        onDateChanged(null, 0, 0, 0);
        return ad;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Forwards to onDateChanged, which ignores its arguments and reads both pickers directly.
        onDateChanged(null, 0, 0, 0);
    }

    private List<Calendar> getCalendar(DatePicker datePickerstart, DatePicker datePickerend) {
        List<Calendar> calendarlist = new ArrayList<>();
        Calendar calendarstart = Calendar.getInstance();
        Calendar calendarend = Calendar.getInstance();
        // The five-argument set leaves seconds and milliseconds at the current clock values taken
        // when each instance was created.
        calendarstart.set(datePickerstart.getYear(), datePickerstart.getMonth(), datePickerstart.getDayOfMonth(), 00, 00);
        calendarend.set(datePickerend.getYear(), datePickerend.getMonth(), datePickerend.getDayOfMonth(), 00, 00);
        calendarlist.add(calendarstart);
        calendarlist.add(calendarend);
        // Index 0 is the start date and index 1 the end date; both callers rely on that order.
        return calendarlist;
    }

    /**
     * 功能描述：对日期数字进行比较
     */
    public static int compare_date(Date dt1, Date dt2) {
        // A null date throws inside the try, is caught and printed, and the method then returns 0,
        // the same as for equal dates.
        int result = 0;
        try {
            if (dt1.getTime() > dt2.getTime()) {
                result = 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                result = -1;
            } else {
                result = 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * 功能描述：判断点击过后是否要取消
     */
    private void setAlertDialogcanel(boolean isOpen) {
        Field field = null;
        try {
            // ad is an AlertDialog whose superclass Dialog holds the private mShowing flag. If the
            // field is not found, the error is only printed and the dialog dismisses as usual.
            field = ad.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(ad, isOpen);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    public void init(DatePicker datePickerstart, DatePicker datePickerstartend) {
        //只能选择今天之前的日期
        datePickerstart.setMaxDate(new Date().getTime());
        datePickerstartend.setMaxDate(new Date().getTime());
        Calendar startcalendar = Calendar.getInstance();
        datePickerstart.init(startcalendar.get(Calendar.YEAR), startcalendar.get(Calendar.MONTH), startcalendar.get(Calendar.DAY_OF_MONTH), this);
        Calendar endcalendar = Calendar.getInstance();
        datePickerstartend.init(endcalendar.get(Calendar.YEAR), endcalendar.get(Calendar.MONTH), startcalendar.get(Calendar.DAY_OF_MONTH), this);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The title shows only year and month, so two different days in the same month look alike
        // here.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        String dateTimestart = sdf.format(getCalendar(datePickerstart, datePickerend).get(0).getTime());
        String dataTimeend = sdf.format(getCalendar(datePickerstart, datePickerend).get(1).getTime());
        //赋值给AlertDialog.setTitle()方法
        dateTime = dateTimestart + "-" + dataTimeend;
        //设置title显示
        ad.setTitle(dateTime);
    }
}
