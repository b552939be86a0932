/*
 * Loads a shop's self-check item list from the merchant API, shows it as an expandable list of
 * categories with one checkbox per item, and posts the ticked item ids back as a new self-check
 * record. The list request runs on a worker thread through OKHttp, whose callback forwards the raw
 * reply to mHandler on the main thread; that parses it, records every item id in noids and builds
 * Myadapter. The adapter seeds ids from items already flagged as selected, and each checkbox
 * toggle adds or removes its item id. The save button only sends when ids has at least as many
 * entries as noids, then finishes the screen on success.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

public class MineShopSelfCheckInfoActivity extends ActActivity {
    /**
     * Holds the parsed reply of the save request, replaced each time callBack handles an index of
     * -1.
     */
    private JsonMap<String, Object> data;

    @ViewInject(id = R.id.lv_self_check)
    private ExpandableListView lv_self_check;
    @ViewInject(id = R.id.tv_self_check_time)
    private TextView tv_self_check_time;

    private GetData getData;
    /**
     * Set only in add mode, to today's date formatted as yyyy-MM-dd.
     */
    private String selfTime;
    private Myadapter myadapter;

    /**
     * Ids of the items currently ticked, seeded by the Myadapter constructor and then changed by
     * the checkbox listener; its contents become item_list when saving.
     */
    ArrayList<String> ids = new ArrayList<>();
    /**
     * Id of every item in the loaded list, filled in mHandler; its size is the count that ids must
     * reach before saving is allowed.
     */
    ArrayList<String> noids = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_shop_self_check_info);
        MyApplication.getInstance().addActivity(this);
        initActivityTitle(R.string.mine_shop_self_check, true, 0);
        getData = new GetData();
        tv_fun.setVisibility(View.VISIBLE);
        tv_fun.setText("保存");
        tv_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two counts are compared, not the ids themselves: with 12 items loaded
                // and 11 ticked the toast asks to finish checking every item first, while 12 of 12
                // goes on to save.
                if (noids.size() > ids.size()){
                    MyApplication.getInstance().showCenterToast("所有项目检查完毕后再保存");
                }else {
                    getData_Get_Add_Shop_Self_List();
                }

            }
        });
        initView();
        getData_Get_Shop_Self_List();
    }

    private void initView() {
        // In add mode the header shows the current date; otherwise it shows the date text the
        // caller passed in the msg2 extra.
        if (getIntent().getStringExtra("TAG").equals("AddMineShopSelfCheck")) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            selfTime = formatter.format(curDate);
            tv_self_check_time.setText(selfTime);
        } else {
            tv_self_check_time.setText(getIntent().getStringExtra("msg2"));
        }
    }

    private void getData_Get_Shop_Self_List() {
        new Thread(check_data_runnable).start();
    }

    /**
     * Requests the check item list; the reply reaches LoginInfo tagged with what = 1, which
     * mHandler uses to recognise the list response.
     */
    Runnable check_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms()
                    .add("action", "getMdSelfCheckItemList");
            try {
                // Gives this worker thread its own message queue before the post; Looper.loop then
                // keeps the thread servicing that queue instead of ending once the request is
                // sent.
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v3.0.0",
                        builder.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };

    private void getData_Get_Add_Shop_Self_List() {
        // Blocks repeated saves while a request is in flight; callBack re-enables the button only
        // on failure, because success closes the screen.
        tv_fun.setClickable(false);
        new Thread(add_data_runnable).start();
    }

    Runnable add_data_runnable = new Runnable() {
        @Override
        public void run() {
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("appid", "YOUR_APP_ID");
                jsonParam.put("timestamp", time);
                jsonParam.put("sign", sign);
                jsonParam.put("version", getCurrentApkVerson());
                jsonParam.put("action", "addMdSelfCheck");
                jsonParam.put("servicepoint_id", sp.getString("servicepointId", ""));
                jsonParam.put("user_id", sp.getString("userid", ""));

                // Builds item_list as an object keyed by position rather than an array: ids
                // ["7","9"] gives {"0":{"id":"7","score":"1"},"1":{"id":"9","score":"1"}}, every
                // ticked item scoring "1".
                List<JSONObject> data1 = new ArrayList<>();
                JSONObject json = new JSONObject();

                for (int i = 0; i < ids.size(); i++) {
                    JSONObject json1 = new JSONObject();
                    try {

                        json1.put("id", ids.get(i));
                        json1.put("score", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    data1.add(json1);
                }

                Log.e("world", data1.size() + "");
                for (int i = 0; i < data1.size(); i++) {
                    try {

                        json.put(i + "", data1.get(i));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                jsonParam.put("item_list", json);
                // what = 1 marks this reply as the save result, which callBack checks before
                // closing the screen.
                getData.doPost1(callBack, "https://api.merchant-backend.example/apiShop/v3.0.0", jsonParam, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private GetData.ResponseCallBack callBack = new GetData.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            // Only replies delivered with index -1 are handled; any other index is ignored.
            if (-1 == index) {
                data = JsonParseHelper.getJsonMap(msage);
                Log.i("data", "data=" + data);
                if (isOk(data)) {
                    if (what == 1) {
                        MyApplication.getInstance().showCenterToast("保存成功！");
                        // Tells the launching screen that a check was saved before this one
                        // closes.
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    tv_fun.setClickable(true);
                    MyApplication.getInstance().showCenterToast(data.getString("Msg"));
                }
            }
        }
    };

    /**
     * Moves the list reply from the network thread to the main thread by packing what, index and
     * body into a Message; arg1 is not read by mHandler.
     */
    OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {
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
     * Created while the activity is constructed on the main thread, so handleMessage runs where
     * views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    // Each entry under Data/item_list is a category holding a category name and a
                    // detail list of items with id, content and select fields.
                    List<JsonMap<String, Object>> data_list = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data", "item_list");
                    for (int i = 0; i < data_list.size(); i++) {

                        List<JsonMap<String, Object>> data_list1 = data_list.get(i).getList_JsonMap("detail");
                        for (int j = 0; j < data_list1.size(); j++) {
                            noids.add(data_list1.get(j).getString("id"));
                        }

                    }
                    // With an empty list no adapter is set and noids stays empty, so 0 > 0 is
                    // false and saving with nothing ticked is allowed.
                    if (data_list.size() > 0) {
                        setAdapter(data_list);
                    }
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    private void setAdapter(List<JsonMap<String, Object>> data_) {
        myadapter = new Myadapter(MineShopSelfCheckInfoActivity.this, data_);
        lv_self_check.setAdapter(myadapter);

    }

    /**
     * Draws categories as groups and their detail items as children, tracking ticked rows in
     * selected under a "group_child" key, for example "1_2" for the third item of the second
     * category.
     */
    private class Myadapter extends BaseExpandableListAdapter {
        List<JsonMap<String, Object>> data;
        List<JsonMap<String, Object>> data_child;
        private Context context;
        private Map<String, String> selected;

        /**
         * 初始化上下文和适配内容
         */
        public Myadapter(Context context, List<JsonMap<String, Object>> data) {
            super();
            this.data = data;
            this.context = context;
            selected = new HashMap<String, String>();
            // Pre-ticks rows the server already flags as selected and puts their ids into ids, so
            // a record that is already complete can be saved unchanged.
            for (int i = 0; i < data.size(); i++) {
                List<JsonMap<String, Object>> detail = data.get(i).getList_JsonMap("detail");
                for (int j = 0; j < detail.size(); j++) {
                    if (detail.get(j).getBoolean("select")) {
                        selected.put(i + "_" + j, i + "_" + j);
                        ids.add(detail.get(j).getString("id"));
                    }
                }
            }

        }

        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // data_child is a shared scratch field, reassigned from the group's detail list on
            // every call that needs it.
            data_child = data.get(groupPosition).getList_JsonMap("detail");
            return data_child.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Positions serve as both group objects and ids, so an id changes whenever the list
            // order changes.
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
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is never reused, so each child
            // row gets its own checkbox and listener.
            View view = LayoutInflater.from(MineShopSelfCheckInfoActivity.this).inflate(R.layout.item_shop_self_check_info, null);
            TextView tv_name = (TextView) view.findViewById(R.id.item_tv_category);
            tv_name.setText(data.get(groupPosition).getString("category"));
            // Expands every group each time any header is drawn, keeping all categories open.
            for (int i = 0; i < myadapter.getGroupCount(); i++) {
                lv_self_check.expandGroup(i);
            }
            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(MineShopSelfCheckInfoActivity.this).inflate(R.layout.item_item_shop_self_check_info, null);
            TextView tv_content = (TextView) view.findViewById(R.id.item_item_project_name);
            data_child = data.get(groupPosition).getList_JsonMap("detail");
            tv_content.setText(data_child.get(childPosition).getString("content"));
            View view_line = view.findViewById(R.id.view_line);
            View view_line1 = view.findViewById(R.id.view_line1);
            // The last item of a category shows view_line1 instead of view_line, giving the
            // group's final row its own divider.
            if (childPosition == data_child.size() - 1) {
                view_line.setVisibility(View.GONE);
                view_line1.setVisibility(View.VISIBLE);
            } else {
                view_line.setVisibility(View.VISIBLE);
                view_line1.setVisibility(View.GONE);
            }

            final CheckBox iv_select = (CheckBox) view.findViewById(R.id.cb_car_default);
            boolean select = data.get(groupPosition).getList_JsonMap("detail").get(childPosition).getBoolean("select");
            if (select) {
                iv_select.setChecked(true);
            } else {
                iv_select.setChecked(false);
            }
            iv_select.setTag(groupPosition + "_" + childPosition);

            // The selected map overrides the server's select flag just applied, so ticks the user
            // changed survive when a row is redrawn.
            if (selected.containsKey(groupPosition + "_" + childPosition)) {
                iv_select.setChecked(true);
            } else {
                iv_select.setChecked(false);
            }

            // Attached after the checked state is restored, so the setChecked calls above do not
            // change selected or ids.
            iv_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The key check keeps an id from being added twice when a row that is
                        // already recorded as ticked is ticked again.
                        if (!selected.containsKey(buttonView.getTag())) {
                            selected.put((String) buttonView.getTag(),
                                    groupPosition + "_" + childPosition);
                            ids.add(data.get(groupPosition).getList_JsonMap("detail").get(childPosition).getString("id"));
                        }
                    } else {
                        selected.remove(buttonView.getTag());
                        // Passing a String calls ArrayList.remove(Object), which removes the first
                        // equal id rather than treating the value as an index.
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
