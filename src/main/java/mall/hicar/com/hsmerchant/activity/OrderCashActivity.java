/*
 * Loads an order's payment status from the shop API and shows either a paid summary or a
 * payment-method picker. onCreate starts a worker thread running modify_data_runnable, which posts
 * the request. UserInfocallBack wraps the reply in a Message for mHandler, which updates the views
 * on the thread that created the activity. The request code 1 passed to OKHttp.post returns as the
 * message's what value, and only that code is handled. weixinPay, aliapyPay and POSPay each show
 * their own method's detail panel and hide the other two, so after any of these clicks exactly one
 * panel is visible.
 */
package mall.hicar.com.hsmerchant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.asyimgview.AsyImgView;

import java.io.IOException;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class OrderCashActivity extends ActActivity {
    /**
     * Shown when the order is unpaid; mHandler toggles it against ll_pay.
     */
    @ViewInject(id = R.id.ll_pay_no)
    private LinearLayout ll_nopay;
    @ViewInject(id = R.id.ll_pay)
    private LinearLayout ll_pay;
    @ViewInject(id = R.id.tv_pay_style)
    private TextView tv_pay_style;
    @ViewInject(id = R.id.tv_pay_money1)
    private TextView tv_pay_money1;
    /**
     * The click attribute names the method run on tap; ll_weixin, ll_alipay and ll_pos below bind
     * to weixinPay, aliapyPay and POSPay the same way.
     */
    @ViewInject(click = "tvFinish",id = R.id.tv_finish)
    private TextView tv_finish;
    @ViewInject(click = "weixinPay",id=R.id.ll_weixin)
    private LinearLayout ll_weixin;
    @ViewInject(id=R.id.aiv_weixin)
    private AsyImgView aiv_weixin;
    @ViewInject(id=R.id.tv_weixin)
    private TextView tv_weixin;
    @ViewInject(click = "aliapyPay",id=R.id.ll_alipay)
    private LinearLayout ll_alipay;
    @ViewInject(id=R.id.aiv_aliapy)
    private AsyImgView aiv_aliapy;
    @ViewInject(id=R.id.tv_apliay)
    private TextView tv_apliay;
    @ViewInject(click = "POSPay",id=R.id.ll_pos)
    private LinearLayout ll_pos;
    @ViewInject(id=R.id.aiv_pos)
    private AsyImgView aiv_pos;
    @ViewInject(id=R.id.tv_pos)
    private TextView tv_pos;
    @ViewInject(id = R.id.tv_service_shop)
    private TextView tv_service_shop;
    @ViewInject(id = R.id.tv_pay_money)
    private TextView tv_pay_money;
    /**
     * Detail panels, one per method; the matching click handler makes one visible and hides the
     * others.
     */
    @ViewInject(id=R.id.ll_weixin1)
    private LinearLayout ll_weixin1;
    @ViewInject(id=R.id.ll_aliapy1)
    private LinearLayout ll_aliapy1;
    @ViewInject(id=R.id.ll_pos1)
    private LinearLayout ll_pos1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cash);
        initActivityTitle(R.string.order_pay,true,0);
        // The request is sent from a new thread, so onCreate returns without waiting for the
        // reply.
        getData_Pay_Info();
    }
    private void getData_Pay_Info(){
        new Thread(modify_data_runnable).start();
    }
    //获取订单支付信息
    Runnable modify_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getWashPayInfo");
            // auth_id falls back to an empty string when no userid is stored; order_id comes from
            // the launching intent's msg1 extra.
            builder.add("auth_id",sp.getString("userid",""));
            builder.add("order_id",getIntent().getStringExtra("msg1"));
            try {
                // Looper.prepare gives this worker thread a message queue before the post, and
                // Looper.loop then blocks here handling that queue; prepare is allowed once per
                // thread, and each getData_Pay_Info call starts a fresh thread.
                Looper.prepare();
                // The final argument 1 comes back as what in the callback and selects case 1 in
                // mHandler.
                OKHttp.post("https://api.shop-service.example/apiShop/v4.0.0", builder.build(), UserInfocallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    OKHttp.ResponseCallBack UserInfocallBack = new OKHttp.ResponseCallBack() {

        @Override
        public void response(String msage, int what, int index) {
            // Passing the reply to mHandler moves view updates off the worker thread; arg1 carries
            // index, which handleMessage does not read.
            Message message = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };
    /**
     * Built with no Looper argument during field initialization, so it binds to the thread
     * constructing the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper
                    .getJsonMap(msg.obj.toString());
            // Replies for which isOk is false leave both panels as the layout set them.
            if (isOk(data)) {
                switch (msg.what) {
                    case 1: //获取支付方式
                        // Only the exact string "1" counts as paid; for example, is_money_payed
                        // "0" hides ll_pay and shows the unpaid method picker.
                        if (data.getJsonMap("Data").getString("is_money_payed").equals("1")){
                            ll_pay.setVisibility(View.VISIBLE);
                            ll_nopay.setVisibility(View.GONE);
                            tv_pay_money1.setText(data.getJsonMap("Data").getString("finance_confirm_price"));
                            tv_pay_style.setText(data.getJsonMap("Data").getString("pay_type_name"));
                        }else {
                            ll_pay.setVisibility(View.GONE);
                            ll_nopay.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Selecting WeChat: the chosen tab gets the selected background and the other two get the
     * unselected one, mirrored in aliapyPay and POSPay.
     */
    public void weixinPay(View view){
        ll_weixin1.setVisibility(View.VISIBLE);
        ll_aliapy1.setVisibility(View.GONE);
        ll_pos1.setVisibility(View.GONE);
        tv_weixin.setBackgroundResource(R.drawable.drawbale_pay_select);
        tv_apliay.setBackgroundResource(R.drawable.drawbale_pay_select_no);
        tv_pos.setBackgroundResource(R.drawable.drawbale_pay_select_no);
    }
    public void aliapyPay(View view){
        ll_weixin1.setVisibility(View.GONE);
        ll_aliapy1.setVisibility(View.VISIBLE);
        ll_pos1.setVisibility(View.GONE);
        tv_apliay.setBackgroundResource(R.drawable.drawbale_pay_select);
        tv_weixin.setBackgroundResource(R.drawable.drawbale_pay_select_no);
        tv_pos.setBackgroundResource(R.drawable.drawbale_pay_select_no);
    }
    public void POSPay(View view){
        ll_weixin1.setVisibility(View.GONE);
        ll_aliapy1.setVisibility(View.GONE);
        ll_pos1.setVisibility(View.VISIBLE);
        tv_apliay.setBackgroundResource(R.drawable.drawbale_pay_select_no);
        tv_weixin.setBackgroundResource(R.drawable.drawbale_pay_select_no);
        tv_pos.setBackgroundResource(R.drawable.drawbale_pay_select);
    }
}
