/*
 * Shows the categories of one inspection record, each expandable into its scored subsets, with the
 * record's overall score on btn_grade. The record id arrives as msg1 and the title as msg2.
 * onCreate starts one fetch, whose worker thread posts the request and hands the reply through
 * LoginInfo to mHandler on the main thread. mHandler reads Data.record, writes its "score" to the
 * button and feeds its "detail" array to Myadapter. Tapping a subset opens the grade screen with
 * the record id, the subset key and the subset name.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.CustExpandableLIstView1;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * @function:门店监察
 */

public class MineMangerShopCheckInfoInfoActivity extends ActActivity {
    @ViewInject(id = R.id.lv_manger_shop_check_info_info)
    private CustExpandableLIstView1 lv_manger_shop_check_info_info;
    private Myadapter myadapter;
    @ViewInject(id = R.id.btn_grade)
    private Button btn_grade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_manger_shop_check_info_info);
        MyApplication.getInstance().addActivity(this);
        initActivityTitle(getIntent().getStringExtra("msg2"), true, 0);
        getData_Get_Shop_Check_List_Info(true);
    }

    /**
     * Categories of the record, taken from Data.record.detail; cleared to null by a reload and
     * replaced by mHandler.
     */
    private List<JsonMap<String, Object>> data_list = new ArrayList<JsonMap<String, Object>>();
    /**
     * Posts the request on a worker thread with its own Looper; the trailing 1 comes back as
     * msg.what and selects case 1 in mHandler.
     */
    Runnable meeting_data_runnable = new Runnable() {
        @Override
        public void run() {

            FormBody.Builder builder = sendParms();
            builder.add("action", "getMdManagerCheckRecordDetail_Subset_List");
            // The record id passed from the list screen selects which record's subsets are
            // fetched.
            builder.add("id", getIntent().getStringExtra("msg1"));
            try {
                Looper.prepare();
                OKHttp.post(
                        "https://api.shopbackend.example/apiShop/v3.0.0", builder.build(),
                        LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Starts a new worker thread; when chearinfo is true it first detaches the adapter and drops
     * the old rows.
     */
    private void getData_Get_Shop_Check_List_Info(boolean chearinfo) {
        if (chearinfo) {
            lv_manger_shop_check_info_info.setAdapter1(null);
            data_list = null;
            myadapter = null;
        }
        new Thread(meeting_data_runnable).start();
    }

    /**
     * Wraps the reply body and tags in a Message so handling moves to mHandler's thread.
     */
    OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int arg1) {
            Message message = new Message();
            message.what = what;
            message.arg1 = arg1;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Bound to the main looper because it is created along with the activity, so it can update
     * btn_grade and the list.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> jsonData = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(jsonData)) {
                switch (msg.what) {
                    case 1:
                        // The score text gets the 分 suffix (for example, 92 shows as "92分") and is
                        // set even when the detail array is empty.
                        btn_grade.setText(jsonData.getJsonMap("Data").getJsonMap("record").getString("score")+"分");
                        data_list = jsonData.getJsonMap("Data").getJsonMap("record").getList_JsonMap("detail");
                        // With no categories, no adapter is set and only the score shows.
                        if (data_list.size() > 0) {
                            setAdapter(data_list);
                        }
                        break;
                }
            } else {
                MyApplication.getInstance().showCenterToast(jsonData.getString("Msg"));
            }
        }
    };

    private void setAdapter(List<JsonMap<String, Object>> data_) {
        myadapter = new Myadapter(this, data_);
        lv_manger_shop_check_info_info.setAdapter(myadapter);
    }

    /**
     * Groups are categories, and children come from each category's "subset" array, re-read on
     * every call into the shared data_child field.
     */
    private class Myadapter extends BaseExpandableListAdapter {
        List<JsonMap<String, Object>> data, data_child;
        private Context context;

        public Myadapter(Context context, List<JsonMap<String, Object>> data) {
            this.data = data;
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            data_child = data.get(groupPosition).getList_JsonMap("subset");
            return data_child.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            data_child = data.get(groupPosition).getList_JsonMap("subset");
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Inflates a new row on each call instead of reusing convertView; the loop below
            // expands all groups so every category stays open.
            View view = LayoutInflater.from(MineMangerShopCheckInfoInfoActivity.this).inflate(R.layout.item_mine_manger_check_info_info, null);
            //内容
            TextView tv_name = (TextView) view.findViewById(R.id.item_tv_check_name);
            tv_name.setText(data.get(groupPosition).getString("category"));
            for (int i = 0; i < myadapter.getGroupCount(); i++) {
                lv_manger_shop_check_info_info.expandGroup(i);
            }
            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(MineMangerShopCheckInfoInfoActivity.this).inflate(R.layout.item_item_mine_manger_check_info_info, null);
            TextView tv_category = (TextView) view.findViewById(R.id.item_tv_project_name);
            TextView tv_grade = (TextView) view.findViewById(R.id.item_tv_project_grade);
            data_child = data.get(groupPosition).getList_JsonMap("subset");
            // Each subset row shows its name and its "subset_score" with the 分 suffix.
            tv_category.setText(data_child.get(childPosition).getString("subset"));
            tv_grade.setText(data_child.get(childPosition).getString("subset_score") + "分");
            final View view_line = view.findViewById(R.id.view_line);
            // Dividers separate subsets within a group; with three children, positions 0 and 1
            // show one and the last hides it.
            if (childPosition == data_child.size() - 1) {
                view_line.setVisibility(View.GONE);
            } else {
                view_line.setVisibility(View.VISIBLE);
            }
            LinearLayout ll_check_info = (LinearLayout) view.findViewById(R.id.ll_check_info_info);
            // msg1 forwards this screen's record id, msg2 the subset's "subset_key" and msg3 its
            // name, which the grade screen uses as its title.
            ll_check_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent check_result = new Intent();
                    check_result.putExtra("msg1", getIntent().getStringExtra("msg1"));
                    check_result.putExtra("msg2", data.get(groupPosition).getList_JsonMap("subset").get(childPosition).getString("subset_key"));
                    check_result.putExtra("msg3", data.get(groupPosition).getList_JsonMap("subset").get(childPosition).getString("subset"));
                    check_result.setClass(MineMangerShopCheckInfoInfoActivity.this, MineMangerShopCheckResultGradeActivity.class);
                    startActivity(check_result);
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
