/*
 * Shows one technician's performance for a month. On creation, and again each time a month is
 * confirmed in the picker, a worker thread posts a "myPerformance" form request. Its callback
 * passes the raw reply to a Handler on the UI thread. The Handler parses the JSON, fills four
 * summary text views and two lists, and stores two explanation texts for the dialogs opened by the
 * two summary rows. Tapping a day row opens HomeTechMyResultNewInfoActivity for that date. The
 * month field is sent as timeSelect, which stays an empty string until the picker is first
 * confirmed.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomePageTechMyResultNewAdapter;
import mall.hicar.com.hsmerchant.adapter.HomeTechMyResultNewAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.NumericWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import mall.hicar.com.hsmerchant.view.MyListView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class HomeTechMyResultNewActivity extends ActActivity {
    @ViewInject(id = R.id.mlv_my_result, click = "")
    private MyListView mlv_my_result;
    @ViewInject(id = R.id.mlv_my_date, click = "")
    private MyListView mlv_my_date;

    @ViewInject(id = R.id.tv_my_commission, click = "")
    private TextView tv_my_commission;
    @ViewInject(id = R.id.tv_tech_work, click = "")
    private TextView tv_tech_work;
    @ViewInject(id = R.id.tv_tech_result, click = "")
    private TextView tv_tech_result;
    @ViewInject(id = R.id.tv_my_result, click = "")
    private TextView tv_my_result;

    /**
     * The click attribute names the handler method workInfo(View) below by string, so renaming
     * that method also requires changing this value.
     */
    @ViewInject(id = R.id.ll_work_money, click = "workInfo")
    private LinearLayout ll_work_money;
    @ViewInject(id = R.id.ll_result_money, click = "resultInfo")
    private LinearLayout ll_result_money;

    private HomeTechMyResultNewAdapter myResultNewAdapter;
    private HomePageTechMyResultNewAdapter myResultAdapter;

    /**
     * Both wheels are reassigned every time showDateDialog builds a new picker. initYear and
     * initMonth read these fields, so each must be looked up before its init call.
     */
    private WheelView year;
    private WheelView month;
    /**
     * Sent as the "month" form field. After the picker is confirmed it holds the year, a hyphen
     * and a two-digit month.
     */
    private String timeSelect = "";

    private List<JsonMap<String, Object>> data_work = new ArrayList<JsonMap<String, Object>>();
    /**
     * Filled from each successful response and read when the work or result dialog opens; before
     * the first reply the dialogs show empty text.
     */
    String result_info = "", position_info = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_tech_my_result_new);
        initActivityTitle(R.string.my_result, true, 0);

        btn_fun1.setVisibility(View.VISIBLE);
        btn_fun1.setBackgroundResource(R.drawable.drawable_follow_record_top);
        rl_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialog();
            }
        });
        mlv_my_result.setFocusable(false);
        mlv_my_date.setFocusable(false);
        // Starts the first load immediately, with timeSelect still empty.
        getData_My_Result_Info(true);
    }

    private void getData_My_Result_Info(boolean clearinfo) {
        // Every call starts a new thread running the same Runnable, so the refetch after picking a
        // month runs independently of the first load.
        new Thread(trend_data_runnable).start();
    }

    /**
     * The form fields are built when the thread runs, so timeSelect is read after the picker has
     * already updated it. time, sign and sp are not declared in this class and come from
     * ActActivity.
     */
    Runnable trend_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("appid", "YOUR_APP_ID");
            builder.add("timestamp", time);
            builder.add("sign", sign);
            builder.add("version", getCurrentApkVerson());
            builder.add("action", "myPerformance");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("month", timeSelect);
            try {
                // Each run happens on a new thread, so prepare() is called once for that thread.
                // loop() then keeps the thread processing messages after the post call returns.
                Looper.prepare();
                OKHttp.post("https://api.shop-backend.example/apiShop/v4.0.0", builder.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Packs the reply text, the request code (1, passed to OKHttp.post) and the index into a
     * Message for mHandler, so the views are changed only on the Handler's thread.
     */
    OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {
        public void response(String msage, int what, int index) {
            Message message = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Created without a Looper argument during the activity's construction, so it is bound to the
     * UI thread's looper and handleMessage can touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            final JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            // A reply that MyApplication rejects shows only its "Msg" field, and the views keep
            // their previous content.
            if (MyApplication.getInstance().isOk(data)) {
                // Code 1 is the only request code this screen sends.
                if (msg.what == 1) {
                    tv_tech_work.setText(data.getJsonMap("Data").getString("position_salary"));
                    tv_tech_result.setText(data.getJsonMap("Data").getString("performance_salary"));
                    tv_my_commission.setText(data.getJsonMap("Data").getString("total_performance"));
                    tv_my_result.setText(data.getJsonMap("Data").getString("total_output"));

                    List<JsonMap<String, Object>> data_list = data.getJsonMap("Data").getList_JsonMap("total_performance_list");
                    setResultAdapter(data_list);

                    // Declared final so the row-click listener below captures this reply's list.
                    // Row position i indexes it directly.
                    final List<JsonMap<String, Object>> data_date = data.getJsonMap("Data").getList_JsonMap("daily_performance_list");
                    setDateAdapter(data_date);
                    // The listener is set again on every successful reply, replacing the previous
                    // one so clicks always read the latest list.
                    mlv_my_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Intent result_info = new Intent();
                            // The detail screen reads "msg2" as the date and "msg1" as the user
                            // id, so these keys must match there.
                            result_info.putExtra("msg2", data_date.get(i).getString("date"));
                            result_info.putExtra("msg1", sp.getString("userid", ""));
                            result_info.setClass(HomeTechMyResultNewActivity.this, HomeTechMyResultNewInfoActivity.class);
                            startActivity(result_info);
                        }
                    });
                    position_info = data.getJsonMap("Data").getString("position_info");
                    result_info = data.getJsonMap("Data").getString("performance_info");
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    /**
     * Binds each row's "key" and "value" entries to the two text views of item_tech_my_result_new.
     * A new adapter replaces the old one on every reply.
     */
    private void setResultAdapter(List<JsonMap<String, Object>> data_result) {
        myResultNewAdapter = new HomeTechMyResultNewAdapter(HomeTechMyResultNewActivity.this, data_result, R.layout.item_tech_my_result_new, new String[]{"key", "value"}, new int[]{R.id.item_tv_maintenance, R.id.item_tv_money}, 0);
        mlv_my_result.setAdapter(myResultNewAdapter);
    }

    /**
     * Binds "date" and "performance" to the date and amount views of item_tech_result_date.
     */
    private void setDateAdapter(List<JsonMap<String, Object>> data_result) {
        myResultAdapter = new HomePageTechMyResultNewAdapter(HomeTechMyResultNewActivity.this, data_result, R.layout.item_tech_result_date, new String[]{"date", "performance"}, new int[]{R.id.item_tv_date, R.id.item_tv_money}, 0);
        mlv_my_date.setAdapter(myResultAdapter);
    }

    /**
     * setView with an EditText before show() keeps AlertDialog from marking the window as not
     * needing the input method. Clearing FLAG_ALT_FOCUSABLE_IM afterwards makes sure the window
     * can still use it.
     */
    public void workInfo(View v) {
        final AlertDialog dialog = new AlertDialog.Builder(HomeTechMyResultNewActivity.this).create();
        dialog.setView(new EditText(HomeTechMyResultNewActivity.this));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // The custom layout is set after show(), because show() runs the dialog's own content
        // setup and would otherwise replace it.
        window.setContentView(R.layout.dialog_tech_work_info);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        TextView tv_work_info = (TextView) window.findViewById(R.id.tv_work_info);
        // Shows the position explanation saved from the last successful reply.
        tv_work_info.setText(position_info);

        TextView tv_modify_info = (TextView) window.findViewById(R.id.tv_modify_info);
        tv_modify_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v4) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same dialog setup as workInfo, but with dialog_result_per_info and the stored performance
     * explanation.
     */
    public void resultInfo(View v) {
        final AlertDialog dialog = new AlertDialog.Builder(HomeTechMyResultNewActivity.this).create();
        dialog.setView(new EditText(HomeTechMyResultNewActivity.this));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_result_per_info);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        TextView tv_result_info = (TextView) window.findViewById(R.id.tv_result_info);
        // result_info is the performance_info text stored by mHandler.
        tv_result_info.setText(result_info);

        TextView tv_modify_info = (TextView) window.findViewById(R.id.tv_modify_info);
        tv_modify_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v4) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds a year and month picker filling the whole screen. Confirming stores the choice in
     * timeSelect and reloads the data; cancelling or tapping the empty area closes the picker
     * without changes.
     */
    @Override
    public void showDateDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(HomeTechMyResultNewActivity.this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.datapick);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom); // 添加动画
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
        int curDate = c.get(Calendar.DATE);
        year = (WheelView) window.findViewById(R.id.year);
        initYear(curYear);
        month = (WheelView) window.findViewById(R.id.month);
        initMonth();
        initDay(curYear, curMonth);
        // Wheel index 0 is year 1984, so the current year sits at curYear - 1984. Months are
        // indexed from 0, so March is index 2.
        year.setCurrentItem(curYear - 1984);
        month.setCurrentItem(curMonth - 1);
        year.setVisibleItems(5);
        month.setVisibleItems(5);
        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v4) {
                // Zero-pads single-digit months. For example, month index 2 becomes 3, which is
                // below 10, giving "-03"; index 10 becomes 11 and gives "-11".
                if ((month.getCurrentItem() + 1) < 10) {
                    timeSelect = (year.getCurrentItem() + 1984) + "-" + "0" + (month.getCurrentItem() + 1);
                } else {
                    timeSelect = (year.getCurrentItem() + 1984) + "-" + (month.getCurrentItem() + 1);
                }
                // The reload reads the timeSelect value just set, and the dialog is closed right
                // after the thread starts.
                getData_My_Result_Info(true);
                dialog.cancel();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v4) {
                dialog.cancel();
            }
        });
        LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                // Returning false leaves the touch unconsumed, although the dialog is already
                // cancelled.
                return false;
            }
        });
    }

    public void initYear(int curYear) {
        // The year range runs from 1984 to the current year, matching the 1984 offset used in
        // showDateDialog.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1984, curYear);
        numericWheelAdapter.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter);
        // Cyclic wheels wrap around, so scrolling past the last year or month shows the first
        // again.
        year.setCyclic(true);
    }

    public void initMonth() {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter);
        month.setCyclic(true);
    }

    public void initDay(int year, int month) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(year, month), "%02d");
        numericWheelAdapter.setLabel(" 日");
    }


    /**
     * Returns the number of days in a month. Months 1, 3, 5, 7, 8, 10 and 12 give 31. Month 2
     * gives 29 when year % 4 is 0 and 28 otherwise. Every other value, including numbers outside 1
     * to 12, gives 30.
     */
    public int getDay(int year, int month) {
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

}
