/*
 * Covers the Sa home list and the car screens. The customer list leads to a car's details, which
 * open the problem follow-up. There a problem's status is picked from a wheel, the customer is
 * called, and a record is saved with the call's length from the call log. Each test loads its
 * replies through Screens.replies first. CallLogProvider stands in for the system call log once it
 * is registered under CallLog.AUTHORITY.
 */
package mall.hicar.com.hsmerchant.activity;

import android.Manifest;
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
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import mall.hicar.com.hsmerchant.merchat.MainActivity;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Sa's service desk customers, a car's details and its problem follow-up. */
@RunWith(RobolectricTestRunner.class)
public class CarInformationTest {

    /** The phone's call log: one outgoing call of 65 s to the customer a minute ago. */
    public static class CallLogProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Needs no setup, since query builds its row fresh on every call.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row ignores uri, selection and order. It holds three values, so the projection
            // the app asks for must name exactly three columns, or MatrixCursor.addRow throws.
            MatrixCursor calls = new MatrixCursor(projection);
            // Number, duration in seconds, and call time in milliseconds, 60000 ms before the
            // query. The saved callTime of "65" comes from the middle value.
            calls.addRow(new Object[]{"13800000001", "65", String.valueOf(System.currentTimeMillis() - 60000)});
            return calls;
        }

        @Override
        public String getType(Uri uri) {
            // No write or type operation is used in these tests, so each of these returns null or
            // 0.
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

    /**
     * Shared helper that reads a view's text by id from a whole activity.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void saHomeListsTheShopsCustomersAndTheirCarsAndACarOpensItsDetails() throws Exception {
        Screens.replies("[{'action':'getHomePage','params':{'servicepoint_id':'3','version':'1.0'},'reply':{'Code':'0','Data':[{"
                + "'userName':'李先生','reportLogTime':'2024-05-01','carList':[{'statId':'87','carName':'宝马X1'},"
                + "{'statId':'88','carName':'奥迪A4'}]}]}}]");
        MainActivity main = Screens.open(MainActivity.class, "msg1", "Sa");
        // The current tab is a ListView whose last row is itself the customer list. It is built
        // directly with getView, and its own adapter is filled from getHomePage.
        ListView rows = (ListView) main.getTabHost().getCurrentView();
        ListView customers = (ListView) rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        TestServer.until(() -> customers.getAdapter() != null);
        View row = customers.getAdapter().getView(0, null, customers);
        assertEquals("李先生", ((TextView) row.findViewById(R.id.item_tv_user_name)).getText().toString());
        // Each customer row holds a nested list of that customer's cars.
        ListView cars = (ListView) row.findViewById(R.id.item_lv_wait_order_data);
        assertEquals("奥迪A4", ((TextView) cars.getAdapter().getView(1, null, cars)
                .findViewById(R.id.item_item_tv_car_name)).getText().toString());
        // Position 1 is the second car, so its statId of 88 should travel as msg1 to
        // CarInformationActivity.
        cars.performItemClick(null, 1, 1);
        Intent car = shadowOf(main).getNextStartedActivity();
        assertEquals(CarInformationActivity.class.getName(), car.getComponent().getClassName());
        assertEquals("88", car.getStringExtra("msg1"));
    }

    @Test
    public void carProblemIsFollowedUpAfterACallToTheCustomer() throws Exception {
        // couponList and problemList are JSON arrays held inside strings. The doubled backslash
        // leaves \' in the Java text, which TestServer's quote swap turns into \", an escaped
        // quote inside the string value.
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
        // insuranceEndtime is empty, so its row is expected to be hidden. The single reportLog
        // entry gives one follow record.
        assertEquals(View.GONE, car.findViewById(R.id.ll_insurance_time).getVisibility());
        assertEquals(1, ((ListView) car.findViewById(R.id.mlv_follow_record)).getAdapter().getCount());
        car.findViewById(R.id.rl_fun1).performClick();
        Intent follow = shadowOf(car).getNextStartedActivity();
        assertEquals("13800000001", follow.getStringExtra("msg2"));

        // Robolectric only records started activities, so the follow screen is built here from the
        // intent the car screen sent.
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
        // Registered after the call and before saving, so the save's call-log query reaches
        // CallLogProvider.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        // Without READ_CALL_LOG, the first save only requests the permission. Once it is granted,
        // the second save sends addRecord.
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(Manifest.permission.READ_CALL_LOG, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        screen.findViewById(R.id.btn_save).performClick();
        // Built from the problem's type 1 and id 5 and the picked status id 2, joined by commas
        // and ended with "|".
        assertEquals("1,5,2|", Screens.sent("addRecord").params.get("strProblem"));
        assertEquals("65", Screens.sent("addRecord").params.get("callTime"));
        TestServer.until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
