/*
 * Shows a list of coupons passed in by the caller and returns either the chosen coupon or a choice
 * to use none as the activity result. onCreate parses the "msg2" extra into rows, binds them to
 * the list and wires up item clicks. The "no use" option opens a confirm dialog, and that dialog's
 * callback finishes the screen with a different tag. Both results reuse the launching intent, so
 * the extras it arrived with go back along with the added "msg1" and "TAG" values.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.OrderPayCouponAdapter;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.view.WihteRoundCornersDialog;

import net.tsz.afinal.view.ViewInject;

/**
 * 优惠券列表
 */
public class OrderPayCouponListActivity extends ActActivity {
	@ViewInject(id = R.id.mlv_coupon_list)
	private ListView mlv_coupon_list;
	@ViewInject(id = R.id.tv_no_use, click = "noUser")
	private TextView tv_no_use;
	private OrderPayCouponAdapter couponListAdapter;
	private WihteRoundCornersDialog builder1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay_coupon_list);
		initActivityTitle("优惠券", true, 0);
		//优惠券列表
		
		String coupon = getIntent().getStringExtra("msg2");
		// Marked final so the click listener below can index the same rows the adapter shows; list
		// position 0 is element 0 here.
		final List<JsonMap<String, Object>> data_list = JsonParseHelper.getList_JsonMap(coupon);
		// An empty list leaves the list view with no adapter at all.
		if (data_list.size() > 0) {
			setCouponAdapter(data_list);
		}
		// A "msg3" of "0" hides the option to pay without a coupon; any other value shows it.
		if (getIntent().getStringExtra("msg3").equals("0")) {
			tv_no_use.setVisibility(View.GONE);
		}else{
			tv_no_use.setVisibility(View.VISIBLE);
		}
		mlv_coupon_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = getIntent();
				// The caller tells the two results apart by "TAG": "useCoupon" carries the coupon
				// code in "msg1", while "noCoupon" carries no code.
				in.putExtra("msg1", data_list.get(position).getString("code"));
				in.putExtra("TAG", "useCoupon");
				setResult(Activity.RESULT_OK, in);
				finish();
			}
		});
	}

	private void setCouponAdapter(List<JsonMap<String, Object>> data_price) {
		// Binds each row's "title" value to the coupon name view of the item layout.
		couponListAdapter = new OrderPayCouponAdapter(this, data_price,
				R.layout.item_order_pay_coupon, new String[] { "title" },
				new int[] { R.id.item_tv_coupon_name }, 0);
		mlv_coupon_list.setAdapter(couponListAdapter);
	}
	public void noUser(View v){
		builder1 = new WihteRoundCornersDialog(OrderPayCouponListActivity.this, R.style.MyDialogStyle, 2, callBackdialog1);
		// The dialog title text comes from the caller's "msg4" extra.
		builder1.setTitletext(getIntent().getStringExtra("msg4"));
		builder1.show();
	}
	private WihteRoundCornersDialog.DialogCallBack callBackdialog1 = new WihteRoundCornersDialog.DialogCallBack(){

		/**
		 * 对话框按钮：1 确定不使用优惠券，2 取消
		 */
		@Override
		public void bttonclick(int index) {
			switch (index) {
			// Button 1 confirms paying without a coupon and closes this screen; button 2 only
			// closes the dialog.
			case 1:
				Intent in = getIntent();
				in.putExtra("TAG", "noCoupon");
				setResult(Activity.RESULT_OK, in);
				finish();
				builder1.dismiss();
				break;
			case 2:
				builder1.dismiss();
				break;
			}
		}

		@Override
		public void bttonclick(int index, int what) {
		}

	};
}
