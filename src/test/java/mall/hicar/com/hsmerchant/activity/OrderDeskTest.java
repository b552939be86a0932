/*
 * Tests of the Sa's order desk screens against a scripted server: looking up a customer by plate
 * or mobile, the customer's five tabs, the coupon and car-report screens those tabs open, editing
 * tags, uploading the insurance photo from the camera or the album, the create-order kinds, and
 * adding a new car. desk opens each screen with user id 9 in preferences and keeps its controller,
 * so closeDesks can tear down every screen a test opened and clear the shared Bimp.drr list.
 * CUSTOMER scripts one reply per tab for customer u1 and is added back to the script whenever a
 * test rescripts the server after a lookup. Tabs and list rows are driven through their adapters,
 * so nothing depends on layout.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import mall.hicar.com.hsmerchant.merchat.MainActivity;
import mall.hicar.com.hsmerchant.photo.Bimp;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Sa's order desk: lookups, the customer's tabs, tags, the insurance photo and the order flows. */
@RunWith(RobolectricTestRunner.class)
public class OrderDeskTest {

    /**
     * The basic_info fragment that every tab reply repeats, since each tab reads the customer's
     * header from its own reply.
     */
    static final String BASIC = "'basic_info':{'name':'李先生','star':3,'mobile':'13800000001'}";
    /**
     * One lookup hit; its car ids are expected to be stored in preferences, as the brand_id check
     * shows.
     */
    static final String USER = "{'user_id':'u1','name':'李先生','mobile':'13800000001',"
            + "'car_info':{'isoldcar':'10','brand_id':'b1','series_id':'s1','style_id':'t1'}}";
    /**
     * One reply per tab: basic info, cars, repairs, account and visits. The numbers feed the
     * checks: a total spend of 520, 12 washes 7 days apart shown as "12 ( 间隔7 天)", a balance of
     * 50, 2 coupons shown as 2张, and car 88 with no insurance image.
     */
    static final String CUSTOMER = "{'action':'getUserBasicInfo','params':{'user_id':'u1'},'reply':{'Code':'0','Data':{" + BASIC
            + ",'recommend_mealgroup_info':[{'name':'保养套餐','is_buyed':'1'}],'consume_info':{'total_price':'520',"
            + "'service_category':[{'name':'洗车','output':'100','percent':'20%'}],"
            + "'wash_order_info':{'wash_order_num':'12','wash_order_interval':'7'},"
            + "'tag_info':[{'is_tag':'0','tag_name':'爱干净'}]},'tag_list':[{'title':'老客户'}]}}},"
            + "{'action':'getUserCarInfo','reply':{'Code':'0','Data':{" + BASIC + ",'car_list':[{'car_name':'奥迪A4',"
            + "'car_id':'88','car_no':'沪A12345','is_insurance_image':'0','insurance_image':'','detail_info':[{'key':'里程',"
            + "'content':'3万','color_leve':'0'}],'report_info':{'score':'90','history':[{'create_time':'2024-01-01',"
            + "'detail_list':[{'name':'刹车','except':'磨损','items':'1'}]}]}}]}}},"
            + "{'action':'getRepairInfo','reply':{'Code':'0','Data':{" + BASIC + ",'car_list':[{'car_name':'奥迪A4',"
            + "'service_num':'1','service_list':[{'date':'2024-02-02','servicepoint':'一店','price':'300',"
            + "'item_list':'[\\'换机油\\']'}]}]}}},"
            + "{'action':'getUserAccountInfo','reply':{'Code':'0','Data':{" + BASIC + ",'account_info':{"
            + "'consume_price':'1000','balance':'50','coupon_num':'2','is_app':'1','is_wechat':'0'},"
            + "'card_info':[{'card':'洗车卡','type':'年卡','start_date':'2024-01-01','end_date':'2024-12-31'}],"
            + "'coupon_info':[{'title':'满100减10','start_date':'2024-01-01','end_date':'2024-06-30'}]}}},"
            + "{'action':'getUserTrackInfo','reply':{'Code':'0','Data':{" + BASIC + ",'car_list':[{'car_name':'奥迪A4',"
            + "'track_list':[{'create_time':'2024-03-03','type':'保养提醒','remark':'满意','status':'已经转化'}]}],"
            + "'explain_info':[{'key':'提醒','content':'到期提醒'}]}}}";

