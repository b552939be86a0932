/*
 * Search screen that picks an order item and returns its id to the caller. onCreate starts a
 * thread that fetches frequent items (request code 1); each text edit and the search button start
 * a name search (code 2) that also sends the vin from the launching intent's msg1 extra. Both
 * replies pass through UserInfocallBack to mHandler on the main thread, which fills the grid or
 * the result list. Tapping an entry puts its id into the result's msg1 extra, sets RESULT_OK and
 * finishes.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomeOfferSearchCommonAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.MyActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.MyGridView;
import mall.hicar.com.hsmerchant.view.MyListView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * 首页开单界面搜索框
 */
public class HomeOfferSearch1Activity extends MyActivity {
    /**
     * Minimum gap in milliseconds between two accepted item taps.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    @ViewInject(click = "tvCancel", id = R.id.tv_cancel)
    private TextView tv_cancel;
    @ViewInject(id = R.id.rl_search)
    private LinearLayout rl_search;
    @ViewInject(id = R.id.flow_hot_search)
    private MyGridView gv_recommend_list;
    private HomeOfferSearchCommonAdapter searchCommonAdapter;
    @ViewInject(id = R.id.et_input_sale)
    private EditText et_input_sale;
    @ViewInject(id = R.id.mlv_search_sale)
    private MyListView mlv_search_sale;
    @ViewInject(click = "searchOrder", id = R.id.rl_search_order)
    private RelativeLayout rl_search_order;
    @ViewInject(id = R.id.ll_common_sale)
    private LinearLayout ll_common_sale;
    @ViewInject(id = R.id.ll_search_sale)
    private LinearLayout ll_search_sale;
    /**
     * Time of the last accepted tap, shared by the grid and the result list; its initial 0 lets
     * the first tap through.
     */
    private long lastClickTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_offer_search);
        // Drawable alpha ranges from 0 to 255, so 20 leaves the search bar background mostly
        // transparent.
        rl_search.getBackground().setAlpha(20);
        // Attaching the watcher makes every edit of the input fire a search.
        et_input_sale.addTextChangedListener(new EditChangedListener());
        getData_Home_Order_Vin();
    }


    //获取网络数据,开单项目常用搜索
    Runnable user_data_runnable = new Runnable() {
        @Override
        public void run() {
            // sendParms() supplies the common request fields; this request adds only the action
            // and user id.
            FormBody.Builder builder = sendParms();
            builder.add("action", "getFrequentItemList");
            builder.add("auth_id",  sp.getString("userid", ""));
            try {
                // Prepares a looper for this new thread and then blocks it in Looper.loop; request
                // code 1 returns as msg.what.
                Looper.prepare();
                String url = "https://api.shop-service.example/apiShop/v4.0.0";
                OKHttp.post(url, builder.build(), UserInfocallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    //获取网络数据,搜索开单项目
    Runnable user_data_runnable1 = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "searchOrderItem");
            builder.add("auth_id",  sp.getString("userid", ""));
            // The vin comes from the launching intent's msg1 extra, style and service point come
            // from preferences, and the name is the input text read on this worker thread.
            builder.add("vin",  getIntent().getStringExtra("msg1"));
            builder.add("styleid",  sp.getString("style_id", ""));
            builder.add("name",  et_input_sale.getText().toString());
            builder.add("servicepoint_id",sp.getString("servicepointId", ""));
            try {
                Looper.prepare();
                String url = "https://api.shop-service.example/apiShop/v4.0.0";
                // Request code 2 makes mHandler route the reply to the search-result branch.
                OKHttp.post(url, builder.build(), UserInfocallBack, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Packs the reply into a Message so that parsing and view updates happen on mHandler's main
     * thread.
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
    /**
     * Created during activity construction on the main thread, so its messages run on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            JsonMap<String, Object> data = (JsonMap<String, Object>) JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    final List<JsonMap<String, Object>> data_project = data.getJsonMap("Data").getList_JsonMap("item_list");
                    //渲染界面
                    setCouponAdapter(data_project);
                    gv_recommend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // 防止重复点击
                            long currentTime = Calendar.getInstance().getTimeInMillis();
                            // Taps accepted at 5000 ms and attempted at 5600 ms differ by 600, not
                            // over 1000, so the second is ignored; a tap at 6200 differs by 1200
                            // from the last accepted one and goes through.
                            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                                lastClickTime = currentTime;
                                //点击之后
                                Intent data = new Intent();
                                data.putExtra("msg1", data_project.get(position).getString("id"));
                                setResult(RESULT_OK, data);
                                finish();
                            }
                        }
                    });
                } else if (msg.what == 2) {
                    final List<JsonMap<String, Object>> meal_list = data.getJsonMap("Data").getList_JsonMap("meal_list");
                    // An empty result switches back to the frequent-item panel and hides the
                    // result list.
                    if (meal_list.size() > 0) {
                        //搜索结果
                        ll_common_sale.setVisibility(View.GONE);
                        ll_search_sale.setVisibility(View.VISIBLE);
                        //渲染界面
                        setCouponAdapter1(meal_list);
                        // Set after setCouponAdapter1, so this listener replaces the empty one
                        // that method installs.
                        mlv_search_sale.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // 防止重复点击
                                long currentTime = Calendar.getInstance().getTimeInMillis();
                                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                                    lastClickTime = currentTime;
                                    //点击之后
                                    Intent data = new Intent();
                                    data.putExtra("msg1", meal_list.get(position).getString("id"));
                                    setResult(RESULT_OK, data);
                                    finish();
                                }
                            }
                        });
                    } else {
                        ll_common_sale.setVisibility(View.VISIBLE);
                        ll_search_sale.setVisibility(View.GONE);
                    }
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }

    };
    /**
     * Each call starts a new thread rather than using a pool.
     */
    private void getData_Home_Order_Vin() {
        new Thread(user_data_runnable).start();
    }
    private void getData_Home_Order_Vin1() {
        new Thread(user_data_runnable1).start();
    }

    /**
     * Grid cells bind each item's title to item_tv_project.
     */
    private void setCouponAdapter(final List<JsonMap<String, Object>> data_price) {
        searchCommonAdapter = new HomeOfferSearchCommonAdapter(HomeOfferSearch1Activity.this, data_price,
                R.layout.item_offer_search_common,
                new String[]{"title"}, new int[]{R.id.item_tv_project}, 0);
        gv_recommend_list.setAdapter(searchCommonAdapter);
    }

    /**
     * Rows bind title and price; searchCommonAdapter is shared with the grid, so it ends up
     * referring to whichever list was filled last.
     */
    private void setCouponAdapter1(final List<JsonMap<String, Object>> data_price) {
        //搜索结果
        searchCommonAdapter = new HomeOfferSearchCommonAdapter(HomeOfferSearch1Activity.this, data_price,
                R.layout.item_offer_search_sale,
                new String[]{"title", "price"}, new int[]{R.id.item_tv_project_name, R.id.item_tv_project_money}, 0);
        mlv_search_sale.setAdapter(searchCommonAdapter);
        // No-op placeholder; mHandler sets the working listener right after this method returns.
        mlv_search_sale.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    //点击搜索
    public void searchOrder(View v) {
        // Sends the same request as typing, using the current input text.
        getData_Home_Order_Vin1();
    }

    //点击取消键
    public void tvCancel(View v) {
        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        finish();
    }

    /**
     * 搜索的输入框的内容变化
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp = "";// 监听前的文本
        private int editStart;// 光标开始位置
        private int editEnd;// 光标结束位置
        private final int charMaxNum = 10;
        /**
         * Logging in this watcher stays off while DEBUG is false.
         */
        boolean DEBUG = false;
        String TAG = "测试：";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (DEBUG)
                Log.i(TAG, "输入文本之前的状态");
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (DEBUG)
                Log.i(TAG, "输入文字中的状态，count是一次性输入字符数");
            // Runs on every change to the text, so each edit starts its own thread and request.
            getData_Home_Order_Vin1();
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (DEBUG)
                Log.i(TAG, "输入文字后的状态");
        }
    }
}
