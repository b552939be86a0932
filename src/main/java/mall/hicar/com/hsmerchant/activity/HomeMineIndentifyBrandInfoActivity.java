/*
 * Shows one stored licence plate record, loaded by the id passed in the "msg1" intent extra, and
 * lets the merchant edit or delete it. The province prefix and the plate number are typed on two
 * custom keyboards that share the ll_input_brand panel, and broadcast receivers hand focus from
 * the prefix keyboard to the number keyboard. Each server call (detail, delete, modify) runs on
 * its own thread and posts with a code of 1, 2 or 3. LoginInfo wraps each reply in a Message, and
 * mHandler dispatches on that code on the main thread. The edit fields filled by the detail reply
 * are the same fields read back when building delete and modify requests.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomeMineIndentifyBrandInfoAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.utils.LicenseKeyboardUtil;
import mall.hicar.com.hsmerchant.utils.LicenseKeyboardUtil1;
import mall.hicar.com.hsmerchant.view.MenuItem;
import mall.hicar.com.hsmerchant.view.MyGridView;
import mall.hicar.com.hsmerchant.view.WihteRoundCornersDialog;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * 车牌查询
 */
public class HomeMineIndentifyBrandInfoActivity extends ActActivity implements MenuItem {
    /**
     * Each injected view is looked up by id once the content view is set, so these fields are
     * usable only after setContentView in onCreate.
     */
    @ViewInject(id = R.id.tv_car_enter)
    private TextView tv_car_enter;

    @ViewInject(id = R.id.tv_brand_time)
    private TextView tv_brand_time;

    @ViewInject(id = R.id.tv_brand_time1)
    private TextView tv_brand_time1;

    @ViewInject(id = R.id.et_input_brand)
    private EditText et_input_brand;

    /**
     * Holds the single province character in front of the plate. It is typed as an EditText but
     * fed only by the prefix keyboard and the province picker.
     */
    @ViewInject(id = R.id.tv_select_simple_brand)
    private EditText tv_select_simple_brand;
    @ViewInject(id = R.id.et_input_remark)
    private EditText et_input_remark;
    @ViewInject(id = R.id.mlv_brand_images)
    private MyGridView mlv_brand_images;
    /**
     * The click attribute names a method of this activity by string, so renaming ModifyBrand,
     * deleteBrand or selectBrand needs the matching annotation changed too.
     */
    @ViewInject(click = "ModifyBrand", id = R.id.btn_modify)
    private Button btn_modify;
    @ViewInject(click = "deleteBrand", id = R.id.btn_delete)
    private Button btn_delete;

    /**
     * Extra key read from the INPUT_LICENSE_COMPLETE broadcast. A non-empty value there means
     * number entry is finished.
     */
    public static final String INPUT_LICENSE_KEY = "LICENSE";
    private LicenseKeyboardUtil keyboardUtil;
    /**
     * Broadcast action that closes the number keyboard. The COMPLETE1 action below switches from
     * the prefix keyboard to the number keyboard.
     */
    public static final String INPUT_LICENSE_COMPLETE = "com.example.licensekeyboard.input.comp";
    public static final String INPUT_LICENSE_COMPLETE1 = "com.example.licensekeyboard.input.comp1";
    public static final String INPUT_LICENSE_KEY1 = "LICENSE1";

    /**
     * Rebuilt on every setOrderAdapter call rather than refreshed in place.
     */
    private HomeMineIndentifyBrandInfoAdapter indentifyBrandAdapter;
    /**
     * Serialises the image list to JSON so it can travel as a string extra to the image pager.
     */
    private JsonMapOrListJsonMap2JsonUtil<String, Object> util;
    /**
     * Edit buffer for the plate dialog, recreated each time the dialog opens and seeded with the
     * current plate number.
     */
    StringBuffer stringBuffer;

    /**
     * 31 province abbreviations, indexed by the position ItemClickListener receives, so valid
     * positions are 0 to 30, and position 0 gives "沪".
     */
    private String[] myProvinceSimple = new String[]{"沪", "苏",
            "贵","京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "川",
            "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂",
            "琼", "渝", "云", "藏", "陕", "甘", "青", "宁", "新",};

    @ViewInject(id = R.id.ll_input_brand)
    private LinearLayout ll_input_brand;