    /**
     * Every controller opened by the current test, torn down in closeDesks.
     */
    private final List<ActivityController<? extends Activity>> desks = new ArrayList<>();
    /**
     * The most recent controller, used to pause and resume the new-car form.
     */
    private ActivityController<? extends Activity> desk;

    @After
    public void closeDesks() {
        for (ActivityController<? extends Activity> open : desks) {
            // Destroys each screen the test opened so none of them outlives the test.
            open.pause().stop().destroy();
        }
        // Bimp.drr is static, so album picks left by one test would otherwise reach the next.
        Bimp.drr.clear();
    }

    <T extends Activity> T desk(Class<T> screen, String... extras) {
        // Written before the screen is built, so onCreate already sees user id 9.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit()
                .putString("userid", "9").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // extras alternate key and value; a trailing key without a value is ignored because of the
        // i + 1 bound.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        desk = controller;
        desks.add(controller);
        return controller.get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).isShown();
    }

    /** Taps the desk's tab at that position. */
    static void tab(Activity screen, int position) {
        RecyclerView tabs = (RecyclerView) screen.findViewById(R.id.rcv_name);
        // Binds a new holder at that position and clicks its label, which fires the same listener
        // as a real tab without the RecyclerView being laid out. Position 1 is cars, 2 repairs, 3
        // account and 4 visits.
        RecyclerView.ViewHolder holder = tabs.getAdapter().createViewHolder(tabs, 0);
        tabs.getAdapter().bindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.item_name).performClick();
    }

    /** The group view of the expandable list's first row. */
    static View group(Activity screen, int list) {
        ExpandableListView view = (ExpandableListView) screen.findViewById(list);
        // The adapter is set only after the tab's reply arrives; group 0 is then built expanded
        // from the adapter.
        TestServer.until(() -> view.getExpandableListAdapter() != null);
        return view.getExpandableListAdapter().getGroupView(0, true, null, view);
    }

    HomePageOrderSelectInfoNew1Activity lookUpPlate() throws Exception {
        // The lookup answers only the query 沪A12345; a single user found leads straight to loading
        // that user's basic info.
        Screens.replies("[{'action':'getUserIdByMobileOrCarno','params':{'query':'沪A12345'},'reply':{'Code':'0',"
                + "'Data':{'user_list':[" + USER + "]}}}," + CUSTOMER + "]");
        HomePageOrderSelectInfoNew1Activity screen = desk(HomePageOrderSelectInfoNew1Activity.class, "TAG", "HomeSaOrder");
        ((EditText) screen.findViewById(R.id.tv_car_brand)).setText("沪");
        ((EditText) screen.findViewById(R.id.tv_car_brand1)).setText("A12345");
        screen.findViewById(R.id.rl_search_order).performClick();
        // u1 comes from the lookup's only user.
        assertEquals("u1", Screens.sent("getUserBasicInfo").params.get("user_id"));
        // The basic panel is shown once the basic-info reply has been applied.
        TestServer.until(() -> shown(screen, R.id.ll_order_basic));
        return screen;
    }

    @Test
    public void saHomeRowOpensTheDeskWhoseLookupByPlateShowsEveryTab() throws Exception {
        // msg1 picks the Sa role; tab 0 is expected to list the home rows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("msg1", "Sa")).setup().get();
        ListView rows = (ListView) main.getTabHost().getCurrentView();
        int desk = 0;
        // Finds the order desk row's position by its label, so the test does not depend on row
        // order.
        while (!main.getString(R.string.order_desk).equals(rows.getAdapter().getItem(desk))) {
            desk++;
        }
        rows.performItemClick(null, desk, 0);
        Intent row = shadowOf(main).getNextStartedActivity();
        assertEquals(HomePageOrderSelectInfoNew1Activity.class.getName(), row.getComponent().getClassName());
        assertEquals("HomeSaOrder", row.getStringExtra("TAG"));

        HomePageOrderSelectInfoNew1Activity screen = lookUpPlate();
        assertEquals("李先生", text(screen, R.id.tv_user_name));
        assertEquals("520", text(screen, R.id.tv_resume_money));
        // The wash count and interval come from wash_order_info, 12 and 7.
        assertEquals("12 ( 间隔7 天)", text(screen, R.id.tv_wash_car_num));
        // The lookup's car brand is kept in preferences for the order flows.
        assertEquals("b1", screen.getSharedPreferences("sp_userinfo", 0).getString("brand_id", ""));

        tab(screen, 1);
        assertEquals("奥迪A4", ((TextView) group(screen, R.id.lv_car_list).findViewById(R.id.tv_user_car))
                .getText().toString());
        tab(screen, 2);
        assertEquals("1", ((TextView) group(screen, R.id.lv_maintenance_list)
                .findViewById(R.id.item_tv_service_num)).getText().toString());
        tab(screen, 3);
        TestServer.until(() -> text(screen, R.id.tv_user_yue).equals("50"));
        assertEquals("2张", text(screen, R.id.tv_coupon_num));
        tab(screen, 4);
        ListView visits = (ListView) screen.findViewById(R.id.lv_visist_list);
        TestServer.until(() -> visits.getAdapter() != null);
        assertEquals("已经转化", ((TextView) visits.getAdapter().getView(0, null, visits)
                .findViewById(R.id.item_tv_status)).getText().toString());
        // On the visits tab the basic and repair panels are hidden.
        assertTrue(!shown(screen, R.id.ll_order_basic) && !shown(screen, R.id.ll_maintenance));
    }

    @Test
    public void couponCountAndCarScoreOpenTheCustomersCouponsAndTheCarsReport() throws Exception {
        HomePageOrderSelectInfoNew1Activity screen = lookUpPlate();
        // The server is rescripted after the lookup, with CUSTOMER kept so the tab loads still get
        // answers, plus the coupon list of u1 and the report of car 88.
        Screens.replies("[" + CUSTOMER + ",{'action':'getUserCouponCodeList','params':{'user_id':'u1'},'reply':{'Code':'0','Data':{"
                + "'coupon_list':[{'title':'满100减10','md_support':'全部门店','coupon_items':'洗车',"
                + "'valid_start_time':'2024-01-01','valid_end_time':'2024-06-30','discount_type':'抵扣',"
                + "'discount_price':'10'}]}}},{'action':'getCarReport','params':{'car_id':'88'},'reply':{'Code':'0',"
                + "'Data':{'report_info':{'test_time':'2024-05-01','score':'90','problem_list':[{'worker_advice':'更换',"
                + "'item_name':'刹车片','item_standard':'3mm','check_value':'1mm'}]}}}}]");
        tab(screen, 3);
        TestServer.until(() -> text(screen, R.id.tv_coupon_num).equals("2张"));
        screen.findViewById(R.id.tv_coupon_num).performClick();
        HomeOrderCouponListActivity coupons = SaTests.next(screen, HomeOrderCouponListActivity.class);
        ListView list = (ListView) coupons.findViewById(R.id.mlv_coupon_list);
        TestServer.until(() -> list.getAdapter() != null);
        View coupon = list.getAdapter().getView(0, null, list);
        // A discount type of 抵扣 is shown as 现金抵用券 and the amount as 10.
        assertEquals("现金抵用券", ((TextView) coupon.findViewById(R.id.item_tv_discount_desc)).getText().toString());
        assertEquals("10", ((TextView) coupon.findViewById(R.id.item_tv_coupon_price)).getText().toString());

        tab(screen, 1);
        // The score on the car row opens that car's report.
        group(screen, R.id.lv_car_list).findViewById(R.id.item_tv_score).performClick();
        HomeOrderTestReportListActivity report = SaTests.next(screen, HomeOrderTestReportListActivity.class);
        TestServer.until(() -> text(report, R.id.tv_test_report_grade).equals("90"));
        ListView problems = (ListView) report.findViewById(R.id.mlv_test_question);
        // Problem row 0 shows the measured value 1mm rather than the standard 3mm.
        assertEquals("1mm", ((TextView) problems.getAdapter().getView(0, null, problems)
                .findViewById(R.id.item_tv_check_score)).getText().toString());
    }

    @Test
    public void olderDeskLooksUpByMobileAndShowsTheRepairTab() throws Exception {
        // The older desk takes a single input, so the lookup is scripted for the mobile number.
        Screens.replies("[{'action':'getUserIdByMobileOrCarno','params':{'query':'13800000001'},'reply':{'Code':'0',"
                + "'Data':{'user_list':[" + USER + "]}}}," + CUSTOMER + "]");
        // The TAG is read from the row's intent, so the desk is opened just as the home row would
        // open it.
        Intent row = ShopRows.tap("Sa", true, R.string.order_desk);
        HomePageOrderSelectInfoNewActivity screen = desk(HomePageOrderSelectInfoNewActivity.class, "TAG", row.getStringExtra("TAG"));
        assertEquals(HomePageOrderSelectInfoNewActivity.class.getName(), row.getComponent().getClassName());
        ((EditText) screen.findViewById(R.id.et_input_order)).setText("13800000001");
        screen.findViewById(R.id.rl_search_order).performClick();
        TestServer.until(() -> shown(screen, R.id.ll_order_basic));
        assertEquals("李先生", text(screen, R.id.tv_user_name));
        tab(screen, 2);
        // On this desk the repair tab's group row shows the car name.
        assertEquals("奥迪A4", ((TextView) group(screen, R.id.lv_maintenance_list)
                .findViewById(R.id.item_tv_car_name)).getText().toString());
    }

    @Test
    public void unknownPlateShowsNotFoundAndAnEmptyPlateIsRefused() throws Exception {
        // Every lookup here gets an empty user list.
        Screens.replies("[{'action':'getUserIdByMobileOrCarno','reply':{'Code':'0','Data':{'user_list':[]}}}]");
        HomePageOrderSelectInfoNew1Activity screen = desk(HomePageOrderSelectInfoNew1Activity.class, "TAG", "HomeSaOrder");
        ((EditText) screen.findViewById(R.id.tv_car_brand)).setText("沪");
        // With only the prefix filled in, the search shows 请输入车牌查询 instead of a result.
        screen.findViewById(R.id.rl_search_order).performClick();
        assertEquals("请输入车牌查询", Screens.toast());
        ((EditText) screen.findViewById(R.id.tv_car_brand1)).setText("B99999");
        screen.findViewById(R.id.rl_search_order).performClick();
        // A plate with no user shows the not-found panel and hides the search and no-input panels.
        TestServer.until(() -> shown(screen, R.id.ll_no_exist));
        assertTrue(!shown(screen, R.id.ll_search_info) && !shown(screen, R.id.ll_no_input));

        screen.findViewById(R.id.tv_create_order_no).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreateOrderAddNewUserActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("NoWashCreateOrderBrand", add.getStringExtra("TAG"));
        // Creating an order from the not-found panel passes the joined plate, prefix and rest, in
        // msg1.
        assertEquals("沪B99999", add.getStringExtra("msg1"));
    }

    @Test
    public void unknownPlateAfterACustomerNoLongerShowsThatCustomer() throws Exception {
        // Only the query 沪B99999 gets the empty list; the second entry has no params, so the
        // initial 沪A12345 lookup from msg1 finds u1.
        Screens.replies("[{'action':'getUserIdByMobileOrCarno','params':{'query':'沪B99999'},'reply':{'Code':'0',"
                + "'Data':{'user_list':[]}}},{'action':'getUserIdByMobileOrCarno','reply':{'Code':'0','Data':{'user_list':["
                + USER + "]}}}," + CUSTOMER + "]");
        HomePageOrderSelectInfoNew2Activity screen = desk(HomePageOrderSelectInfoNew2Activity.class,
                "TAG", "HomeNoSaOrder", "msg1", "沪A12345");
        // The desk looks up the plate it was opened with, without any search tap.
        TestServer.until(() -> shown(screen, R.id.ll_order_basic) && shown(screen, R.id.ll_bottom));
        ((EditText) screen.findViewById(R.id.tv_car_brand1)).setText("B99999");
        screen.findViewById(R.id.rl_search_order).performClick();
        TestServer.until(() -> shown(screen, R.id.ll_no_exist));
        // A later lookup that finds nobody also hides the earlier customer's panel and the bottom
        // bar.
        assertTrue(!shown(screen, R.id.ll_search_info) && !shown(screen, R.id.ll_bottom));
    }

    /**
     * One single-choice group of two tags; %s sets whether tag 3 starts selected.
     */
    static final String TAGS = "{'action':'getUserTagList','reply':{'Code':'0','Data':{'tag_list':[{'category':'性格',"
            + "'is_multi':'0','list':[{'id':'3','is_selected':'%s','title':'随和'},{'id':'9','is_selected':'0',"
            + "'title':'急躁'}]}]}}},{'action':'saveUserTagInfo','reply':{'Code':'0'}}";

    /** Opens the tag dialog, taps the tags at those positions of the first group and saves. */
    static String saveTags(Activity screen, int... taps) {
        // Remembers the current dialog, so the wait can tell when the tag dialog has opened.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.tv_modify_mark).performClick();
        TestServer.until(() -> ShadowDialog.getLatestDialog() != before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView groups = (ListView) dialog.findViewById(R.id.mlv_tag);
        View row = groups.getAdapter().getView(0, null, groups);
        AdapterView<?> tags = (AdapterView<?>) row.findViewById(R.id.mlv_order_tags);
        for (int tap : taps) {
            // Each tap goes through the tag grid's click listener with a view built for that
            // position.
            tags.performItemClick(tags.getAdapter().getView(tap, null, tags), tap, tap);
        }
        dialog.findViewById(R.id.tv_save).performClick();
        // tag_ids is read from the last save request, comma-joined when more than one tag is
        // selected.
        return Screens.sent("saveUserTagInfo").params.get("tag_ids");
    }

    @Test
    public void tagsAreEditedAndSavedAndClearingAllSavesNone() throws Exception {
        HomePageOrderSelectInfoNew1Activity screen = lookUpPlate();
        Screens.replies("[" + String.format(TAGS, "1") + "," + CUSTOMER + "]");
        // Tag 3 starts selected; tapping tag 9 in a single-choice group leaves only 9.
        assertEquals("9", saveTags(screen, 1));
        TestServer.until(() -> "更新标签成功".equals(Screens.toast()));

        // u1 is found again, this time with no tag preselected.
        Screens.replies("[{'action':'getUserIdByMobileOrCarno','reply':{'Code':'0','Data':{'user_list':[" + USER
                + "]}}}," + String.format(TAGS, "0") + "," + CUSTOMER + "]");
        HomePageOrderSelectInfoNew2Activity known = desk(HomePageOrderSelectInfoNew2Activity.class,
                "TAG", "HomeNoSaOrder", "msg1", "沪A12345");
        TestServer.until(() -> shown(known, R.id.ll_order_basic));
        // With nothing selected and no taps, the save sends an empty list.
        assertEquals("", saveTags(known));
    }

    /**
     * The upload token has three colon-separated parts, the last one being this URL-safe Base64
     * JSON policy with a scope and a deadline.
     */
    static final String POLICY = Base64.getUrlEncoder().encodeToString(
            "{\"scope\":\"cars\",\"deadline\":2000000000}".getBytes(StandardCharsets.UTF_8));
    /**
     * The token reply gives the key ins/1 under which the photo is uploaded and saved.
     */
    static final String UPLOAD = "{'action':'getInsuranceImageToken','reply':{'Code':'0','Data':{'car_no':'沪A12345',"
            + "'upload_info':{'key':'ins/1','token':'ak:sign:" + POLICY + "'}}}},"
            + "{'action':'saveCarInsuranceImageInfo','reply':{'Code':'0'}}";

    /** Opens the first car's details and its photo sheet, then taps the sheet's button. */
    static void photoSheet(Activity screen, int button) {
        tab(screen, 1);
        // The car row opens a details dialog; the photo status shows 无 because the car has no
        // insurance image.
        group(screen, R.id.lv_car_list).findViewById(R.id.ll_car_info).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("无", ((TextView) details.findViewById(R.id.item_tv_photo_status)).getText().toString());
        details.findViewById(R.id.tv_take_photo).performClick();
        // The sheet's button chooses between the camera and the album.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    static File jpeg(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        // An 8 by 8 image in a single colour; two colours give different bytes, which the album
        // test relies on.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void insurancePhotoFromTheCameraIsUploadedAndSaved() throws Exception {
        // External storage is reported as mounted so the screen can create the file for the camera
        // to write into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomePageOrderSelectInfoNew1Activity screen = lookUpPlate();
        Screens.replies("[" + UPLOAD + "," + CUSTOMER + "]");
        photoSheet(screen, R.id.btn_take_photo);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The screen expects the shot at EXTRA_OUTPUT; the test writes a JPEG there and answers
        // RESULT_OK with an empty intent, as a camera that saved to that location does.
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(shot.getPath()), Color.RED);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        assertEquals("ins/1", Screens.sent("saveCarInsuranceImageInfo").params.get("key"));
        // The photo bytes reached the server under the token's key.
        assertTrue(Screens.server.upload("ins/1").length > 0);
        TestServer.until(() -> "保存车辆保险图片成功".equals(Screens.toast()));
    }

    @Test
    public void albumPhotosGoUpEachUnderItsOwnKey() throws Exception {
        HomePageOrderSelectInfoNew1Activity screen = lookUpPlate();
        Screens.replies("[" + UPLOAD + "," + CUSTOMER + "]");
        photoSheet(screen, R.id.btn_album);
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        // The album screen is built from the desk's started intent, and it in turn asks the system
        // for content.
        TestPicNewActivity picker = Robolectric.buildActivity(TestPicNewActivity.class, album.intent).setup().get();
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Two files with different colours are returned as ClipData, as a multi-select gallery
        // does.
        ClipData picked = ClipData.newRawUri("photos", Uri.fromFile(jpeg(new File(dir, "a.jpg"), Color.RED)));
        picked.addItem(new ClipData.Item(Uri.fromFile(jpeg(new File(dir, "b.jpg"), Color.BLUE))));
        Intent answer = new Intent();
        answer.setClipData(picked);
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, answer);
        // The picker finishes itself once it has the pictures.
        assertTrue(picker.isFinishing());
        // No data intent is handed to the desk; only the picker's result code.
        shadowOf(screen).receiveResult(album.intent, shadowOf(picker).getResultCode(), null);

        assertEquals("ins/1", Screens.sent("saveCarInsuranceImageInfo").params.get("key"));
        // The second photo goes up under the first key with _1 appended, so each photo keeps its
        // own object.
        TestServer.until(() -> Screens.server.upload("ins/1_1") != null);
        assertTrue(!Arrays.equals(Screens.server.upload("ins/1"), Screens.server.upload("ins/1_1")));
        // Bimp.drr is emptied once the uploads are done.
        TestServer.until(() -> Bimp.drr.isEmpty());
    }

    /** Taps create order and that kind of order; returns the screen the desk opens. */
    static Intent orderKind(Activity screen, int kind) {
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.tv_order_create_order).performClick();
        // create order opens a dialog that lists the order kinds.
        assertTrue(ShadowDialog.getLatestDialog() != before);
        ShadowDialog.getLatestDialog().findViewById(kind).performClick();
        // A one-slot array, since the lambda may only capture a final local but must keep the
        // started intent.
        final Intent[] next = new Intent[1];
        // Waits for either a started screen or a car-list dialog, identified by its add-car
        // button; for the dialog case null is returned.
        TestServer.until(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null
                || ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_brand) != null);
        return next[0];
    }

    @Test
    public void eachOrderKindOpensItsFlowForTheCustomersCar() throws Exception {
        HomePageOrderSelectInfoNew1Activity screen = lookUpPlate();
        Screens.replies("[{'action':'getUserCarList','params':{'user_id':'u1'},'reply':{'Code':'0','Data':{"
                + "'car_list':[{'car_no':'沪A12345'}]}}},{'action':'getUserPreSaleCardList','params':{'car_no':'沪A12345'},"
                + "'reply':{'Code':'0','Data':{'card_list':[{'id':'c7','type':'2','title':'保养卡'}]}}}]");
        // Each row: the kind's button, the screen it should open and its TAG, with null where no
        // TAG is expected.
        Object[][] kinds = {
                {R.id.btn_order_soon, WashCreateOrderNewActivity.class, "HomeOrder"},
                {R.id.btn_32_report, TestReportCreateOrderActivity.class, null},
                {R.id.btn_wash_report, WashCreateOrderNewActivity.class, "HomeWashOrder"},
                {R.id.ll_tao_can_card, SaleCardCreateOrderActivity.class, "HomeWashOrder"},
                {R.id.ll_common_project, CommonProjectCreateOrderActivity.class, "HomeWashOrder"},
                {R.id.ll_dianshang_taocan, CommonProjectCreateOrderActivity.class, null}};
        for (Object[] kind : kinds) {
            Intent flow = orderKind(screen, (Integer) kind[0]);
            assertEquals(((Class<?>) kind[1]).getName(), flow.getComponent().getClassName());
            assertEquals(kind[2], flow.getStringExtra("TAG"));
            // Every flow gets the customer in msg1 and the car's plate in msg2.
            assertEquals("u1", flow.getStringExtra("msg1"));
            assertEquals("沪A12345", flow.getStringExtra("msg2"));
        }
        // Card write-off first loads the car's pre-sale cards and passes the card's id, type and
        // title on.
        Intent card = orderKind(screen, R.id.ll_taocan_hexiao);
        assertEquals(TaoCanHeXiaoCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("c7", card.getStringExtra("msg1"));
        assertEquals("2", card.getStringExtra("msg2"));
        assertEquals("保养卡", card.getStringExtra("msg3"));
    }

    @Test
    public void commonProjectOrderCarriesTheModelOfTheCarPicked() throws Exception {
        HomePageOrderSelectInfoNew1Activity screen = lookUpPlate();
        // The customer has two cars, so the common-project kind asks which car first; row 1 is
        // 沪A54321 with model ids b2, s2 and t2.
        Screens.replies("[{'action':'getUserCarList','reply':{'Code':'0','Data':{'car_list':[{'car_no':'沪A12345',"
                + "'brand_id':'b1','series_id':'s1','style_id':'t1'},{'car_no':'沪A54321','brand_id':'b2','series_id':'s2',"
                + "'style_id':'t2'}]}}},{'action':'getOrderCreateInfo','params':{'car_no':'沪A54321'},'reply':{'Code':'0',"
                + "'Data':{'car_no':'沪A54321','blank_url':'http://order.example/blank'}}},"
                + "{'action':'backgroundCreateOrder','reply':{'Code':'0','Data':{'orderId':'o9'}}}]");
        // A car list is shown instead of a screen, so orderKind returns null.
        assertEquals(null, orderKind(screen, R.id.ll_common_project));
        SaTests.tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_user_list), 1);
        CommonProjectCreateOrderActivity order = SaTests.next(screen, CommonProjectCreateOrderActivity.class);
        TestServer.until(() -> text(order, R.id.tv_car_brand).length() > 0);
        order.findViewById(R.id.btn_commit_order).performClick();
        MerchantServer.Request sent = Screens.sent("backgroundCreateOrder");
        // The created order carries the picked car's model, not the b1 model stored at lookup.
        assertEquals(Arrays.asList("b2", "s2", "t2"), Arrays.asList(sent.params.get("brand_id"),
                sent.params.get("series_id"), sent.params.get("style_id")));
    }

    @Test
    public void customerPickedAmongSeveralIsTheOneTheNewCarFormGets() throws Exception {
        // Two users match the plate, so a picker dialog is shown; the second user has no cars.
        Screens.replies("[{'action':'getUserIdByMobileOrCarno','reply':{'Code':'0','Data':{'user_list':[" + USER
                + ",{'user_id':'u2','name':'王女士','mobile':'13900000002','car_info':{'isoldcar':'0','brand_id':'b2',"
                + "'series_id':'s2','style_id':'t2'}}]}}},{'action':'getUserBasicInfo','params':{'user_id':'u2'},"
                + "'reply':{'Code':'0','Data':{'basic_info':{'name':'王女士','star':0},'consume_info':{"
                + "'wash_order_info':{}}}}},{'action':'getUserCarList','reply':{'Code':'0','Data':{'car_list':[]}}}]");
        HomePageOrderSelectInfoNew1Activity screen = desk(HomePageOrderSelectInfoNew1Activity.class, "TAG", "HomeSaOrder");
        ((EditText) screen.findViewById(R.id.tv_car_brand)).setText("沪");
        ((EditText) screen.findViewById(R.id.tv_car_brand1)).setText("A1");
        screen.findViewById(R.id.rl_search_order).performClick();
        TestServer.until(() -> ShadowDialog.getLatestDialog() != null);
        ListView users = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_user_list);
        // Row 1 picks u2, whose basic info then fills the header.
        users.performItemClick(users.getAdapter().getView(1, null, users), 1, 1);
        TestServer.until(() -> text(screen, R.id.tv_user_name).equals("王女士"));
        // The picked user's car brand replaces the stored one.
        assertEquals("b2", screen.getSharedPreferences("sp_userinfo", 0).getString("brand_id", ""));

        Intent add = orderKind(screen, R.id.btn_order_soon);
        assertEquals(CreateOrderAddNewUserActivity.class.getName(), add.getComponent().getClassName());
        // With no cars on file, the wash order opens the new-car form with the WashCar TAG and
        // u2's id, name and mobile.
        assertEquals("WashCar", add.getStringExtra("TAG"));
        assertEquals("u2", add.getStringExtra("msg1"));
        assertEquals("王女士", add.getStringExtra("msg2"));
        assertEquals("13900000002", add.getStringExtra("msg3"));
    }

    @Test
    public void addingACarFromThePlateDeskKeepsThePackageAndProjectKinds() throws Exception {
        // Two cars again, so both kinds ask which car and offer to add one.
        Screens.replies("[" + CUSTOMER + ",{'action':'getUserCarList','reply':{'Code':'0','Data':{'car_list':["
                + "{'car_no':'沪A12345'},{'car_no':'沪A54321'}]}}}]");
        HomePageOrderSelectInfoNew2Activity screen = desk(HomePageOrderSelectInfoNew2Activity.class,
                "TAG", "HomeSaOrder", "msg1", "沪A12345", "msg2", "u1");
        TestServer.until(() -> text(screen, R.id.tv_user_name).equals("李先生"));
        int[] kinds = {R.id.ll_tao_can_card, R.id.ll_common_project};
        String[] tags = {"TaoCanCard", "CommonProject"};
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(null, orderKind(screen, kinds[i]));
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_brand).performClick();
            Intent add = shadowOf(screen).getNextStartedActivity();
            assertEquals(CreateOrderAddNewUserActivity.class.getName(), add.getComponent().getClassName());
            // The form's TAG keeps the kind the order was for; msg3 is the customer's mobile.
            assertEquals(tags[i], add.getStringExtra("TAG"));
            assertEquals("13800000001", add.getStringExtra("msg3"));
        }
    }

    @Test
    public void newCarIsAddedForTheCustomerAndItsWashOrderOpens() throws Exception {
        // Only the plate 沪C11111 is accepted; any other plate gets Code 1 with the reply's
        // message.
        Screens.replies("[{'action':'addNewUser','params':{'car_no':'沪C11111'},'reply':{'Code':'0','Data':{'user_id':'u1'}}},"
                + "{'action':'addNewUser','reply':{'Code':'1','Msg':'车牌已存在'}}]");
        CreateOrderAddNewUserActivity screen = desk(CreateOrderAddNewUserActivity.class, "TAG", "WashCar",
                "msg1", "u1", "msg2", "李先生", "msg3", "13800000001");
        // msg3 fills the phone field.
        assertEquals("13800000001", text(screen, R.id.et_user_phone));
        screen.findViewById(R.id.btn_commit).performClick();
        // Submitting without a plate is refused with a toast.
        assertEquals("请输入车牌号", Screens.toast());
        screen.findViewById(R.id.rl_select_car).performClick();
        assertEquals(WashCar_CreateOrderSelectCarActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The test writes the chosen car into preferences itself, then pauses and resumes the form
        // so it shows that car on resume.
        screen.getSharedPreferences("sp_userinfo", 0).edit().putString("car_account", "奥迪 A4")
                .putString("brand_id", "b1").putString("series_id", "s1").putString("style_id", "t1").commit();
        desk.pause().resume();
        assertEquals("奥迪 A4", text(screen, R.id.tv_car_name));

        ((EditText) screen.findViewById(R.id.et_car_no)).setText("沪D22222");
        screen.findViewById(R.id.btn_commit).performClick();
        TestServer.until(() -> "车牌已存在".equals(Screens.toast()));
        ((EditText) screen.findViewById(R.id.et_car_no)).setText("沪C11111");
        screen.findViewById(R.id.btn_commit).performClick();
        MerchantServer.Request added = Screens.sent("addNewUser");
        // The request carries the model from preferences and the name from msg2.
        assertEquals("t1", added.params.get("style_id"));
        assertEquals("李先生", added.params.get("username"));
        // A successful add finishes the form and opens the wash order for the new plate with the
        // HomeOrder TAG.
        TestServer.until(screen::isFinishing);
        Intent wash = shadowOf(screen).getNextStartedActivity();
        assertEquals(WashCreateOrderNewActivity.class.getName(), wash.getComponent().getClassName());
        assertEquals("HomeOrder", wash.getStringExtra("TAG"));
        assertEquals("沪C11111", wash.getStringExtra("msg2"));
    }
}
