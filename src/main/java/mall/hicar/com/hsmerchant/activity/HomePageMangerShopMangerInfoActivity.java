/*
 * Loads a store's monthly business list from the server and shows it in one of three orderings,
 * with a dialog for picking the month. Each request runs on a new background thread that posts
 * form fields including the chosen month and `rank`. The OKHttp callback passes the raw response
 * to `mHandler`, which splits it into `time1`, `time2` and `time3` and shows the list matching
 * `rank`. The three tab handlers only swap between lists already loaded, while confirming a month
 * in the dialog sets `time_select` and sends a new request. Tapping a row opens
 * `HomePageMangerBusinessAnasislyActivity` with that row's id and name.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomePageMangerShopMangerAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.NumericWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONArray;

public class HomePageMangerShopMangerInfoActivity extends ActActivity {
    /**
     * Replaced with a new adapter on every `setResultAdapter` call, so switching lists rebuilds
     * the list view rather than updating rows in place.
     */
    private HomePageMangerShopMangerAdapter ShopMangerAdapter;
    /**
     * Looked up from the dialog layout each time `showDateDialog` runs; `initYear` and `initMonth`
     * dereference these fields, so they must be assigned before those calls.
     */
    private WheelView year;
    private WheelView month;
    private WheelView day;
    /**
     * Stays empty until the user confirms a month, so the first request sends an empty "month"
     * field; afterwards it holds year plus zero-padded month, for example "1984-03" for year index
     * 0 and month index 2.
     */
    private String time_select = "";// 选择的时间
    /**
     * One of "default", "u2d" or "d2u"; it is sent as the "order" field and decides which of the
     * three lists is displayed.
     */
    private String rank = "default";

    @ViewInject(id = R.id.lv_manger_list)
    private ListView lv_manger_list;
    @ViewInject(id = R.id.tv_default, click = "tvDefault")
    private TextView tv_default;
    @ViewInject(id = R.id.tv_up, click = "tvUp")
    private TextView tv_up;
    @ViewInject(id = R.id.tv_down, click = "tvDown")
    private TextView tv_down;

    /**
     * The three lists come from positions 0, 1 and 2 of the response array. They are replaced on
     * each response and reset to empty if parsing fails. Row-click listeners read these fields at
     * click time, so the row position indexes whichever list was last assigned.
     */
    List<JsonMap<String, Object>> time1 = new ArrayList<>();
    List<JsonMap<String, Object>> time2 = new ArrayList<>();
    List<JsonMap<String, Object>> time3 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_manger_shop_manger_info);
        initActivityTitle("门店经营数据", true, 0);
        // The title-bar function button is made visible, and taps on its container open the month
        // picker.
        btn_fun1.setVisibility(View.VISIBLE);
        btn_fun1.setBackgroundResource(R.drawable.drawable_follow_record_top);
        rl_fun1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });
        // The initial load uses an empty month and the "default" order.
        getData_Get_Home_Info();
    }

    /**
     * Starts a new thread per call; `time_select` and `rank` are read when the runnable runs, not
     * when this method is called.
     */
    private void getData_Get_Home_Info() {
        new Thread(home_data_runnable).start();
    }

    /**
     * 自定义listview适配器
     */
    private void setResultAdapter(List<JsonMap<String, Object>> data_result) {
        // Called from the tab handlers and from `mHandler`; each call installs a fresh adapter
        // over the given list.
        ShopMangerAdapter = new HomePageMangerShopMangerAdapter(this, data_result, R.layout.item_mager_shop_manger_info, new String[]{},
                new int[]{}, 0);
        lv_manger_list.setAdapter(ShopMangerAdapter);
    }

    /**
     * 默认
     */
    public void tvDefault(View v) {
        // Highlights this tab, resets the other two and shows `time1` from the last response
        // without a network request.
        rank = "default";
        tv_default.setBackgroundResource(R.drawable.drawable_shop_manger_selecr);
        tv_up.setBackgroundResource(R.drawable.drawable_shop_manger_selectno);
        tv_down.setBackgroundResource(R.drawable.drawable_shop_manger_selectno);
        tv_default.setTextColor(getResources().getColor(R.color.white));
        tv_up.setTextColor(getResources().getColor(R.color.theme_color));
        tv_down.setTextColor(getResources().getColor(R.color.theme_color));
        setResultAdapter(time1);
        // The listener is reinstalled so a tap at position p sends `time1`'s p-th "id" as msg1 and
        // "name" as msg2, with TAG marking the caller.
        lv_manger_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent business_analyze = new Intent();
                business_analyze.putExtra("msg1", time1.get(arg2).getString("id"));
                business_analyze.putExtra("msg2", time1.get(arg2).getString("name"));
                business_analyze.putExtra("TAG", "HomePageManger");
                business_analyze.setClass(HomePageMangerShopMangerInfoActivity.this, HomePageMangerBusinessAnasislyActivity.class);
                startActivity(business_analyze);
            }
        });
    }

    /**
     * 由高到底
     */
    public void tvUp(View v) {
        // Same as `tvDefault`, but selects `time2` and sends "u2d" on the next request.
        rank = "u2d";
        tv_up.setBackgroundResource(R.drawable.drawable_shop_manger_selecr);
        tv_default.setBackgroundResource(R.drawable.drawable_shop_manger_selectno);
        tv_down.setBackgroundResource(R.drawable.drawable_shop_manger_selectno);
        tv_up.setTextColor(getResources().getColor(R.color.white));
        tv_default.setTextColor(getResources().getColor(R.color.theme_color));
        tv_down.setTextColor(getResources().getColor(R.color.theme_color));
        setResultAdapter(time2);
        lv_manger_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent business_analyze = new Intent();
                business_analyze.putExtra("msg1", time2.get(arg2).getString("id"));
                business_analyze.putExtra("msg2", time2.get(arg2).getString("name"));
                business_analyze.putExtra("TAG", "HomePageManger");
                business_analyze.setClass(HomePageMangerShopMangerInfoActivity.this, HomePageMangerBusinessAnasislyActivity.class);
                startActivity(business_analyze);
            }
        });
    }

    /**
     * 由低到高
     */
    public void tvDown(View v) {
        // Same as `tvDefault`, but selects `time3` and sends "d2u" on the next request.
        rank = "d2u";
        tv_down.setBackgroundResource(R.drawable.drawable_shop_manger_selecr);
        tv_up.setBackgroundResource(R.drawable.drawable_shop_manger_selectno);
        tv_default.setBackgroundResource(R.drawable.drawable_shop_manger_selectno);
        tv_down.setTextColor(getResources().getColor(R.color.white));
        tv_up.setTextColor(getResources().getColor(R.color.theme_color));
        tv_default.setTextColor(getResources().getColor(R.color.theme_color));
        setResultAdapter(time3);
        lv_manger_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent business_analyze = new Intent();
                business_analyze.putExtra("msg1", time3.get(arg2).getString("id"));
                business_analyze.putExtra("msg2", time3.get(arg2).getString("name"));
                business_analyze.putExtra("TAG", "HomePageManger");
                business_analyze.setClass(HomePageMangerShopMangerInfoActivity.this, HomePageMangerBusinessAnasislyActivity.class);
                startActivity(business_analyze);
            }
        });
    }

    @Override
    public void showDateDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(HomePageMangerShopMangerInfoActivity.this).create();
        // The dialog is shown first and its window content is set afterwards, so the custom picker
        // layout is not replaced by the dialog's own content when it is created.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.datapick);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        // `Calendar.MONTH` counts from 0, so January becomes 1 here.
        int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
        int curDate = c.get(Calendar.DATE);
        year = (WheelView) window.findViewById(R.id.year);
        initYear(curYear);
        month = (WheelView) window.findViewById(R.id.month);
        initMonth();
        initDay(curYear, curMonth);
        // The year wheel starts at 1984, so the current year's index is `curYear - 1984`; the
        // month wheel starts at 1, so its index is `curMonth - 1`.
        year.setCurrentItem(curYear - 1984);// 初始化时显示的数据
        month.setCurrentItem(curMonth - 1);// 初始化时显示的数据
        year.setVisibleItems(5);
        month.setVisibleItems(5);
        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pads single-digit months: month index 2 gives 3 and "-03", while index 10 gives
                // 11 and "-11". The year is the wheel index plus 1984.
                if (month.getCurrentItem() + 1 < 10) {
                    time_select = (year.getCurrentItem() + 1984) + "-0" + (month.getCurrentItem() + 1);
                } else {
                    time_select = (year.getCurrentItem() + 1984) + "-" + (month.getCurrentItem() + 1);
                }
                // A new request goes out with the chosen month and the current `rank`, so the
                // reply is shown under the tab that is already selected.
                getData_Get_Home_Info();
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
        // Touching the empty area around the picker cancels the dialog; returning false leaves the
        // touch event unconsumed.
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                return false;
            }
        });
    }

    /**
     * 初始化年
     */
    @Override
    public void initYear(int curYear) {
        // The wheel covers 1984 through the current year inclusive. Cyclic scrolling wraps from
        // the current year back to 1984.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(HomePageMangerShopMangerInfoActivity.this, 1984, curYear);
        numericWheelAdapter1.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(true);
    }

    /**
     * 初始化月
     */
    @Override
    public void initMonth() {
        // Twelve entries, 1 to 12, each rendered with two digits.
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(HomePageMangerShopMangerInfoActivity.this, 1, 12, "%02d");
        numericWheelAdapter2.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
    }

    /**
     * 初始化日
     */
    @Override
    public void initDay(int year, int month) {
        // The range runs from 1 to `getDay(year, month)`; for example month 2 in a year divisible
        // by 4 gives 1 to 29.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(HomePageMangerShopMangerInfoActivity.this, 1, getDay(year, month),
                "%02d");
        numericWheelAdapter.setLabel(" 日");
    }

    /**
     * 获得该月的天数
     */
    @Override
    public int getDay(int year, int month) {
        int day;
        boolean flag;
        // A year counts as having 29 February days when it is divisible by 4, e.g. 1988 → true,
        // 1985 → false.
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        // Months 1, 3, 5, 7, 8, 10 and 12 give 31 and month 2 gives 28 or 29. Every other value,
        // including numbers outside 1–12, falls to 30.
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

    Runnable home_data_runnable = new Runnable() {
        @Override
        public void run() {
            // Builds on the form from `sendParms()` and adds the action name, the stored user id
            // (empty if none is saved), the selected month and the order.
            FormBody.Builder paras = sendParms();
            paras.add("action", "servicepoiontBusinessList");
            paras.add("auth_id", sp.getString("userid", ""));
            paras.add("month", time_select);
            paras.add("order", rank);
            try {
                // Gives this worker thread its own looper before the post; `Looper.loop()` then
                // blocks this thread until the looper quits. The request uses what = 1, which
                // `mHandler` matches.
                Looper.prepare();
                OKHttp.post("https://api.merchant.example/apiShop/v4.0.0", paras.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Packs the response string, request code and index into a `Message`. Parsing and list updates
     * therefore run on the thread that owns `mHandler`, not in the network callback.
     */
    OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            Message message = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main thread's looper, where view updates are allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // When the response is not accepted by `isOk`, its "Msg" field is shown as a centered
            // toast and nothing else changes.
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                switch (msg.what) {
                    case 1:
                        // "Data" → "data" holds a JSON array string whose first three elements are
                        // themselves lists of rows.
                        String data_result = data.getJsonMap("Data").getString("data");

                        try {
                            // If the array is malformed or has fewer than three elements, the
                            // exception path empties all three lists, so the screen shows an empty
                            // list instead of stale rows.
                            JSONArray array = new JSONArray(data_result);
                            String msg1 = array.get(0).toString();
                            String msg2 = array.get(1).toString();
                            String msg3 = array.get(2).toString();

                            time1 = JsonParseHelper.getList_JsonMap(msg1);
                            time2 = JsonParseHelper.getList_JsonMap(msg2);
                            time3 = JsonParseHelper.getList_JsonMap(msg3);
                        } catch (Exception e) {
                            e.printStackTrace();
                            time1 = new ArrayList<>();
                            time2 = new ArrayList<>();
                            time3 = new ArrayList<>();
                        }
                        // Chooses the list by the current `rank`, so a tab picked while the
                        // request was in flight still decides what is shown. The click listener is
                        // reinstalled alongside the new adapter.
                        if (rank.equals("default")) {
                            setResultAdapter(time1);
                            lv_manger_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                    Intent business_analyze = new Intent();
                                    business_analyze.putExtra("msg1", time1.get(arg2).getString("id"));
                                    business_analyze.putExtra("msg2", time1.get(arg2).getString("name"));
                                    business_analyze.putExtra("TAG", "HomePageManger");
                                    business_analyze.setClass(HomePageMangerShopMangerInfoActivity.this,
                                            HomePageMangerBusinessAnasislyActivity.class);
                                    startActivity(business_analyze);
                                }
                            });
                        } else if (rank.equals("u2d")) {
                            setResultAdapter(time2);
                            lv_manger_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                    Intent business_analyze = new Intent();
                                    business_analyze.putExtra("msg1", time2.get(arg2).getString("id"));
                                    business_analyze.putExtra("msg2", time2.get(arg2).getString("name"));
                                    business_analyze.putExtra("TAG", "HomePageManger");
                                    business_analyze.setClass(HomePageMangerShopMangerInfoActivity.this,
                                            HomePageMangerBusinessAnasislyActivity.class);
                                    startActivity(business_analyze);
                                }
                            });
                        } else {
                            setResultAdapter(time3);
                            lv_manger_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                    Intent business_analyze = new Intent();
                                    business_analyze.putExtra("msg1", time3.get(arg2).getString("id"));
                                    business_analyze.putExtra("msg2", time3.get(arg2).getString("name"));
                                    business_analyze.putExtra("TAG", "HomePageManger");
                                    business_analyze.setClass(HomePageMangerShopMangerInfoActivity.this,
                                            HomePageMangerBusinessAnasislyActivity.class);
                                    startActivity(business_analyze);
                                }
                            });
                        }
                        break;
                }

            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };
}
