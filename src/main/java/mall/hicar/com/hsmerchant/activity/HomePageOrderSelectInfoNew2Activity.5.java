package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import com.qiniu.android.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectBasicTagAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectBasicTaoCanAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectInfoCardAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectInfoConsumeAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectInfoLastAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectInfoNameAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectVisitAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderVisistQuestionAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePgaeOrderSelectInfoCouponAdapter;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.utils.LicenseKeyboardUtil1;
import mall.hicar.com.hsmerchant.view.CustExpandableLIstView1;
import mall.hicar.com.hsmerchant.view.MenuItem;
import mall.hicar.com.hsmerchant.view.MyGridView;
import mall.hicar.com.hsmerchant.view.MyListView;

import net.tsz.afinal.view.ViewInject;

public class HomePageOrderSelectInfoNew2Activity extends ActActivity implements MenuItem {

    @ViewInject(id = R.id.lv_car_list)
    private CustExpandableLIstView1 lv_car_list;
    @ViewInject(id = R.id.tv_car_brand)
    private EditText tv_car_brand;
    @ViewInject(id = R.id.tv_car_brand1)
    private EditText tv_car_brand1;
    @ViewInject(id = R.id.ll_input_brand)
    private LinearLayout ll_input_brand;
    @ViewInject(id = R.id.lv_visist_list)
    private MyListView lv_visist_list;
    @ViewInject(id = R.id.mlv_wash_info)//推荐洗车项目
    private MyGridView mlv_wash_info;
    @ViewInject(id = R.id.mlv_consume)//推荐消费
    private MyListView mlv_consume;
    @ViewInject(id = R.id.mlv_coupon_list)//推荐卡券
    private MyListView mlv_coupon_list;
    @ViewInject(id = R.id.mlv_order_card_list)//卡券列表
    private MyListView mlv_order_card_list;
    @ViewInject(id = R.id.mlv_package_recommend)//套餐/项目推荐
    private MyGridView mlv_package_recommend;
    @ViewInject(id = R.id.mlv_mark_show)//标签展示列表
    private MyGridView mlv_mark_show;


    private Myadapter1 myadapter1;


    private List<JsonMap<String, Object>> data_types;
    private List<JsonMap<String, Object>> data_tags;
    private HomePageOrderSelectBasicTagAdapter basicTagAdapter;
    private HomePageOrderSelectBasicTaoCanAdapter basicTaoCanAdapter;
    private HomePgaeOrderSelectInfoCouponAdapter couponAdapter;
    private HomePageOrderSelectInfoCardAdapter cardAdapter;
    private HomePageOrderSelectInfoConsumeAdapter consumeAdapter;
    private HomePageOrderSelectInfoLastAdapter lastAdapter;

    private LicenseKeyboardUtil1 keyboardUtil1;////键盘工具类
    List<JsonMap<String, Object>> data_explain = new ArrayList<>();
    private String item_ids = "";
    private String order_flag = "";
    /**
     * 搜索键盘显示隐藏
     **/
    private boolean flag = true;

    private HomePageOrderSelectVisitAdapter visitAdapter;
    private HomePageOrderSelectInfoNameAdapter personNameAdapter;


    private void setVisitAdapter(List<JsonMap<String, Object>> data_price) {
        // The keys map to the view ids by position, so create_time, type and remark fill date,
        // question and remark.
        visitAdapter = new HomePageOrderSelectVisitAdapter(this, data_price,
                R.layout.item_user_visist,
                new String[]{"create_time", "type", "remark"},
                new int[]{R.id.item_tv_date, R.id.item_tv_question, R.id.item_tv_remark}, 0);
        lv_visist_list.setAdapter(visitAdapter);
    }

    private void setRecommedAdapter(List<JsonMap<String, Object>> data_price) {
        basicTaoCanAdapter = new HomePageOrderSelectBasicTaoCanAdapter(this, data_price,
                R.layout.item_order_basic_taocan,
                new String[]{"name"},
                new int[]{R.id.item_tv_taocan_name}, 0);
        mlv_package_recommend.setAdapter(basicTaoCanAdapter);
    }

    private void setConsumeAdapter(List<JsonMap<String, Object>> data_price) {
        consumeAdapter = new HomePageOrderSelectInfoConsumeAdapter(this, data_price,
                R.layout.item_order_select_consume,
                new String[]{},
                new int[]{}, 0);
        mlv_consume.setAdapter(consumeAdapter);
    }

    private void setTagAdapter(List<JsonMap<String, Object>> data_price) {
        basicTagAdapter = new HomePageOrderSelectBasicTagAdapter(this, data_price,
                R.layout.item_order_basic_wash_car,
                new String[]{},
                new int[]{}, 0);
        mlv_wash_info.setAdapter(basicTagAdapter);
    }

    private void setLastAdapter(List<JsonMap<String, Object>> data_price) {
        lastAdapter = new HomePageOrderSelectInfoLastAdapter(this, data_price,
                R.layout.item_order_mark,
                new String[]{},
                new int[]{}, 0);
        mlv_mark_show.setAdapter(lastAdapter);
    }

