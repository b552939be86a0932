/*
 * Loads the test report for one order, lets the user change each check item's exception result,
 * and posts the edits back. onCreate calls getData_Tech_Test_Order_Info, which sends an
 * editOrderReport request on a new thread. LoginInfo wraps the reply in a Message, and mHandler
 * handles it on the main thread: it fills the category strip, the expandable check list, the
 * extra-check list and the type switch. The choices for each check item live in
 * data_select_status, keyed by object_id plus a suffix, and are written by setAdapter and
 * itemAction. The save button runs wz_data_runnable, which reads data_record and that map to build
 * a saveOrderReport request, and callBack closes the screen when the save succeeds.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomePageTechOrderInfoAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageTechOrderInfoContentAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageMangerShopPersonNameAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageTechOrderInfoNewAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageTechOrderInfoNewTwoAdapter;
import mall.hicar.com.hsmerchant.adapter.TechOrderInfoAdapter;
import mall.hicar.com.hsmerchant.getdata.GetData;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.getdata.ThreadPoolManager;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.ArrayWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.OnWheelChangedListener;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import mall.hicar.com.hsmerchant.view.CustExpandableLIstView1;
import mall.hicar.com.hsmerchant.view.MyListView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnWheelChangedListener so that setUpListener can register this screen on the wheel;
 * onChanged does nothing with the change.
 */
