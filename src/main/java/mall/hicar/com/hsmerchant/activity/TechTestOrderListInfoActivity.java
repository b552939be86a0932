/*
 * Shows one quality-check order and lets the user mark each item as passed or failed, then submit
 * the result. onCreate starts a worker thread that posts getQcOrderDetail for the order id in the
 * intent extra msg1. The reply goes through ShopOrderCallBack into mHandler on the main thread,
 * which fills in the car number, builds Myadapter1 over item_list, and either enables saving at
 * once or starts a countdown that ticks once per second from wait_second. Toggles in the last
 * child row of each group write qc_status back into the shared item maps, and submission reads
 * those same maps to split the item ids into success and fail lists. A successful qcOrder reply
 * sets RESULT_OK and closes the activity.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.MineSupplyAdapter;
import mall.hicar.com.hsmerchant.getdata.GetData;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.getdata.ThreadPoolManager;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.CustExpandableLIstView1;
import mall.hicar.com.hsmerchant.view.MyListView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class TechTestOrderListInfoActivity extends ActActivity {

    /**
     * Used only for the qcOrder submission; the detail fetch goes through OKHttp instead.
     */
    private GetData getData;
    /*获取所有单子的data*/
    private JsonMap<String, Object> data;

    @ViewInject(id = R.id.tv_user_brand)
    private TextView tv_user_brand;
    @ViewInject(id = R.id.lv_car_list)
    private CustExpandableLIstView1 lv_car_list;

    /**
     * Built only in mHandler once the detail reply arrives. The save listener is attached during
     * or after that same handler pass, so the commit path only runs once this adapter exists.
     */
    private Myadapter1 myadapter1;
    /**
     * Seconds left before saving is allowed, taken from the detail reply and counted down by
     * runnable. Saving is enabled when it reaches zero, or at once if it starts at zero or below.
     */
    private long wait_second;
    /**
     * Both id strings are reset and rebuilt on every submission, so repeated saves never pile up
     * ids.
     */
    private String success_item_ids = "";
    private String fail_item_ids = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_test_order_list_info);
        initActivityTitle("质检", true, 0);
        // 修改ScrollView导致listview获取焦点
        lv_car_list.setFocusable(false);


        getData = new GetData();


        // 开始请求质检单数据
        getData_All_Order_Info(true);
    }

    @Override
    protected void onDestroy() {
        // Removes any pending countdown tick so runnable stops reposting itself and no longer
        // updates the label once the activity is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Created during construction on the main thread, so runnable's ticks run where views may be
     * changed.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick decrements first. With a wait_second of 3, the label shows 0:2, then 0:1,
            // then 保存 on the three ticks.
            wait_second--;
            // formatLongToTimeStr joins its parts with a full-width colon, so the split must use
            // that same character. The label then shows an ASCII colon with no zero padding, e.g.
            // 125 seconds left becomes 2:5.
            String[] split = formatLongToTimeStr(wait_second).split("：");
            for (int i = 0; i < split.length; i++) {
                if ((split[0] + ":" + split[1]).equals("0:0")) {
                    tv_fun.setText("保存");
                } else {
                    tv_fun.setText(split[0] + ":" + split[1]);
                }
            }

            // Only the final tick attaches the commit listener, so that listener exists only once
            // the count reaches zero.
            if (wait_second > 0) {
                handler.postDelayed(this, 1000);//1秒后再次执行
            } else {
                // 倒计时结束后允许保存
                tv_fun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData_Commit_Order_Info();
                    }
                });
            }
        }
    };

    /**
     * Splits a second count into whole minutes and remaining seconds, e.g. 75 gives 1：15 and 42
     * gives 0：42. Values under 60 skip the division and keep minute at 0. The Long is narrowed
     * with intValue.
     */
    public String formatLongToTimeStr(Long l) {
        int minute = 0;
        int second = l.intValue();
        if (second >= 60) {
            minute = second / 60;         //取整
            second = second % 60;         //取余
        }
        String strtime = minute + "：" + second;
        return strtime;
    }


    /**
     * Runs on the fresh thread that getData_All_Order_Info starts. It extends the form from
     * sendParms with the action, the stored userid as auth_id and the msg1 order id, and routes
     * the reply to ShopOrderCallBack with what set to 1.
     */
    Runnable all_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder params = sendParms();
            params.add("action", "getQcOrderDetail");
            params.add("auth_id", sp.getString("userid", ""));
            params.add("order_id", getIntent().getStringExtra("msg1"));
            try {
                // Looper.prepare gives this worker thread its own message queue before the OKHttp
                // call, and Looper.loop then keeps the thread processing that queue instead of
                // returning.
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", params.build(), ShopOrderCallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private void getData_All_Order_Info(boolean chearAllData) {
        new Thread(all_data_runnable).start();
    }

    /**
     * Runs on a pool thread and reads myadapter1.data, the same maps the toggles update, so the
     * lists reflect every toggle made before the tap.
     */
    Runnable home_data_runnable = new Runnable() {
        @Override
        public void run() {
            JSONObject jsonParam = new JSONObject();
            try {
                // Both lists of item ids are comma-led strings such as ",12,15", built from each
                // item's qc_status, which the toggles keep up to date.
                success_item_ids = "";
                fail_item_ids = "";
                for (JsonMap<String, Object> item : myadapter1.data) {
                    // Only the exact string -1 counts as failed; any other qc_status, including a
                    // server value no toggle changed, counts as success. Items 12 passed and 15
                    // failed give success_item_ids ,12 and fail_item_ids ,15.
                    if (item.getString("qc_status").equals("-1")) {
                        fail_item_ids = fail_item_ids + "," + item.getString("item_id");
                    } else {
                        success_item_ids = success_item_ids + "," + item.getString("item_id");
                    }
                }
                // Unlike the detail fetch, this request is sent as JSON through GetData, with
                // appid, timestamp, sign and version added here by hand.
                jsonParam.put("appid", "YOUR_APP_ID");
                jsonParam.put("timestamp", time);
                jsonParam.put("sign", sign);
                jsonParam.put("version", getCurrentApkVerson());

                jsonParam.put("action", "qcOrder");
                jsonParam.put("auth_id", sp.getString("userid", ""));
                jsonParam.put("order_id", getIntent().getStringExtra("msg1"));
                jsonParam.put("success_item_ids", success_item_ids);
                jsonParam.put("fail_item_ids", fail_item_ids);
                // The what value 1 is the tag callBack checks before treating a successful reply
                // as a finished submission.
                getData.doPost1(callBack, "https://api.merchant-backend.example/apiShop/v4.0.0", jsonParam, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 提交质检结果
     **/
    private void getData_Commit_Order_Info() {
        // Runs on the shared pool rather than a new thread, so each tap queues another submission.
        ThreadPoolManager.getInstance().execute(home_data_runnable);

    }

    /**
     * 提交质检结果后返回的结果处理
     */
    private GetData.ResponseCallBack callBack = new GetData.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            // Only replies with index -1 are handled; a reply with any other index is ignored and
            // nothing is shown.
            if (-1 == index) {
                data = JsonParseHelper.getJsonMap(msage);

                Log.i("data", "data=" + data);
                if (isOk(data)) {
                    if (what == 1) {
                        MyApplication.getInstance().showCenterToast("质检操作成功");
                        // RESULT_OK tells the calling screen the check was saved, before finish
                        // closes this one.
                        setResult(RESULT_OK);

                        finish();
                    }

                } else {
                    // On failure the server's Msg is shown and the activity stays open, so the
                    // user can tap save again.
                    MyApplication.getInstance().showCenterToast(data.getString("Msg"));
                }


            }
        }
    };


    /**
     * Forwards the raw reply to mHandler as a Message, with what in what, index in arg1 and the
     * text in obj. This way the parsing and view updates in mHandler run on the main thread, not
     * on the worker thread.
     */
    OKHttp.ResponseCallBack ShopOrderCallBack = new OKHttp.ResponseCallBack() {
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
     * Bound to the main thread's looper because it is created during construction. It ignores arg1
     * and applies a successful reply only when what is 1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    // A wait_second of zero or less enables saving immediately; a positive value
                    // starts the countdown, which enables saving when it reaches zero.
                    wait_second = data.getJsonMap("Data").getInt("wait_second");
                    tv_fun.setVisibility(View.VISIBLE);
                    if (wait_second <= 0) {
                        tv_fun.setText("保存");
                        tv_fun.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getData_Commit_Order_Info();
                            }
                        });
                    } else {
                        handler.postDelayed(runnable, 1000);//每过1秒执行
                    }

                    tv_user_brand.setText(data.getJsonMap("Data").getString("car_no"));
                    // Each item_list entry becomes one group, and its check_detail list supplies
                    // that group's children.
                    List<JsonMap<String, Object>> data_list = data.getJsonMap("Data").getList_JsonMap("item_list");
                    myadapter1 = new Myadapter1(TechTestOrderListInfoActivity.this, data_list);
                    lv_car_list.setAdapter(myadapter1);
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }

        }
    };

    /**
     * 自定义的适配器，继承于BaseExpandableListAdapter
     * 功能：作为ExpandableListView每组及子项数据的载体
     *
     */
    private class Myadapter1 extends BaseExpandableListAdapter {

        /**
         * The item maps from item_list. The check toggles write qc_status into these same objects,
         * which submission then reads.
         */
        List<JsonMap<String, Object>> data;

        /**
         * A scratch field that every count, lookup and child view overwrites, so it holds the
         * check_detail of the last group touched.
         */
        List<JsonMap<String, Object>> data_child;

        private Context context;
        String qc_statu = "";

        public Myadapter1(Context context, List<JsonMap<String, Object>> data) {
            this.data = data;
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            return this.data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            data_child = data.get(groupPosition).getList_JsonMap("check_detail");
            return this.data_child.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Groups are identified only by position; getGroup returns the index itself, not the
            // item map.
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            data_child = data.get(groupPosition).getList_JsonMap("check_detail");
            return this.data_child.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(TechTestOrderListInfoActivity.this).inflate(R.layout.item_tech_test_order, null);
            TextView item_tv_project_namw = view.findViewById(R.id.item_tv_project_namw);
            item_tv_project_namw.setText(data.get(groupPosition).getString("item_name"));
            // 展开所有分组
            for (int i = 0; i < myadapter1.getGroupCount(); i++) {
                // Expanding every group whenever any group view is built keeps the list fully
                // open, so every child, and with it every toggle, is on screen.
                lv_car_list.expandGroup(i);
            }
            return view;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(TechTestOrderListInfoActivity.this).inflate(R.layout.item_item_tech_test_order, null);
            LinearLayout ll_test_result = view.findViewById(R.id.ll_test_result);
            final TextView item_item_project_name = view.findViewById(R.id.item_item_project_name);
            final TextView item_item_test_result = view.findViewById(R.id.item_item_test_result);
            MyListView item_item_lv_service_project = view.findViewById(R.id.item_item_lv_service_project);
            final ToggleButton is_or_not_pay_yue = view.findViewById(R.id.is_or_not_pay_yue);

            // The content value holds a JSON array in string form; each element's string value
            // becomes one line in the nested list.
            data_child = data.get(groupPosition).getList_JsonMap("check_detail");
            item_item_project_name.setText(data_child.get(childPosition).getString("title"));
            String detail = data_child.get(childPosition).getString("content");
            List<JsonMap<String, Object>> detail_list = new ArrayList<>();
            /*订单的信息目前是String“”，需要自己解析*/
            ArrayList<String> data1 = new ArrayList<String>();
            // Content that is not a valid JSON array leaves the detail list empty, and no error is
            // shown.
            try {
                JSONArray jsonArray = new JSONArray(detail);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String value = jsonArray.get(i).toString();
                    data1.add(value);
                }
            } catch (Exception e) {
            }
            int lengh1 = data1.size();
            // Each string is wrapped in a map under content, the key that MineSupplyAdapter binds
            // to item_item_item_tv_info.
            for (int i = 0; i < lengh1; i++) {
                JsonMap<String, Object> item = new JsonMap<>();
                item.put("content", data1.get(i));
                detail_list.add(item);
            }
            /*进行循环匹配界面*/
            MineSupplyAdapter npsNewAdapter = new MineSupplyAdapter(TechTestOrderListInfoActivity.this, detail_list, R.layout.item_item_item_test_info,
                    new String[]{"content"},
                    new int[]{R.id.item_item_item_tv_info}, 0);
            item_item_lv_service_project.setAdapter(npsNewAdapter);

            // Only a group's last check_detail child shows the pass/fail row, so each item gets
            // exactly one toggle. With three children, position 2 shows it.
            if (data_child.size() - 1 == childPosition) {
                ll_test_result.setVisibility(View.VISIBLE);
                qc_statu = data.get(groupPosition).getString("qc_status");
                // A qc_status of "-1" marks the item as failed. Any other value counts as passed.
                if (qc_statu.equals("-1")) {
                    item_item_test_result.setText("未通过");
                    item_item_test_result.setTextColor(context.getResources().getColor(R.color.color12));
                    is_or_not_pay_yue.setChecked(false);
                } else {
                    item_item_test_result.setText("通过");
                    item_item_test_result.setTextColor(context.getResources().getColor(R.color.color13));
                    is_or_not_pay_yue.setChecked(true);
                }

                // The listener is attached after setChecked, so setting the initial state from
                // qc_status does not itself write a value back into the item.
                is_or_not_pay_yue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // A toggle change writes the new state into the item's qc_status.
                        data.get(groupPosition).put("qc_status", isChecked ? "1" : "-1");
                        if (isChecked) {
                            item_item_test_result.setText("通过");
                            item_item_test_result.setTextColor(context.getResources().getColor(R.color.color13));
                        } else {
                            item_item_test_result.setText("未通过");
                            item_item_test_result.setTextColor(context.getResources().getColor(R.color.color12));
                        }
                    }
                });
            } else {
                ll_test_result.setVisibility(View.GONE);
            }

            return view;
        }
    }

}