    /**
     * Tapping this row toggles the prefix keyboard through selectBrand.
     */
    @ViewInject(click = "selectBrand", id = R.id.ll_select_car_brand)
    private LinearLayout ll_select_car_brand;
    /**
     * Last prefix picked through ItemClickListener, the same text written into
     * tv_select_simple_brand.
     */
    private String pro_simple;
    private LicenseKeyboardUtil1 keyboardUtil1;
    /**
     * True while the prefix keyboard is closed, and flipped on every selectBrand call so taps
     * alternate between opening and hiding it.
     */
    private boolean flag = true;
    /**
     * Same toggle as flag but for the number keyboard. It is shared by the et_input_brand click
     * listener and selectBrand1, so a tap on either flips the state for both.
     */
    private boolean flag1 = true;
    /**
     * Kept in a field so the cancel branch of callBackdialog can dismiss the dialog it opened.
     */
    private WihteRoundCornersDialog builder;
    /**
     * Set to null once a receiver has unregistered itself, which tells onDestroy there is nothing
     * left to unregister.
     */
    private BroadcastReceiver receiver;
    private BroadcastReceiver receiver1;

    /**
     * Image entries shown in the grid, each a map with a single "image" key. Every detail reply
     * appends two more entries.
     */
    List<JsonMap<String, Object>> data_images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title, JSON util and text fields below all depend on the layout being set first,
        // since injected views exist only after it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_mine_indentify_brand_info);
        initActivityTitle(R.string.brand_info, true, 0);
        util = new JsonMapOrListJsonMap2JsonUtil<>();
        // "msg2" carries display text from the caller, and "msg1" is the record id used by every
        // request.
        tv_car_enter.setText(getIntent().getStringExtra("msg2"));
        et_input_brand.requestFocus();
        // TYPE_NULL stops any soft keyboard typing into the prefix field, leaving the custom
        // keyboard as its only input.
        tv_select_simple_brand.setInputType(InputType.TYPE_NULL);
        // On API level 10 and below TYPE_NULL suppresses the system keyboard. Later levels keep
        // the field's input type and instead turn off the keyboard on focus, so the cursor can
        // still be shown.
        if (Build.VERSION.SDK_INT <= 10) {
            et_input_brand.setInputType(InputType.TYPE_NULL);
        } else {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            Class<EditText> cls = EditText.class;
            Method setSoftInputShownOnFocus;
            try {
                // setShowSoftInputOnFocus is looked up by reflection. If the lookup or call fails,
                // the error is only printed and the system keyboard may still appear on focus.
                setSoftInputShownOnFocus = cls.getMethod(
                        "setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(et_input_brand, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // This receiver handles at most one broadcast: it unregisters itself after the first one,
        // whether or not the licence extra was present.
        IntentFilter finishFilter = new IntentFilter(
                INPUT_LICENSE_COMPLETE);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String license = intent.getStringExtra(INPUT_LICENSE_KEY);
                // The panel and keyboard are hidden only when a non-empty licence arrives. A null
                // or empty extra still unregisters the receiver.
                if (null != license && license.length() > 0) {
                    ll_input_brand.setVisibility(View.GONE);
                    if (null != keyboardUtil) {
                        keyboardUtil.hideKeyboard();
                    }
                }
                // Clearing the field after unregistering keeps onDestroy from unregistering a
                // second time, which the platform rejects with an IllegalArgumentException.
                unregisterReceiver(this);
                receiver = null;
            }
        };
        registerReceiver(receiver, finishFilter);

        IntentFilter finishFilter1 = new IntentFilter(
                INPUT_LICENSE_COMPLETE1);
        // Fires when prefix entry completes: it hides the prefix keyboard and immediately opens a
        // fresh number keyboard on et_input_brand, so input moves straight on to the plate number.
        // It also runs only once.
        receiver1 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The panel is hidden and then shown again within the same call, so the net effect
                // is a visible panel hosting the number keyboard.
                ll_input_brand.setVisibility(View.GONE);
                if (null != keyboardUtil1) {
                    keyboardUtil1.hideKeyboard();
                }

                ll_input_brand.setVisibility(View.VISIBLE);
                keyboardUtil = new LicenseKeyboardUtil(HomeMineIndentifyBrandInfoActivity.this, et_input_brand);
                keyboardUtil.showKeyboard();
                unregisterReceiver(this);
                receiver1 = null;
            }
        };
        registerReceiver(receiver1, finishFilter1);

        // The first tap opens a new number keyboard and clears flag1, and the next tap hides the
        // panel. A new LicenseKeyboardUtil is built on every opening tap.
        et_input_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag1) {
                    flag1 = false;
                    ll_input_brand.setVisibility(View.VISIBLE);
                    keyboardUtil = new LicenseKeyboardUtil(HomeMineIndentifyBrandInfoActivity.this, et_input_brand);
                    keyboardUtil.showKeyboard();
                } else {
                    flag1 = true;
                    ll_input_brand.setVisibility(View.GONE);
                }
            }
        });

        // The fetch starts after the receivers and listeners are in place, so the fields it fills
        // are already wired.
        getData_Get_Indentify_Brand_Info();
    }

    @Override
    protected void onDestroy() {
        // Each receiver is unregistered here only if it never fired, because one that fired has
        // already unregistered itself and nulled its field.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (receiver1 != null) {
            unregisterReceiver(receiver1);
            receiver1 = null;
        }
        super.onDestroy();
    }

    /**
     * 车牌详情
     */
    private void getData_Get_Indentify_Brand_Info() {
        // A new Thread is started per call, so each request gets its own thread and looper.
        new Thread(home_data_runnable).start();
    }

    /**
     * Each call runs on a new thread, so Looper.prepare is called only once per thread.
     * Looper.loop keeps that thread running until its looper quits, which OKHttp.post does once
     * it has handed the reply on.
     */
    Runnable home_data_runnable = new Runnable() {
        @Override
        public void run() {
            // The form starts from the builder returned by sendParms, and this request adds the
            // action, the user id and the record id from the "msg1" extra.
            FormBody.Builder info_params = sendParms();
            info_params.add("action", "carnoDetail");
            info_params.add("auth_id", sp.getString("userid", ""));
            info_params.add("carno_id", getIntent().getStringExtra("msg1"));
            try {
                Looper.prepare();
                // Reply code 1 routes the answer to the detail branch of mHandler.
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", info_params.build(), LoginInfo, 1);
                Looper.loop();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 删除车牌
     */
    private void getData_Delete_Indentify_Brand_Info() {
        new Thread(delete_data_runnable).start();
    }

    /**
     * Posts the update action with type -1, which with reply code 2 makes mHandler report a
     * deletion and close the screen.
     */
    Runnable delete_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder info_params = sendParms();
            info_params.add("action", "updateCarnoInfo");
            info_params.add("auth_id", sp.getString("userid", ""));
            info_params.add("carno_id", getIntent().getStringExtra("msg1"));
            // The plate sent is prefix plus number: "沪" and "A12345" become "沪A12345". Both fields
            // are read on this background thread when the request is built.
            info_params.add("car_no", tv_select_simple_brand.getText().toString() + et_input_brand.getText().toString());
            info_params.add("remark", et_input_remark.getText().toString());
            // The type value alone separates delete (-1) from modify (1). Both requests otherwise
            // send the same fields.
            info_params.add("type", "-1");
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", info_params.build(), LoginInfo, 2);
                Looper.loop();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 修改车牌
     */
    private void getData_Modify_Indentify_Brand_Info() {
        new Thread(modify_data_runnable).start();
    }

    /**
     * Same request as the delete runnable except for type 1 and reply code 3.
     */
    Runnable modify_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder info_params = sendParms();
            info_params.add("action", "updateCarnoInfo");
            info_params.add("auth_id", sp.getString("userid", ""));
            info_params.add("carno_id", getIntent().getStringExtra("msg1"));
            info_params.add("car_no", tv_select_simple_brand.getText().toString() + et_input_brand.getText().toString());
            info_params.add("remark", et_input_remark.getText().toString());
            // Unlike deleteBrand, ModifyBrand sends this without checking that the remark is
            // filled.
            info_params.add("type", "1");
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", info_params.build(), LoginInfo, 3);
                Looper.loop();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Called with the reply text, the request code and an index. It only repackages them as a
     * Message, so all parsing and UI work happens in mHandler.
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
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to the main looper and handleMessage can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Every reply is parsed as JSON first. isOk decides between the per-code success
            // branch and a toast of the reply's "Msg" text.
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                // Code 1 is the detail reply. Its "Data" object supplies the date, time, two image
                // URLs, remark and licence.
                if (msg.what == 1) {
                    JsonMap<String, Object> data_brand = data.getJsonMap("Data");
                    tv_brand_time.setText(data_brand.getString("date"));
                    tv_brand_time1.setText(data_brand.getString("time"));
                    // The car photo and the plate photo become two grid entries, in that order, so
                    // grid position 0 is the car image and 1 the plate image.
                    JsonMap<String, Object> data_map1 = new JsonMap<>();
                    data_map1.put("image", data_brand.getString("car_img"));

                    JsonMap<String, Object> data_map2 = new JsonMap<>();
                    data_map2.put("image", data_brand.getString("carno_img"));

                    // The entries are appended to the shared list, so a second detail reply would
                    // show four images.
                    data_images.add(data_map1);
                    data_images.add(data_map2);

                    // The adapter is built after the list is filled, and the click listener below
                    // reads the same list, so the pager gets exactly what the grid shows.
                    setOrderAdapter(data_images);
                    mlv_brand_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(HomeMineIndentifyBrandInfoActivity.this, ImagePagerActivity.class);
                            // The whole list goes as JSON under "msg1" and the tapped index under
                            // "msg2", so the pager opens at the image that was tapped.
                            intent.putExtra("msg1", util.listJsonMap2Json(data_images));
                            intent.putExtra("msg2", position);
                            startActivity(intent);

                            // Build.VERSION.SDK is the API level as a string. The zoom transition
                            // applies above level 5.
                            if (Integer.valueOf(Build.VERSION.SDK) > 5) {
                                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                            }
                        }
                    });

                    et_input_remark.setText(data_brand.getString("remark"));
                    // The licence is split at its first character: "沪A12345" fills the prefix with
                    // "沪" and the number with "A12345". An empty licence would throw here.
                    tv_select_simple_brand.setText(data_brand.getString("license").substring(0, 1));
                    et_input_brand.setText(data_brand.getString("license").substring(1));
                    // Moves the cursor to the end so custom keyboard input continues after the
                    // loaded plate.
                    et_input_brand.setSelection(et_input_brand.getText().toString().length());

                } else if (msg.what == 2) {
                    // Delete and modify both return RESULT_OK and close, so the calling screen can
                    // reload its list on either outcome.
                    MyApplication.getInstance().showCenterToast("删除成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (msg.what == 3) {
                    MyApplication.getInstance().showCenterToast("修改成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            } else {
                // On any failed reply the screen stays open and only the server's message is
                // shown.
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    /**
     * The empty from/to arrays and the item layout are passed straight to the adapter, which binds
     * each "image" entry itself.
     */
    private void setOrderAdapter(List<JsonMap<String, Object>> data_online) {
        indentifyBrandAdapter = new HomeMineIndentifyBrandInfoAdapter(this, data_online,
                R.layout.item_indentify_brand_info_imges, new String[]{}, new int[]{}, 0);
        mlv_brand_images.setAdapter(indentifyBrandAdapter);
    }

    /**
     * Toggles the prefix keyboard: the first call opens a fresh LicenseKeyboardUtil1 on the prefix
     * field and the next hides the shared panel.
     */
    public void selectBrand(View v) {
        if (flag) {
            flag = false;

            ll_input_brand.setVisibility(View.VISIBLE);
            keyboardUtil1 = new LicenseKeyboardUtil1(this, tv_select_simple_brand);
            keyboardUtil1.showKeyboard();
        } else {
            flag = true;
            ll_input_brand.setVisibility(View.GONE);
        }
    }

    /**
     * Same toggle as the et_input_brand click listener, sharing flag1 with it.
     */
    public void selectBrand1(View v) {
        if (flag1) {
            flag1 = false;
            ll_input_brand.setVisibility(View.VISIBLE);
            keyboardUtil = new LicenseKeyboardUtil(this, et_input_brand);
            keyboardUtil.showKeyboard();
        } else {
            flag1 = true;
            ll_input_brand.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a bottom sheet of extra characters, digits and letters that appends to the plate
     * number. Each key rewrites et_input_brand from a buffer that starts with the field's current
     * text.
     */
    private void showSelectPlateNumberDialog() {
        View view = getLayoutInflater()
                .inflate(R.layout.dialog_select_plate_number, null);
        Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The vertical offset is the display height in pixels, which moves the dialog toward the
        // bottom of the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示尺寸
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The changed attributes are applied before show so the animation, position and full-width
        // size take effect on the first display.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Seeding the buffer with the current plate means keys extend what is already there: with
        // "A12" in the field, pressing 3 gives "A123".
        stringBuffer = new StringBuffer();
        stringBuffer.append(et_input_brand.getText().toString());
        TextView tv_gang = (TextView) view.findViewById(R.id.tv_gang);
        TextView tv_ao = (TextView) view.findViewById(R.id.tv_ao);
        TextView tv_xue = (TextView) view.findViewById(R.id.tv_xue);
        TextView tv_jing = (TextView) view.findViewById(R.id.tv_jing);
        TextView tv_ling = (TextView) view.findViewById(R.id.tv_ling);

        TextView tv_number1 = (TextView) view.findViewById(R.id.tv_number1);
        TextView tv_number2 = (TextView) view.findViewById(R.id.tv_number2);
        TextView tv_number3 = (TextView) view.findViewById(R.id.tv_number3);
        TextView tv_number4 = (TextView) view.findViewById(R.id.tv_number4);
        TextView tv_number5 = (TextView) view.findViewById(R.id.tv_number5);
        TextView tv_number6 = (TextView) view.findViewById(R.id.tv_number6);
        TextView tv_number7 = (TextView) view.findViewById(R.id.tv_number7);
        TextView tv_number8 = (TextView) view.findViewById(R.id.tv_number8);
        TextView tv_number9 = (TextView) view.findViewById(R.id.tv_number9);
        TextView tv_number0 = (TextView) view.findViewById(R.id.tv_number0);

        TextView tv_Q = (TextView) view.findViewById(R.id.tv_Q);
        TextView tv_W = (TextView) view.findViewById(R.id.tv_W);
        TextView tv_E = (TextView) view.findViewById(R.id.tv_E);
        TextView tv_R = (TextView) view.findViewById(R.id.tv_R);
        TextView tv_T = (TextView) view.findViewById(R.id.tv_T);
        TextView tv_Y = (TextView) view.findViewById(R.id.tv_Y);
        TextView tv_U = (TextView) view.findViewById(R.id.tv_U);
        TextView tv_I = (TextView) view.findViewById(R.id.tv_I);
        TextView tv_O = (TextView) view.findViewById(R.id.tv_O);
        TextView tv_P = (TextView) view.findViewById(R.id.tv_P);
        TextView tv_A = (TextView) view.findViewById(R.id.tv_A);
        TextView tv_S = (TextView) view.findViewById(R.id.tv_S);
        TextView tv_D = (TextView) view.findViewById(R.id.tv_D);
        TextView tv_F = (TextView) view.findViewById(R.id.tv_F);
        TextView tv_G = (TextView) view.findViewById(R.id.tv_G);
        TextView tv_H = (TextView) view.findViewById(R.id.tv_H);
        TextView tv_J = (TextView) view.findViewById(R.id.tv_J);
        TextView tv_K = (TextView) view.findViewById(R.id.tv_K);
        TextView tv_L = (TextView) view.findViewById(R.id.tv_L);
        TextView tv_Z = (TextView) view.findViewById(R.id.tv_Z);
        TextView tv_X = (TextView) view.findViewById(R.id.tv_X);
        TextView tv_C = (TextView) view.findViewById(R.id.tv_C);
        TextView tv_V = (TextView) view.findViewById(R.id.tv_V);
        TextView tv_B = (TextView) view.findViewById(R.id.tv_B);
        TextView tv_N = (TextView) view.findViewById(R.id.tv_N);
        TextView tv_M = (TextView) view.findViewById(R.id.tv_M);
        // One listener serves every key and tells them apart by view id. Ids not listed fall to
        // default and append nothing, but the field is still rewritten.
        OnClickListener tv_click = new OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_gang:
                        stringBuffer.append("港");
                        break;
                    case R.id.tv_ao:
                        stringBuffer.append("澳");
                        break;
                    case R.id.tv_xue:
                        stringBuffer.append("学");
                        break;
                    case R.id.tv_jing:
                        stringBuffer.append("警");
                        break;
                    case R.id.tv_ling:
                        stringBuffer.append("领");
                        break;
                    case R.id.tv_number1:
                        stringBuffer.append("1");
                        break;
                    case R.id.tv_number2:
                        stringBuffer.append("2");
                        break;
                    case R.id.tv_number3:
                        stringBuffer.append("3");
                        break;
                    case R.id.tv_number4:
                        stringBuffer.append("4");
                        break;
                    case R.id.tv_number5:
                        stringBuffer.append("5");
                        break;
                    case R.id.tv_number6:
                        stringBuffer.append("6");
                        break;
                    case R.id.tv_number7:
                        stringBuffer.append("7");
                        break;
                    case R.id.tv_number8:
                        stringBuffer.append("8");
                        break;
                    case R.id.tv_number9:
                        stringBuffer.append("9");
                        break;
                    case R.id.tv_number0:
                        stringBuffer.append("0");
                        break;
                    case R.id.tv_Q:
                        stringBuffer.append("Q");
                        break;
                    case R.id.tv_W:
                        stringBuffer.append("W");
                        break;
                    case R.id.tv_E:
                        stringBuffer.append("E");
                        break;
                    case R.id.tv_R:
                        stringBuffer.append("R");
                        break;
                    case R.id.tv_T:
                        stringBuffer.append("T");
                        break;
                    case R.id.tv_Y:
                        stringBuffer.append("Y");
                        break;
                    case R.id.tv_U:
                        stringBuffer.append("U");
                        break;
                    case R.id.tv_I:
                        stringBuffer.append("I");
                        break;
                    case R.id.tv_O:
                        stringBuffer.append("O");
                        break;
                    case R.id.tv_P:
                        stringBuffer.append("P");
                        break;
                    case R.id.tv_A:
                        stringBuffer.append("A");
                        break;
                    case R.id.tv_S:
                        stringBuffer.append("S");
                        break;
                    case R.id.tv_D:
                        stringBuffer.append("D");
                        break;
                    case R.id.tv_F:
                        stringBuffer.append("F");
                        break;
                    case R.id.tv_G:
                        stringBuffer.append("G");
                        break;
                    case R.id.tv_H:
                        stringBuffer.append("H");
                        break;
                    case R.id.tv_J:
                        stringBuffer.append("J");
                        break;
                    case R.id.tv_K:
                        stringBuffer.append("K");
                        break;
                    case R.id.tv_L:
                        stringBuffer.append("L");

                        break;
                    case R.id.tv_Z:
                        stringBuffer.append("Z");
                        break;
                    case R.id.tv_X:
                        stringBuffer.append("X");
                        break;
                    case R.id.tv_C:
                        stringBuffer.append("C");
                        break;
                    case R.id.tv_V:
                        stringBuffer.append("V");
                        break;
                    case R.id.tv_B:
                        stringBuffer.append("B");
                        break;
                    case R.id.tv_N:
                        stringBuffer.append("N");
                        break;
                    case R.id.tv_M:
                        stringBuffer.append("M");
                        break;
                    default:
                        break;
                }
                // The field is overwritten with the whole buffer after every key, keeping the two
                // in step.
                et_input_brand.setText(stringBuffer.toString());
            }
        };

        tv_gang.setOnClickListener(tv_click);
        tv_ao.setOnClickListener(tv_click);
        tv_xue.setOnClickListener(tv_click);
        tv_jing.setOnClickListener(tv_click);
        tv_ling.setOnClickListener(tv_click);
        tv_number1.setOnClickListener(tv_click);
        tv_number2.setOnClickListener(tv_click);
        tv_number3.setOnClickListener(tv_click);
        tv_number4.setOnClickListener(tv_click);
        tv_number5.setOnClickListener(tv_click);
        tv_number6.setOnClickListener(tv_click);
        tv_number7.setOnClickListener(tv_click);
        tv_number8.setOnClickListener(tv_click);
        tv_number9.setOnClickListener(tv_click);
        tv_number0.setOnClickListener(tv_click);

        tv_Q.setOnClickListener(tv_click);
        tv_W.setOnClickListener(tv_click);
        tv_E.setOnClickListener(tv_click);
        tv_R.setOnClickListener(tv_click);
        tv_T.setOnClickListener(tv_click);
        tv_Y.setOnClickListener(tv_click);
        tv_U.setOnClickListener(tv_click);
        tv_I.setOnClickListener(tv_click);
        tv_O.setOnClickListener(tv_click);
        tv_P.setOnClickListener(tv_click);
        tv_A.setOnClickListener(tv_click);
        tv_S.setOnClickListener(tv_click);
        tv_D.setOnClickListener(tv_click);
        tv_F.setOnClickListener(tv_click);
        tv_G.setOnClickListener(tv_click);
        tv_H.setOnClickListener(tv_click);
        tv_J.setOnClickListener(tv_click);
        tv_K.setOnClickListener(tv_click);
        tv_L.setOnClickListener(tv_click);

        tv_Z.setOnClickListener(tv_click);
        tv_X.setOnClickListener(tv_click);
        tv_C.setOnClickListener(tv_click);
        tv_V.setOnClickListener(tv_click);
        tv_B.setOnClickListener(tv_click);
        tv_N.setOnClickListener(tv_click);
        tv_M.setOnClickListener(tv_click);

        TextView tv_next = (TextView) view.findViewById(R.id.tv_next);
        tv_next.setText("完成");
        LinearLayout ll_close = (LinearLayout) view.findViewById(R.id.ll_delete);

        // The done key always closes the dialog first. It then only warns if the plate number is
        // empty, so nothing is submitted from here.
        tv_next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (isTextEmpty(et_input_brand.getText().toString())) {
                    getMyApplication().showCenterToast("请输入车牌查询");
                    return;
                } else if (isTextEmpty(et_input_brand.getText().toString())) {
                    getMyApplication().showCenterToast("请输入车牌查询");
                    return;
                }

            }
        });


        // Backspace removes the last buffered character and rewrites the field. When the buffer is
        // empty it does nothing, so deleteCharAt never sees index -1.
        ll_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stringBuffer.length() > 0) {
                    stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                    et_input_brand.setText(stringBuffer.toString());
                }
            }
        });
    }

    /**
     * Receives the picked province position. It rebuilds a map list of all 31 abbreviations, reads
     * the entry at that position, shows it as the prefix and then opens the plate dialog. Position
     * 2 gives "贵"; positions outside 0 to 30 throw.
     */
    @Override
    public void ItemClickListener(int position) {
        List<JsonMap<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < myProvinceSimple.length; i++) {
            JsonMap<String, Object> map = new JsonMap<String, Object>();
            map.put("itemText", myProvinceSimple[i]);
            data.add(map);
        }
        pro_simple = (String) data.get(position).getString("itemText");
        tv_select_simple_brand.setText(pro_simple);
        showSelectPlateNumberDialog();
    }

    /**
     * A remark is required before deleting. With an empty remark only a toast appears and no
     * confirmation dialog opens.
     */
    public void deleteBrand(View v) {
        if (isTextEmpty(et_input_remark.getText().toString())) {
            MyApplication.getInstance().showCenterToast(R.string.please_input_remark);
        }else{
            deleteDialog();
        }
    }


    /**
     * Builds a new confirmation dialog on each call and keeps it in builder so the cancel button
     * can dismiss it.
     */
    public void deleteDialog() {
        builder = new WihteRoundCornersDialog(this, R.style.MyDialogStyle, 2, callBackdialog);
        builder.setTitletext(getResources().getString(R.string.confrim_delete));
        builder.show();
    }

    /**
     * Button index 1 confirms and starts the delete request, and index 2 closes the dialog. Other
     * indexes are ignored.
     */
    private WihteRoundCornersDialog.DialogCallBack callBackdialog = new WihteRoundCornersDialog.DialogCallBack() {

        @Override
        public void bttonclick(int index) {
            // The confirm branch does not dismiss the dialog itself. The screen closes only when
            // the delete reply succeeds.
            switch (index) {
                case 1:
                    getData_Delete_Indentify_Brand_Info();
                    break;
                case 2:
                    builder.dismiss();
                    break;
                default:
                    break;
            }

        }

        // The two-argument callback does nothing for this dialog.
        @Override
        public void bttonclick(int index, int what) {

        }
    };

    /**
     * Sends the modify request with whatever prefix, number and remark are currently in the
     * fields.
     */
    public void ModifyBrand(View v) {
        getData_Modify_Indentify_Brand_Info();
    }

}
