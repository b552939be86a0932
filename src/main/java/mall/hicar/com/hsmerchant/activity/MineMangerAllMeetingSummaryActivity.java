/*
 * Lists today's meeting for each shop, for the user stored under userid. On create it clears the
 * list and starts a worker thread that posts the getTodayMeetingMdList action with request code 1.
 * The OKHttp callback forwards the raw reply as a Message to mHandler, which on the main thread
 * shows the md_list rows by name and date and opens the detail screen for a tapped row. The
 * all-meetings image opens MineAllMeetingActivity in its shop-selection mode.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.MineMangerAllMeetingSummaryAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/*
 * 店长用会议列表界面
 */
public class MineMangerAllMeetingSummaryActivity extends ActActivity {

    @ViewInject(id = R.id.lv_all_meeting)
    private ListView lv_all_meeting;

    private MineMangerAllMeetingSummaryAdapter allMeetingSummaryAdapter;

    /**
     * The click attribute wires taps on this image to allMeeting(View) by name, so that method's
     * name and signature must stay as they are.
     */
    @ViewInject(click = "allMeeting", id = R.id.iv_all_meeting)
    private ImageView iv_all_meeting;
    /**
     * Rows from md_list; set to null when a refetch clears the list and replaced by each
     * successful reply.
     */
    private List<JsonMap<String, Object>> data_list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_manger_all_meeting_summary);
        MyApplication.getInstance().addActivity(this);
        initActivityTitle(R.string.shop_meeting, true, 0);
        getData_Get_All_Shop_Meeint_Info(true);
    }

    /**
     * 获取所有门店的会议信息
     */
    private void getData_Get_All_Shop_Meeint_Info(boolean chearinfo) {
        // With chearinfo true the adapter and rows are dropped before the new thread starts, so
        // the list stays empty until the reply arrives.
        if (chearinfo) {
            lv_all_meeting.setAdapter(null);
            allMeetingSummaryAdapter = null;
            data_list = null;
        }
        new Thread(meeting_data_runnable).start();
    }

    Runnable meeting_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder parms = sendParms();
            parms.add("action", "getTodayMeetingMdList");
            // auth_id is read from sp under userid and is empty if nothing is stored.
            parms.add("auth_id", sp.getString("userid", ""));
            try {
                // 将参数传进去进行操作，并进行解析
                Looper.prepare();
                // Request code 1 is the only code mHandler acts on; Looper.prepare() above and
                // Looper.loop() below give this worker thread a message queue around the post.
                OKHttp.post("https://api.merchant.example/apiShop/v3.0.0", parms.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    // 获取后台返回来的信息
    OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {

        @Override
        public void response(String msage, int what, int index) {
            // Passes the raw reply through unparsed, with what carrying the request code.
            Message message = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            mHandler.sendMessage(message);

        }
    };

    /**
     * Bound to the main thread because it is created during activity construction, so
     * handleMessage may update the list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    data_list = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data", "md_list");
                    // An empty md_list leaves the list blank and sets no item listener.
                    if (data_list.size() > 0) {
                        setMeetingAdapter();
                        lv_all_meeting.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent();
                                // The detail screen receives meeting_id, date and the shop's name
                                // (its title) as msg1 to msg3, and the "MineMangerAllMeeting" tag
                                // tells it which extras to expect.
                                intent.putExtra("msg1", data_list.get(position).getString("meeting_id"));
                                intent.putExtra("msg2", data_list.get(position).getString("date"));
                                intent.putExtra("msg3", data_list.get(position).getString("name"));
                                intent.putExtra("TAG", "MineMangerAllMeeting");
                                intent.setClass(MineMangerAllMeetingSummaryActivity.this, MineMangerAllMeetingSummaryInfoActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                }
            } else {
                // Any reply that fails isOk shows its Msg text as a centered toast.
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    private void setMeetingAdapter() {
        // Fills item_tv_shop_name with name and item_tv_shop_time with date for each row.
        allMeetingSummaryAdapter = new MineMangerAllMeetingSummaryAdapter(MineMangerAllMeetingSummaryActivity.this, data_list, R.layout.item_manger_all_meeting_summary, new String[]{"name", "date"}, new int[]{R.id.item_tv_shop_name, R.id.item_tv_shop_time}, 0);
        lv_all_meeting.setAdapter(allMeetingSummaryAdapter);
    }

    public void allMeeting(View v) {
        Intent all_meeting = new Intent();
        // This TAG differs from "ShopMangerEveryMeeting", so the opened screen uses its
        // shop-and-month dialog and the searchAllMeetingList request.
        all_meeting.putExtra("TAG", "MineMangerAllMeeting"); //所有会议
        all_meeting.setClass(MineMangerAllMeetingSummaryActivity.this, MineAllMeetingActivity.class);
        startActivity(all_meeting);
    }
}