public class HomePageTechOrderInfoNewNewActivity extends ActActivity implements OnWheelChangedListener  {
    @ViewInject(id = R.id.rcv_test_project)
    private RecyclerView rcv_test_project;
    @ViewInject(id = R.id.lv_order_project)
    private CustExpandableLIstView1 lv_order_project;
    private HomePageMangerShopPersonNameAdapter personNameAdapter;
    /**
     * Holds the parsed reply to a save; handleMessage works on its own local variable of the same
     * name.
     */
    private JsonMap<String, Object> data;
    @ViewInject(id = R.id.lv_input_list)
    private MyListView lv_input_list;
    private GetData getData;
    /**
     * Categories from category_list. Each map carries an isselect flag, and exactly one entry is
     * true after a load or a tap.
     */
    private List<JsonMap<String, Object>> data_names = new ArrayList<>();
    /**
     * Groups from report_detail, each with a check_content list. It is null until the first load
     * succeeds, and while it is null the save returns before sending anything.
     */
    private List<JsonMap<String, Object>> data_record;
    private TechOrderInfoAdapter myadapter;
    /**
     * Per-item choices, keyed by object_id plus "id" (exception type), "subid" (ids each led by a
     * comma, such as ",3,7") or "subname" (names each led by ";"). The map is passed to
     * TechOrderInfoAdapter and read again by the save.
     */
    private JsonMap<String, Object> data_select_status = new JsonMap<>();
    private HomePageTechOrderInfoAdapter orderInfoAdapter;
    HomePageTechOrderInfoNewAdapter exceptionAdapter;
    private HomePageTechOrderInfoContentAdapter orderInfoContentAdapter;
    HomePageTechOrderInfoNewTwoAdapter exceptionAdapter1;
    private JsonMap<String, Object> data_select_name = new JsonMap<>();
    @ViewInject(click = "tvSave", id = R.id.tv_save)
    private TextView tv_save;
    private WheelView mViewStatus;
    private String mStatusName;
    /**
     * Brand names from wheel_brand_list, rebuilt on each load and handed to the content adapter
     * and to the wheel.
     */
    private String[] mStatusDatas;
    private JsonMap<String, Object> data_key = new JsonMap<>();
    private JsonMap<String, Object> data_select_direction = new JsonMap<>();
    private JsonMap<String, Object> data_edit = new JsonMap<>();
    private List<JsonMap<String, Object>> data_status = new ArrayList<>();
    ArrayList<String> ids = new ArrayList<>();
    List<JsonMap<String, Object>> data_detail = new ArrayList<>();
    @ViewInject(id = R.id.sv_view)
    private ScrollView sv_view;
    /**
     * Report type sent with every request. It is empty on the first load, is then set from the
     * reply's Data.type, and the switch dialog changes it.
     */
    String type = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_tech_order_info_new_new);
        // This title stays until a reply names the current type.
        initActivityTitle(R.string.test_order, true, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Lays out the category strip as a single horizontal row.
        layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        rcv_test_project.setLayoutManager(layoutManager);
        getData = new GetData();
        getData_Tech_Test_Order_Info();
    }

    /**
     * Each call starts a new thread, so every type switch reloads the whole report.
     */
    private void getData_Tech_Test_Order_Info() {
        new Thread(order_data_runnable).start();
    }

    Runnable order_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "editOrderReport");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("order_id", getIntent().getStringExtra("msg1"));
            builder.add("type",type);
            try {
                // Looper.loop() blocks this thread until its looper quits, which OKHttp.post does
                // after the reply. Each reload starts a new thread, so prepare() is called
                // once per thread.
                Looper.prepare();
                // The reply comes back through LoginInfo with what 1, the only value mHandler acts
                // on.
                OKHttp.post("https://api.shop-service.example/apiShop/v4.0.0", builder.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs off the main thread, so it only packs the reply into a Message (what, index in arg1,
     * body in obj) and hands it to mHandler.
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
     * This handler is created while the activity is constructed on the main thread. The
     * no-argument Handler therefore binds to the main looper, and handleMessage can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // When isOk rejects a reply, its Msg is shown as a toast and nothing else changes.
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    final List<JsonMap<String, Object>> data_type = data.getJsonMap("Data").getList_JsonMap("type_list");
                    type = data.getJsonMap("Data").getString("type");
                    // The title becomes the name of the type_list entry whose id equals Data.type,
                    // and tv_fun shows "切换". If no entry matches, the title and tv_fun stay as
                    // they were.
                    for (int i=0;i<data_type.size();i++){
                        if(type.equals(data_type.get(i).getString("id"))){
                            initActivityTitle(data_type.get(i).getString("name"), true, 0);
                            tv_fun.setVisibility(View.VISIBLE);
                            tv_fun.setText("切换");
                        }
                    }
                    // Each load sets this listener again, replacing the old one. It reads this
                    // load's data_type and the current type field at click time.
                    tv_fun.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final AlertDialog dialog = new AlertDialog.Builder(HomePageTechOrderInfoNewNewActivity.this).create();
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setCancelable(true);
                            Window window = dialog.getWindow();
                            window.setContentView(R.layout.dialog_exchange_test_report);
                            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            //设置动画
                            window.setWindowAnimations(R.style.AnimBottom);
                            TextView tv_reject_info=(TextView)window.findViewById(R.id.tv_reject_info);
                            TextView tv_cancel=(TextView)window.findViewById(R.id.tv_cancel);
                            TextView tv_confrim=(TextView)window.findViewById(R.id.tv_confrim);
                            // Only the first two type_list entries are offered: whichever one is
                            // not the current type. Example: with ids "1" and "2" and type "2",
                            // entry 0 is offered. With fewer than two entries, the text stays as
                            // the layout set it and confirm only closes the dialog.
                            if(data_type.size()>1){
                                if(type.equals(data_type.get(0).getString("id"))){
                                    tv_reject_info.setText("是否切换为"+data_type.get(1).getString("name"));
                                }else {
                                    tv_reject_info.setText("是否切换为"+data_type.get(0).getString("name"));
                                }
                            }
                            tv_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            tv_confrim.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    if(data_type.size()>1){
                                        if(type.equals(data_type.get(0).getString("id"))){
                                            // Switching reloads the whole report for the new type.
                                            // Edits made so far are not saved first.
                                            type=data_type.get(1).getString("id");
                                            getData_Tech_Test_Order_Info();
                                        }else {
                                            type=data_type.get(0).getString("id");
                                            getData_Tech_Test_Order_Info();
                                        }
                                    }
                                }
                            });
                        }
                    });
                    // The category list is parsed again from the raw reply text. The first entry
                    // starts selected, which matches the scroll view resting at the top.
                    data_names = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data", "category_list");
                    for (int i = 0; i < data_names.size(); i++) {
                        if (i == 0) {
                            data_names.get(i).put("isselect", true);
                        } else {
                            data_names.get(i).put("isselect", false);
                        }
                    }
                    personNameAdapter = new HomePageMangerShopPersonNameAdapter(HomePageTechOrderInfoNewNewActivity.this, data_names, typesItemAction);
                    rcv_test_project.setAdapter(personNameAdapter);
                    // setAdapter must run before a save can send anything, because it sets
                    // data_record and seeds data_select_status.
                    data_detail = data.getJsonMap("Data").getList_JsonMap("report_detail");
                    setAdapter(data_detail);
                    try {
                        // If a JSONException occurs, data_content keeps its value from the
                        // previous load (null on the first load).
                        data_content = new JSONObject(data.getString("Data")).getJSONArray("except_check_list");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // wheel_brand_list is read as JSON array text. A parse error stops at the
                    // entry reached, so data1 can be empty or partial and the wheel shows fewer
                    // names.
                    String brand_list = data.getJsonMap("Data").getString("wheel_brand_list");
                    ArrayList<String> data1 = new ArrayList<>();
                    try {
                        JSONArray json = new JSONArray(brand_list);
                        for (int i = 0; i < json.length(); i++) {
                            String s1 = json.get(i).toString();
                            data1.add(s1);
                        }
                    } catch (Exception e) {
                    }
                    // Rebuilt on every reload, so drop the entries of the previous load
                    data_status.clear();
                    int lengh=data1.size();
                    for(int i=0;i<lengh;i++){
                        JsonMap<String, Object> item = new JsonMap<String, Object>();
                        item.put("name", data1.get(i));
                        data_status.add(item);
                    }
                    // mStatusDatas gets one name per data_status entry, in the same order.
                    mStatusDatas = new String[data_status.size()];
                    for (int i = 0; i < data_status.size(); i++) {
                        mStatusDatas[i] = data_status.get(i).getString("name");
                    }
                    setAdapter1();
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    /**
     * Runs wz_data_runnable on ThreadPoolManager's pool, off the main thread.
     */
    private void getData_Save_Tech_Test_Order_Info(boolean chearAllData) {
        ThreadPoolManager.getInstance().execute(wz_data_runnable);
    }

    public void tvSave(View v) {
        getData_Save_Tech_Test_Order_Info(true);
    }

    Runnable wz_data_runnable = new Runnable() {

        @Override
        public void run() {
            // Collects one entry per check item across all groups, in group order and then item
            // order.
            JSONArray check_data = new JSONArray();
            if (data_record == null) {
                return;
            }
            for (int i=0;i<data_record.size();i++){
                List<JsonMap<String, Object>> check_data1 = data_record.get(i).getList_JsonMap("check_content");
                for (int j = 0; j < check_data1.size(); j++) {
                    JSONObject json1 = new JSONObject();
                    try {
                        json1.put("object_id", check_data1.get(j).getString("object_id"));
                        json1.put("exception_type", data_select_status.getString(check_data1.get(j).getString("object_id")+"id"));
                        String subidstr=data_select_status.getString(check_data1.get(j).getString("object_id")+"subid");
                        // setAdapter builds each subid with a leading comma, so substring(1) drops
                        // that first character before the split on commas. Example: ",3,7" becomes
                        // ["3","7"]. An empty subid is sent as an empty string instead of an
                        // array.
                        if(!subidstr.equals("")){
                            JSONArray subid_post=new JSONArray();
                            String[] subid=subidstr.substring(1).split(",");
                            for(int t=0;t<subid.length;t++){
                                subid_post.put(t,subid[t]);
                            }
                            json1.put("item_ids", subid_post);
                        }else {
                            json1.put("item_ids", "");
                        }
                    } catch (JSONException e) {
                        // If a JSONException occurs, json1 is left partly filled and is still
                        // added to check_data.
                        e.printStackTrace();
                    }
                    check_data.put(json1);
                }
            }
            JSONObject jsonParam = new JSONObject();
            JSONObject json = new JSONObject();
            try {
                jsonParam.put("appid", "YOUR_APP_ID");
                jsonParam.put("timestamp", time);
                jsonParam.put("sign", sign);
                jsonParam.put("version", getCurrentApkVerson());
                jsonParam.put("action", "saveOrderReport");
                jsonParam.put("auth_id", sp.getString("userid", ""));
                jsonParam.put("order_id", getIntent().getStringExtra("msg1"));
                jsonParam.put("check_list", json);
                // This is the same JSONArray object that setAdapter1 hands to
                // HomePageTechOrderInfoContentAdapter.
                jsonParam.put("except_check_list", data_content);
                jsonParam.put("check_data", check_data);
                jsonParam.put("type",type);
                // The reply goes to callBack with what 1.
                getData.doPost1(callBack, "https://api.shop-service.example/apiShop/v4.0.0", jsonParam, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private GetData.ResponseCallBack callBack = new GetData.ResponseCallBack() {

        // Only replies with index -1 are acted on; all others are ignored.
        public void response(String msage, int what, int index) {
            if (-1 == index) {
                data = JsonParseHelper.getJsonMap(msage);
                Log.i("data", "data=" + data);
                if (isOk(data)) {
                    if (what == 1) {
                        MyApplication.getInstance().showCenterToast("编辑检测报告成功");
                        // Shows the success toast, returns RESULT_OK to a caller that started this
                        // screen for a result, and closes the screen.
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    // On failure the screen stays open, tv_fun is made clickable again, and the
                    // server's Msg is shown.
                    tv_fun.setClickable(true);
                    MyApplication.getInstance().showCenterToast(data.getString("Msg"));
                }
            }
        }

    };

    /**
     * Receives picks from TechOrderInfoAdapter. The positions select a data_record group and a
     * check_content item, and the pick is stored under that item's object_id, where the save reads
     * it.
     */
    TechOrderInfoAdapter.ItemAction itemAction = new TechOrderInfoAdapter.ItemAction() {
        @Override
        public void selectId(int groupPosition, int childPosition, String selectid) {
            data_select_status.put(data_record.get(groupPosition).getList_JsonMap("check_content").get(childPosition).getString("object_id")+"id", selectid);
            myadapter.notifyDataSetChanged();
        }

        @Override
        public void selectSubIdName(int groupPosition, int childPosition, String selectsubid, String selectSubName) {
            // Stores the subid and subname as received. The save later drops the first character
            // of the stored subid before splitting it on commas.
            data_select_status.put(data_record.get(groupPosition).getList_JsonMap("check_content").get(childPosition).getString("object_id")+"subid", selectsubid);
            data_select_status.put(data_record.get(groupPosition).getList_JsonMap("check_content").get(childPosition).getString("object_id")+"subname", selectSubName);
            myadapter.notifyDataSetChanged();
        }

    };
    HomePageTechOrderInfoAdapter.seeExceptionCallBack seeordercallback = new HomePageTechOrderInfoAdapter.seeExceptionCallBack() {
        @Override
        public void seeException(int postion) {
        }
    };

    /**
     * Handles a tap in the category strip. It marks only the tapped entry as selected and scrolls
     * the report to the expandable-list group with the same index.
     */
    HomePageMangerShopPersonNameAdapter.TypesItemAction typesItemAction = new HomePageMangerShopPersonNameAdapter.TypesItemAction() {
        @Override
        public void itemClick(int position) {
            for (int i = 0; i < data_names.size(); i++) {
                if (i == position) {
                    data_names.get(i).put("isselect", true);
                } else {
                    data_names.get(i).put("isselect", false);
                }
            }
            // View.post queues the scroll on the main thread so it runs after the current click
            // handling has finished.
            final int y = getExpandableListViewHeightBasedOnChildren(lv_order_project, position);
            sv_view.post(new Runnable() {
                @Override
                public void run() {
                    sv_view.smoothScrollTo(0, y);
                }
            });
            personNameAdapter.notifyDataSetChanged();
        }
    };
    /**
     * The except_check_list from the last load that parsed it; null before that.
     */
    JSONArray data_content;

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
    }

    private void setUpListener() {
        mViewStatus.addChangingListener(this);
    }

    /**
     * Shows mStatusDatas in the wheel with seven rows visible at a time.
     */
    private void setUpData() {
        mViewStatus.setViewAdapter(new ArrayWheelAdapter<String>(this, mStatusDatas));
        mViewStatus.setVisibleItems(7);
    }

    /**
     * Shows dialog_tech_order_info at full width; its confirm button only closes the dialog.
     */
    public void quesitionInfo(View v) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        EditText editText = new EditText(this);
        // The EditText is set as the dialog's view, and window.setContentView then replaces it
        // with the layout.
        dialog.setView(editText);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_tech_order_info);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置动画
        window.setWindowAnimations(R.style.AnimBottom);
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own content has no text input. Clearing
        // the flag lets the soft keyboard open for text fields in the custom layout.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns the vertical offset of group pos. It adds the heights of every earlier group row and
     * all of that group's children, counted as if expanded, plus the dividers. It returns 0 when
     * the list has no adapter. Example: pos 0 gives 0.
     */
    public int getExpandableListViewHeightBasedOnChildren(ExpandableListView expandableListView, int pos) {
        BaseExpandableListAdapter expandableListAdapter = (BaseExpandableListAdapter) expandableListView.getExpandableListAdapter();

        if (expandableListAdapter != null) {
            int totalHeight = 0;
            int groupCount = expandableListAdapter.getGroupCount();
            int num = pos;
            for (int i = 0; i < groupCount; i++) {
                if (i < pos) {
                    int count = expandableListAdapter.getChildrenCount(i);
                    // Each view is built fresh without a recycled view and measured with spec 0
                    // (UNSPECIFIED), so it reports its natural height whether or not the group is
                    // open on screen.
                    View groupListItem = expandableListAdapter.getGroupView(i, false, null, expandableListView);
                    groupListItem.measure(0, 0);
                    totalHeight += groupListItem.getMeasuredHeight();
                    num += count;
                    for (int j = 0; j < count; j++) {
                        View listItem = expandableListAdapter.getChildView(i, j, false, null, expandableListView);
                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                }
            }
            // num counts pos plus the children of earlier groups. Example: pos 2, with groups of 3
            // and 1 children, gives num 6 and adds 6 divider heights.
            totalHeight += expandableListView.getDividerHeight() * num;
            return totalHeight;
        } else {
            return 0;
        }
    }

    /**
     * Stores the groups and seeds data_select_status from the server's values. Keys from earlier
     * loads stay in the map; keys of items that appear again are overwritten.
     */
    private void setAdapter(List<JsonMap<String, Object>> data_) {
        data_record = data_;
        for (int j = 0; j < data_record.size(); j++) {
            List<JsonMap<String, Object>> check_data = data_record.get(j).getList_JsonMap("check_content");
            for (int i = 0; i < check_data.size(); i++) {
                data_select_status.put(check_data.get(i).getString("object_id")+"id", check_data.get(i).getString("exception_type"));
                String itemid=check_data.get(i).getString("item_ids");
                String item_names=check_data.get(i).getString("item_names");
                // "[]" means the item has no sub-items, so both keys are set empty and the save
                // sends "" for it.
                if(itemid.equals("[]")){
                    data_select_status.put(check_data.get(i).getString("object_id")+"subid", "");
                    data_select_status.put(check_data.get(i).getString("object_id")+"subname", "");
                }else{
                    // Joins the ids, each with a leading comma: ["3","7"] gives ",3,7", which the
                    // save strips with substring(1). Names are joined the same way with ";",
                    // giving ";a;b". A parse error keeps whatever was joined before it.
                    String temp="";
                    try {
                        JSONArray json_id = new JSONArray(itemid);
                        for (int t = 0; t < json_id.length(); t++) {
                            String b = json_id.get(t).toString();
                            temp+=(","+b);
                        }
                    } catch (Exception e) {
                    }
                    String temp1="";
                    try {
                        JSONArray json_name = new JSONArray(item_names);
                        for (int t = 0; t < json_name.length(); t++) {
                            String b = json_name.get(t).toString();
                            temp1+=(";"+b);
                        }
                    } catch (Exception e) {
                    }
                    data_select_status.put(check_data.get(i).getString("object_id")+"subid", temp);
                    data_select_status.put(check_data.get(i).getString("object_id")+"subname", temp1);
                }
            }
        }
        // A new adapter is built on every load. It gets the map and itemAction, so picks flow back
        // into data_select_status.
        myadapter = new TechOrderInfoAdapter(this, data_record, data_select_status, itemAction, lv_order_project);
        lv_order_project.setAdapter1(myadapter);
    }

    /**
     * Pairs the extra-check array with the brand names. handleMessage calls this after rebuilding
     * both.
     */
    private void setAdapter1() {
        orderInfoContentAdapter = new HomePageTechOrderInfoContentAdapter(HomePageTechOrderInfoNewNewActivity.this, data_content, mStatusDatas);
        lv_input_list.setAdapter(orderInfoContentAdapter);
    }
}
