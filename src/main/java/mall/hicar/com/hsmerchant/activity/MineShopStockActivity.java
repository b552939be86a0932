/*
 * Shows a service point's parts stock as a horizontal strip of categories above a paged,
 * pull-to-refresh stock list. onCreate starts a worker thread that posts the category request
 * (what 1). Its reply selects the first category and sends the stock request (what 2) for that
 * category, the search text and the list's next page. Both replies pass through UserInfocallBack
 * into mHandler, which parses the JSON and either builds a new adapter at page 0 or appends to
 * data_stock. Searching, tapping a category or pulling to refresh clears the list first, and
 * tapping a row opens a bottom dialog listing that part's stock in other storages.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.MineShopStockAdapter;
import mall.hicar.com.hsmerchant.adapter.MineShopStockDialogAdapter;
import mall.hicar.com.hsmerchant.adapter.MineShopStockNameAdapter;
import mall.hicar.com.hsmerchant.customfreshview.OnLoadMoreListener;
import mall.hicar.com.hsmerchant.customfreshview.PtrDefaultHandler;
import mall.hicar.com.hsmerchant.customfreshview.PtrFrameLayout;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.CusMaterialHeaderFrameLayout;
import mall.hicar.com.hsmerchant.view.MyListview1;
import mall.hicar.com.hsmerchant.view.MyLoadListView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class MineShopStockActivity extends ActActivity {
    @ViewInject(id = R.id.lv_stock_list)
    private MyLoadListView lv_stock_list;
    @ViewInject(id = R.id.et_input_order)
    private EditText et_input_order;
    @ViewInject(id = R.id.rcv_name)
    private RecyclerView rcv_name;
    @ViewInject(id = R.id.rl_search)
    private RelativeLayout rl_search;
    @ViewInject(click = "searchOrder", id = R.id.rl_search_order)
    private RelativeLayout rl_search_order;
    @ViewInject(id = R.id.test_recycler_view_frame)
    private CusMaterialHeaderFrameLayout mPtrFrame;
    @ViewInject(id = R.id.tv_no_data)
    private TextView tv_no_data;
    @ViewInject(click = "rlAnswer", id = R.id.rl_answer)
    private RelativeLayout rl_answer;
    /**
     * Created only when the list's current page is 0 and set to null by a full reload; later pages
     * reuse it through notifyDataSetChanged.
     */
    private MineShopStockAdapter shopStockAdapter;
    private MineShopStockNameAdapter nameAdapter;
    int width;
    int height;
    /**
     * Categories from the what-1 reply; the loops in this class set an "isselect" flag on every
     * entry, with exactly one entry true.
     */
    private List<JsonMap<String, Object>> data_names;
    /**
     * Empty until the categories arrive, then the selected category's id; searchOrder sets it to
     * "-1" so a text search is not tied to a category.
     */
    private String cate_id = "";
    /**
     * Rows behind shopStockAdapter: null after a full reload, replaced by the first page, extended
     * by addAll on later pages; row clicks index into it.
     */
    List<JsonMap<String, Object>> data_stock = new ArrayList<>();
    /**
     * Taken from the latest stock reply and compared with the list's current page to decide
     * whether more pages can load.
     */
    private int total_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_shop_stock);
        initActivityTitle("门店库存", true, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_name.setLayoutManager(layoutManager);
        // Drawable alpha runs from 0 to 255, so 20 leaves the search bar background at about 8%
        // opacity.
        rl_search.getBackground().setAlpha(20);
        initView();
        // Only the category request starts here; the first stock request waits for the category
        // reply in mHandler.
        getData_User_Manentance_Info();
    }

    private void initView() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        mPtrFrame.setResistance(1.7f);
        // 拉动裕度
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        // 弹回速度
        mPtrFrame.setDurationToClose(200);
        // 刷新的时间
        mPtrFrame.setDurationToCloseHeader(2000);
        mPtrFrame.setPullToRefresh(true);
        // 设置加载更多
        mPtrFrame.setLoadMoreEnable(true);
        // 刷新时保持头部显示
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // A pull-to-refresh always reloads from a cleared list (flag true).
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData_User_Manentance_Info1(true);
            }
        });
        // If rows are loaded and current page is below total_page, the next page is fetched
        // without clearing; for example total_page 3 with current page 2 fetches, current page 3
        // closes the footer. With no rows yet it does a full reload instead.
        mPtrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (data_stock != null) {
                    if (lv_stock_list.getCurrentPage() < total_page) {
                        getData_User_Manentance_Info1(false);
                    } else {
                        mPtrFrame.loadMoreComplete(false);
                    }
                } else {
                    getData_User_Manentance_Info1(true);
                }
            }
        });
    }

    /**
     * Category request, run on a thread from getData_User_Manentance_Info; it carries the user id
     * from sp and tags its reply with what 1.
     */
    Runnable mantince_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "servicepointPartStockCateList");
            builder.add("auth_id", sp.getString("userid", ""));
            try {
                // Looper.prepare gives the worker thread a Looper before OKHttp.post; Looper.loop
                // then blocks this thread until that looper quits.
                Looper.prepare();
                OKHttp.post("https://api.partsdesk.example/apiShop/v4.0.0", builder.build(),
                        UserInfocallBack, 1);
                Looper.loop();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    };
    /**
     * Stock request: search text, cate_id, next page from the list, ten rows per page and the
     * service point id from sp; the reply is tagged with what 2.
     */
    Runnable mantince_data_runnable1 = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "servicepointPartStock");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("query", et_input_order.getText().toString());
            builder.add("cate_id", cate_id);
            // Paging state is kept by MyLoadListView, not by this activity.
            builder.add("page", lv_stock_list.getNextPage() + "");
            builder.add("page_size", "10");
            builder.add("servicepoint_id", sp.getString("servicepointId", ""));
            try {
                Looper.prepare();
                OKHttp.post("https://api.partsdesk.example/apiShop/v4.0.0", builder.build(),
                        UserInfocallBack, 2);
                Looper.loop();
            } catch (IOException e1) {
                e1.printStackTrace();
                // On an IOException the header and footer are closed through mHandler so the view
                // calls run on the handler's thread, not on this worker.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPtrFrame.refreshComplete();
                        mPtrFrame.loadMoreComplete(false);
                    }
                });
            }
        }
    };
    /**
     * Moves the raw response string into a Message with what as the request kind and index as
     * arg1, so parsing and every view change happen in mHandler.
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
     * The no-argument Handler binds to the Looper of the thread that creates it; field
     * initializers run while the activity is constructed on the main thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper
                    .getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {

                    data_names = data.getJsonMap("Data").getList_JsonMap(
                            "cate_list");
                    // The first category is selected by default and its cate_id drives the first
                    // stock load; an empty category list sends no stock request and cate_id stays
                    // empty.
                    if (data_names.size() > 0) {
                        for (int i = 0; i < data_names.size(); i++) {
                            if (i == 0) {
                                data_names.get(i).put("isselect", true);
                            } else {
                                data_names.get(i).put("isselect", false);
                            }
                        }
                        nameAdapter = new MineShopStockNameAdapter(
                                MineShopStockActivity.this, data_names, typesItemAction);
                        rcv_name.setAdapter(nameAdapter);
                        cate_id = data_names.get(0).getString("cate_id");
                        getData_User_Manentance_Info1(true);
                    }
                } else if (msg.what == 2) {
                    // Each stock reply first shows the list and ends the refresh header, then
                    // looks at the rows.
                    lv_stock_list.setVisibility(View.VISIBLE);
                    tv_no_data.setVisibility(View.GONE);
                    mPtrFrame.refreshComplete();
                    List<JsonMap<String, Object>> data_stock = data
                            .getJsonMap("Data").getList_JsonMap("part_list");
                    total_page = data.getJsonMap("Data").getInt("total_page");
                    // A non-empty page goes to setVisitAdapter; an empty page shows the no-data
                    // text only when nothing is loaded yet (current page 0), otherwise it just
                    // closes the footer.
                    if (data_stock.size() > 0) {
                        setVisitAdapter(data_stock);
                    } else {
                        if (lv_stock_list.getCurrentPage() == 0) {
                            lv_stock_list.setVisibility(View.GONE);
                            tv_no_data.setVisibility(View.VISIBLE);
                        }
                        mPtrFrame.loadMoreComplete(false);
                    }
                }
            } else {
                // Any reply that isOk rejects, for either request kind, hides the list, shows the
                // no-data text and closes both header and footer.
                lv_stock_list.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                mPtrFrame.refreshComplete();
                mPtrFrame.loadMoreComplete(false);
            }
        }
    };

    private void getData_User_Manentance_Info() {
        new Thread(mantince_data_runnable).start();
    }

    /**
     * With flag true the adapter is detached and the rows dropped, so the reply is treated as a
     * first page; with false the rows stay so the next page is appended.
     */
    private void getData_User_Manentance_Info1(boolean flag) {
        if (flag) {
            lv_stock_list.setAdapter(null);
            shopStockAdapter = null;
            data_stock = null;
        }
        new Thread(mantince_data_runnable1).start();
    }

    /**
     * At current page 0 the page becomes data_stock and gets a new adapter; otherwise it is
     * appended and the adapter notified. The footer stays enabled, with correctCurrentPage called
     * on the list, only while current page is below total_page.
     */
    private void setVisitAdapter(final List<JsonMap<String, Object>> data_price) {
        if (lv_stock_list.getCurrentPage() == 0) {
            data_stock = data_price;
            shopStockAdapter = new MineShopStockAdapter(MineShopStockActivity.this,
                    data_price, R.layout.item_shop_stock, new String[]{"name",
                    "model", "brand"}, new int[]{R.id.item_tv_name, R.id.item_tv_model,
                    R.id.item_tv_brand}, 0);
            lv_stock_list.setAdapter(shopStockAdapter);
        } else {
            data_stock.addAll(data_price);
            shopStockAdapter.notifyDataSetChanged();
        }
        if (lv_stock_list.getCurrentPage() >= total_page) {
            mPtrFrame.loadMoreComplete(false);
        } else {
            mPtrFrame.loadMoreComplete(true);
            lv_stock_list.correctCurrentPage();
        }
        // The listener is set again on every page and reads data_stock at click time, so appended
        // rows are covered too.
        lv_stock_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // "other" holds per-storage entries whose storage_name and stock_num fill the
                // dialog; an empty list gives a toast instead.
                List<JsonMap<String, Object>> data_car = data_stock.get(position).
                        getList_JsonMap("other");
                if (data_car.size() > 0) {
                    // The window's content view is set after show(), replacing the AlertDialog's
                    // own layout with dialog_shop_stock.
                    final AlertDialog dialog = new AlertDialog.Builder(MineShopStockActivity.this).create();
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.dialog_shop_stock);
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    window.setWindowAnimations(R.style.AnimBottom);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    window.setGravity(Gravity.BOTTOM);
                    lp.y = -80;
                    lp.x = 0;
                    window.setAttributes(lp);
                    MyListview1 lv_car_info = (MyListview1) window.findViewById(R.id.lv_car_info);
                    WindowManager wm = (WindowManager) MineShopStockActivity.this.getSystemService(Context.WINDOW_SERVICE);
                    int height = wm.getDefaultDisplay().getHeight();
                    // Caps the dialog list at half the display height, for example 960 px on a
                    // 1920 px display.
                    lv_car_info.setListViewHeight(height / 2);
                    TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
                    TextView tv_brand = (TextView) window.findViewById(R.id.tv_brand);
                    tv_brand.setText(data_stock.get(position).getString("model"));
                    tv_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    MineShopStockDialogAdapter payAdapter = new MineShopStockDialogAdapter(MineShopStockActivity.this,
                            data_car, R.layout.item_dailog_shop_stock, new String[]{"storage_name",
                            "stock_num"}, new int[]{R.id.item_tv_car_info, R.id.item_tv_car_info_info}, 0);
                    lv_car_info.setAdapter(payAdapter);
                } else {
                    MyApplication.getInstance().showCenterToast("其他门店无配件信息");
                }
            }
        });
    }

    /**
     * Blank search text only shows a toast. Otherwise the highlight returns to the first category
     * while cate_id is "-1", and the list fully reloads with the search text.
     */
    public void searchOrder(View v) {
        if (isTextEmpty(et_input_order.getText().toString())) {
            getMyApplication().showCenterToast("请输入零件型号、名称、品牌");
        } else {
            cate_id = "-1";
            if (data_names != null && data_names.size() > 0) {
                for (int i = 0; i < data_names.size(); i++) {
                    if (i == 0) {
                        data_names.get(i).put("isselect", true);
                    } else {
                        data_names.get(i).put("isselect", false);
                    }
                }
                nameAdapter.notifyDataSetChanged();
            }
            getData_User_Manentance_Info1(true);
        }
    }

    /**
     * A category tap highlights only the tapped entry, takes its cate_id, clears the search text
     * and fully reloads.
     */
    MineShopStockNameAdapter.TypesItemAction typesItemAction = new MineShopStockNameAdapter.TypesItemAction() {
        @Override
        public void itemClick(int position) {
            if (data_names.size() > 0) {
                for (int i = 0; i < data_names.size(); i++) {
                    if (i == position) {
                        data_names.get(i).put("isselect", true);
                    } else {
                        data_names.get(i).put("isselect", false);
                    }
                }
                nameAdapter.notifyDataSetChanged();
                cate_id = data_names.get(position).getString("cate_id");
            }
            et_input_order.setText("");
            getData_User_Manentance_Info1(true);
        }
    };

    /**
     * Opens the dialog_stock_warm bottom sheet; the EditText passed to setView and clearing
     * FLAG_ALT_FOCUSABLE_IM let the dialog window take input-method focus.
     */
    public void rlAnswer(View v) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(new EditText(this));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_stock_warm);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tv_modify_info = (TextView) window.findViewById(R.id.tv_modify_info);
        tv_modify_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * On each ACTION_DOWN the keyboard is hidden when focus is in an EditText and the touch lands
     * outside it; the event is still dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch point with the focused EditText's window bounds using strict
     * inequalities, so a touch on an edge counts as outside; for a field at left 40 and width 600,
     * x must lie between 40 and 640 to keep the keyboard.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * A null token, as for a view with no window, hides nothing.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
