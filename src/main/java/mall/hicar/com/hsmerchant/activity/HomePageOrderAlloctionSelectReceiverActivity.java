/*
 * Lets a merchant assign a salesperson and workers to each meal item of an order, then hands the
 * edited assignments back to the calling screen. onCreate reads the intent extras and starts a
 * worker thread that posts the getMealAllocateInfo request. The reply reaches mHandler on the main
 * thread, which builds data_works either from the caller's earlier assignments (extra msg4) or
 * from the server's meal_list, and stores the salesperson and worker candidate lists. Tapping a
 * row opens a bottom dialog whose grids edit "select" flags on those shared candidate lists, and
 * confirming writes the choices into data_works. Save returns data_works as JSON in extra msg1
 * with RESULT_OK.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderAlloctionSelectReceiverAdapter;
import mall.hicar.com.hsmerchant.adapter.MIneShopOrderAlloctionNew1Adapter;
import mall.hicar.com.hsmerchant.adapter.MineShopOrderAlloctionNewAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.MyGridView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageOrderAlloctionSelectReceiverActivity extends ActActivity {
    /**
     * Row list backed by data_works; its adapter is set in setServiceAdapter, and its item clicks
     * open the assignment dialog.
     */
    @ViewInject(id = R.id.lv_project_list)
    private ListView lv_project_list;

    /**
     * Raw "msg2" extra, parsed into data_alloction in onCreate.
     */
    private String allcation_info;
    private MineShopOrderAlloctionNewAdapter alloctionNewAdapter;
    private MIneShopOrderAlloctionNew1Adapter alloctionNewAdapter1;
    private HomePageOrderAlloctionSelectReceiverAdapter selectReceiverAdapter;
    /**
     * Salesperson candidates from saler_list. The dialog writes a boolean "select" on each map,
     * and a tap on the grid leaves exactly one of them true.
     */
    private List<JsonMap<String, Object>> data_sa = new ArrayList<>();
    /**
     * Worker candidates from worker_list, with the same "select" flag; several can be true when a
     * row already lists several worker ids.
     */
    private List<JsonMap<String, Object>> data_worker = new ArrayList<>();
    private List<JsonMap<String, Object>> data_alloction = new ArrayList<>();
    List<JsonMap<String, Object>> data_project;
    /**
     * Working assignment rows, one JSONObject per meal with saler_id, saler_name, worker_id and
     * worker_name. It stays null until the reply is handled, which is why save checks for null.
     */
    JSONArray data_works;
    private String data_project_str;
    private View view;
    private LayoutInflater mInflater = null;

    /**
     * "msg3" extra; the value "0" makes edits on the first row apply to every row.
     */
    private String is_alloction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_order_alloction_select_receiver);
        initActivityTitle(R.string.project_alloction, true, 0);

        mInflater = LayoutInflater.from(HomePageOrderAlloctionSelectReceiverActivity.this);

        // The order id used by the request comes from msg1 and is read later on the worker thread;
        // msg4 is read only when the reply arrives.
        allcation_info = getIntent().getStringExtra("msg2");

        is_alloction = getIntent().getStringExtra("msg3");

        data_alloction = JsonParseHelper.getList_JsonMap(allcation_info);

        tv_fun.setVisibility(View.VISIBLE);
        tv_fun.setText("保存");
        // Save needs at least one row. It reuses the launching intent as the result, so the caller
        // gets back its own extras with msg1 replaced by the edited rows as a JSON string.
        rl_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data_works == null || data_works.length() <= 0) {
                    MyApplication.getInstance().showCenterToast("请选择人员分配");
                } else {
                    Intent in = getIntent();
                    in.putExtra("msg1", data_works.toString());
                    setResult(RESULT_OK, in);
                    finish();
                }
            }
        });

        getData_Get_Order_Allocation();
    }

    private void getData_Get_Order_Allocation() {
        // The network call runs off the main thread; its result comes back through
        // MyOrderInfocallBack and then mHandler.
        new Thread(allocation_data_runnable).start();
    }

    /**
     * Holds the "msg4" extra: the caller's earlier assignments as a JSON array string, or empty
     * when there are none.
     */
    String orderdatas="";

    Runnable allocation_data_runnable = new Runnable() {
        @Override
        public void run() {
            // sendParms comes from the base class and starts the form; the action, the order id
            // from msg1 and the stored user id are added on top of it.
            FormBody.Builder builder = sendParms();
            builder.add("action", "getMealAllocateInfo");
            builder.add("order_id", getIntent().getStringExtra("msg1"));
            builder.add("auth_id", sp.getString("userid", ""));
            try {
                // Looper.loop blocks this worker thread until its looper quits, which OKHttp.post
                // does once it has handed the reply on. Looper.prepare must come first because
                // loop needs a looper on the current thread.
                Looper.prepare();
                // The tag 1 passed here comes back as the message's what, which mHandler checks
                // before parsing meal data.
                OKHttp.post("https://api.merchant.example/apiShop/v4.0.0", builder.build(), MyOrderInfocallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs on whatever thread OKHttp calls it on, so it only packs the reply text (obj), the
     * request tag (what) and the index (arg1) into a Message for mHandler.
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
     * Created with no looper argument while the activity is being constructed, so it is bound to
     * the main looper and handleMessage can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data;
            data = JsonParseHelper.getJsonMap(msg.obj.toString());
            // isOk is inherited. When it fails, the server's "Msg" text is shown as a toast and
            // nothing else changes.
            if (isOk(data)) {
                if (msg.what == 1) {
                    data_project = data.getJsonMap("Data").getList_JsonMap("meal_list");
                    data_project_str = data.getJsonMap("Data").getString("meal_list");
                    orderdatas = getIntent().getStringExtra("msg4");
                    // Earlier assignments passed in msg4 take priority over the server's fresh
                    // meal_list, so reopening the screen keeps previous edits. A JSON error leaves
                    // data_works as it was, possibly null.
                    if (!orderdatas.equals("")) {
                        try {
                            data_works = new JSONArray(orderdatas);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            data_works = new JSONArray(data_project_str);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The row adapter receives the same data_works instance that the dialog's
                    // confirm handler later edits in place.
                    setServiceAdapter(data_works);
                    data_sa = data.getJsonMap("Data").getList_JsonMap("saler_list");
                    data_worker = data.getJsonMap("Data").getList_JsonMap("worker_list");
                    // The click listener is installed only after a successful reply, so rows
                    // cannot be edited before data_sa, data_worker and data_works exist.
                    lv_project_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            final AlertDialog dialog = new AlertDialog.Builder(HomePageOrderAlloctionSelectReceiverActivity.this).create();
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setCancelable(true);
                            Window window = dialog.getWindow();
                            // setContentView comes after show because AlertDialog installs its own
                            // default content when it is first shown, which would replace a layout
                            // set earlier.
                            window.setContentView(R.layout.dialog_show_sa_worker_list);
                            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            window.setWindowAnimations(R.style.AnimBottom);
                            MyGridView mlv_sa_list = (MyGridView) window.findViewById(R.id.mlv_sa_list);
                            MyGridView mlv_work_list = (MyGridView) window.findViewById(R.id.mlv_work_list);
                            TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
                            // Pre-marks the candidates for the tapped row: the salesperson whose
                            // id equals the row's saler_id, and every worker whose id appears in
                            // its worker_id array. Example: worker_id ["7","9"] marks workers 7
                            // and 9 and clears all the others.
                            try {
                                JSONObject jsonObject = data_works.getJSONObject(position);
                                for (int i = 0; i < data_sa.size(); i++) {
                                    if (jsonObject.getString("saler_id").equals(data_sa.get(i).getString("id"))) {
                                        data_sa.get(i).put("select", true);
                                    } else {
                                        data_sa.get(i).put("select", false);
                                    }
                                }
                                alloctionNewAdapter = new MineShopOrderAlloctionNewAdapter(HomePageOrderAlloctionSelectReceiverActivity.this, data_sa);
                                JSONArray jsonArray = jsonObject.getJSONArray("worker_id");
                                for (int j = 0; j < data_worker.size(); j++) {
                                    // Each worker is cleared first, so marks left by a previously
                                    // opened row do not carry over into this one.
                                    data_worker.get(j).put("select", false);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        if (jsonArray.getString(i).equals(data_worker.get(j).getString("id"))) {
                                            data_worker.get(j).put("select", true);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            alloctionNewAdapter1 = new MIneShopOrderAlloctionNew1Adapter(HomePageOrderAlloctionSelectReceiverActivity.this, data_worker);
                            mlv_sa_list.setAdapter(alloctionNewAdapter);
                            mlv_work_list.setAdapter(alloctionNewAdapter1);
                            // Tapping an already selected salesperson does nothing, so a selection
                            // can't be emptied. Tapping another one moves the single selection to
                            // it and redraws the grid.
                            mlv_sa_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    boolean select = data_sa.get(position).getBoolean("select");
                                    if (!select) {
                                        for (int i = 0; i < data_sa.size(); i++) {
                                            if (position == i) {
                                                data_sa.get(i).put("select", !select);
                                            } else {
                                                data_sa.get(i).put("select", false);
                                            }
                                        }
                                        alloctionNewAdapter.notifyDataSetChanged();
                                    }
                                }
                            });

                            // Worker taps toggle the flag, and the ternary simply flips select.
                            // Deselecting always succeeds and calls removeSelectData. Selecting is
                            // refused with a toast when the adapter's selected list already holds
                            // one entry, so taps keep at most one worker in that list.
                            mlv_work_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    boolean select = data_worker.get(position).getBoolean("select");
                                    if (select) {
                                        select = !select ? true : false;

                                        view = mInflater.inflate(R.layout.item_order_alloction, null);
                                        RelativeLayout rl_select = (RelativeLayout) view.findViewById(R.id.ll_item_need);
                                        TextView item_coupon_name = (TextView) view.findViewById(R.id.tv_item_name);

                                        if (select) {
                                            rl_select.setBackgroundResource(R.drawable.drawable_order_allocation_yes);
                                            item_coupon_name.setTextColor(getResources().getColor(R.color.theme_color));
                                            alloctionNewAdapter1.notifyDataSetChanged();
                                        } else {
                                            rl_select.setBackgroundResource(R.drawable.drawable_order_allocation);
                                            item_coupon_name.setTextColor(getResources().getColor(R.color.bg_gray_666));
                                            alloctionNewAdapter1.notifyDataSetChanged();
                                        }
                                        // The new flag goes onto the shared map and is mirrored
                                        // into the adapter's selected list by position.
                                        data_worker.get(position).put("select", select);
                                        if (select) {
                                            alloctionNewAdapter1.addSelectData(position);
                                        } else {
                                            alloctionNewAdapter1.removeSelectData(position);
                                        }
                                    } else {
                                        select = !select ? true : false;
                                        List<JsonMap<String,Object>> data_select = alloctionNewAdapter1.getSelectData();
                                        // Example: with worker 7 already in the adapter's selected
                                        // list, tapping worker 9 shows the toast and changes no
                                        // flags. Worker 7 must be deselected first, and then 9 can
                                        // be chosen.
                                        if(data_select.size()==1){
                                            MyApplication.getInstance().showCenterToast("选择的技师不能超过1人");
                                        }else{
                                            view = mInflater.inflate(R.layout.item_order_alloction, null);
                                            RelativeLayout rl_select = (RelativeLayout) view.findViewById(R.id.ll_item_need);
                                            TextView item_coupon_name = (TextView) view.findViewById(R.id.tv_item_name);

                                            if (select) {
                                                rl_select.setBackgroundResource(R.drawable.drawable_order_allocation_yes);
                                                item_coupon_name.setTextColor(getResources().getColor(R.color.theme_color));
                                                alloctionNewAdapter1.notifyDataSetChanged();
                                            } else {
                                                rl_select.setBackgroundResource(R.drawable.drawable_order_allocation);
                                                item_coupon_name.setTextColor(getResources().getColor(R.color.bg_gray_666));
                                                alloctionNewAdapter1.notifyDataSetChanged();
                                            }
                                            data_worker.get(position).put("select", select);
                                            if (select) {
                                                alloctionNewAdapter1.addSelectData(position);
                                            } else {
                                                alloctionNewAdapter1.removeSelectData(position);
                                            }
                                        }
                                    }
                                }
                            });

                            tv_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // If several salespeople were flagged, the last one in list
                                    // order wins. An empty id means none was flagged, and the
                                    // row's salesperson is then left unchanged.
                                    String select_sa = "";
                                    String slect_sa_name = "";
                                    for (int i = 0; i < data_sa.size(); i++) {
                                        if (data_sa.get(i).getBoolean("select")) {
                                            select_sa = data_sa.get(i).getString("id");
                                            slect_sa_name = data_sa.get(i).getString("name");
                                        }
                                    }
                                    JSONArray jsonArray = new JSONArray();
                                    JSONArray jsonArray_name = new JSONArray();
                                    // Worker ids and names are collected in list order into
                                    // parallel arrays, so index i of worker_id matches index i of
                                    // worker_name.
                                    for (int i = 0; i < data_worker.size(); i++) {
                                        if (data_worker.get(i).getBoolean("select")) {
                                            jsonArray.put(data_worker.get(i).getString("id"));
                                            jsonArray_name.put(data_worker.get(i).getString("name"));
                                        }
                                    }
                                    // Editing the first row of an unallocated order applies the choice to every row
                                    if (!select_sa.equals("")) {
                                        // Example: with three rows, position 0 and is_alloction
                                        // "0", salesperson S is written into all three rows; from
                                        // any other row, or with any other is_alloction, only the
                                        // tapped row changes.
                                        if (position == 0 && is_alloction.equals("0")) {
                                            for (int i = 0; i < data_works.length(); i++) {
                                                try {
                                                    data_works.getJSONObject(i).put("saler_id", select_sa);
                                                    data_works.getJSONObject(i).put("saler_name", slect_sa_name);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            try {
                                                data_works.getJSONObject(position).put("saler_id", select_sa);
                                                data_works.getJSONObject(position).put("saler_name", slect_sa_name);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // With no worker flagged, the row keeps its previous worker_id
                                    // and worker_name. In the apply-to-all case, every row
                                    // receives the same two array instances.
                                    if (jsonArray.length() != 0) {
                                        if (position == 0 && is_alloction.equals("0")) {
                                            for (int i = 0; i < data_works.length(); i++) {
                                                try {
                                                    data_works.getJSONObject(i).put("worker_id", jsonArray);
                                                    data_works.getJSONObject(i).put("worker_name", jsonArray_name);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            try {
                                                data_works.getJSONObject(position).put("worker_id", jsonArray);
                                                data_works.getJSONObject(position).put("worker_name", jsonArray_name);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // Redraws the rows from the edited data_works before the
                                    // dialog closes. The caller only receives the edits when save
                                    // is pressed.
                                    selectReceiverAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            });
                        }
                    });

                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    /**
     * Builds a new row adapter around the given array and attaches it to the list; it is called
     * once for each successful reply.
     */
    private void setServiceAdapter(JSONArray data_service) {
        selectReceiverAdapter = new HomePageOrderAlloctionSelectReceiverAdapter(HomePageOrderAlloctionSelectReceiverActivity.this, data_service);
        lv_project_list.setAdapter(selectReceiverAdapter);

    }
}
