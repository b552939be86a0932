/*
 * Lets a merchant assign one order, identified by the "msg1" intent extra, to service staff and
 * set its service type, appointment time, source and report flag. On creation a background thread
 * posts "getOrderAllocateInfo", and mHandler turns the reply into screen labels, the service-type
 * and source picker arrays, the per-month appointment date lists and the allocation list
 * perspn_allocation. Service type and source are picked in bottom wheel dialogs, while appointment
 * time and receivers come from child activities whose results (request codes 3 and 4) update the
 * labels and rebuild perspn_allocation. The allocation button posts "saveOrderAllocateInfo" with
 * values read back from the labels, and a success reply sets RESULT_OK and closes the screen.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.MineShopOrderAlloctionAdapter;
import mall.hicar.com.hsmerchant.getdata.GetData;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.getdata.ThreadPoolManager;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.ArrayWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.OnWheelChangedListener;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the change listener of every wheel it builds, but onChanged reacts only to
 * the source-category wheel.
 */
public class HomePageOrderAlloctionNewActivity extends ActActivity implements OnWheelChangedListener {
    /**
     * The click values in these annotations must match the public View-taking methods below
     * (appointmentTime, selectReceiver, serviceType, selectSource, alloctionOrder), so renaming
     * one of those methods means changing the string here too.
     */
    @ViewInject(click = "appointmentTime", id = R.id.rl_appointment_time)
    private RelativeLayout rl_appointment_time;
    @ViewInject(id = R.id.tv_appointment_time)
    private TextView tv_appointment_time;
    @ViewInject(click = "selectReceiver", id = R.id.rl_select_receiver)
    private RelativeLayout rl_select_receiver;
    @ViewInject(id = R.id.tv_select_receiver)
    private TextView tv_select_receiver;
    @ViewInject(click = "serviceType", id = R.id.rl_service_type)
    private RelativeLayout rl_service_type;
    @ViewInject(id = R.id.tv_service_type)
    private TextView tv_service_type;
    @ViewInject(click = "selectSource", id = R.id.rl_source)
    private RelativeLayout rl_source;
    @ViewInject(id = R.id.rl_test_report)
    private RelativeLayout rl_test_report;
    @ViewInject(id = R.id.tv_test_report)
    private TextView tv_test_report;
    @ViewInject(id = R.id.tv_source)
    private TextView tv_source;
    /**
     * Its checked state drives is_test, which is sent as report_id when the allocation is saved.
     */
    @ViewInject(id = R.id.is_or_not_pay_yue)
    private ToggleButton is_or_not_pay_yue;
    @ViewInject(click = "alloctionOrder", id = R.id.btn_alloction_order)
    private Button btn_alloction_order;
    private GetData getData;

    private JsonMapOrListJsonMap2JsonUtil<String, Object> util;

