/*
 * Builds both tabs from a table of rows chosen by the user's role, each row a label with a ready
 * Intent. A tap opens that Intent directly, or, for rows marked with PICK_SHOP, first asks the
 * server for the manager's shops and opens a picker. Requests go through post, which adds the
 * signed common params and runs GetData on a new thread. GetData hands each reply back on the main
 * thread, so the callbacks update views directly. afterPick carries the marked Intent across the
 * picker and across activity recreation.
 */
package mall.hicar.com.hsmerchant.merchat;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.activity.DialogHomePageShopNameActivity;
import mall.hicar.com.hsmerchant.activity.H5WebviewActivity;
import mall.hicar.com.hsmerchant.activity.HomePageMangerBuinessEveryTrendActivity;
import mall.hicar.com.hsmerchant.activity.HomePageMangerNPSNewActivity;
import mall.hicar.com.hsmerchant.activity.HomePageMangerNoOrderBrandActivity;
import mall.hicar.com.hsmerchant.activity.HomePageMangerNoFinishActivity;
import mall.hicar.com.hsmerchant.activity.HomePageMangerPersonActivity;
import mall.hicar.com.hsmerchant.activity.HomePageMangerResultInfoActivity;
import mall.hicar.com.hsmerchant.activity.HomePageMangerShopMangerInfoActivity;
import mall.hicar.com.hsmerchant.activity.HomePageShopLastOrderActivity;
import mall.hicar.com.hsmerchant.activity.HomePageShopMangerOrderCostActivity;
import mall.hicar.com.hsmerchant.activity.HomePageShopTotalAnlyzeActivity;
import mall.hicar.com.hsmerchant.activity.HomeShopUserNumberAnlyzeActivity;
import mall.hicar.com.hsmerchant.activity.MineMangerShopCheckInfoActivity;
import mall.hicar.com.hsmerchant.activity.ShopCarMangerEveryInfoActivity;
import mall.hicar.com.hsmerchant.activity.UserSettingActivity;
import mall.hicar.com.hsmerchant.adapter.HomeUserAdapter;
import mall.hicar.com.hsmerchant.getdata.GetData;
import mall.hicar.com.hsmerchant.getdata.GetDataConfing;
import mall.hicar.com.hsmerchant.utils.Confing;
import mall.hicar.com.hsmerchant.utils.MD5Util;
import mall.hicar.com.hsmerchant.view.MyListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The main screen: a home tab and a mine tab, each listing the screens that the user's role
 * (msg1: Sa, Shoper, Manger or Technician) opens from there.
 */
public class MainActivity extends TabActivity {

