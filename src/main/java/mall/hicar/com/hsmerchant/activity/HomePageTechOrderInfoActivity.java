/*
 * Shows an order's inspection report for editing and saves it back. On create, a worker thread
 * requests the report with action editOrderReport. The reply goes through mHandler to the main
 * thread, where report_detail fills a horizontal list of project names and an expandable list of
 * check rows, and status_list fills the choices for the status wheel. While the user edits, each
 * row's chosen status, typed value and battery side are kept in three maps keyed by group and
 * child index, and row views are redrawn from those maps. Save first checks that every battery row
 * has a side; then a pool thread sends all rows as saveOrderReport, and a success reply closes the
 * activity with RESULT_OK.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomePageMangerShopPersonNameAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageTechOrderInfoAdapter;
import mall.hicar.com.hsmerchant.getdata.GetData;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.getdata.ThreadPoolManager;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.ArrayWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.OnWheelChangedListener;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import mall.hicar.com.hsmerchant.view.CustExpandaleListView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进行检测---进行中
 */
public class HomePageTechOrderInfoActivity extends ActActivity implements OnWheelChangedListener {

    /**
     * Horizontal list of project names. Its rows and the right list's groups both come from
     * data_names, so a position in one is the group index in the other.
     */
    @ViewInject(id = R.id.rcv_test_project)
    private RecyclerView rcv_test_project;//左边项目名称
    /**
     * Expandable list of check rows, with one group per project and one child per entry of that
     * project's check_content.
     */
    @ViewInject(id = R.id.lv_order_project)
    private CustExpandaleListView lv_order_project;//右边检测内容
    private HomePageTechOrderInfoAdapter orderInfoAdapter;
    private HomePageMangerShopPersonNameAdapter personNameAdapter;
    /**
     * Last parsed reply of the save request, set in callBack.
     */
    private JsonMap<String,Object> data;
    /**
     * Report projects from the load reply. Each entry carries an "isselect" flag for the left list
     * and a "check_content" list of rows.
     */
    private List<JsonMap<String, Object>> data_names = new ArrayList<>();
    /**
     * Chosen status id per row, keyed "group_child". "0" means normal, and any other value is an
     * id from status_list. It is seeded from each row's exception_type.
     */
    private JsonMap<String,Object> data_select_status=new JsonMap<>();
    /**
     * Chosen battery side per row, filled only for rows whose object_id is 9001: "1" left, "5"
     * right, "0" none picked yet.
     */
    private JsonMap<String,Object> data_select_direction=new JsonMap<>();
    /**
     * Typed check value per row, keyed "group_child". It is seeded from check_value and updated on
     * each edit.
     */
    private JsonMap<String,Object> data_edit=new JsonMap<>();
    /**
     * Raw status_list entries from the load reply.
     */
    private List<JsonMap<String, Object>> data_status=new ArrayList<>();
    ArrayList<String> ids = new ArrayList<>();
    /**
     * Wheel in the currently open status dialog. It is reassigned each time a dialog opens, so
     * setUpListener and setUpData act on the newest one.
     */
    private WheelView mViewStatus;
    private String mStatusName;
    /**
     * mStatusDatas holds the status names shown on the wheel and mStatusids their ids, index for
     * index, so one wheel position picks both.
     */
    private String[] mStatusDatas;
    private String[] mStatusids;
    /**
     * Same list as data_names once setAdapter runs. It stays null until the load reply arrives,
     * which the save button checks.
     */
    private List<JsonMap<String, Object>> data_record;
    private Myadapter myadapter;
    private GetData getData;
    /**
     * Rows built for the save request; the list is cleared at the start of each save.
     */
    List<JSONObject> data1 = new ArrayList<>();
    /**
     * Loads the report. It takes the base form from sendParms, adds action, user id and the order
     * id from the "msg1" intent extra, and posts it with what 1 so the reply ends up in mHandler.
     */
    Runnable order_data_runnable=new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "editOrderReport");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("order_id",getIntent().getStringExtra("msg1") );
            try {
                // This worker thread gets its own Looper before the request. Looper.loop() then
                // runs the thread's message queue and does not return unless that looper is quit,
                // which OKHttp.post does once it has handed the reply on.
                Looper.prepare();
                // what 1 marks the load reply; mHandler only acts on that value.
                OKHttp.post("https://api.merchant.example/apiShop/v4.0.0", builder.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Builds the save request from the three row maps and sends it. It runs on a pool thread once
     * the save button's checks pass.
     */
    Runnable wz_data_runnable=new Runnable() {
        @Override
        public void run() {
            data1.clear();
            //        数据遍历组成新的集合
            for (int i = 0; i < data_record.size(); i++) {
                // Map keys are the group index and the child index joined by "_", the same form
                // setAdapter uses when it fills the maps. For example, group 2, child 3 reads the
                // key "2_3".
                List<JsonMap<String, Object>> check_data = data_record.get(i).getList_JsonMap("check_content");
                // Within group i, j is the child index, which matches the keys setAdapter wrote.
                for (int j = 0; j < check_data.size(); j++) {
                    JSONObject json1 = new JSONObject();
                    try {
                        json1.put("object_id", check_data.get(j).getString("object_id"));
                        // A row marked normal is stored as "0" in data_select_status and sent as
                        // status "5". Any other stored exception id is sent as status "1". The
                        // stored value itself goes out unchanged as exception_type. The battery
                        // row (9001) sends its chosen side ("1" left, "5" right) as status.
                        json1.put("status", check_data.get(j).getString("object_id").equals("9001")
                                ? data_select_direction.getString(i + "_" + j)
                                : data_select_status.getString(i + "_" + j).equals("0") ? "5" : "1");
                        // The value typed into the row's field, as kept by that row's TextWatcher.
                        json1.put("check_value", data_edit.getString(i + "_" + j));
                        json1.put("exception_type", data_select_status.getString(i + "_" + j));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    data1.add(json1);

                }
            }
//        变成json格式的集合
            JSONObject jsonParam = new JSONObject();
            // check_list is an object, not an array, and each row goes under its running index as
            // a string. For example, groups with 3 and 2 rows give keys "0" to "4", in group
            // order.
            JSONObject json = new JSONObject();
            for (int i = 0; i < data1.size(); i++) {
                try {
                    json.put("" + i, data1.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                jsonParam.put("appid", "YOUR_APP_ID");
                jsonParam.put("timestamp",time);
                jsonParam.put("sign", sign);
                jsonParam.put("version", getCurrentApkVerson());
                // Uses the same order id as the load call, but with action saveOrderReport, type 0
                // and the rows under check_list. what 1 makes callBack treat the reply as the save
                // result.
                jsonParam.put("action", "saveOrderReport");
                jsonParam.put("auth_id", sp.getString("userid", ""));
                jsonParam.put("type", 0);
                jsonParam.put("order_id", getIntent().getStringExtra("msg1"));
                jsonParam.put("check_list", json);
                getData.doPost1(callBack, "https://api.merchant.example/apiShop/v4.0.0", jsonParam, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private GetData.ResponseCallBack callBack = new GetData.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            // Only index -1 is handled; replies with any other index are ignored.
            if (-1 == index) {
                data = JsonParseHelper.getJsonMap(msage);
                Log.i("data","data="+data);
                if (isOk(data)) {
                    // what 1 is the save request, and only then does a success reply close the
                    // screen.
                    if (what == 1) {
                        MyApplication.getInstance().showCenterToast("编辑检测报告成功");
                        // RESULT_OK tells the calling activity that the report changed before this
                        // one closes.
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    // On failure the save button is made clickable again, then the server's Msg
                    // text is shown.
                    tv_fun.setClickable(true);
                    MyApplication.getInstance().showCenterToast(data.getString("Msg"));
                }
            }
        }
    };
    /**
     * OKHttp callback for the load request. It wraps what, index and the body in a Message and
     * hands it to mHandler, so parsing and view updates happen on the thread that created
     * mHandler.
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
     * Created with no Looper argument while the activity is being built, so it is bound to the
     * main thread's Looper and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    // Data.report_detail becomes the project list used by both sides.
                    data_names = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data", "report_detail");
                    // Only the first project starts marked as selected, so the left list
                    // highlights it on first draw.
                    for (int i = 0; i < data_names.size(); i++) {
                        if (i == 0) {
                            data_names.get(i).put("isselect", true);
                        } else {
                            data_names.get(i).put("isselect", false);
                        }
                    }
                    // The name adapter gets typesItemAction, so taps on a name come back to this
                    // activity.
                    personNameAdapter = new HomePageMangerShopPersonNameAdapter(HomePageTechOrderInfoActivity.this, data_names, typesItemAction);
                    rcv_test_project.setAdapter(personNameAdapter);
                    // Seeds the row maps and builds the expandable list from this same list.
                    setAdapter(data_names);
                    data_status=data.getJsonMap("Data").getList_JsonMap("status_list");
                    // Fills two parallel arrays, one slot per status_list entry. For example,
                    // entries {id "1", name A} and {id "5", name B} give mStatusids ["1","5"] and
                    // mStatusDatas [A, B].
                    mStatusDatas=new String[data_status.size()];
                    mStatusids=new String[data_status.size()];
                    for(int i=0;i<data_status.size();i++){
                        mStatusDatas[i]=data_status.get(i).getString("name");
                        mStatusids[i]=data_status.get(i).getString("id");
                    }

                }
            } else {
                // Any reply that isOk rejects shows its Msg; what is not checked on this path.
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_tech_order_info);
        initActivityTitle(R.string.test_order,true,0);
        // Project names scroll sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_test_project.setLayoutManager(layoutManager);
        tv_fun.setVisibility(View.VISIBLE);
        tv_fun.setText("保存");
        // Save button: nothing is sent until the report has loaded, and no battery row may be left
        // without a side.
        tv_fun.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data_record == null) {
                    return;
                }
                for (int i = 0; i < data_record.size(); i++) {
                    List<JsonMap<String, Object>> check_data = data_record.get(i).getList_JsonMap("check_content");
                    for (int j = 0; j < check_data.size(); j++) {
                        // A 9001 row whose direction is "0" has neither side picked. The first
                        // such row stops the save with a prompt.
                        if(check_data.get(j).getString("object_id").equals("9001") && data_select_direction.getString(i + "_" + j).equals("0")){
                            MyApplication.getInstance().showCenterToast("请选择蓄电池正极位置");
                            return;
                        }
                    }
                }
//                        点击保存发送    save接口
                getData_Save_Tech_Test_Order_Info(true);
            }
        });
        // getData must exist before any save runs. It is created here, before a click can reach
        // wz_data_runnable.
        getData=new GetData();
        // Loading starts on a new plain thread, so onCreate returns without waiting for the reply.
        getData_Tech_Test_Order_Info();
    }

    /**
     * 接口，显示信息
     */
    private void getData_Tech_Test_Order_Info() {
        new Thread(order_data_runnable).start();
    }
    private void getData_Save_Tech_Test_Order_Info(boolean chearAllData) {
        // Runs the save body on the ThreadPoolManager pool instead of on a new thread.
        ThreadPoolManager.getInstance().execute(wz_data_runnable);
    }


    /**
     * 接收项目名称
     */
    HomePageMangerShopPersonNameAdapter.TypesItemAction typesItemAction = new HomePageMangerShopPersonNameAdapter.TypesItemAction() {
        // Marks only the tapped project as selected, scrolls the right list to the group with the
        // same index, and redraws the left list so the highlight moves.
        @Override
        public void itemClick(int position) {
//            判断点击的是哪一个，更改颜色
            for (int i = 0; i < data_names.size(); i++) {
                if (i == position) {
                    data_names.get(i).put("isselect", true);
                } else {
                    data_names.get(i).put("isselect", false);
                }
            }
            lv_order_project.setSelectedGroup(position);
            personNameAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 点击item事件
     */
    HomePageTechOrderInfoAdapter.seeExceptionCallBack seeordercallback = new HomePageTechOrderInfoAdapter.seeExceptionCallBack() {
        @Override
        public void seeException(int postion) {
        }
    };


    /**
     * Wheel moves need no action here, because the chosen index is read only when the dialog's
     * confirm is tapped.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }

    /**
     * Adds listener
     */
    private void setUpListener() {
        // Registers this activity as the change listener on the wheel of the dialog that was just
        // opened.
        mViewStatus.addChangingListener(this);
    }

    /**
     * Updates status wheel
     */
    private void setUpData() {
        // Fills the wheel with the status names, whose positions line up with mStatusids.
        mViewStatus.setViewAdapter(new ArrayWheelAdapter<String>(this, mStatusDatas));
        mViewStatus.setVisibleItems(7);
    }

    /**
     * 初始化设置数据源，及adapter,随后的操作都围绕这个adapter
     *
     * @param data_names
     */
    private void setAdapter(List<JsonMap<String, Object>> data_names) {
        // From here on, data_record is the list the save walks, so its order must match the
        // adapter's groups and children.
        data_record=data_names;
        // Here j is the group and i the child, the reverse of the letters used elsewhere, but the
        // key is still "group_child".
        for(int j=0;j<data_record.size();j++){
            List<JsonMap<String, Object>> check_data = data_record.get(j).getList_JsonMap("check_content");
            for (int i = 0; i < check_data.size(); i++) {
                data_select_status.put(j + "_" + i,check_data.get(i).getString("exception_type"));
                data_edit.put(j + "_" + i,check_data.get(i).getString("check_value"));
                // Only battery rows get a direction entry.
                if(check_data.get(i).getString("object_id").equals("9001")){
                    data_select_direction.put(j + "_" + i,check_data.get(i).getString("status"));
                }
            }
        }
        myadapter = new Myadapter(this, data_names);
        // setAdapter1 belongs to the custom list view and receives the adapter built from the same
        // list.
        lv_order_project.setAdapter1(myadapter);
    }

    //检测报告编辑--右侧EpxlistView定制的Adapter
    private class Myadapter extends BaseExpandableListAdapter {
        /**
         * data_child is reassigned by each call that looks up a group's rows, so it holds
         * whichever group was read last.
         */
        List<JsonMap<String, Object>> data;
        List<JsonMap<String, Object>> data_child;
        private Context context;
        String status;
        public Myadapter(Context context, List<JsonMap<String, Object>> data) {
            super();
            this.data = data;
            this.context = context;
        }
        @Override
        public int getGroupCount() {
            return data.size();
        }
        @Override
        public int getChildrenCount(int groupPosition) {
            data_child=data.get(groupPosition).getList_JsonMap("check_content");
            return data_child.size();
        }
        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }
        @Override
        public Object getChild(int groupPosition, int childPosition) {
          data_child=data.get(groupPosition).getList_JsonMap("check_content");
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
            // Ids are the group and child positions, which stay stable as long as the list is not
            // reordered.
            return true;
        }
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new group view is inflated on each call; convertView is not reused.
            View view = LayoutInflater.from(HomePageTechOrderInfoActivity.this).inflate(R.layout.item_tech_test_car_report_modify_group, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_project_name);
            tv_name.setText(data.get(groupPosition).getString("name"));
            // Each time a group header is drawn, all groups are expanded, so no group stays
            // collapsed.
            for (int i = 0; i < myadapter.getGroupCount(); i++) {
                lv_order_project.expandGroup(i);
            }
           return view;
        }
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A new row view is inflated on each call, and its listeners are attached again each
            // time.
            View item = LayoutInflater.from(HomePageTechOrderInfoActivity.this).inflate(R.layout.item_tech_test_car_report_modify, null);
            //找到各控件
            TextView tv_project_name = (TextView) item.findViewById(R.id.item_tv_name);
            RelativeLayout rl_select_one = (RelativeLayout) item.findViewById(R.id.rl_select_one);
            ImageView iv_select_normal_one=(ImageView)item.findViewById(R.id.iv_select_normal_one);
            LinearLayout ll_select_one = (LinearLayout) item.findViewById(R.id.ll_select_one);
            TextView tv_select_nameone = (TextView) item.findViewById(R.id.tv_select_nameone);

            RelativeLayout rl_select_two = (RelativeLayout) item.findViewById(R.id.rl_select_two);
            ImageView iv_select_normal_two=(ImageView)item.findViewById(R.id.iv_select_normal_two);
            EditText et_input_value = (EditText) item.findViewById(R.id.item_et_input_value);
            LinearLayout ll_select_two = (LinearLayout) item.findViewById(R.id.ll_select_two);
            TextView tv_select_nametwo = (TextView) item.findViewById(R.id.tv_select_nametwo);

            LinearLayout ll_select_three=(LinearLayout)item.findViewById(R.id.ll_select_three);
            ImageView iv_select_left = (ImageView) item.findViewById(R.id.iv_select_left);
            ImageView iv_select_right=(ImageView)item.findViewById(R.id.iv_select_right);

            data_child=data.get(groupPosition).getList_JsonMap("check_content");
            tv_project_name.setText(data_child.get(childPosition).getString("name"));
            // Kept final so the layout choice below can test for the battery row.
            final String objectid=data_child.get(childPosition).getString("object_id");
            // status first sets the icons from the row's server fields. The blocks further down
            // redraw them from the edit maps, so the maps decide what finally shows.
            status=data_child.get(childPosition).getString("status");
            String exception_type=data_child.get(childPosition).getString("exception_type");
            String input_value=data_child.get(childPosition).getString("check_value");
            // An empty value shows a hint instead. The field is set again from data_edit further
            // down.
            if(input_value.equals("")){
                et_input_value.setHint("请输入值");
            }else{
                et_input_value.setText(input_value);
            }
            // Server status 5 is normal, so both normal icons show checked. Otherwise the label
            // follows exception_type, and 1, 5 and 10 each get their own text.
            if(status.equals("5")){
              tv_select_nameone.setText("选择");
              iv_select_normal_one.setImageResource(R.mipmap.icon_shop_self_check_yes);
              iv_select_normal_two.setImageResource(R.mipmap.icon_shop_self_check_yes);
            }else{
                iv_select_normal_one.setImageResource(R.mipmap.icon_shop_self_check_no);
                iv_select_normal_two.setImageResource(R.mipmap.icon_shop_self_check_no);
                if(exception_type.equals("1")){
                    tv_select_nameone.setText("必须更换");
                }else if(exception_type.equals("5")){
                    tv_select_nameone.setText("建议更换");
                }else if(exception_type.equals("10")){
                    tv_select_nameone.setText("观察待定");
                }
            }
            // Battery row icons from the server status: "0" clears both sides, "1" checks left,
            // and anything else checks right.
            if(data_child.get(childPosition).getString("object_id").equals("9001")){
                if(status.equals("0")){
                    iv_select_left.setImageResource(R.mipmap.icon_shop_self_check_no);
                    iv_select_right.setImageResource(R.mipmap.icon_shop_self_check_no);
                }else if(status.equals("1")){
                    iv_select_left.setImageResource(R.mipmap.icon_shop_self_check_yes);
                    iv_select_right.setImageResource(R.mipmap.icon_shop_self_check_no);
                }else{
                    iv_select_left.setImageResource(R.mipmap.icon_shop_self_check_no);
                    iv_select_right.setImageResource(R.mipmap.icon_shop_self_check_yes);
                }
            }

            final String is_value=data_child.get(childPosition).getString("is_value");
            for(int m=0;m<data_child.size();m++){

            }
            // Shows the name of the status whose id matches the stored choice, on both label
            // kinds. For example, a stored "5" with mStatusids ["1","5"] shows mStatusDatas[1].
            for(int i=0;i<mStatusids.length;i++){
                if(data_select_status.getString(groupPosition + "_" + childPosition).equals(mStatusids[i])){
                    tv_select_nameone.setText(mStatusDatas[i]);
                    tv_select_nametwo.setText(mStatusDatas[i]);
                }
            }
            // A stored "0" checks both normal icons; any other id unchecks them.
            if(data_select_status.getString(groupPosition + "_" + childPosition).equals("0")){
                iv_select_normal_one.setImageResource(R.mipmap.icon_shop_self_check_yes);
                iv_select_normal_two.setImageResource(R.mipmap.icon_shop_self_check_yes);
              status="5";
            }else{
                iv_select_normal_one.setImageResource(R.mipmap.icon_shop_self_check_no);
                iv_select_normal_two.setImageResource(R.mipmap.icon_shop_self_check_no);
                status="1";
            }
            // Battery side from the map: "5" checks right, "1" checks left, and anything else
            // clears both.
            if(data_select_direction.getString(groupPosition + "_" + childPosition).equals("5")){
                iv_select_left.setImageResource(R.mipmap.icon_shop_self_check_no);
                iv_select_right.setImageResource(R.mipmap.icon_shop_self_check_yes);
                status="5";
            }else if(data_select_direction.getString(groupPosition + "_" + childPosition).equals("1")){
                iv_select_left.setImageResource(R.mipmap.icon_shop_self_check_yes);
                iv_select_right.setImageResource(R.mipmap.icon_shop_self_check_no);
                status="1";
            }else{
                iv_select_left.setImageResource(R.mipmap.icon_shop_self_check_no);
                iv_select_right.setImageResource(R.mipmap.icon_shop_self_check_no);
                status="0";
            }
            // The text is set before the watcher is added, so filling the field here does not
            // write back into data_edit.
            et_input_value.setText(data_edit.getString(groupPosition + "_" + childPosition));
            et_input_value.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit stores the full text under this row's key, where the save reads
                    // it.
                    data_edit.put(groupPosition + "_" + childPosition,s.toString());

                }
            });

            // Chooses the layout: battery rows show only the left/right picker, rows with is_value
            // "1" show the input field with its status picker, and all other rows show only the
            // status picker.
            if(objectid.equals("9001")){
                ll_select_three.setVisibility(View.VISIBLE);
                rl_select_one.setVisibility(View.GONE);
                rl_select_two.setVisibility(View.GONE);
            }else if(is_value.equals("1")){
                rl_select_two.setVisibility(View.VISIBLE);
                rl_select_one.setVisibility(View.GONE);
                ll_select_three.setVisibility(View.GONE);
            }else{
                rl_select_one.setVisibility(View.VISIBLE);
                rl_select_two.setVisibility(View.GONE);
                ll_select_three.setVisibility(View.GONE);
            }
            // Opens a bottom dialog with the status wheel. Confirm stores the id at the wheel's
            // position for this row and redraws the list.
            ll_select_one.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog dialog = new AlertDialog.Builder(HomePageTechOrderInfoActivity.this).create();
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.dialog_select_car_problem_follow);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setWindowAnimations(R.style.AnimBottom); //添加动画
                    window.setGravity(Gravity.BOTTOM);
                    // The dialog's wheel replaces mViewStatus before setUpListener and setUpData
                    // run below.
                    mViewStatus=(WheelView)window.findViewById(R.id.select_car_problem);
                    TextView ok=(TextView) window.findViewById(R.id.tv_confirm);
                    TextView cancel=(TextView)window.findViewById(R.id.tv_cancel);
                    ok.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The wheel position indexes both parallel arrays, which gives the
                            // name and the id.
                            int pCurrent = mViewStatus.getCurrentItem();
                            mStatusName = mStatusDatas[pCurrent];
                            String current_id = mStatusids[pCurrent];
                            String s1 = mStatusName;
                            data_select_status.put(groupPosition + "_" + childPosition,current_id);
                            // Redrawing makes getChildView read the new id from data_select_status
                            // and show its name.
                            myadapter.notifyDataSetChanged();
                            dialog.cancel();
                        }
                    });
                    cancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    // A touch on the view_none area also closes the dialog, and returning false
                    // lets the event carry on.
                    LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
                    cancelLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            dialog.cancel();
                            return false;
                        }
                    });
                    setUpListener();
                    setUpData();
                }
            });
            // Same dialog and result as ll_select_one, for rows that show the input field.
            ll_select_two.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog dialog = new AlertDialog.Builder(HomePageTechOrderInfoActivity.this).create();
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.dialog_select_car_problem_follow);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setWindowAnimations(R.style.AnimBottom); //添加动画
                    window.setGravity(Gravity.BOTTOM);
                    mViewStatus=(WheelView)window.findViewById(R.id.select_car_problem);
                 TextView ok=(TextView) window.findViewById(R.id.tv_confirm);
                    TextView cancel=(TextView)window.findViewById(R.id.tv_cancel);
                    ok.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           int pCurrent = mViewStatus.getCurrentItem();
                            mStatusName = mStatusDatas[pCurrent];
                            String current_id = mStatusids[pCurrent];
                            String s1 = mStatusName;
                            data_select_status.put(groupPosition + "_" + childPosition,current_id);
                            myadapter.notifyDataSetChanged();
                            dialog.cancel();
                        }
                    });
                    cancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
                    cancelLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            dialog.cancel();
                            return false;
                        }
                    });
                    setUpListener();
                    setUpData();
                }
            });
            // Tapping a normal icon sets the row to "0" unless it already is, and the save then
            // sends it as status "5".
            iv_select_normal_one.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!data_select_status.getString(groupPosition + "_" + childPosition).equals("0")){
                        iv_select_normal_one.setImageResource(R.mipmap.icon_shop_self_check_yes);
                        data_select_status.put(groupPosition + "_" + childPosition,"0");
                        myadapter.notifyDataSetChanged();
                    }


                }
            });

            iv_select_normal_two.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!data_select_status.getString(groupPosition + "_" + childPosition).equals("0")){
                        iv_select_normal_two.setImageResource(R.mipmap.icon_shop_self_check_yes);
                        data_select_status.put(groupPosition + "_" + childPosition,"0");
                        myadapter.notifyDataSetChanged();
                    }
                }
            });

            // Left is taken only when the side is right or none. It stores "1" and redraws the
            // list.
            iv_select_left.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(data_select_direction.getString(groupPosition + "_" + childPosition).equals("5")
                            || data_select_direction.getString(groupPosition + "_" + childPosition).equals("0")){
                        iv_select_left.setImageResource(R.mipmap.icon_shop_self_check_yes);
                        iv_select_right.setImageResource(R.mipmap.icon_shop_self_check_no );
                        data_select_direction.put(groupPosition + "_" + childPosition,"1");//选择的是左边
                        myadapter.notifyDataSetChanged();
                    }
                }
            });
            // Right is taken only when the side is left or none. It stores "5", which the save
            // sends as the battery row's status.
            iv_select_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(data_select_direction.getString(groupPosition + "_" + childPosition).equals("1")
                            || data_select_direction.getString(groupPosition + "_" + childPosition).equals("0")){
                        iv_select_right.setImageResource(R.mipmap.icon_shop_self_check_yes);
                        iv_select_left.setImageResource(R.mipmap.icon_shop_self_check_no);
                        data_select_direction.put(groupPosition + "_" + childPosition,"5");//右边
                        myadapter.notifyDataSetChanged();
                    }
                }
            });
           return item;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
