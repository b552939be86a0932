/*
 * Collects a vehicle plate number and a remark for a service point and submits them to the server.
 * The plate is entered in two parts, a province prefix in tv_select_simple_brand and the rest in
 * et_input_brand, each typed on an in-app keyboard while the system soft keyboard is suppressed.
 * onCreate shows the prefix keyboard first; the INPUT_LICENSE_COMPLETE1 broadcast switches to the
 * body keyboard, and INPUT_LICENSE_COMPLETE hides it. addBrand validates the fields and starts a
 * worker thread that posts the form through OKHttp. The response goes through LoginInfo to
 * mHandler, which closes the screen with RESULT_OK on success or shows the server's message on
 * failure.
 */
package mall.hicar.com.hsmerchant.activity;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.utils.LicenseKeyboardUtil;
import mall.hicar.com.hsmerchant.utils.LicenseKeyboardUtil1;
import mall.hicar.com.hsmerchant.view.MenuItem;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * Implements MenuItem so that ItemClickListener can receive a list position, which is mapped onto
 * myProvinceSimple.
 */
public class HomeMineAddBrandActivity extends ActActivity implements MenuItem {


    /**
     * Fields marked with ViewInject are bound by view id; a click attribute names a public
     * View-taking method of this class, so renaming either side breaks the link.
     */
    @ViewInject(id = R.id.et_input_brand)
    private EditText et_input_brand;
    @ViewInject(id = R.id.et_input_remark)
    private EditText et_input_remark;
    @ViewInject(id = R.id.ll_input_brand)
    private LinearLayout ll_input_brand;

    /**
     * Holds the plate prefix; its text is placed in front of et_input_brand's text when the
     * request is built.
     */
    @ViewInject(id = R.id.tv_select_simple_brand)
    private EditText tv_select_simple_brand; //点击选择车牌简称
    /**
     * Prefix last picked through ItemClickListener.
     */
    private String pro_simple;
    /**
     * Tapping this button runs addBrand(View) below.
     */
    @ViewInject(id = R.id.btn_add, click = "addBrand")
    private Button btn_add;
    /**
     * Extra key and action strings shared with whatever sends the completion broadcasts; the
     * receivers in onCreate match these exact values.
     */
    public final static String INPUT_LICENSE_KEY = "LICENSE";
    public final static String INPUT_LICENSE_KEY1 = "LICENSE1";
    public final static String INPUT_LICENSE_COMPLETE = "me.kevingo.licensekeyboard.input.comp";
    public final static String INPUT_LICENSE_COMPLETE1 = "me.kevingo.licensekeyboard.input.comp1";

    /**
     * Keyboard for the plate body; a new instance is created on every show, and the field keeps
     * the latest so the completion receiver can hide it.
     */
    private LicenseKeyboardUtil keyboardUtil;
    /**
     * Keyboard for the prefix field, created in onCreate and again in selectBrand.
     */
    private LicenseKeyboardUtil1 keyboardUtil1;
    /**
     * Tapping either of these layouts toggles a keyboard through selectBrand or selectBrand1.
     */
    @ViewInject(id = R.id.ll_select_car_brand, click = "selectBrand")
    private LinearLayout ll_select_car_brand;
    @ViewInject(id = R.id.rl_select_brand, click = "selectBrand1")
    private RelativeLayout rl_select_brand;

