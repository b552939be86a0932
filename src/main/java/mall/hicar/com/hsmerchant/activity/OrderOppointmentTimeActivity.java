/*
 * Shows three grids of appointment time slots, each under its own heading, with the headings and
 * slot lists taken from the launching intent's extras msg1 to msg6. Each slot list is a JSON array
 * string parsed into a list of maps, kept in a field and handed to its own adapter. A tap on a
 * slot returns the grid's heading joined to that slot's "date" by "-" in result extra msg1, then
 * closes the screen.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.OrderAppointmentTimeAdapter;
import mall.hicar.com.hsmerchant.merchat.MyActivity;
import mall.hicar.com.hsmerchant.view.MyGridView;

import net.tsz.afinal.view.ViewInject;

public class OrderOppointmentTimeActivity extends MyActivity {

	@ViewInject(id=R.id.gv_time)
	private MyGridView gv_time;
	@ViewInject(id=R.id.gv_time1)
	private MyGridView gv_time1;
	@ViewInject(id=R.id.gv_time2)
	private MyGridView gv_time2;
	@ViewInject(click="exit",id=R.id.rl_back)
	private RelativeLayout rl_back;
	@ViewInject(id=R.id.tv_time)
	private TextView tv_time;
	@ViewInject(id=R.id.tv_time1)
	private TextView tv_time1;
	@ViewInject(id=R.id.tv_time2)
	private TextView tv_time2;
	/**
	 * Reassigned by each setTimeAdapter call, so after initView it refers only to the third grid's
	 * adapter; each grid still keeps the adapter it was given.
	 */
	private OrderAppointmentTimeAdapter appointmentTimeAdapter;
	private JsonMapOrListJsonMap2JsonUtil<String,Object> util;
	private List<JsonMap<String,Object>> data_time = new ArrayList<>();
	/**
	 * time1 to time3 back the three grids; the click listeners index them by the tapped position,
	 * so each must stay the same list its grid's adapter was built from.
	 */
	private List<JsonMap<String,Object>> time1 = new ArrayList<>();
	private List<JsonMap<String,Object>> time2 = new ArrayList<>();
	private List<JsonMap<String,Object>> time3 = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_oppointment_time);
		initView();
	}
	private void initView() {
		// These locals shadow the list fields and hold the raw JSON array strings; msg4 to msg6
		// below are the plain heading texts.
		String time1 = getIntent().getStringExtra("msg1");
		String time2 = getIntent().getStringExtra("msg2");
		String time3 = getIntent().getStringExtra("msg3");

		tv_time.setText(getIntent().getStringExtra("msg4"));
		tv_time1.setText(getIntent().getStringExtra("msg5"));
		tv_time2.setText(getIntent().getStringExtra("msg6"));

		// The explicit this is needed because the local strings of the same name shadow the
		// fields.
		this.time1 = JsonParseHelper.getList_JsonMap(time1);
		this.time2 = JsonParseHelper.getList_JsonMap(time2);
		this.time3 = JsonParseHelper.getList_JsonMap(time3);

		setTimeAdapter1(this.time1);
		setTimeAdapter2(this.time2);
		setTimeAdapter3(this.time3);
		gv_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position is valid for time1 because gv_time's adapter was built from that
				// list; a heading "Mon" and a slot date "10:00" give "Mon-10:00".
				intent.putExtra("msg1",tv_time.getText().toString() + "-" + OrderOppointmentTimeActivity.this.time1.get(position).getString("date"));
				// The caller reads msg1 from this intent in its onActivityResult; finish returns
				// control right after the result is set.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		gv_time1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The second grid pairs heading tv_time1 with list time2, one step off in naming.
				intent.putExtra("msg1",tv_time1.getText().toString() + "-" + OrderOppointmentTimeActivity.this.time2.get(position).getString("date"));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		gv_time2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The third grid pairs heading tv_time2 with list time3.
				intent.putExtra("msg1",tv_time2.getText().toString() + "-" + OrderOppointmentTimeActivity.this.time3.get(position).getString("date"));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void setTimeAdapter1(List<JsonMap<String, Object>> data_time1) {
		appointmentTimeAdapter = new OrderAppointmentTimeAdapter(this, data_time1);
		gv_time.setAdapter(appointmentTimeAdapter);
	}
	private void setTimeAdapter2(List<JsonMap<String, Object>> data_time2) {
		appointmentTimeAdapter = new OrderAppointmentTimeAdapter(this, data_time2);
		gv_time1.setAdapter(appointmentTimeAdapter);
	}
	private void setTimeAdapter3(List<JsonMap<String, Object>> data_time3) {
		appointmentTimeAdapter = new OrderAppointmentTimeAdapter(this, data_time3);
		gv_time2.setAdapter(appointmentTimeAdapter);
	}

	/**
	 * Bound to rl_back through the ViewInject click attribute; it closes without calling
	 * setResult, so the caller gets Android's default cancelled result.
	 */
	public void exit(View v){
		finish();
	}
}
