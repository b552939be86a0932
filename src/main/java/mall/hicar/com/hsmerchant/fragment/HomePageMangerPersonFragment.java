/*
 * Each instance posts a categoryStaffPerformance request on a worker thread. Shop, month and order
 * come from Util's static fields, and the type (sa or tech) from the page index. The reply string
 * goes to mHandler on the thread that built the fragment. A successful reply marks the page loaded
 * in Util and replaces the list and its adapter; a failure shows the server's Msg. A load is
 * triggered by onCreateView or setUserVisibleHint, whichever finds the page visible with its list
 * ready and its flag unset, and by the four click callbacks the screen forwards.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.activity.HomePageShopMangerOrderCostActivity;
import mall.hicar.com.hsmerchant.adapter.HomePageMangerPersonAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.MyActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.utils.Confing;
import mall.hicar.com.hsmerchant.utils.MD5Util;
import mall.hicar.com.hsmerchant.utils.Util;
import mall.hicar.com.hsmerchant.view.HomePageMangerPersonSaRankInterface;
import mall.hicar.com.hsmerchant.view.HomePageMangerPersonTechRankInterface;
import mall.hicar.com.hsmerchant.view.HomePageMangerShopSaInterface;
import mall.hicar.com.hsmerchant.view.HomePageMangerShopTechInterface;

import okhttp3.FormBody;

/**
 * 门店人员排行: page 0 ranks the shop's Sa, page 1 its technicians, by their performance of the
 * month, in the order picked. The shop, month, order and loaded flags come through Util; a page
 * loads when it is first shown and again when its screen changes the month or the order.
 */
public class HomePageMangerPersonFragment extends Fragment implements HomePageMangerShopSaInterface,
        HomePageMangerShopTechInterface, HomePageMangerPersonSaRankInterface,
        HomePageMangerPersonTechRankInterface {

    /**
     * Set from the "index" argument (0 or 1). It picks the request type, which Util loaded flag to
     * use, and whether a tap opens details.
     */
    private int index;
    private ListView lv_person;
    /**
     * Replaced whole by each successful reply; the click listener reads the current list by
     * position.
     */
    private List<JsonMap<String, Object>> data_person = new ArrayList<>();

    public static HomePageMangerPersonFragment newInstance(int index) {
        HomePageMangerPersonFragment fragment = new HomePageMangerPersonFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setUserVisibleHint can run before this with index still 0. It only loads once lv_person
        // is set, which happens after index has been read here.
        index = getArguments().getInt("index");
        View view = inflater.inflate(R.layout.fragment_home_page_manger_person, container, false);
        lv_person = (ListView) view.findViewById(R.id.lv_person);
        lv_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the Sa page opens a detail screen; taps on technician rows do nothing.
                if (index == 0) {
                    // A Sa's output, cost and profit of the month
                    Intent cost = new Intent(getActivity(), HomePageShopMangerOrderCostActivity.class);
                    // Sends the month, the Sa's name and id as msg1 to msg3, together with this
                    // TAG value.
                    cost.putExtra("TAG", "HomePageMangerCarRank1");
                    cost.putExtra("msg1", month());
                    cost.putExtra("msg2", data_person.get(position).getString("name"));
                    cost.putExtra("msg3", data_person.get(position).getString("id"));
                    startActivity(cost);
                }
            }
        });
        // Covers a page that is already visible when its view is created; setUserVisibleHint
        // covers a page shown later.
        if (getUserVisibleHint() && !isLoaded()) {
            getData_Person_Rank();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The lv_person check holds off loading until the view exists, because the reply handler
        // sets the adapter on it.
        if (isVisibleToUser && lv_person != null && !isLoaded()) {
            getData_Person_Rank();
        }
    }

    private boolean isLoaded() {
        // The flags are static fields in Util, so they outlive this fragment and every instance
        // with the same index shares one flag.
        return index == 0 ? Util.isloaded1 : Util.isloaded2;
    }

    /** A picked month (savaTime1) before the one the screen was opened with (savaTime). */
    private String month() {
        // Util.time1 when set, else Util.time. It is null only if both are unset, and the request
        // sends that as "".
        return Util.time1 != null ? Util.time1 : Util.time;
    }

    @Override
    public void onClick(String month) {
        // All four callbacks ignore their argument and reload; the request reads the month and
        // order from Util, not from the argument.
        getData_Person_Rank();
    }

    @Override
    public void onClick1(String month) {
        getData_Person_Rank();
    }

    @Override
    public void onClick2(String rank) {
        getData_Person_Rank();
    }

    @Override
    public void onClick3(String rank) {
        getData_Person_Rank();
    }

    private void getData_Person_Rank() {
        // Each call starts a new thread. Overlapping loads can finish in any order, and the reply
        // that arrives last sets the list.
        new Thread(person_data_runnable).start();
    }

    Runnable person_data_runnable = new Runnable() {
        @Override
        public void run() {
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("appid", MyActivity.APP_ID);
            builder.add("timestamp", time);
            // The sign is the MD5 of the app id followed by the same seconds timestamp, so both
            // fields must come from this one time value.
            builder.add("sign", MD5Util.getMD5String(MyActivity.APP_ID + time));
            builder.add("action", "categoryStaffPerformance");
            // The user id stored under "userid" in the SP_SaveUserInfo preferences, or "" if it is
            // absent.
            builder.add("auth_id", getActivity().getSharedPreferences(Confing.SP_SaveUserInfo,
                    Context.MODE_PRIVATE).getString("userid", ""));
            // Null Util values are sent as empty strings rather than left out, so the form always
            // carries every field.
            builder.add("servicepoint_id", Util.shopId == null ? "" : Util.shopId);
            builder.add("month", month() == null ? "" : month());
            builder.add("order", Util.rank == null ? "" : Util.rank);
            builder.add("type", index == 0 ? "sa" : "tech");
            try {
                // prepare gives this worker thread its own looper, and loop() then keeps the
                // thread running that looper's message queue.
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", builder.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            // The reply text and its what code are handed to mHandler instead of touching views
            // from this callback.
            Message message = new Message();
            message.what = what;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Created during field initialisation with the no-argument constructor, so it uses the looper
     * of the thread that constructs the fragment. That is normally the main thread, where views
     * can be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (MyApplication.getInstance().isOk(data)) {
                if (index == 0) {
                    // The page is marked loaded only on success, so a failed load is tried again
                    // the next time the page becomes visible.
                    Util.savaIsloaded1(true);
                } else {
                    Util.savaIsloaded2(true);
                }
                // Each row needs "name" and "performance" for display, plus "id" and "name" for
                // the Sa detail tap.
                data_person = data.getJsonMap("Data").getList_JsonMap("list");
                lv_person.setAdapter(new HomePageMangerPersonAdapter(getActivity(), data_person,
                        R.layout.item_home_page_manger_person, new String[]{"name", "performance"},
                        new int[]{R.id.item_tv_name, R.id.item_tv_performance}, 0));
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };
}
