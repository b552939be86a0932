/*
 * Shows one coupon's details using only the Intent extras msg2 to msg9 that the coupon list screen
 * sends, with no network request. The name, code, validity range, items and description fill the
 * text views. msg8 chooses between an amount layout and a discount layout, and msg9 fills
 * whichever one is shown.
 */
package mall.hicar.com.hsmerchant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.merchat.ActActivity;

import net.tsz.afinal.view.ViewInject;

/**
 * 客户优惠券详情页
 */
public class UserCouponListInfoNewActivity extends ActActivity {

    @ViewInject(id = R.id.tv_coupon_name)
    private TextView tv_coupon_name;
    @ViewInject(id = R.id.tv_coupon_number)
    private TextView tv_coupon_number;
    @ViewInject(id = R.id.tv_coupon_validity)
    private TextView tv_coupon_validity;
    @ViewInject(id = R.id.tv_coupon_info)
    private TextView tv_coupon_info;
    @ViewInject(id = R.id.tv_coupon_user_info)
    private TextView tv_coupon_user_info;
    @ViewInject(id = R.id.ll_save_price)
    private LinearLayout ll_save_price;
    @ViewInject(id = R.id.ll_dicount)
    private LinearLayout ll_dicount;
    @ViewInject(id = R.id.tv_coupon_price)
    private TextView tv_coupon_price;
    @ViewInject(id = R.id.tv_discount_desc)
    private TextView tv_discount_desc;
    @ViewInject(id = R.id.tv_coupon_discount)
    private TextView tv_coupon_discount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_coupon_list_info_new2);
        initActivityTitle(R.string.coupon_list_info, true, 0);
        tv_coupon_name.setText(getIntent().getStringExtra("msg2"));
        tv_coupon_number.setText(getIntent().getStringExtra("msg3"));

        // Joins the start (msg4) and end (msg5) times with a hyphen after the validity prefix.
        tv_coupon_validity.setText("有效期至" + getIntent().getStringExtra("msg4") + "-" + getIntent().getStringExtra("msg5"));
        tv_coupon_info.setText(getIntent().getStringExtra("msg6"));
        tv_coupon_user_info.setText(getIntent().getStringExtra("msg7"));
        // 抵扣类型显示金额，其余显示折扣
        if (getIntent().getStringExtra("msg8").equals("抵扣")) {
            // When msg8 is 抵扣, msg9 is shown as a cash amount; for example, msg9 "20" goes into
            // tv_coupon_price and the discount row is hidden.
            ll_dicount.setVisibility(View.GONE);
            ll_save_price.setVisibility(View.VISIBLE);
            tv_coupon_price.setText(getIntent().getStringExtra("msg9"));
            tv_discount_desc.setText("现金抵用券");
        } else {
            // Any other msg8 value shows the discount row instead, with msg9 as the discount
            // value.
            ll_dicount.setVisibility(View.VISIBLE);
            ll_save_price.setVisibility(View.GONE);
            tv_coupon_discount.setText(getIntent().getStringExtra("msg9"));
            tv_discount_desc.setText("折扣抵用券");
        }

    }
}
