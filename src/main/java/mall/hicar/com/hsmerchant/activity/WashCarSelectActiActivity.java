/*
 * Lists discount activities passed in as a JSON string in the msg1 extra and returns the tapped
 * one to the caller. The list is used as given, with no network fallback, so an empty list leaves
 * the view without an adapter. A tap writes the entry's activity_id into msg1 and its title into
 * msg2 of the launching intent, then finishes with RESULT_OK.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomeOrderWashCarActiAdapter;
import mall.hicar.com.hsmerchant.merchat.ActActivity;

import net.tsz.afinal.view.ViewInject;

/**
 * 选择优惠活动
 *
 */
public class WashCarSelectActiActivity extends ActActivity {
    @ViewInject(id = R.id.lv_acti_list)
    private ListView lv_acti_list;

    private HomeOrderWashCarActiAdapter carActiAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wash_car_select_acti);
        initActivityTitle("优惠活动", true, 0);

        String coupon = getIntent().getStringExtra("msg1");
        // Final so the tap listener can index it; positions match because this same list backs the
        // adapter.
        final List<JsonMap<String, Object>> data_list = JsonParseHelper.getList_JsonMap(coupon);
        if (data_list.size() > 0) {
            setCouponAdapter(data_list);
        }

        lv_acti_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The launching intent is reused as the result, so its incoming msg1 list is
                // replaced by the chosen id.
                Intent in = getIntent();
                in.putExtra("msg1", data_list.get(position).getString("activity_id"));
                in.putExtra("msg2", data_list.get(position).getString("title"));
                setResult(RESULT_OK, in);
                finish();
            }
        });
    }

    /**
     * 设置活动列表
     *
     * @param data_price 活动列表
     */
    private void setCouponAdapter(List<JsonMap<String, Object>> data_price) {
        // Only the title field is bound, to item_tv_acti_name in item_select_acti.
        carActiAdapter = new HomeOrderWashCarActiAdapter(this, data_price, R.layout.item_select_acti,
                new String[]{
                        "title"
                }, new int[]{
                R.id.item_tv_acti_name
        }, 0);
        lv_acti_list.setAdapter(carActiAdapter);
    }
}