    private MineShopOrderAlloctionAdapter alloctionAdapter;
    /**
     * Month labels for up to three appointment date groups, filled from appointmenttime_list.
     * Groups the response lacks stay null and are still passed to the time picker.
     */
    private String month1, month2, month3;
    /**
     * Raw JSON text of allocate_info, parsed again in initView only to pull out each entry's
     * worker_id array.
     */
    private String alloction;
    /**
     * "1" when the order already has receivers. It is set from is_allocate, forced to "1" after a
     * receiver result, and forwarded to the receiver screen.
     */
    String is_alloction;
    /**
     * Stays null until the first reply reaches initView, and alloctionOrder does nothing while it
     * is null. Each element holds meal_id, saler_id and, when present, a worker_id array.
     */
    List<JSONObject> perspn_allocation;
    private List<JsonMap<String, Object>> data_service = new ArrayList<JsonMap<String, Object>>();
    private WheelView mViewStatus1;
    private String mStatusName;
    private String current_id = "";
    private String current_id1 = "";
    private List<JsonMap<String, Object>> data_time = new ArrayList<JsonMap<String, Object>>();
    private String mStatusName1;
    /**
     * Dates of the first, second and third appointment month, one JsonMap with a "date" key per
     * day. They are only appended to, and a list stays empty when the response has fewer groups.
     */
    private List<JsonMap<String, Object>> time1 = new ArrayList<JsonMap<String, Object>>();
    private List<JsonMap<String, Object>> time2 = new ArrayList<JsonMap<String, Object>>();
    private List<JsonMap<String, Object>> time3 = new ArrayList<JsonMap<String, Object>>();
    private List<JsonMap<String, Object>> data_worker = new ArrayList<JsonMap<String, Object>>();
    private List<JsonMap<String, Object>> data_sa = new ArrayList<JsonMap<String, Object>>();
    private LayoutInflater mInflater = null;
    private JsonMap<String, Object> data;
    private List<JsonMap<String, Object>> data_alloction = new ArrayList<JsonMap<String, Object>>();
    private List<JsonMap<String, Object>> data_source = new ArrayList<JsonMap<String, Object>>();
    /**
     * Maps each source category name to the source names under it, and updateCities reads it when
     * the category wheel moves.
     */
    protected Map<String, String[]> mSourceDatasMap = new HashMap<String, String[]>();
    private String mCurrentSourceName = "";
    private WheelView mCatetory;
    private WheelView mSource;
    private String[] mCatetoryDatas;
    private String mCurrentCatetoryName = "";
    List<JSONObject> data1 = new ArrayList<JSONObject>();
    private WheelView mViewStatus;
    /**
     * mStatusDatas holds the service type names and mStatusids their ids at the same index. The
     * service type dialog depends on the two arrays staying parallel.
     */
    private String[] mStatusDatas;
    private String[] mStatusDatas1;
    private String[] mStatusids;
    private String[] mStatusids1;
    /**
     * Sent as report_id. It is 1 while the toggle is checked and -1 while it is unchecked, and it
     * starts at 1 to match a toggle that is later set checked.
     */
    private int is_test = 1;
    /**
     * JSON array text returned by the receiver screen. It stays empty until that screen returns
     * and is passed back to it on the next visit.
     */
    String orderdatas = "";
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_order_alloction_new);
        initActivityTitle(R.string.order_allocation, true, 0);
        mInflater = LayoutInflater.from(this);
        getData = new GetData();
        util = new JsonMapOrListJsonMap2JsonUtil<String, Object>();
        // setChecked only fires this listener when the state changes, which is why is_test starts
        // at 1 for the default checked state.
        is_or_not_pay_yue.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    is_test = 1;
                } else {
                    is_test = -1;
                }

            }
        });
        // Starts the load. Every picker and perspn_allocation stay empty or null until the reply
        // is handled.
        getData_Get_Order_Allocation();
    }

    /**
     * Builds perspn_allocation from data_alloction, pairing the n-th entry with the n-th worker_id
     * array parsed from the raw alloction text. For example, with two entries the result is two
     * objects, each with meal_id, saler_id and that entry's workers.
     */
    private void initView() {
        List<JSONArray> jsonArray_alloction = new ArrayList<JSONArray>();
        perspn_allocation = new ArrayList<JSONObject>();
        try {
            // A parse failure is only logged, which leaves jsonArray_alloction short. The index
            // check below then puts null instead of throwing.
            JSONArray jsonArray = new JSONArray(alloction);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray jsonArray1 = jsonArray.getJSONObject(i).optJSONArray("worker_id");
                jsonArray_alloction.add(jsonArray1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<JsonMap<String, Object>> data_all = data_alloction;
        for (int n = 0; n < data_all.size(); n++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("meal_id", data_all.get(n).getString("meal_id"));
                jsonObject.put("saler_id", data_all.get(n).getString("saler_id"));
                // With org.json, putting a null value removes the key, so an entry without a
                // matching worker array is sent with no worker_id field at all.
                jsonObject.put("worker_id", n < jsonArray_alloction.size() ? jsonArray_alloction.get(n) : null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            perspn_allocation.add(jsonObject);
        }
    }

    /**
     * Runs on its own thread, started by getData_Get_Order_Allocation. It sends the order id and
     * the stored userid, and the response arrives through MyOrderInfocallBack with what set to 1.
     */
    Runnable allocation_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getOrderAllocateInfo");
            builder.add("order_id", getIntent().getStringExtra("msg1"));
            builder.add("auth_id", sp.getString("userid", ""));
            try {
                // Gives this worker thread a Looper before the call and then loops, so the thread
                // keeps processing its message queue after the post is issued.
                Looper.prepare();
                OKHttp.post("https://api.merchant.example/apiShop/v4.0.0", builder.build(), MyOrderInfocallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Wraps the raw reply text, what and index in a Message and hands it to mHandler, so the
     * parsing and all view updates run on the handler's thread rather than on the network thread.
     */
    OKHttp.ResponseCallBack MyOrderInfocallBack = new OKHttp.ResponseCallBack() {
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
     * Created while the activity is constructed, so it is bound to that thread's Looper. Only what
     * == 1, the allocation-info reply, is handled, and a reply that isOk rejects shows its Msg
     * text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    //获取分配服务类型
                    String service_type = data.getJsonMap("Data").getString("service_type");
                    // Maps the server code to a label: "5" shows 到店, "1" shows 上门, and any other
                    // code shows the choose prompt. The save step maps the label back to a code.
                    if (service_type.equals("5")) {
                        tv_service_type.setText("到店");
                    } else if (service_type.equals("1")) {
                        tv_service_type.setText("上门");
                    } else {
                        tv_service_type.setText("请选择服务类型");
                    }
                    // Rebuilds the parallel name and id arrays. With an empty list both arrays
                    // have length zero and serviceType returns without opening a dialog.
                    data_service = data.getJsonMap("Data").getList_JsonMap("service_type_list");
                    mStatusDatas = new String[data_service.size()];
                    mStatusids = new String[data_service.size()];
                    for (int i = 0; i < data_service.size(); i++) {
                        mStatusDatas[i] = data_service.get(i).getString("name");
                        mStatusids[i] = data_service.get(i).getString("id");

                    }
                    // Only 1, 2 or 3 month groups are handled, and any other count leaves time1 to
                    // time3 and the months untouched. Each group's sub_list is a JSON array of day
                    // strings that becomes one JsonMap per day in the matching time list.
                    data_time = data.getJsonMap("Data").getList_JsonMap("appointmenttime_list");
                    if (data_time.size() == 3) {
                        String label1 = data_time.get(0).getString("sub_list");
                        String label2 = data_time.get(1).getString("sub_list");
                        String label3 = data_time.get(2).getString("sub_list");
                        ArrayList<String> data1 = new ArrayList<String>();
                        try {
                            // A sub_list that does not parse is ignored, which leaves that month's
                            // date list empty rather than failing the whole reply.
                            JSONArray e1 = new JSONArray(label1);

                            for (int i = 0; i < e1.length(); ++i) {
                                String b = e1.get(i).toString();
                                data1.add(b);
                            }
                        } catch (Exception e) {
                        }
                        int lengh1 = data1.size();
                        for (int i = 0; i < lengh1; i++) {
                            JsonMap<String, Object> item = new JsonMap<String, Object>();
                            item.put("date", data1.get(i));
                            time1.add(item);
                        }
                        ArrayList<String> data2 = new ArrayList<String>();
                        try {
                            JSONArray e1 = new JSONArray(label2);
                            for (int i = 0; i < e1.length(); ++i) {
                                String b = e1.get(i).toString();
                                data2.add(b);
                            }
                        } catch (Exception e) {
                        }
                        int lengh2 = data2.size();
                        for (int i = 0; i < lengh2; i++) {
                            JsonMap<String, Object> item = new JsonMap<String, Object>();
                            item.put("date", data2.get(i));
                            time2.add(item);
                        }
                        ArrayList<String> data3 = new ArrayList<String>();
                        try {
                            JSONArray e1 = new JSONArray(label3);
                            for (int i = 0; i < e1.length(); ++i) {
                                String b = e1.get(i).toString();
                                data3.add(b);
                            }
                        } catch (Exception e) {
                        }
                        int lengh3 = data3.size();
                        for (int i = 0; i < lengh3; i++) {
                            JsonMap<String, Object> item = new JsonMap<String, Object>();
                            item.put("date", data3.get(i));
                            time3.add(item);
                        }

                        // Each month label is read at the same index as the date list it heads, so
                        // month1 always pairs with time1.
                        month1 = data_time.get(0).getString("month");
                        month2 = data_time.get(1).getString("month");
                        month3 = data_time.get(2).getString("month");
                    } else if (data_time.size() == 2) {
                        String label1 = data_time.get(0).getString("sub_list");
                        String label2 = data_time.get(1).getString("sub_list");
                        ArrayList<String> data1 = new ArrayList<String>();
                        try {
                            JSONArray e1 = new JSONArray(label1);
                            for (int i = 0; i < e1.length(); ++i) {
                                String b = e1.get(i).toString();
                                data1.add(b);
                            }
                        } catch (Exception e) {
                        }
                        int lengh1 = data1.size();
                        for (int i = 0; i < lengh1; i++) {
                            JsonMap<String, Object> item = new JsonMap<String, Object>();
                            item.put("date", data1.get(i));
                            time1.add(item);
                        }
                        ArrayList<String> data2 = new ArrayList<String>();
                        try {
                            JSONArray e1 = new JSONArray(label2);
                            for (int i = 0; i < e1.length(); ++i) {
                                String b = e1.get(i).toString();
                                data2.add(b);
                            }
                        } catch (Exception e) {
                        }
                        int lengh2 = data2.size();
                        for (int i = 0; i < lengh2; i++) {
                            JsonMap<String, Object> item = new JsonMap<String, Object>();
                            item.put("date", data2.get(i));
                            time2.add(item);
                        }
                        month1 = data_time.get(0).getString("month");
                        month2 = data_time.get(1).getString("month");

                    } else if (data_time.size() == 1) {
                        String label1 = data_time.get(0).getString("sub_list");
                        ArrayList<String> data1 = new ArrayList<String>();
                        try {
                            JSONArray e1 = new JSONArray(label1);
                            for (int i = 0; i < e1.length(); ++i) {
                                String b = e1.get(i).toString();
                                data1.add(b);
                            }
                        } catch (Exception e) {
                        }
                        int lengh1 = data1.size();
                        for (int i = 0; i < lengh1; i++) {
                            JsonMap<String, Object> item = new JsonMap<String, Object>();
                            item.put("date", data1.get(i));
                            time1.add(item);
                        }
                        month1 = data_time.get(0).getString("month");

                    }
                    String time = data.getJsonMap("Data").getString("appointmenttime");
                    String istest = data.getJsonMap("Data").getString("is_report_need");
                    //获取预约时间
                    if (time.equals("1")) {
                        tv_appointment_time.setText("请选择预约时间");
                    } else {
                        tv_appointment_time.setText(time);
                    }
                    is_alloction = data.getJsonMap("Data").getString("is_allocate");
                    // An allocated order shows the stored report flag (is_report_need "1" means
                    // checked) and offers reallocation. An unallocated order always starts with
                    // the report toggle checked.
                    if (is_alloction.equals("1")) {
                        if (istest.equals("1")) {
                            is_or_not_pay_yue.setChecked(true);
                        } else {
                            is_or_not_pay_yue.setChecked(false);
                        }
                        tv_select_receiver.setText("已分配");
                        btn_alloction_order.setText("重新分配");
                    } else {
                        is_or_not_pay_yue.setChecked(true);
                        tv_select_receiver.setText("未分配");
                        btn_alloction_order.setText("分配订单");
                    }
                    String test_report = data.getJsonMap("Data").getString("last_report_date");
                    tv_test_report.setText("上一次检测: " + test_report);
                    // allocate_info is read twice: once as text for the worker arrays and once as
                    // a list of maps for meal_id and saler_id. initView pairs the two by index.
                    alloction = data.getJsonMap("Data").getString("allocate_info");
                    data_alloction = data.getJsonMap("Data").getList_JsonMap("allocate_info");
                    // Must run after both alloction and data_alloction are set, because it reads
                    // both of them.
                    initView();


                    // The server's source is shown as category and source joined by a space. A
                    // source picked in the dialog is instead joined by a hyphen, and either form
                    // is sent back as it stands.
                    String source = data.getJsonMap("Data").getString("source_category") + " " + data.getJsonMap("Data").getString("source");
                    tv_source.setText(source);


                    // Fills mCatetoryDatas with category names and mSourceDatasMap with each
                    // category's source names, keyed by the same name.
                    data_source = data.getJsonMap("Data").getList_JsonMap("source_list");
                    mCatetoryDatas = new String[data_source.size()];
                    for (int i = 0; i < data_source.size(); i++) {
                        mCatetoryDatas[i] = data_source.get(i).getString("name");
                        //该来源类别下的来源列表
                        List<JsonMap<String, Object>> sourceList = data_source.get(i).getList_JsonMap("sub_list");
                        //有些商家没有 订单来源的消息
                        if (sourceList.size() > 0 && sourceList != null) {
                        } else {
                            JsonMap<String, Object> datasource = new JsonMap<String, Object>();
                            datasource.put("source", " ");
                            sourceList.add(datasource);
                        }
                        //来源的名字字符串
                        String[] sourceNames = new String[sourceList.size()];
                        //将对应的名字放在数组里
                        for (int j = 0; j < sourceList.size(); j++) {
                            sourceNames[j] = sourceList.get(j).getString("source");
                        }
                        //键是 来源类别的名字
                        //值是 该类别下的来源名字数组
                        mSourceDatasMap.put(data_source.get(i).getString("name"), sourceNames);
                    }


                }
            } else {
                // Any reply that isOk rejects, whatever its what value, shows the server's Msg
                // text.
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }

        }
    };

    /**
     * Each call starts a new thread. Nothing here stops it from running more than once.
     */
    private void getData_Get_Order_Allocation() {
        Thread thread = new Thread(allocation_data_runnable);
        thread.start();
    }

    /**
     * Queues the save request on the shared thread pool and ignores its argument.
     */
    private void getDataOrderInfo(boolean chearAllData) {
        ThreadPoolManager.getInstance().execute(wz_data_runnable);

    }

    /**
     * Builds the save payload from current screen state. It reads perspn_allocation and several
     * labels from a pool thread.
     */
    Runnable wz_data_runnable = new Runnable() {
        @Override
        public void run() {
            JSONObject jsonParam = new JSONObject();
            JSONObject json = new JSONObject();
            // allocate_info is an object keyed by position, so two allocations give {"0": {...},
            // "1": {...}} rather than a JSON array.
            for (int i = 0; i < perspn_allocation.size(); i++) {
                try {
                    json.put(i + "", perspn_allocation.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                jsonParam.put("appid", "YOUR_APP_ID");
                // time, sign and getCurrentApkVerson come from the inherited ActActivity members,
                // not from this class.
                jsonParam.put("timestamp", time);
                jsonParam.put("sign", sign);
                jsonParam.put("version", getCurrentApkVerson());
                jsonParam.put("action", "saveOrderAllocateInfo");
                jsonParam.put("auth_id", sp.getString("userid", ""));
                jsonParam.put("order_id", getIntent().getStringExtra("msg1"));
                // The service type is recovered from the label text. Only the exact text 上门 sends
                // "1", and any other label, including the unchosen prompt, sends "5".
                if (tv_service_type.getText().toString().equals("上门")) {
                    jsonParam.put("service_type", "1");
                } else {
                    jsonParam.put("service_type", "5");
                }
                // Read back from the label, which holds the server's time, the prompt, or the
                // picker's result.
                jsonParam.put("appointmenttime", tv_appointment_time.getText().toString());
                jsonParam.put("report_id", is_test);
                // Sends whatever the source label shows: the space-joined server form or the
                // hyphen-joined picker form.
                jsonParam.put("source", tv_source.getText().toString());
                jsonParam.put("allocate_info", json);

                // Uses what == 1, which is the only value callBack treats as a save result.
                getData.doPost1(callBack, "https://api.merchant.example/apiShop/v4.0.0", jsonParam, 1);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Acts only when index is -1. A successful save (what == 1) shows a toast, returns RESULT_OK
     * to the caller and finishes. A rejected save shows the server's Msg.
     */
    private GetData.ResponseCallBack callBack = new GetData.ResponseCallBack() {

        @Override
        public void response(String msage, int what, int index) {
            if (-1 == index) {
                data = JsonParseHelper.getJsonMap(msage);
                Log.i("data", "data=" + data);
                if (isOk(data)) {
                    if (what == 1) {
                        MyApplication.getInstance().showCenterToast("订单分配成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    MyApplication.getInstance().showCenterToast(data.getString("Msg"));
                }
            }
        }
    };

    /**
     * Opens a bottom wheel dialog over mStatusDatas. It returns at once when the load reply has
     * not arrived or listed no service types.
     */
    public void serviceType(View v) {
        if (mStatusDatas == null || mStatusDatas.length == 0) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_select_car_problem_follow);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        mViewStatus = (WheelView) window.findViewById(R.id.select_car_problem);
        TextView ok = (TextView) window.findViewById(R.id.tv_confirm);
        TextView cancel = (TextView) window.findViewById(R.id.tv_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel position indexes both parallel arrays. For example, position 2 gives
                // mStatusDatas[2] as the label and mStatusids[2] as current_id.
                int pCurrent = mViewStatus.getCurrentItem();
                mStatusName = mStatusDatas[pCurrent];
                current_id = mStatusids[pCurrent];
                String status_name = mStatusName;
                tv_service_type.setText(status_name);
                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Touching the empty area above the wheel closes the dialog. Returning false lets the
        // touch continue to other handlers.
        LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dialog.cancel();
                return false;
            }
        });
        // Registers the listener before setting the adapter, so this activity hears changes on the
        // freshly created wheel.
        setUpListener();
        setUpData();


    }

    private void setUpListener() {
        mViewStatus.addChangingListener(this);
    }

    /**
     * Shows the service names, with seven rows visible.
     */
    private void setUpData() {
        mViewStatus.setViewAdapter(new ArrayWheelAdapter<String>(this, mStatusDatas));
        mViewStatus.setVisibleItems(7);
    }

    /**
     * Both source dialog wheels report to onChanged, but only the category wheel changes anything.
     */
    private void setUpListener2() {
        mCatetory.addChangingListener(this);
        mSource.addChangingListener(this);
    }

    /**
     * The source wheel gets no adapter here, because updateCities supplies one for the current
     * category.
     */
    private void setUpData2() {
        mCatetory.setViewAdapter(new ArrayWheelAdapter<String>(this, mCatetoryDatas));
        mCatetory.setVisibleItems(7);
        mSource.setVisibleItems(7);

        // Fills the source wheel for the initially selected category, so confirming without
        // scrolling still picks a pair.
        updateCities();
    }

    /**
     * Looks up the sources under the selected category, resets the source wheel to its first row
     * and records that row. For example, category "A" with sources ["x","y"] shows x and y and
     * sets mCurrentSourceName to "x".
     */
    private void updateCities() {
        int pCurrent = mCatetory.getCurrentItem();
        //获得当前来源类别的名称
        mCurrentCatetoryName = mCatetoryDatas[pCurrent];
        //获得该类别下的来源
        String[] sources = mSourceDatasMap.get(mCurrentCatetoryName);
        // A category missing from the map gets a single empty source, so sources[0] below always
        // exists.
        if (sources == null) {
            sources = new String[]{""};
        }
        mSource.setViewAdapter(new ArrayWheelAdapter<String>(this, sources));
        mSource.setCurrentItem(0);
        //将当前选中来源保存下来
        mCurrentSourceName = sources[0];
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mCatetory) {
            updateCities();
        }
    }

    /**
     * Sends the three date lists as JSON plus their month labels to the time picker. The result
     * comes back under request code 3.
     */
    public void appointmentTime(View v) {

        Intent appointment_time = new Intent();
        appointment_time.putExtra("msg1", util.listJsonMap2Json(time1));
        appointment_time.putExtra("msg2", util.listJsonMap2Json(time2));
        appointment_time.putExtra("msg3", util.listJsonMap2Json(time3));
        // month2 and month3 may be null when fewer groups were loaded.
        appointment_time.putExtra("msg4", month1);
        appointment_time.putExtra("msg5", month2);
        appointment_time.putExtra("msg6", month3);
        appointment_time.setClass(this, OrderOppointmentTimeActivity.class);
        startActivityForResult(appointment_time, 3);
    }

    /**
     * Passes the order id, the loaded allocation list, the allocated flag and any receiver result
     * from an earlier visit. The result comes back under request code 4.
     */
    public void selectReceiver(View v) {
        Intent select_receiver = new Intent();
        select_receiver.putExtra("msg1", getIntent().getStringExtra("msg1"));
        select_receiver.putExtra("msg2", util.listJsonMap2Json(data_alloction));
        select_receiver.putExtra("msg3", is_alloction);
        select_receiver.putExtra("msg4", orderdatas);
        select_receiver.setClass(this, HomePageOrderAlloctionSelectReceiverActivity.class);
        startActivityForResult(select_receiver, 4);
    }

    /**
     * Opens the two-wheel category and source dialog. It returns at once when no source categories
     * were loaded.
     */
    public void selectSource(View v) {
        if (mCatetoryDatas == null || mCatetoryDatas.length == 0) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_select_order_source);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        mCatetory = (WheelView) window.findViewById(R.id.id_catetory);
        mSource = (WheelView) window.findViewById(R.id.id_source);
        TextView ok = (TextView) window.findViewById(R.id.tv_confirm);
        TextView cancel = (TextView) window.findViewById(R.id.tv_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the recorded category and source with a hyphen, for example "A-x".
                String city = mCurrentCatetoryName + "-" + mCurrentSourceName;
                tv_source.setText(city);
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
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dialog.cancel();
                return false;
            }
        });
        // Listeners are attached before setUpData2 sets the adapters and calls updateCities.
        setUpListener2();
        setUpData2();
    }

    /**
     * Does nothing until the load reply has built perspn_allocation. After that it queues the save
     * request.
     */
    public void alloctionOrder(View v) {
        if (perspn_allocation == null) {
            return;
        }
        getDataOrderInfo(true);
    }

    /**
     * Results other than RESULT_OK are ignored, so a cancelled child screen leaves every label and
     * the allocation unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        ///根据上面发送过去的请求码来区别
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                // Shows the time returned by the picker, and the save step later reads it back
                // from this label.
                tv_appointment_time.setText(data.getStringExtra("msg1"));
            } else if (requestCode == 4) {
                // Any accepted receiver result marks the order as allocated for both the label and
                // the next receiver-screen launch.
                is_alloction = "1";
                tv_select_receiver.setText("已分配");
                // Kept so the receiver screen can be reopened with the current selection.
                orderdatas = data.getStringExtra("msg1");
                perspn_allocation = new ArrayList<JSONObject>();
                // Rebuilds perspn_allocation from the returned JSON the same way initView does
                // from allocate_info. The n-th map supplies meal_id and saler_id, and the n-th
                // worker_id array is attached when one was parsed.
                List<JsonMap<String, Object>> data_all = JsonParseHelper.getList_JsonMap(orderdatas);
                List<JSONArray> jsonArray_alloction = new ArrayList<JSONArray>();
                perspn_allocation = new ArrayList<JSONObject>();
                try {
                    JSONArray jsonArray = new JSONArray(orderdatas);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONArray jsonArray1 = jsonArray.getJSONObject(i).optJSONArray("worker_id");
                        jsonArray_alloction.add(jsonArray1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                for (int n = 0; n < data_all.size(); n++) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("meal_id", data_all.get(n).getString("meal_id"));
                        jsonObject.put("saler_id", data_all.get(n).getString("saler_id"));
                        // A missing or unparsed worker array puts null, which removes worker_id
                        // from that entry.
                        jsonObject.put("worker_id", n < jsonArray_alloction.size() ? jsonArray_alloction.get(n) : null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    perspn_allocation.add(jsonObject);
                }
            }
        }
    }
}