    /**
     * Text buffer behind showSelectPlateNumberDialog: seeded from et_input_brand, appended by each
     * key, trimmed by the delete key, and copied back into et_input_brand after every change.
     */
    StringBuffer stringBuffer;
    /**
     * Order matters: ItemClickListener uses its position argument as an index here, so the 31
     * entries cover positions 0 to 30.
     */
    private String[] myProvinceSimple = new String[]{"沪", "苏", "贵", "京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "川", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂", "琼", "渝", "云", "藏", "陕", "甘", "青", "宁", "新"};
    /**
     * flag is toggled by selectBrand only, while flag1 is shared by selectBrand1 and the
     * et_input_brand click listener. Example with flag1 true: a first tap on either shows the
     * panel and sets it false, and a second tap on either hides it and sets it true.
     */
    private boolean flag = true;
    private boolean flag1 = true;
    /**
     * Each receiver unregisters itself and nulls its field once it fires; onDestroy relies on the
     * null to avoid unregistering twice, which the platform rejects.
     */
    private BroadcastReceiver receiver;
    private BroadcastReceiver receiver1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_mine_add_brand);
        initActivityTitle(R.string.add_brand, true, 0);
        // Puts focus on the body field with the caret after any existing text.
        et_input_brand.requestFocus();
        et_input_brand.setSelection(et_input_brand.getText().toString().length());
        
        // TYPE_NULL keeps the system input method from opening for the prefix field, so only the
        // custom keyboard types into it.
        tv_select_simple_brand.setInputType(InputType.TYPE_NULL);
        // On API level 10 and below the body field gets TYPE_NULL as well. Newer levels instead
        // keep the soft input hidden for the window and call setShowSoftInputOnFocus(false)
        // reflectively.
        if (Build.VERSION.SDK_INT <= 10) {

            et_input_brand.setInputType(InputType.TYPE_NULL);

        } else {

            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // 通过反射禁止获取焦点时弹出系统软键盘
            try {

                Class<EditText> cls = EditText.class;

                Method setShowSoftInputOnFocus;

                // getMethod throws if the method is absent; the catch below then only logs it,
                // leaving the hidden soft-input mode as the sole suppression.
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",boolean.class);

                setShowSoftInputOnFocus.setAccessible(true);

                setShowSoftInputOnFocus.invoke(et_input_brand, false);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        // The input panel and the prefix keyboard are shown at start, so the prefix is entered
        // before the body.
        ll_input_brand.setVisibility(View.VISIBLE);
        keyboardUtil1 = new LicenseKeyboardUtil1(HomeMineAddBrandActivity.this, tv_select_simple_brand);
        keyboardUtil1.showKeyboard();
        IntentFilter finishFilter = new IntentFilter(INPUT_LICENSE_COMPLETE);
        // Fires on INPUT_LICENSE_COMPLETE. A non-empty license extra hides the panel and the body
        // keyboard; a missing or empty extra leaves them shown.
        receiver = new BroadcastReceiver() {
            @Override

            public void onReceive(Context context, Intent intent) {

                String license = intent.getStringExtra(INPUT_LICENSE_KEY);

                if (license != null && license.length() > 0) {
                    ll_input_brand.setVisibility(View.GONE);
                    if (keyboardUtil != null) {
                        keyboardUtil.hideKeyboard();
                    }

                }
                // Unregisters itself whatever the extra held, so only the first completion
                // broadcast has any effect.
                unregisterReceiver(this);
                receiver = null;

            }

        };
        this.registerReceiver(receiver, finishFilter);

        IntentFilter finishFilter1 = new IntentFilter(INPUT_LICENSE_COMPLETE1);
        // Fires on INPUT_LICENSE_COMPLETE1 and hands input over from the prefix keyboard to a new
        // body keyboard on et_input_brand, then unregisters itself so the handover happens once.
        receiver1 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ll_input_brand.setVisibility(View.GONE);

                if (keyboardUtil1 != null) {
                    keyboardUtil1.hideKeyboard();
                }
                ll_input_brand.setVisibility(View.VISIBLE);
                keyboardUtil = new LicenseKeyboardUtil(HomeMineAddBrandActivity.this, et_input_brand);
                keyboardUtil.showKeyboard();
                unregisterReceiver(this);
                receiver1 = null;
            }
        };
        this.registerReceiver(receiver1, finishFilter1);


        // Same toggle as selectBrand1, sharing flag1 with it.
        et_input_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flag1) {
                    flag1 = false;
                    ll_input_brand.setVisibility(View.VISIBLE);
                    keyboardUtil = new LicenseKeyboardUtil(HomeMineAddBrandActivity.this, et_input_brand);
                    keyboardUtil.showKeyboard();
                } else {
                    flag1 = true;
                    ll_input_brand.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters any receiver that never fired, so no receiver outlives the activity.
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
     * 添加车牌号请求数据
     */
    private void getData_Add_Indentify_Brand() {
        // Runs the request off the main thread; each call starts a fresh thread.
        new Thread(home_data_runnable).start();
    }
    /**
     * Builds the add-plate form and posts it; fields are read from the views at the moment the
     * thread runs.
     */
    Runnable home_data_runnable = new Runnable() {

        @Override
        public void run() {
            // sendParms comes from the base class and supplies the shared form fields that the
            // action-specific ones are added to.
            FormBody.Builder builder = sendParms();
            builder.add("action", "servicepointAddCarno");
            // Values missing from the shared preferences are sent as empty strings.
            builder.add("servicepoint_id", sp.getString("servicepointId", ""));
            builder.add("auth_id", sp.getString("userid", ""));
            // Plate is prefix plus body, e.g. "沪" and "A12345" give "沪A12345".
            builder.add("car_no", tv_select_simple_brand.getText().toString() + et_input_brand.getText().toString());
            builder.add("remark", et_input_remark.getText().toString());
            try {
                // Gives this worker thread a Looper, then runs its loop after the post call. A new
                // thread per request means prepare is called once per thread, as Looper requires.
                Looper.prepare();
                // The request code 1 comes back as the callback's what value, which handleMessage
                // checks before treating a response as a successful add.
                OKHttp.post("https://api.merchant.example/apiShop/v4.0.0", builder.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Wraps each response in a Message so that parsing and UI work happen in mHandler rather than
     * in the thread that delivers the callback.
     */
    OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {

        @Override
        public void response(String msage, int what, int index) {
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = index;
            msg.obj = msage;
            mHandler.sendMessage(msg);
        }
    };
    /**
     * Created with no Looper argument during activity construction, so it binds to the main thread
     * and handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            // msg.obj holds the raw response text. isOk from the base class decides success: with
            // what 1 it toasts, sets RESULT_OK and finishes. Any failure shows the server's "Msg"
            // field instead.
            JsonMap<String, Object> data = JsonParseHelper
                    .getJsonMap(msg.obj
                            .toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    MyApplication.getInstance().showCenterToast("添加车牌成功");
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    /**
     * Toggles the input panel through flag. Showing it also creates a new prefix keyboard, while
     * hiding only hides the panel and leaves keyboardUtil1 as it was.
     */
    public void selectBrand(View view) {
        if (flag) {
            flag = false;
            ll_input_brand.setVisibility(View.VISIBLE);
            keyboardUtil1 = new LicenseKeyboardUtil1(HomeMineAddBrandActivity.this, tv_select_simple_brand);
            keyboardUtil1.showKeyboard();
        } else {
            flag = true;
            ll_input_brand.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the input panel through flag1, creating a new body keyboard each time it is shown.
     */
    public void selectBrand1(View view) {
        if (flag1) {
            flag1 = false;
            ll_input_brand.setVisibility(View.VISIBLE);
            keyboardUtil = new LicenseKeyboardUtil(HomeMineAddBrandActivity.this, et_input_brand);
            keyboardUtil.showKeyboard();
        } else {
            flag1 = true;
            ll_input_brand.setVisibility(View.GONE);
        }
    }


    /**
     * 选择车牌号对话框
     */
    private void showSelectPlateNumberDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_select_plate_number, null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the display height pushes the dialog to the bottom edge.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // The buffer is seeded with the current body text, so keys continue after what is already
        // typed rather than replacing it.
        stringBuffer = new StringBuffer();
        CharSequence charSequence = "";
        charSequence = et_input_brand.getText().toString();
        stringBuffer.append(charSequence);
        TextView tv_gang = (TextView) view.findViewById(R.id.tv_gang); //港
        TextView tv_ao = (TextView) view.findViewById(R.id.tv_ao);//澳
        TextView tv_xue = (TextView) view.findViewById(R.id.tv_xue);//学
        TextView tv_jing = (TextView) view.findViewById(R.id.tv_jing);//警
        TextView tv_ling = (TextView) view.findViewById(R.id.tv_ling);//领
        TextView tv_number1 = (TextView) view.findViewById(R.id.tv_number1);//1
        TextView tv_number2 = (TextView) view.findViewById(R.id.tv_number2);//2
        TextView tv_number3 = (TextView) view.findViewById(R.id.tv_number3);//3
        TextView tv_number4 = (TextView) view.findViewById(R.id.tv_number4);//4
        TextView tv_number5 = (TextView) view.findViewById(R.id.tv_number5);//5
        TextView tv_number6 = (TextView) view.findViewById(R.id.tv_number6);//6
        TextView tv_number7 = (TextView) view.findViewById(R.id.tv_number7);//7
        TextView tv_number8 = (TextView) view.findViewById(R.id.tv_number8);//8
        TextView tv_number9 = (TextView) view.findViewById(R.id.tv_number9);//9
        TextView tv_number0 = (TextView) view.findViewById(R.id.tv_number0);//0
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
        // One listener serves every key and picks the character by view id; an unmatched id
        // appends nothing but still rewrites the field.
        View.OnClickListener tv_click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_gang:
                        stringBuffer.append("港");
                        break;
                    case R.id.tv_number1:
                        stringBuffer.append("1");
                        break;
                    case R.id.tv_number2:
                        stringBuffer.append("2");
                        break;
                    case R.id.tv_ao:
                        stringBuffer.append("澳");
                        break;
                    case R.id.tv_number3:
                        stringBuffer.append("3");
                        break;
                    case R.id.tv_number4:
                        stringBuffer.append("4");
                        break;
                    case R.id.tv_xue:
                        stringBuffer.append("学");
                        break;
                    case R.id.tv_number5:
                        stringBuffer.append("5");
                        break;
                    case R.id.tv_number6:
                        stringBuffer.append("6");
                        break;
                    case R.id.tv_jing:
                        stringBuffer.append("警");
                        break;
                    case R.id.tv_number7:
                        stringBuffer.append("7");
                        break;
                    case R.id.tv_number8:
                        stringBuffer.append("8");
                        break;
                    case R.id.tv_ling:
                        stringBuffer.append("领");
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
                    case R.id.tv_I:
                        stringBuffer.append("I");
                        break;
                    case R.id.tv_O:
                        stringBuffer.append("O");
                        break;
                    case R.id.tv_K:
                        stringBuffer.append("K");
                        break;
                    case R.id.tv_P:
                        stringBuffer.append("P");
                        break;
                    case R.id.tv_L:
                        stringBuffer.append("L");
                        break;
                    default:
                        break;
                }
                // The whole buffer is copied into et_input_brand after each key, so the field
                // always mirrors the buffer.
                CharSequence charSequence = "";
                charSequence = stringBuffer.toString();
                et_input_brand.setText(charSequence);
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

        // The next key is relabelled to read as done; it dismisses the dialog and shows a toast if
        // the body is still empty.
        TextView tv_next = (TextView) view.findViewById(R.id.tv_next);
        tv_next.setText("完成");
        LinearLayout ll_close = (LinearLayout) view.findViewById(R.id.ll_delete);
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (isTextEmpty(et_input_brand.getText().toString())) {
                    getMyApplication().showCenterToast("请输入车牌查询");
                } else {
                    if (isTextEmpty(et_input_brand.getText().toString())) {
                        getMyApplication().showCenterToast("请输入车牌查询");
                    }
                }
            }
        });
        // Backspace: removes the buffer's last character and refreshes the field; an empty buffer
        // leaves both unchanged.
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stringBuffer.length() > 0) {
                    stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                    CharSequence charSequence = "";
                    charSequence = stringBuffer.toString();
                    et_input_brand.setText(charSequence);
                }
            }
        });
    }

    /**
     * Wraps every province in a JsonMap, then reads back the entry at item. Example: item 3 gives
     * "京". A position outside 0 to 30 throws from data.get.
     */
    @Override
    public void ItemClickListener(int item) {
        List<JsonMap<String, Object>> data = new ArrayList<JsonMap<String, Object>>();
        for (int i = 0; i < myProvinceSimple.length; i++) {
            JsonMap<String, Object> map = new JsonMap<String, Object>();
            map.put("itemText", myProvinceSimple[i]);
            data.add(map);
        }
        pro_simple = data.get(item).getString("itemText");
        // After the prefix is set, the panel and a new body keyboard are shown so input moves on
        // to the body.
        tv_select_simple_brand.setText(pro_simple);
        ll_input_brand.setVisibility(View.VISIBLE);
        keyboardUtil = new LicenseKeyboardUtil(HomeMineAddBrandActivity.this, et_input_brand);
        keyboardUtil.showKeyboard();
    }

    /**
     * Checks the body field first and then the remark, showing the matching message for the first
     * empty one; only when both hold text does the request start.
     */
    public void addBrand(View view) {
        if (isTextEmpty(et_input_brand.getText().toString())) {
            MyApplication.getInstance().showCenterToast(R.string.please_input_brand);
        } else if (isTextEmpty(et_input_remark.getText().toString())) {
            MyApplication.getInstance().showCenterToast(R.string.please_input_remark);
        } else {
            getData_Add_Indentify_Brand();
        }
    }
}
