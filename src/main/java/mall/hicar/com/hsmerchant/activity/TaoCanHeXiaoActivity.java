/*
 * Lists the package cards passed in as a JSON string in the msg1 extra and opens the write-off
 * screen for the tapped card. The parsed list backs both the adapter and the click handler. The
 * handler forwards the card's id, type and title as msg1, msg2 and msg3.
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
import mall.hicar.com.hsmerchant.adapter.TaoCanHeXiaoAdapter;
import mall.hicar.com.hsmerchant.merchat.ActActivity;

import net.tsz.afinal.view.ViewInject;

public class TaoCanHeXiaoActivity extends ActActivity {

    private TaoCanHeXiaoAdapter canHeXiaoAdapter;
    @ViewInject(id = R.id.lv_hexiao_list)
    private ListView lv_hexiao_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tao_can_he_xiao);
        initActivityTitle("选择核销套餐卡", true, 0);

        String cards = getIntent().getStringExtra("msg1");
        // Declared final so the click listener can read the same list by position.
        final List<JsonMap<String, Object>> data_card = JsonParseHelper.getList_JsonMap(cards);

        // The adapter gets empty key and view-id arrays, so no field binding is declared here.
        canHeXiaoAdapter = new TaoCanHeXiaoAdapter(this, data_card,
                R.layout.item_taocan_hexiao, new String[]{}, new int[]{}, 0);

        lv_hexiao_list.setAdapter(canHeXiaoAdapter);

        lv_hexiao_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent hexiao_info = new Intent();
                hexiao_info.setClass(TaoCanHeXiaoActivity.this, TaoCanHeXiaoCardActivity.class);
                // The extra names msg1, msg2 and msg3 must match what TaoCanHeXiaoCardActivity
                // reads for its requests and title.
                hexiao_info.putExtra("msg1", data_card.get(position).getString("id"));
                hexiao_info.putExtra("msg2", data_card.get(position).getString("type"));
                hexiao_info.putExtra("msg3", data_card.get(position).getString("title"));
                startActivity(hexiao_info);
            }
        });
    }
}
