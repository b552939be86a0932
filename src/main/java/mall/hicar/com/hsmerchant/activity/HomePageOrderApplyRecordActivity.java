/*
 * Shows a paged list of part storage applications, grouped by date, fetched from the shop API with
 * the action "partInputStorageApplyList", and supports pull-to-refresh, load-more and a year/month
 * filter. Every load goes through getData_Get_Enter_Apply_Record, which can clear the shown data
 * and then starts a worker thread running home_data_runnable. That thread posts the form with
 * request code 1, and the LoginInfo callback hands the reply text to mHandler as a Message. The
 * handler parses the page, stores total_page and calls setAdapter, which either builds a new
 * adapter or appends to the existing list. Paging position is kept by the list view through
 * getCurrentPage, getNextPage and correctCurrentPage, while data_record, myadapter, total_page and
 * time_select are the state these steps share.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.customfreshview.OnLoadMoreListener;
import mall.hicar.com.hsmerchant.customfreshview.PtrDefaultHandler;
import mall.hicar.com.hsmerchant.customfreshview.PtrFrameLayout;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.NumericWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import mall.hicar.com.hsmerchant.view.CusMaterialHeaderFrameLayout;
import mall.hicar.com.hsmerchant.view.CustExpandaleListView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class HomePageOrderApplyRecordActivity extends ActActivity {
    @ViewInject(id = R.id.test_recycler_view_frame)
    private CusMaterialHeaderFrameLayout mPtrFrame;
    @ViewInject(id = R.id.all_apply_record)
    private CustExpandaleListView all_user_follow_record;
    /**
     * Set from Data.total_page on each successful reply and compared with the list's current page
     * to decide whether load-more may fetch again.
     */
    int total_page;
    private Myadapter myadapter;
    /**
     * List behind the current adapter; null means no page has been shown since the last clearing,
     * which makes load-more start over with a full reload.
     */
    private List<JsonMap<String, Object>> data_record;
    /**
     * Holds the page most recently parsed by mHandler and is replaced by each reply.
     */
    List<JsonMap<String, Object>> data_ = new ArrayList<JsonMap<String, Object>>();

    /**
     * Sent as the "month" form field; it stays empty until a month is confirmed in the picker,
     * then has the form "yyyy-mm".
     */
    private String time_select = "";
    private String last_day = "";
    /**
     * Assigned in showDateDialog before initYear and initMonth are called, because both of those
     * set adapters on these wheels.
     */
    private WheelView year;
    private WheelView month;
    private WheelView day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_order_apply_record);
        initActivityTitle(R.string.apply_record, true, 0);
        tv_fun.setVisibility(View.VISIBLE);
        tv_fun.setText("提交申请");
        tv_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent enter_apply = new Intent();
                enter_apply.putExtra("TAG", "SaOrder");
                enter_apply.setClass(HomePageOrderApplyRecordActivity.this, HomePageOrderCommitActivity.class);
                startActivity(enter_apply);
            }
        });
        btn_fun1.setVisibility(View.VISIBLE);
        btn_fun1.setBackgroundResource(R.drawable.drawable_follow_record_top);
        // The picker opened here reloads the list for the chosen month when it is confirmed.
        rl_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });
        initView();
        // First load clears the list state and fetches the first page.
        getData_Get_Enter_Apply_Record(true);
    }

    private void initView() {
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(2000);
        mPtrFrame.setPullToRefresh(true);
        // Enables the load-more listener below, which fires when the list is scrolled to its end.
        mPtrFrame.setLoadMoreEnable(true);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData_Get_Enter_Apply_Record(true);
            }
        });

        mPtrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // A null data_record means nothing is shown yet, for example after a clearing or
                // an empty reply, so a full reload is made instead of asking for the next page.
                if (null != data_record) {

                    // For example, with total_page 3, a current page of 2 fetches again, while a
                    // current page of 3 ends load-more with loadMoreComplete(false).
                    if (all_user_follow_record.getCurrentPage() < total_page) {
                        getData_Get_Enter_Apply_Record(false);
                    } else {
                        mPtrFrame.loadMoreComplete(false);
                    }

                } else
                    getData_Get_Enter_Apply_Record(true);
            }
        });

    }

    /**
     * When chearAllData is true, the adapter is detached and myadapter and data_record are dropped
     * before the fetch. The request itself always runs on a new thread.
     */
    private void getData_Get_Enter_Apply_Record(boolean chearAllData) {
        if (chearAllData) {
            all_user_follow_record.setAdapter1(null);
            myadapter = null;
            data_record = null;
        }
        // The network call runs off the main thread, and its reply comes back through LoginInfo to
        // mHandler.
        new Thread(home_data_runnable).start();

    }

    Runnable home_data_runnable = new Runnable() {

        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "partInputStorageApplyList");
            builder.add("servicepoint_id", sp.getString("servicepointId", ""));
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("month",time_select);
            // The page number comes from the list view, so the paging position is kept there and
            // not in this activity.
            builder.add("page", all_user_follow_record.getNextPage() + "");
            // Asks for two items per page, so total_page counts pages of that size.
            builder.add("page_size", "2");
            try {
                // Gives this worker thread its own message loop. Looper.loop() blocks, so the
                // thread keeps running after the post returns.
                Looper.prepare();
                OKHttp.post("https://api.shopservice.example/apiShop/v4.0.0", builder.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
                // Views may only be touched on the main thread, so the refresh and load-more
                // indicators are stopped through mHandler after a failed post.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPtrFrame.refreshComplete();
                        mPtrFrame.loadMoreComplete(false);
                    }
                });
            }
        }
    };
    /**
     * Created with no Looper argument during the activity's construction, so its messages are
     * handled on the main thread, where the views can be updated. It expects msg.obj to hold the
     * reply text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg
                    .obj.toString());
            // Code 1 matches the request code given to OKHttp.post in home_data_runnable; a refused
            // reply ends both refresh and load-more and shows the server's Msg.
            if (isOk(data) && msg.what == 1) {
                mPtrFrame.refreshComplete();
                //获取key为Data值的集合 和 Data中key为total_page的值

                data_ = JsonParseHelper
                        .getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(),
                                "Data", "apply_list");
                total_page = data.getJsonMap("Data").getInt("total_page");
                // An empty page adds nothing and stops load-more. The pull header has already been
                // closed above.
                if (data_.size() > 0) {
                    setAdapter(data_);
                } else {
                    mPtrFrame.loadMoreComplete(false);
                }
            } else {
                mPtrFrame.refreshComplete();
                mPtrFrame.loadMoreComplete(false);
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };
    /**
     * Wraps the reply text, the request code and the index in a Message, so parsing and view
     * updates run on mHandler's thread and not on the thread that delivered the callback.
     */
    OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {

        @Override
        public void response(String message, int what, int index) {
            Message m = new Message();
            m.what = what;
            m.arg1 = index;
            m.obj = message;
            mHandler.sendMessage(m);

        }
    };

    /**
     * A current page of 0 means first page: a new adapter is built over this list. Otherwise the
     * page is appended and the adapter notified. Afterwards load-more is turned off once the
     * current page reaches total_page; if not, it stays on and the list's page count is corrected.
     */
    private void setAdapter(List<JsonMap<String, Object>> data_) {
        if (all_user_follow_record.getCurrentPage() == 0) {
            // Keeps the handler's list object itself, so later pages are appended to that same
            // list.
            data_record = data_;
            myadapter = new Myadapter(this, data_record);
            all_user_follow_record.setAdapter1(myadapter);
        } else {
            data_record.addAll(data_);
            myadapter.notifyDataSetChanged();
        }

        if (all_user_follow_record.getCurrentPage() >= total_page) {
            mPtrFrame.loadMoreComplete(false);
        } else {
            mPtrFrame.loadMoreComplete(true);
            all_user_follow_record.correctCurrentPage();
        }
    }

    @Override
    public void showDateDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(HomePageOrderApplyRecordActivity.this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.datapick);
        // -1 is MATCH_PARENT, so the picker dialog fills the window in both directions.
        window.setLayout(-1, -1);
        window.setWindowAnimations(R.style.AnimBottom);

        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
        c.get(Calendar.DATE);

        year = (WheelView) window.findViewById(R.id.year);
        initYear(curYear);
        month = (WheelView) window.findViewById(R.id.month);
        initMonth();
        initDay(curYear, curMonth);

        // The year adapter starts at 1984, so the wheel index is the year minus 1984. The month
        // index is the month minus 1, for example March is item 2.
        year.setCurrentItem(curYear - 1984);
        month.setCurrentItem(curMonth - 1);

        year.setVisibleItems(5);
        month.setVisibleItems(5);

        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, month item 2 gives month 3 and the text "-03", while item 10 gives
                // month 11 and the text "-11". The year is the wheel index plus 1984.
                if (month.getCurrentItem() + 1 < 10) {// 月份小于10时拼接成"yyyy-0m",否则为"yyyy-mm"
                    time_select = (year.getCurrentItem() + 1984) + "-0"
                            + (month.getCurrentItem() + 1);
                } else {

                    time_select = (year.getCurrentItem() + 1984)
                            + "-"
                            + (month.getCurrentItem() + 1);
                }

                // Confirming reloads from the first page with the new month filter.
                getData_Get_Enter_Apply_Record(true);
                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
        // Touching this area closes the picker. Returning false leaves the touch event unconsumed.
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                return false;
            }
        });
    }

    @Override
    public void initYear(int curYear) {
        // Covers the years from 1984 through the current year. Because the wheel is cyclic,
        // scrolling past either end wraps around.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(HomePageOrderApplyRecordActivity.this, 1984, curYear);
        numericWheelAdapter.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter);
        year.setCyclic(true);
    }

    @Override
    public void initMonth() {
        // Months 1 to 12 are shown with two digits through "%02d".
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(HomePageOrderApplyRecordActivity.this, 1, 12, "%02d");
        numericWheelAdapter.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter);
        month.setCyclic(true);
    }

    @Override
    public void initDay(int curYear, int curMonth) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(HomePageOrderApplyRecordActivity.this, 1, getDay(curYear,
                curMonth), "%02d");
        numericWheelAdapter.setLabel(" 日");
    }

    @Override
    public int getDay(int year, int month) {
        int day;
        boolean flag;
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }

    /**
     * Each group is one entry of the page list, labelled by its "date". Its children are that
     * entry's "detail" list. data_child is a shared field that each method reassigns before use.
     */
    private class Myadapter extends BaseExpandableListAdapter {

        List<JsonMap<String, Object>> data;
        List<JsonMap<String, Object>> data_child;

        private Context context;

        public Myadapter(Context ct, List<JsonMap<String, Object>> data) {
            this.data = data;
            context = ct;
        }

        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            data_child = data.get(groupPosition).getList_JsonMap("detail");
            return data_child.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns the position itself, not the group's map.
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
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(HomePageOrderApplyRecordActivity.this).inflate(R.layout.item_apply_record_date, null);
            TextView tv_date = (TextView) convertView.findViewById(R.id.item_apply_date);
            tv_date.setText(data.get(groupPosition).getString("date"));
            // Every group is expanded each time a group header is built, so all rows show without
            // tapping. This uses the myadapter field, which points to this adapter while it is
            // attached.
            for (int i = 0; i < myadapter.getGroupCount(); i++) {
                all_user_follow_record.expandGroup(i);
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(HomePageOrderApplyRecordActivity.this).inflate(R.layout.item_order_apply_record, null);
            TextView tv_apply_status = (TextView) convertView.findViewById(R.id.tv_apply_status);
            TextView item_tv_time = (TextView) convertView.findViewById(R.id.item_tv_time);
            // Only shown for rows whose status is neither "0" nor "1", so only those rows can open
            // the reject dialog.
            ImageView iv_reject = (ImageView) convertView.findViewById(R.id.iv_reject);
            TextView item_apply_number = (TextView) convertView.findViewById(R.id.item_apply_number);
            TextView item_tv_mark = (TextView) convertView.findViewById(R.id.item_tv_mark);
            data_child = data.get(groupPosition).getList_JsonMap("detail");
            String status = data_child.get(childPosition).getString("status");
            //status 0正在申请中 1已通过 其他已驳回
            if (status.equals("0")) {
                iv_reject.setVisibility(View.GONE);
                tv_apply_status.setBackgroundResource(R.drawable.record_doing_xml);
                tv_apply_status.setTextColor(getResources().getColor(R.color.record_doing));
            } else if (status.equals("1")) {
                iv_reject.setVisibility(View.GONE);
                tv_apply_status.setBackgroundResource(R.drawable.record_finish_xml);
                tv_apply_status.setTextColor(getResources().getColor(R.color.record_finish));
            } else {
                iv_reject.setVisibility(View.VISIBLE);
                tv_apply_status.setBackgroundResource(R.drawable.record_reject_xml);
                tv_apply_status.setTextColor(getResources().getColor(R.color.record_reject));
            }
            tv_apply_status.setText(data_child.get(childPosition).getString("status_name"));
            item_tv_time.setText(data_child.get(childPosition).getString("create_time"));
            item_apply_number.setText(data_child.get(childPosition).getString("apply_no"));
            item_tv_mark.setText(data_child.get(childPosition).getString("remark"));
            // Opens a bottom dialog that shows the row's "reject_remark". Tapping outside the
            // dialog or pressing back closes it.
            iv_reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog dialog = new AlertDialog.Builder(HomePageOrderApplyRecordActivity.this).create();
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.dialog_record_reject_info);
                    // MATCH_PARENT width with WRAP_CONTENT height keeps the dialog as tall as the
                    // remark text.
                    window.setLayout(-1, -2);
                    window.setWindowAnimations(R.style.AnimBottom);

                    TextView tv_reject_info = (TextView) window.findViewById(R.id.tv_reject_info);
                    ImageView iv_exit = (ImageView) window.findViewById(R.id.iv_nps_exit);
                    // The detail list is read again here because data_child is shared and may
                    // point to another group's rows by the time of the click.
                    data_child = data.get(groupPosition).getList_JsonMap("detail");
                    tv_reject_info.setText(data_child.get(childPosition).getString("reject_remark"));
                    iv_exit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
            // Tapping the remark opens the detail screen, passing the row's "id" under "msg1".
            item_tv_mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is read again for the same reason as in the reject dialog: by click
                    // time the shared data_child may hold another group's rows.
                    data_child = data.get(groupPosition).getList_JsonMap("detail");
                    Intent intent = new Intent();
                    intent.setClass(HomePageOrderApplyRecordActivity.this, HomePageApplyOrderInfoActivity.class);
                    intent.putExtra("msg1", data_child.get(childPosition).getString("id"));
                    startActivity(intent);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

}