    private void setCarAdapter(List<JsonMap<String, Object>> data_price) {
        myadapter1 = new Myadapter1(this, data_price);
        // The custom list view takes its adapter through setAdapter1, not the standard setter.
        lv_car_list.setAdapter1(myadapter1);
    }

    private void setCardAdapter(List<JsonMap<String, Object>> data_price) {
        cardAdapter = new HomePageOrderSelectInfoCardAdapter(this, data_price,
                R.layout.item_order_account_card,
                new String[]{},
                new int[]{}, 0);
        mlv_order_card_list.setAdapter(cardAdapter);
    }

    private void setCouponAdapter(List<JsonMap<String, Object>> data_price) {
        couponAdapter = new HomePgaeOrderSelectInfoCouponAdapter(this, data_price,
                R.layout.item_order_account_coupon,
                new String[]{},
                new int[]{}, 0);
        mlv_coupon_list.setAdapter(couponAdapter);
    }

    /**
     * Each fetch starts a new thread on every call, so repeated taps can run the same runnable
     * more than once at the same time.
     */
    private void getData_User_Manentance_Info() {
        new Thread(mantince_data_runnable).start();
    }

    private void getData_Get_QiNiu_Params() {
        new Thread(params_data_runnable).start();
    }

    private void getData_Get_Brand_Upload() {
        new Thread(params_data_runnable1).start();
    }

    private void getData_Get_Modify_Mark() {
        new Thread(params_data_runnable2).start();
    }

    private void getData_Get_Save_Mark() {
        // item_ids is rebuilt from scratch on every save, so an earlier save never leaks into this
        // one. Tags whose selectid is null or empty are skipped, and the rest are joined in list
        // order with nothing between them. For example, selectids "A", "" and "B" give "AB".
        item_ids = "";
        for (int i = 0; i < data_tags.size(); i++) {
            if (!StringUtils.isNullOrEmpty(data_tags.get(i).getString("selectid"))) {
                item_ids = item_ids + data_tags.get(i).getString("selectid");
            }
        }
        // The worker thread starts only after item_ids is fully built, so the runnable reads the
        // finished value.
        new Thread(params_data_runnable3).start();
    }

    private void get_User_Sale_Card_List() {
        new Thread(params_data_runnable22).start();
    }

