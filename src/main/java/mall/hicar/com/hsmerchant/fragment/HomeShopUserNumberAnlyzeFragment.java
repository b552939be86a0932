/*
 * Fetches one analysis page on a worker thread each time it loads and shows the reply as a list.
 * The page index comes from the arguments and picks the action. The request runs on a new thread
 * with its own Looper, and OKHttp hands the reply to the LoginInfo callback on that same thread.
 * The callback forwards it to mHandler, which either builds the list adapter or shows the server's
 * message. reload repeats the load for whatever shop and month Util holds at that moment.
 */
package mall.hicar.com.hsmerchant.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomeShopUserTotalAnylzeAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.MyActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.utils.Confing;
import mall.hicar.com.hsmerchant.utils.MD5Util;
import mall.hicar.com.hsmerchant.utils.Util;

import okhttp3.FormBody;

/**
 * 用户分析: one page of the shop's customer analysis for the month (0 customers, 1 consumption,
 * 2 conversion rate, 3 lost customers), a figure a row. The shop and the month come through Util.
 */
public class HomeShopUserNumberAnlyzeFragment extends Fragment {

    /**
     * The page index selects the action from this array, so index must be 0 to 3, in the order of
     * the pages named in the class comment.
     */
    private static final String[] ACTIONS = {"getServicepointCustomerAnalysis",
            "getServicepointConsumeAnalysis", "getServicepointConversion", "servicepointLeaveUser"};

    private int index;
    private ListView lv_user_anlyze;

    /**
     * index travels in the arguments, so it is still there when the fragment is recreated;
     * onCreateView reads it back.
     */
    public static HomeShopUserNumberAnlyzeFragment newInstance(int index) {
        HomeShopUserNumberAnlyzeFragment fragment = new HomeShopUserNumberAnlyzeFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both fields are set before the request starts, because the runnable reads index and the
        // handler writes to lv_user_anlyze.
        index = getArguments().getInt("index");
        View view = inflater.inflate(R.layout.fragment_home_shop_user_number_anlyze, container, false);
        lv_user_anlyze = (ListView) view.findViewById(R.id.lv_user_anlyze);
        getData_User_Anlyze();
        return view;
    }

    /** Loads the page again for the month now in Util, once its view exists. */
    public void reload() {
        // Before onCreateView the list is null and there is nothing to fill, so reload does
        // nothing; the first onCreateView loads the page anyway.
        if (lv_user_anlyze != null) {
            getData_User_Anlyze();
        }
    }

    private void getData_User_Anlyze() {
        new Thread(anlyze_data_runnable).start();
    }

    Runnable anlyze_data_runnable = new Runnable() {
        @Override
        public void run() {
            // The timestamp is in whole seconds, so 1700000000123 ms gives "1700000000"; sign is
            // the MD5 of APP_ID followed by those digits.
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("appid", MyActivity.APP_ID);
            builder.add("timestamp", time);
            builder.add("sign", MD5Util.getMD5String(MyActivity.APP_ID + time));
            builder.add("action", ACTIONS[index]);
            builder.add("auth_id", getActivity().getSharedPreferences(Confing.SP_SaveUserInfo,
                    Context.MODE_PRIVATE).getString("userid", ""));
            // A null shop or month is sent as an empty string rather than left out.
            builder.add("servicepoint_id", Util.shopId == null ? "" : Util.shopId);
            builder.add("month", Util.time == null ? "" : Util.time);
            try {
                // OKHttp.post calls the callback on this thread and then quits this thread's
                // looper, so loop() returns at once and the thread ends. On an IOException, OKHttp
                // has already shown the network toast, loop is skipped, and the thread ends after
                // the stack trace.
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v3.0.0", builder.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            // This runs on the worker thread, so the body is moved to the handler's thread, where
            // the list can be touched. what is 1, and the HTTP status in index is not passed on,
            // so an error body is parsed the same way as a good one.
            Message message = new Message();
            message.what = what;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (MyApplication.getInstance().isOk(data)) {
                // The rows come from Data.list; the empty key and id arrays leave the binding to
                // the adapter.
                lv_user_anlyze.setAdapter(new HomeShopUserTotalAnylzeAdapter(getActivity(),
                        data.getJsonMap("Data").getList_JsonMap("list"), R.layout.item_home_shop_user_anlyze,
                        new String[]{}, new int[]{}, 0));
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };
}
