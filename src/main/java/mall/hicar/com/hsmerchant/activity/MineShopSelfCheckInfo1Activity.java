/*
 * Loads one shop self-check record and shows its items grouped by category in an expandable list,
 * with one checkbox per item, then can post the checked item ids back. onCreate shows the "msg2"
 * extra as the time and starts a worker thread that posts getMdSelfCheckById with the "msg1" extra
 * as id. LoginInfo hands the reply to mHandler, which builds Myadapter from the nested
 * Data.detail.detail list. The adapter fills the shared ids list and its own selected map from
 * items scored "1", and checkbox changes keep both in step. The save path sends ids as item_list
 * and finishes the activity once the reply passes isOk.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.GetData;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MineShopSelfCheckInfo1Activity extends ActActivity {

    /**
     * Set in setAdapter; getGroupView reads it to count the groups to expand.
     */
    private Myadapter myadapter;

    @ViewInject(id = R.id.tv_self_check_time)
    private TextView tv_self_check_time;
    private JsonMap<String, Object> data;
    private GetData getData;
    @ViewInject(id = R.id.lv_self_check)
    private ExpandableListView lv_self_check;
    /**
     * Ids of the checked items, shared by Myadapter and add_data_runnable;
     * ArrayList.remove(Object) drops only the first equal entry.
     */
    ArrayList<String> ids = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_shop_self_check_info);
        MyApplication.getInstance().addActivity(this);
        initActivityTitle(R.string.mine_shop_self_check, true,0);
        getData = new GetData();
        initView();
        getData_Get_Shop_Self_List_Info();
    }

    private void initView() {
        tv_self_check_time.setText(getIntent().getStringExtra("msg2"));
    }

    private void getData_Get_Shop_Self_List_Info() {
        new Thread(info_data_runnable).start();
    }

    private void getData_Get_Add_Shop_Self_List() {
        // Blocks a second save while this one runs; callBack turns it back on only when the reply
        // fails isOk, since success finishes the activity.
        tv_fun.setClickable(false);
        new Thread(add_data_runnable).start();

    }

    Runnable info_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getMdSelfCheckById");
            builder.add("id", getIntent().getStringExtra("msg1"));
            try {
                // A Looper is prepared on this worker thread before the post; loop() then runs
                // this thread's message queue and does not return unless that looper quits.
                Looper.prepare();
                // what=1 marks the detail request, which is the only case mHandler turns into a
                // list.
                OKHttp.post("https://api.merchant-backend.example/apiShop/v3.0.0", builder.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    Runnable add_data_runnable = new Runnable() {
        @Override
        public void run() {
            // Unlike the form-encoded detail request, the save sends a JSON body built from the
            // inherited time, sign and sp values.
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("appid", "YOUR_APP_ID");
                jsonParam.put("timestamp", time);
                jsonParam.put("sign", sign);
                jsonParam.put("version", getCurrentApkVerson());
                jsonParam.put("action", "addMdSelfCheck");
                jsonParam.put("servicepoint_id", sp.getString("servicepointId", ""));
                jsonParam.put("user_id", sp.getString("userid", ""));

                List<JSONObject> data1    = new ArrayList<JSONObject>();
                JSONObject json = new JSONObject();

                // Only checked items are sent, each with score "1"; unchecked items are left out
                // rather than sent with another score.
                for (int i=0;i<ids.size();i++) {

                    JSONObject json1 = new JSONObject();
                    try {
                        json1.put("id", ids.get(i));
                        json1.put("score", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    data1.add(json1);
                }
                Log.e("world",data1.size() + "");
                // Keys are the string indexes, so ids ["7","9"] become item_list
                // {"0":{"id":"7","score":"1"},"1":{"id":"9","score":"1"}}.
                for (int i = 0; i < data1.size(); i++) {
                    try {
                        json.put(i + "", data1.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                jsonParam.put("item_list", json);

                // what=1 tells callBack that this reply is the save result.
                GetData.doPost1(callBack, "https://api.merchant-backend.example/apiShop/v3.0.0", jsonParam, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    private GetData.ResponseCallBack callBack = new GetData.ResponseCallBack() {

        @Override
        public void response(String msage, int what, int index) {
            // Replies with any index other than -1 are ignored.
            if (index == -1) {
                data = JsonParseHelper.getJsonMap(msage);
                Log.i("data", "data=" + data);
                if (isOk(data)) {
                    if (what == 1) {
                        MyApplication.getInstance().showCenterToast("保存成功！");
                        MineShopSelfCheckInfo1Activity.this.finish();
                    }
                } else {
                    tv_fun.setClickable(true);
                    MyApplication.getInstance().showCenterToast(data.getString("Msg"));

                }
            }
        }
    };
    OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            // The reply is packed into a Message so that parsing and view updates run in
            // mHandler's handleMessage rather than in this callback.
            Message message = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };
    /**
     * Built by the no-argument constructor while the activity is constructed, so it is bound to
     * that thread's Looper, the main thread for an activity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    // Each element of this list is one category group whose own "detail" list
                    // holds the check items.
                    List<JsonMap<String, Object>> data_ = data.getJsonMap("Data").getJsonMap("detail").getList_JsonMap("detail");
                    // An empty list sets no adapter, so the list stays blank.
                    if (data_.size() > 0) {
                        setAdapter(data_);
                    }

                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));

            }
        }
    };

    private void setAdapter(List<JsonMap<String, Object>> data) {

        myadapter = new Myadapter(MineShopSelfCheckInfo1Activity.this, data);
        lv_self_check.setAdapter(myadapter);
    }

    /**
     * Two-level adapter: groups are the category maps in data, children are the maps in each
     * group's "detail" list.
     */
    private class Myadapter extends BaseExpandableListAdapter {
        private Context context;
        List<JsonMap<String, Object>> data;
        List<JsonMap<String, Object>> data_child;
        /**
         * Keys are "group_child" positions, e.g. "2_0" for the first item of the third group; the
         * value repeats the key.
         */
        private Map<String, String> selected;

        public Myadapter(Context context, List<JsonMap<String, Object>> data) {
            this.data = data;
            this.context = context;
            selected = new HashMap<String, String>();
            // Seeds the checked state from the server: an item whose score is "1" is marked in
            // selected and its id added to ids.
            for (int i = 0; i < data.size(); i++) {
                data_child = data.get(i).getList_JsonMap("detail");
                for (int j = 0; j < data_child.size(); j++) {
                    if(data_child.get(j).getString("score").equals("1")){
                        selected.put(i + "_" + j, i + "_" + j);
                        ids.add(data.get(i).getList_JsonMap("detail").get(j).getString("id"));
                    }else {
                        selected.remove(i + "_" + j);
                        ids.remove(data.get(i).getList_JsonMap("detail").get(j).getString("id"));

                    }

                }
            }
        }

        @Override
        public int getGroupCount() {

            return data.size();
        }

        @Override
        public int getChildrenCount(final int groupPosition) {
            // data_child is a shared scratch field, reassigned on each lookup, so it holds
            // whichever group was read last.
            data_child = data.get(groupPosition).getList_JsonMap("detail");
            return data_child.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // The group object is just its position; callers get text through data, not through
            // this value.
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            data_child = data.get(groupPosition).getList_JsonMap("detail");
            return data_child.get(childPosition);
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
            // Ids are positions, so they stay stable only while the data list is not changed.
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(MineShopSelfCheckInfo1Activity.this).inflate(R.layout.item_shop_self_check_info, null);
            TextView tv_name = (TextView) view.findViewById(R.id.item_tv_category);
            tv_name.setText(data.get(groupPosition).getString("category"));
            // Every group is expanded each time a header is drawn, so all items always show; this
            // relies on myadapter already being set by setAdapter.
            for (int i = 0; i < myadapter.getGroupCount(); i++) {
                lv_self_check.expandGroup(i);
            }
            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(MineShopSelfCheckInfo1Activity.this).inflate(R.layout.item_item_shop_self_check_info, null);
            TextView tv_content = (TextView) view.findViewById(R.id.item_item_project_name);
            data_child = data.get(groupPosition).getList_JsonMap("detail");
            tv_content.setText(data_child.get(childPosition).getString("content"));
            View view_line = view.findViewById(R.id.view_line);
            View view_line1 = view.findViewById(R.id.view_line1);
            // The last item of a group shows view_line1 in place of view_line, giving the group's
            // final row a different divider.
            if (childPosition == (data_child.size() - 1)) {
                view_line.setVisibility(View.GONE);
                view_line1.setVisibility(View.VISIBLE);
            } else {
                view_line.setVisibility(View.VISIBLE);
                view_line1.setVisibility(View.GONE);
            }
            final CheckBox iv_select = (CheckBox) view.findViewById(R.id.cb_car_default);
            // The checkbox is set before its listener is attached, so restoring the state here
            // does not change selected or ids.
            if (selected.containsKey(groupPosition + "_" + childPosition)) {
                iv_select.setChecked(true);
            } else {
                iv_select.setChecked(false);
            }
            // The tag carries the same key used in selected, which the listener reads back.
            iv_select.setTag(groupPosition + "_" + childPosition);
            iv_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The containsKey check keeps an item's id from being added to ids twice.
                        if (!selected.containsKey(buttonView.getTag())) {
                            selected.put((String) buttonView.getTag(), groupPosition + "_" + childPosition);
                            ids.add(data.get(groupPosition).getList_JsonMap("detail").get(childPosition).getString("id"));
                        }
                    } else {
                        selected.remove((String) buttonView.getTag());
                        // Removes the item's id by value, so unchecking takes it out of the save
                        // list.
                        ids.remove(data.get(groupPosition).getList_JsonMap("detail").get(childPosition).getString("id"));

                    }
                }
            });


            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

}