    /**
     * This returns false only when the file cannot be opened. Once the stream exists, it returns
     * true whatever compress itself reports. The quality value is passed straight to
     * Bitmap.compress, which takes 0 to 100.
     */
    public static boolean compressBiamp(Bitmap bitmap, String compressPath, int quality) {
        boolean istrue;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(compressPath));
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            istrue = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            istrue = false;
        } finally {
            // the stream is null when the file could not be opened
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return istrue;
    }

    /**
     * This decodes the file twice. The first pass only reads the bounds, and the second decodes at
     * full size because no sample size is set. If the file cannot be decoded, the second
     * decodeFile returns null and the getWidth call below throws.
     */
    public static final Bitmap lessenUriImage(String filePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // 不去真的解析图片，只是获取图片的头部信息，包含宽高等；
        options.inJustDecodeBounds = true;/*这个只是让你读取到图片的边界，就是读取到图片的尺寸参数，供你下面的识别使用。
                                                                                 这就相当于你要从硬盘上将一个图片加载到内存里面去，
                                                                                 但是如果你不加这个的话，这本身是一个很大的操作，可能上百k的图片。
	                                                                             如果你加了它，系统就知道了，有这么一张图片，并将它的参数拿到给你，
	                                                                             同时系统默默不作声的省下了上百k的内存。*/
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // This must be reset before the second decode. While it is true, decodeFile returns null
        // and only fills in the size fields.
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(filePath, options);
        // 得到bitmap的大小
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        System.out.println(w + " " + h);
        return bitmap;
    }

    public void caocanRecommend(View v) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show() runs before the window content is set. Setting the layout afterwards replaces the
        // dialog's own layout, and findViewById below can only find views from that layout once it
        // is in place.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_order_taocan_recommend);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Both plate fields must be non-empty before a search starts. Each search resets the selection
     * so that only the first entry of data_types is marked, refreshes personNameAdapter, and then
     * fetches. If data_types is empty, the loop does nothing.
     */
    public void searchOrder(View v) {
        //判断两个车牌输入框是否为空，如果为空给出提示
        if (isTextEmpty(tv_car_brand.getText().toString())) {
            getMyApplication().showCenterToast("请输入车牌查询");
        } else if (isTextEmpty(tv_car_brand1.getText().toString())) {
            getMyApplication().showCenterToast("请输入车牌查询");
        } else {
            for (int i = 0; i < data_types.size(); i++) {
                if (i == 0) {
                    data_types.get(i).put("isselect", true);
                } else {
                    data_types.get(i).put("isselect", false);
                }
            }
            personNameAdapter.notifyDataSetChanged();
            getData_User_Mobile_Id();
        }

    }

    public void modifyMark(View v) {
        getData_Get_Modify_Mark();
    }

    public void visistInfo(View v) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_visist_info);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        // These offsets are in pixels and are measured from the bottom edge because of the gravity
        // set just above.
        lp.y = -80; // 新位置Y坐标
        lp.x = 0; // 新位置X坐标
        window.setAttributes(lp);
        TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
        ListView lv_visist_info = (ListView) window.findViewById(R.id.lv_visist_info);
        // data_explain starts empty, so the dialog shows no rows until it has been filled.
        HomePageOrderVisistQuestionAdapter payAdapter = new HomePageOrderVisistQuestionAdapter(HomePageOrderSelectInfoNew2Activity.this, data_explain,
                R.layout.item_dialog_visit_info,
                new String[]{"key", "content"},
                new int[]{R.id.item_tv_title, R.id.item_tv_name}, 0);
        lv_visist_info.setAdapter(payAdapter);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void createOrder(View v) {
        View view = getLayoutInflater().inflate(R.layout.dialog_show_select_order, null);
        final Dialog photodialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        photodialog.setContentView(view, new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = photodialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The width, height and offset are pushed to the window before show(), so the dialog opens
        // full width at this position.
        photodialog.onWindowAttributesChanged(wl);
        photodialog.setCanceledOnTouchOutside(true);
        photodialog.show();
        LinearLayout btn_order_soon = (LinearLayout) view.findViewById(R.id.btn_order_soon);
        LinearLayout btn_32_report = (LinearLayout) view.findViewById(R.id.btn_32_report);
        RelativeLayout rl_exit = (RelativeLayout) view.findViewById(R.id.rl_exit);
        LinearLayout btn_wash_report = (LinearLayout) view.findViewById(R.id.btn_wash_report);
        LinearLayout ll_common_project = (LinearLayout) view.findViewById(R.id.ll_common_project);
        LinearLayout ll_tao_can_card = (LinearLayout) view.findViewById(R.id.ll_tao_can_card);
        LinearLayout ll_taocan_hexiao = (LinearLayout) view.findViewById(R.id.ll_taocan_hexiao);
        LinearLayout ll_dianshang_taocan = (LinearLayout) view.findViewById(R.id.ll_dianshang_taocan);
        //立即开单
        btn_order_soon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // order_flag has to be set before getData_SelectCar_Info runs. The buttons use
                // these codes: 1 immediate order, 2 thirty-two items, 3 member wash, 4 package
                // card, 5 cashier, 6 package write-off, 7 e-commerce. Cancel leaves the previous
                // value in place.
                order_flag = "1";
                getData_SelectCar_Info();
                photodialog.dismiss();
            }
        });
        //三十二项
        btn_32_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                order_flag = "2";
                getData_SelectCar_Info();
                photodialog.dismiss();
            }
        });
        //会员洗车
        btn_wash_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                order_flag = "3";
                getData_SelectCar_Info();
                photodialog.dismiss();
            }
        });
        //套餐卡开单
        ll_tao_can_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                order_flag = "4";
                getData_SelectCar_Info();
                photodialog.dismiss();
            }
        });
        //收银开单
        ll_common_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                order_flag = "5";
                getData_SelectCar_Info();
                photodialog.dismiss();
            }
        });
        //取消按钮
        rl_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photodialog.dismiss();
            }
        });
        //套餐核销
        ll_taocan_hexiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                order_flag = "6";
                getData_SelectCar_Info();
                photodialog.dismiss();
            }
        });
        //电商开单
        ll_dianshang_taocan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                order_flag = "7";
                getData_SelectCar_Info();
                photodialog.dismiss();
            }
        });


    }

    /**
     * 开单没车牌
     * 此方法会让车辆信息全部置空，避免录入带进来的
     *
     */
    public void createOrderNo(View v) {

        // Each key is written and committed on its own, so all four are stored before the next
        // screen starts.
        sp.edit().putString("brand_id", "").commit();
        sp.edit().putString("series_id", "").commit();
        sp.edit().putString("style_id", "").commit();
        sp.edit().putString("car_account", "").commit();
        Intent create_order = new Intent();
        create_order.putExtra("TAG", "NoWashCreateOrderBrand");
        // msg1 is the two plate fields joined together. No emptiness check is made on this path,
        // so either part may be blank.
        create_order.putExtra("msg1", tv_car_brand.getText().toString() + tv_car_brand1.getText().toString());
        create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
        startActivity(create_order);
        // finish() takes this screen off the back stack, so going back from the new screen does
        // not return here.
        finish();
    }


    /**
     * flag is true while the input panel is hidden, and each call toggles it. A new keyboard
     * helper, bound only to tv_car_brand, is created every time the panel opens. Hiding only
     * changes the panel's visibility.
     */
    public void Search(View v) {
        if (flag) {
            flag = false;
            ll_input_brand.setVisibility(View.VISIBLE);
            keyboardUtil1 = new LicenseKeyboardUtil1(this, tv_car_brand);
            keyboardUtil1.showKeyboard();
        } else {
            flag = true;
            ll_input_brand.setVisibility(View.GONE);
        }
    }


}