    /**
     * Read from the msg1 extra. When it is absent, is() matches nothing, so the home tab is empty
     * and the mine tab shows only the setting, system message and image rows.
     */
    private String role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        role = getIntent().getStringExtra("msg1");
        // Restoring afterPick lets a picker result that arrives after recreation still open the
        // right screen.
        if (savedInstanceState != null) {
            afterPick = savedInstanceState.getParcelable("after_pick");
        }
        TabHost tabHost = getTabHost();
        // TabHost asks each RowsFactory for its tab's view; the boolean alone decides which rows
        // it builds.
        tabHost.addTab(tabHost.newTabSpec("home").setIndicator(getString(R.string.main_home))
                .setContent(new RowsFactory(true)));
        tabHost.addTab(tabHost.newTabSpec("mine").setIndicator(getString(R.string.main_mine))
                .setContent(new RowsFactory(false)));
    }

    /** The rows of one tab for the user's role: a label and the intent it opens. */
    private List<Object[]> rows(boolean home) {
        // Rows show in the order they are added, and a click maps list position straight to this
        // list's index. For example, a Shoper's mine tab shows setting, mine_shop_order, system
        // message, then image show.
        List<Object[]> rows = new ArrayList<Object[]>();
        if (!home) {
            row(rows, R.string.setting, UserSettingActivity.class);
        }
        // The month is a four-digit year, a dash and a two-digit month. It is fixed into the
        // Intents when the tab is built, not when a row is tapped.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        // An empty string when no shop id was ever saved.
        String shop = getSharedPreferences(Confing.SP_SaveUserInfo, MODE_PRIVATE).getString("servicepointId", "");
        if (home && is("Manger")) {
            row(rows, R.string.manger_shop_business, HomePageMangerShopMangerInfoActivity.class);
            row(rows, R.string.manger_result_info, HomePageMangerResultInfoActivity.class);
            row(rows, R.string.manger_no_finish, HomePageMangerNoFinishActivity.class);
            row(rows, R.string.manger_no_order_brand, HomePageMangerNoOrderBrandActivity.class);
            row(rows, R.string.shop_nps, HomePageMangerNPSNewActivity.class);
            // The "pick_shop" key marks the row for the picker. msg3 carries on into the screen,
            // while msg1 and msg2 are filled from the picked shop.
            row(rows, R.string.shop_person, HomePageMangerPersonActivity.class, "msg3", month, PICK_SHOP, "1");
            row(rows, R.string.every_trend, HomePageMangerBuinessEveryTrendActivity.class, PICK_SHOP, "1");
            // The same order cost screen serves Manger, Shoper and Sa, told apart only by the TAG
            // value.
            row(rows, R.string.order_cost, HomePageShopMangerOrderCostActivity.class, "TAG", "HomePageMangerShopResult",
                    "msg1", month);
            row(rows, R.string.manger_shop_check_page, H5WebviewActivity.class);
            row(rows, R.string.manger_shop_check, MineMangerShopCheckInfoActivity.class, "msg3", month, PICK_SHOP, "1");
        }
        if (home && is("Shoper")) {
            row(rows, R.string.shop_total_anlyze, HomePageShopTotalAnlyzeActivity.class);
            // The Shoper's own shop goes straight in as msg1, with no picker.
            row(rows, R.string.shop_user_anlyze, HomeShopUserNumberAnlyzeActivity.class, "msg1", shop, "msg3", month);
            row(rows, R.string.car_manger_every_info, ShopCarMangerEveryInfoActivity.class);
            row(rows, R.string.had_pay_no_finish, HomePageShopLastOrderActivity.class);
            row(rows, R.string.order_cost, HomePageShopMangerOrderCostActivity.class, "TAG", "HomePageShopEveryResult",
                    "msg1", month);
        }
        if (home && is("Sa")) {
            row(rows, R.string.order_cost, HomePageShopMangerOrderCostActivity.class, "TAG", "HomePageSaAnlyze",
                    "msg1", month);
        }
        if (!home && is("Shoper")) {
            row(rows, R.string.mine_shop_order,
                    mall.hicar.com.hsmerchant.activity.MineShopOrderActivity.class);
        }
        if (home && is("Sa")) {
            row(rows, R.string.every_result,
                    mall.hicar.com.hsmerchant.activity.HomePageSaEveryResultActivity.class);
            row(rows, R.string.every_result,
                    mall.hicar.com.hsmerchant.activity.HomaPageSaMyResultActivity.class);
            row(rows, R.string.sa_month_result,
                    mall.hicar.com.hsmerchant.activity.HomePageSaEveryResultInfoActivity.class);
            row(rows, R.string.order_record,
                    mall.hicar.com.hsmerchant.activity.UserFollowRecordNewActivity.class);
            row(rows, R.string.order_record,
                    mall.hicar.com.hsmerchant.activity.UserFollowRecordActivity.class);
            row(rows, R.string.sa_loss_user,
                    mall.hicar.com.hsmerchant.activity.UserLossOrderActivity.class);
            row(rows, R.string.apply_record,
                    mall.hicar.com.hsmerchant.activity.HomePageOrderApplyRecordActivity.class);
            row(rows, R.string.sa_system_log,
                    mall.hicar.com.hsmerchant.activity.HomeSystemLogActivity.class);
        }
        if (home && is("Shoper")) {
            row(rows, R.string.every_meeting, mall.hicar.com.hsmerchant.activity.ShopMangerEveryMeetingActivity.class);
            row(rows, R.string.mine_shop_self_check, mall.hicar.com.hsmerchant.activity.MineShopSelfCheckActivity.class);
            row(rows, R.string.shop_stock, mall.hicar.com.hsmerchant.activity.MineShopStockActivity.class);
            row(rows, R.string.supply, mall.hicar.com.hsmerchant.activity.MineSupplyActivity.class);
            row(rows, R.string.shop_apply_record, mall.hicar.com.hsmerchant.activity.ApplyRecordActivity.class);
            row(rows, R.string.plate_record, mall.hicar.com.hsmerchant.activity.HomeMineIndentifyBrandActivity.class);
        }
        if (home && is("Manger")) {
            row(rows, R.string.shop_meeting, mall.hicar.com.hsmerchant.activity.MineMangerAllMeetingSummaryActivity.class);
        }
        if (!home) {
            row(rows, R.string.mine_system_msg, mall.hicar.com.hsmerchant.activity.MineSystemMsgActivity.class);
            row(rows, R.string.image_show, mall.hicar.com.hsmerchant.activity.ImageScanResultShowActivity.class);
        }
        // The next, finished and test order lists are told apart by the TAG value the screen
        // receives.
        if (home && is("Technician")) {
            row(rows, R.string.tech_today_order,
                    mall.hicar.com.hsmerchant.activity.HomeTechMdOrderListActivity.class);
            row(rows, R.string.tech_next_order,
                    mall.hicar.com.hsmerchant.activity.TechnicianOrderListActivity.class, "TAG", "nextOrder");
            row(rows, R.string.tech_finish_order,
                    mall.hicar.com.hsmerchant.activity.TechnicianOrderListActivity.class, "TAG", "finishOrder");
            row(rows, R.string.tech_test_order,
                    mall.hicar.com.hsmerchant.activity.TechnicianOrderListTestActivity.class, "TAG", "testOrder");
            row(rows, R.string.my_result,
                    mall.hicar.com.hsmerchant.activity.HomeTechMyResultNewNewActivity.class);
            row(rows, R.string.my_result,
                    mall.hicar.com.hsmerchant.activity.HomeTechMyResultNewActivity.class);
        }
        if (home && is("Sa")) {
            row(rows, R.string.order_desk,
                    mall.hicar.com.hsmerchant.activity.HomePageOrderSelectInfoNew1Activity.class,
                    "TAG", "HomeSaOrder");
            row(rows, R.string.order_desk,
                    mall.hicar.com.hsmerchant.activity.HomePageOrderSelectInfoNewActivity.class,
                    "TAG", "HomeSaOrder");
        }
        return rows;
    }

    /**
     * extras are read as key, value pairs, so ("TAG", "nextOrder") becomes putExtra("TAG",
     * "nextOrder"). An odd trailing key is dropped by the i + 1 < length test.
     */
    private Intent row(List<Object[]> rows, int label, Class<?> screen, String... extras) {
        Intent intent = new Intent(this, screen);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        rows.add(new Object[]{getString(label), intent});
        return intent;
    }

    /**
     * True when the role equals any of the given names. equals is called on each given name, so a
     * null role gives false rather than an exception.
     */
    private boolean is(String... roles) {
        for (String r : roles) {
            if (r.equals(role)) {
                return true;
            }
        }
        return false;
    }

    private class RowsFactory implements TabHost.TabContentFactory {
        private final boolean home;

        RowsFactory(boolean home) {
            this.home = home;
        }

        @Override
        public View createTabContent(String tag) {
            // The rows are rebuilt each time the tab content is created. The list is final so the
            // click listener can index into it.
            final List<Object[]> rows = rows(home);
            List<String> labels = new ArrayList<String>();
            for (Object[] row : rows) {
                labels.add((String) row[0]);
            }
            ListView list = new ListView(MainActivity.this);
            list.setAdapter(new ArrayAdapter<String>(MainActivity.this,
                    android.R.layout.simple_list_item_1, labels));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = (Intent) rows.get(position)[1];
                    // Only the presence of the key matters, not its value.
                    if (intent.hasExtra(PICK_SHOP)) {
                        pickShop(intent);
                    } else {
                        startActivity(intent);
                    }
                }
            });
            // Only the Sa's home tab gets the customer list, added below its rows as a
            // non-selectable footer.
            if (home && is("Sa")) {
                ListView customers = new MyListView(MainActivity.this);
                list.addFooterView(customers, null, false);
                loadCustomers(customers);
            }
            return list;
        }
    }

    /** The Sa's service desk: the shop's customers, each with its cars; a car opens its details. */
    private void loadCustomers(final ListView customers) {
        // This reply's list sits directly under Data. On a failed reply the Msg is shown and the
        // footer stays empty.
        post(new GetData.ResponseCallBack() {
            @Override
            public void response(String msg, int what, int index) {
                JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg);
                if (MyApplication.getInstance().isOk(data)) {
                    customers.setAdapter(new HomeUserAdapter(MainActivity.this, data.getList_JsonMap("Data"), null));
                } else {
                    MyApplication.getInstance().showCenterToast(data.getString("Msg"));
                }
            }
        }, GetDataConfing.Action_Get_Home_Page, "servicepoint_id",
                getSharedPreferences(Confing.SP_SaveUserInfo, MODE_PRIVATE).getString("servicepointId", ""));
    }

    /**
     * Posts the action with the params every request carries, the user's auth_id and the given
     * name/value pairs from a thread of its own.
     */
    private void post(final GetData.ResponseCallBack callBack, String action, String... pairs) {
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The timestamp is in seconds, and the sign is the MD5 of APP_ID followed by those digits,
        // the same scheme the fragment uses.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        params.add(new BasicNameValuePair("appid", MyActivity.APP_ID));
        params.add(new BasicNameValuePair("timestamp", time));
        params.add(new BasicNameValuePair("sign", MD5Util.getMD5String(MyActivity.APP_ID + time)));
        params.add(new BasicNameValuePair("version", MyActivity.versionName(this)));
        params.add(new BasicNameValuePair("action", action));
        params.add(new BasicNameValuePair("auth_id",
                getSharedPreferences(Confing.SP_SaveUserInfo, MODE_PRIVATE).getString("userid", "")));
        // The same key, value pairing as row, such as "servicepoint_id" then the shop id; an odd
        // last name is dropped.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        // GetData.doPost blocks the thread that calls it, so each request gets its own thread.
        // what is always 1 here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new GetData().doPost(callBack, GetDataConfing.newnew_ip, params, 1);
            }
        }).start();
    }

    /** Marks a row whose screen opens for one of the manager's shops, picked first. */
    private static final String PICK_SHOP = "pick_shop";
    /**
     * The tapped row's Intent, kept while the picker is open and saved in onSaveInstanceState.
     */
    private Intent afterPick;

    /**
     * Lists the manager's shops ({id, brief_name}) from the server in DialogHomePageShopNameActivity;
     * the shop picked there opens the screen with msg1 its id and msg2 its name.
     */
    private void pickShop(Intent screen) {
        // It is stored before the request, so the result can find it; a second marked tap before
        // the result replaces it.
        afterPick = screen;
        post(new GetData.ResponseCallBack() {
            @Override
            public void response(String msg, int what, int index) {
                JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg);
                if (MyApplication.getInstance().isOk(data)) {
                    Intent pick = new Intent(MainActivity.this, DialogHomePageShopNameActivity.class);
                    // The shop list goes to the picker as a string under its own msg1.
                    pick.putExtra("msg1", data.getJsonMap("Data").getString("md_list"));
                    // Request code 11 is the one onActivityResult answers.
                    startActivityForResult(pick, 11);
                } else {
                    MyApplication.getInstance().showCenterToast(data.getString("Msg"));
                }
            }
        }, "getManagerCheckedMdList");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("after_pick", afterPick);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or any other request code, opens nothing.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            // The stored row Intent is copied, so it keeps its PICK_SHOP mark for the next tap;
            // only the copy drops it.
            Intent screen = new Intent(afterPick);
            screen.removeExtra(PICK_SHOP);
            // The picker returns the shop id as msg1 and its name as msg2. These overwrite any
            // values of those names, while extras such as msg3 stay.
            screen.putExtra("msg1", data.getStringExtra("msg1"));
            screen.putExtra("msg2", data.getStringExtra("msg2"));
            startActivity(screen);
        }
    }
}
