package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import mall.hicar.com.hsmerchant.adapter.HomeUserAdapter;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A car's details and problem follow-up, and the customer's coupons and the car's test report. */
@RunWith(RobolectricTestRunner.class)
public class CarInformationTest {

    /** The phone's call log: one outgoing call of 65 s to the customer a minute ago. */
    public static class CallLogProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor calls = new MatrixCursor(projection);
            calls.addRow(new Object[]{"13800000001", "65", String.valueOf(System.currentTimeMillis() - 60000)});
            return calls;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void customerRowsCarOpensTheCarsDetails() {
        List<JsonMap<String, Object>> rows = JsonParseHelper.getList_JsonMap("[{\"userName\":\"李先生\","
                + "\"reportLogTime\":\"2024-05-01\",\"carList\":[{\"statId\":\"88\",\"carName\":\"奥迪A4\"}]}]");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HomeUserAdapter adapter = new HomeUserAdapter(host, rows, null);
        View row = adapter.getView(0, null, new FrameLayout(host));
        ListView cars = (ListView) row.findViewById(R.id.item_lv_wait_order_data);
        assertEquals("奥迪A4", ((TextView) cars.getAdapter().getView(0, null, cars)
                .findViewById(R.id.item_item_tv_car_name)).getText().toString());
        cars.performItemClick(null, 0, 0);
        Intent car = shadowOf(host).getNextStartedActivity();
        assertEquals(CarInformationActivity.class.getName(), car.getComponent().getClassName());
        assertEquals("88", car.getStringExtra("msg1"));
    }

    @Test
    public void carProblemIsFollowedUpAfterACallToTheCustomer() throws Exception {
        Screens.replies("[{'action':'getCarInfo','params':{'statId':'88'},'reply':{'Code':'0','Data':{"
                + "'userInfo':{'name':'李先生','mobile':'13800000001','member':'金卡','washCard':'3次','balance':'50',"
                + "'couponList':'[\\'洗车券\\']'},'problemList':'[\\'刹车片磨损\\']','repairLastTime':'2024-02-02',"
                + "'insuranceEndtime':'','reportLog':[{'formatTime':'05-01','remark':'已提醒','result_msg':'待回访'}]}}},"
                + "{'action':'getCarQuestionList','reply':{'Code':'0','Data':{'maintainTime':'2024-08-01','problem':["
                + "{'name':'刹车片磨损','statusMsg':'未处理','type':'1','id':'5','status':'0'}],"
                + "'statStatus':[{'statusMsg':'未处理','id':'0'},{'statusMsg':'已预约','id':'2'}]}}},"
                + "{'action':'addRecord','reply':{'Code':'0'}}]");
        CarInformationActivity car = Screens.open(CarInformationActivity.class, "msg1", "88");
        TestServer.until(() -> text(car, R.id.tv_user_phone).equals("13800000001"));
        assertEquals(View.GONE, car.findViewById(R.id.ll_insurance_time).getVisibility());
        assertEquals(1, ((ListView) car.findViewById(R.id.mlv_follow_record)).getAdapter().getCount());
        car.findViewById(R.id.rl_fun1).performClick();
        Intent follow = shadowOf(car).getNextStartedActivity();
        assertEquals("13800000001", follow.getStringExtra("msg2"));

        UserQuestionFollowActivity screen = Robolectric.buildActivity(UserQuestionFollowActivity.class, follow)
                .setup().get();
        ListView problems = (ListView) screen.findViewById(R.id.mlv_car_test_question);
        TestServer.until(() -> problems.getAdapter() != null);
        View problem = problems.getAdapter().getView(0, null, problems);
        problem.findViewById(R.id.item_car_follow).performClick();
        Dialog status = ShadowDialog.getLatestDialog();
        ((WheelView) status.findViewById(R.id.select_car_problem)).setCurrentItem(1);
        status.findViewById(R.id.tv_confirm).performClick();
        assertEquals("已预约", ((TextView) problem.findViewById(R.id.item_tv_car_status)).getText().toString());

        ((EditText) screen.findViewById(R.id.et_input_question)).setText("已约周六");
        ((EditText) screen.findViewById(R.id.et_input_repair_content)).setText("换刹车片");
        screen.findViewById(R.id.btn_call).performClick();
        assertEquals("tel:13800000001", shadowOf(screen).getNextStartedActivity().getDataString());
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals("1,5,2|", Screens.sent("addRecord").params.get("strProblem"));
        assertEquals("65", Screens.sent("addRecord").params.get("callTime"));
        TestServer.until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void customersCouponsAndCarsTestReportAreListed() throws Exception {
        Screens.replies("[{'action':'getUserCouponCodeList','params':{'user_id':'u1'},'reply':{'Code':'0','Data':{"
                + "'coupon_list':[{'title':'满100减10','md_support':'全部门店','coupon_items':'洗车',"
                + "'valid_start_time':'2024-01-01','valid_end_time':'2024-06-30','discount_type':'抵扣',"
                + "'discount_price':'10'}]}}},{'action':'getCarReport','params':{'car_id':'88'},'reply':{'Code':'0',"
                + "'Data':{'report_info':{'test_time':'2024-05-01','score':'90','problem_list':[{'worker_advice':'更换',"
                + "'item_name':'刹车片','item_standard':'3mm','check_value':'1mm'}]}}}}]");
        HomeOrderCouponListActivity coupons = Screens.open(HomeOrderCouponListActivity.class, "msg1", "u1");
        ListView list = (ListView) coupons.findViewById(R.id.mlv_coupon_list);
        TestServer.until(() -> list.getAdapter() != null);
        View coupon = list.getAdapter().getView(0, null, list);
        assertEquals("现金抵用券", ((TextView) coupon.findViewById(R.id.item_tv_discount_desc)).getText().toString());
        assertEquals("10", ((TextView) coupon.findViewById(R.id.item_tv_coupon_price)).getText().toString());

        HomeOrderTestReportListActivity report = Screens.open(HomeOrderTestReportListActivity.class, "msg1", "88");
        TestServer.until(() -> text(report, R.id.tv_test_report_grade).equals("90"));
        ListView problems = (ListView) report.findViewById(R.id.mlv_test_question);
        assertEquals("1mm", ((TextView) problems.getAdapter().getView(0, null, problems)
                .findViewById(R.id.item_tv_check_score)).getText().toString());
    }
}
