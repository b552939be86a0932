/*
 * Reads the user id from preferences and the month from the hosting activity's msg2 extra. It then
 * requests staffDailyPerformance on a worker thread, using this tab's type argument. The reply
 * goes to mHandler, which either fills the list with each day's stat_day and total or shows the
 * server's Msg. Tapping a day opens its details with the same user id and that row's stat_day.
 */
package mall.hicar.com.hsmerchant.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.listview.SimpleAsyImgAdapter;

import java.io.IOException;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.activity.HomePageShopPersonEveryCommssionInfoActivity;
import mall.hicar.com.hsmerchant.getdata.GetDataConfing;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.MyActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.utils.Confing;
import mall.hicar.com.hsmerchant.utils.MD5Util;

import okhttp3.FormBody;

/**
 * One tab of the staff member's commission (type 0 work earnings, 1 sales earnings): the
 * commission of each day of the month the opener passes in msg2 ("" for this month). A day opens
 * its orders.
 */
public class HomePageShopPersonEveryCommissionNewFragment extends Fragment {

    private ListView lv_commission_day;
    /**
     * Set together with the adapter on a successful reply, so a tapped position always indexes the
     * list the rows were built from.
     */
    private List<JsonMap<String, Object>> data_day;
    /**
     * Both this and month are written in onCreateView before the worker starts; Thread.start makes
     * those writes visible to the worker.
     */
    private String auth_id;
    private String month;

    /**
     * The type argument is sent as-is in the request, so tab 0 and tab 1 differ only by that
     * field.
     */
    public static HomePageShopPersonEveryCommissionNewFragment newInstance(int type) {
        HomePageShopPersonEveryCommissionNewFragment fragment = new HomePageShopPersonEveryCommissionNewFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page_shop_person_every_commission_new, container, false);
        lv_commission_day = (ListView) view.findViewById(R.id.lv_commission_day);
        lv_commission_day.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent day_info = new Intent(getActivity(), HomePageShopPersonEveryCommssionInfoActivity.class);
                // Passes the user id as msg1 and the tapped row's stat_day as msg2.
                day_info.putExtra("msg1", auth_id);
                day_info.putExtra("msg2", data_day.get(position).getString("stat_day"));
                startActivity(day_info);
            }
        });
        auth_id = getActivity().getSharedPreferences(Confing.SP_SaveUserInfo, Context.MODE_PRIVATE).getString("userid", "");
        // Taken from the host activity's intent, so every tab on that screen asks for the same
        // month.
        month = getActivity().getIntent().getStringExtra("msg2");
        // Loads on every view creation with no loaded flag, so a recreated view fetches its list
        // again.
        new Thread(day_data_runnable).start();
        return view;
    }

    Runnable day_data_runnable = new Runnable() {
        @Override
        public void run() {
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("appid", MyActivity.APP_ID);
            builder.add("timestamp", time);
            // The MD5 of the app id plus the same seconds timestamp sent above, so both fields
            // come from one time value.
            builder.add("sign", MD5Util.getMD5String(MyActivity.APP_ID + time));
            builder.add("action", "staffDailyPerformance");
            builder.add("auth_id", auth_id);
            builder.add("stat_month", month);
            // Read from the arguments inside the worker, so it is always this tab's own type.
            builder.add("type", String.valueOf(getArguments().getInt("type")));
            try {
                // prepare gives the worker thread a looper, and loop() keeps it processing that
                // looper's messages after the post call.
                Looper.prepare();
                OKHttp.post(GetDataConfing.newnew_ip, builder.build(), dayCallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    OKHttp.ResponseCallBack dayCallBack = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            // Passes the raw reply and its what code to mHandler, so views are only changed from
            // the handler's thread.
            Message message = new Message();
            message.what = what;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    /**
     * The no-argument constructor binds this handler to the looper of the thread creating the
     * fragment, normally the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (MyApplication.getInstance().isOk(data)) {
                // Each day row needs "stat_day" and "total" for display, and "stat_day" again for
                // the tap.
                data_day = data.getJsonMap("Data").getList_JsonMap("list");
                lv_commission_day.setAdapter(new SimpleAsyImgAdapter(getActivity(), data_day, R.layout.item_commission_day,
                        new String[]{"stat_day", "total"}, new int[]{R.id.item_tv_day, R.id.item_tv_commission}, 0));
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };
}
