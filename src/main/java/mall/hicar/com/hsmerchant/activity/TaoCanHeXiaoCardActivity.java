/*
 * Loads the items of one package card and submits a write-off order for the items the user ticks.
 * On create, a worker thread posts getPreSaleItemList with the id and type extras. The response
 * goes through UserInfocallBack into mHandler, which stores card_id and the item list, marks each
 * item unselected and builds the adapter. Row taps call updataCallback, which toggles an item's
 * select flag and the adapter's selection unless the item has no uses left. commitOrder joins the
 * selected card_item_id values and posts createPreSaleOrder; on success it opens the order details
 * and finishes.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.TaoCanHeXiaoCardAdaptet;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class TaoCanHeXiaoCardActivity extends ActActivity {

    @ViewInject(id = R.id.lv_hexiao_card)
    private ListView lv_hexiao_card;
    @ViewInject(id = R.id.tv_commit_order, click = "commitOrder")
    private TextView tv_commit_order;

    private LayoutInflater mInflater = null;
    private View view;
    List<JsonMap<String, Object>> data_card = new ArrayList<JsonMap<String, Object>>();
    private TaoCanHeXiaoCardAdaptet canHeXiaoCardAdaptet;
    /**
     * Set from the item-list response. commitOrder cannot send an order before that response
     * arrives, because without an adapter the selection is empty.
     */
    private String card_id = "";
    private ArrayList<String> item_ids = new ArrayList<>();
    /**
     * Comma-joined item ids with a leading comma, rebuilt from the selection on each submit.
     */
    private String card_item_ids = "";
    /**
     * Debounce state: a submit is accepted only if more than 1000 ms have passed since the last
     * accepted one. Starting at 0 lets the first tap through.
     */
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tao_can_he_xiao_card);
        initActivityTitle(getIntent().getStringExtra("msg3"), true, 0);
        mInflater = LayoutInflater.from(this);
        getData_Get_Order_Finish_Info();
    }

    private void getData_Get_Order_Finish_Info() {
        new Thread(finish_data_runnable).start();
    }

    Runnable finish_data_runnable = new Runnable() {
        @Override
        public void run() {
            //需要在子线程中处理的逻辑
            FormBody.Builder builder = sendParms();
            builder.add("action", "getPreSaleItemList");
            // Both requests read the same msg1 and msg2 extras set by the card list screen, so the
            // order targets the card whose items were loaded.
            builder.add("id", getIntent().getStringExtra("msg1"));
            builder.add("type", getIntent().getStringExtra("msg2"));
            builder.add("auth_id", sp.getString("userid", ""));

            try {
                Looper.prepare();
                OKHttp.post("https://api.shopapp.example/apiShop/v4.0.0", builder.build(), UserInfocallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };

    private void getData_Create_Sale_Order() {
        new Thread(create_data_runnable).start();
    }

    Runnable create_data_runnable = new Runnable() {
        @Override
        public void run() {
            //需要在子线程中处理的逻辑
            FormBody.Builder builder = sendParms();
            builder.add("action", "createPreSaleOrder");
            builder.add("id", getIntent().getStringExtra("msg1"));
            builder.add("type", getIntent().getStringExtra("msg2"));
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("servicepoint_id", sp.getString("servicepointId", ""));
            builder.add("card_id", card_id);
            // The stored string starts with a comma, which substring(1) strips: ids 5 and 9 give
            // ",5,9" and send "5,9". When nothing was joined, the parameter is left out.
            if (!card_item_ids.equals("")) {
                builder.add("card_item_ids", card_item_ids.substring(1));
            }

            try {
                Looper.prepare();
                OKHttp.post("https://api.shopapp.example/apiShop/v4.0.0", builder.build(), UserInfocallBack, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Shared by both requests. The code 1 or 2 passed to OKHttp.post reaches mHandler as msg.what
     * and selects the branch.
     */
    OKHttp.ResponseCallBack UserInfocallBack = new OKHttp.ResponseCallBack() {

        @Override
        public void response(String msage, int what, int index) {
            Message message = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());

            if (isOk(data)) {
                if (msg.what == 1) {
                    card_id = data.getJsonMap("Data").getString("id");
                    data_card = data.getJsonMap("Data").getList_JsonMap("item_list");
                    // Each loaded item gets select=false, so every row starts unselected and
                    // updata always finds a flag to toggle.
                    for (int j = 0; j < data_card.size(); j++) {
                        data_card.get(j).put("select", false);
                    }
                    setMealAdapter();
                } else if (msg.what == 2) {
                    // On a successful order, Data.order_id opens the order details and this screen
                    // finishes, so Back does not return to the submitted card.
                    MyApplication.getInstance().showCenterToast("核销成功");
                    Intent order_info = new Intent();
                    order_info.setClass(TaoCanHeXiaoCardActivity.this, OrderInfoNewActivity.class);
                    order_info.putExtra("msg1", data.getJsonMap("Data").getString("order_id"));
                    startActivity(order_info);
                    finish();
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    private void setMealAdapter() {
        // The adapter is given updataCallback, and row taps come back through it with the row
        // position.
        canHeXiaoCardAdaptet = new TaoCanHeXiaoCardAdaptet(this, data_card, updataCallback);
        lv_hexiao_card.setAdapter(canHeXiaoCardAdaptet);
    }

    TaoCanHeXiaoCardAdaptet.UpdataCallback updataCallback = new TaoCanHeXiaoCardAdaptet.UpdataCallback() {
        @Override
        public void updata(int position) {
            // Items with surplus 0 or below cannot be selected; the tap only shows a toast and
            // changes nothing.
            if (data_card.get(position).getInt("surplus") <= 0) {
                MyApplication.getInstance().showCenterToast("剩余次数不足");
            } else {
                view = mInflater.inflate(R.layout.item_taocan_card, null);
                ImageView iv_select1 = (ImageView) view.findViewById(R.id.iv_select_card);
                // Flips the item's select flag, stores it back in the row map, and mirrors it with
                // addSelectData or removeSelectData. This keeps the map flag and getSelectData in
                // step.
                boolean select1 = data_card.get(position).getBoolean("select");
                if (!select1) {
                    select1 = true;
                } else {
                    select1 = false;
                }
                if (select1) {
                    iv_select1.setImageResource(R.mipmap.icon_default_new);
                    canHeXiaoCardAdaptet.notifyDataSetChanged();
                } else {
                    iv_select1.setImageResource(R.mipmap.icon_no_default_new);
                    canHeXiaoCardAdaptet.notifyDataSetChanged();
                }
                data_card.get(position).put("select", select1);
                if (select1) {
                    canHeXiaoCardAdaptet.addSelectData(position);
                } else {
                    canHeXiaoCardAdaptet.removeSelectData(position);
                }
            }
        }
    };

    /**
     * Sends the write-off for the currently selected items, at most once per second of taps.
     */
    public void commitOrder(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;

            // A null adapter means the item list has not loaded yet, and that counts as an empty
            // selection.
            List<JsonMap<String, Object>> data_select = canHeXiaoCardAdaptet == null ? new ArrayList<JsonMap<String, Object>>() : canHeXiaoCardAdaptet.getSelectData();

            // An empty selection shows a prompt and sends no request.
            if (data_select.size() <= 0) {
                MyApplication.getInstance().showCenterToast("请选择核销项目");
            } else {
                // rebuild the id list from the current selection on every submit
                card_item_ids = "";
                for (int i = 0; i < data_select.size(); i++) {
                    card_item_ids = card_item_ids + "," + data_select.get(i).getString("card_item_id");
                }
                getData_Create_Sale_Order();
            }
        }
    }
}
