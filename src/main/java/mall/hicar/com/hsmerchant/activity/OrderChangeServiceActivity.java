/*
 * Lets the user pick one service from a JSON list passed in the msg1 extra and returns the chosen
 * row's position fields to the caller. initView parses the list, seeds each item's boolean select
 * key from its is_selected string and binds the list to the adapter. Tapping a row records its
 * one_postion, two_postion and one_postion1; when the tap selects the row, every other row is
 * cleared so only one stays selected. The confirm button returns those positions in msg1, msg2 and
 * msg4 with RESULT_OK, and flag in msg3.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.CreateOrderServiceInfoItemItemAdapter;

public class OrderChangeServiceActivity extends Activity {

    private String data;
    private List<JsonMap<String, Object>> list = new ArrayList<JsonMap<String, Object>>();
    private CreateOrderServiceInfoItemItemAdapter serviceInfoItemItemAdapter;
    /**
     * Copied from the most recently tapped row; they stay 0 if confirm is pressed before any tap.
     */
    private int one_postion;
    private int two_postion;
    private int one_postion1;
    /**
     * Set to "1" on the first row tap and never reset, so msg3 tells the caller whether any row
     * was tapped.
     */
    String flag="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_change_service);
        initView();
    }
    private void initView(){
        data = getIntent().getStringExtra("msg1");
        list = JsonParseHelper.getList_JsonMap(data);
        for (int i = 0; i < list.size(); i++) {
            // Only the exact string "1" preselects an item; any other value stores false.
            if (list.get(i).getString("is_selected").equals("1")) {
                list.get(i).put("select", true);
            } else {
                list.get(i).put("select", false);
            }
        }
        ListView listview = (ListView) findViewById(R.id.lv_service_item_select);
        TextView confirm = (TextView) findViewById(R.id.tv_confirm);
        serviceInfoItemItemAdapter = new CreateOrderServiceInfoItemItemAdapter(
                OrderChangeServiceActivity.this,
                list,
                R.layout.dialog_change_service_item_item,
                new String[]{}, new int[]{}, 0);
        listview.setAdapter(serviceInfoItemItemAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                flag="1";
                    // Read on every tap, even when the tap deselects the row, so confirm returns
                    // the last tapped row's positions either way.
                    one_postion = list.get(i).getInt("one_postion");
                    two_postion = list.get(i).getInt("two_postion");
                    one_postion1 = list.get(i).getInt("one_postion1");
                    ImageView imageView = (ImageView) view
                            .findViewById(R.id.iv_select_image);
                    // Changes only the tapped row's image view directly, whatever the new select
                    // state is.
                    imageView.setImageResource(R.mipmap.icon_default_new);
                    boolean select = list.get(i).getBoolean("select");
                    if (!select) {
                        select = true;
                    } else {
                        select = false;
                    }
                    list.get(i).put("select", select);
                    // Deselecting skips both the loop and notifyDataSetChanged, so other rows keep
                    // their flags; for example, tapping row 2 while row 0 is selected leaves row 2
                    // true and row 0 false.
                    if (select) {
                        // 单选：只保留当前项为选中
                        for (int j = 0; j < list.size(); j++) {
                            if (i == j) {
                                list.get(j).put("select", select);
                            } else {
                                list.get(j).put("select", false);
                            }
                        }
                        serviceInfoItemItemAdapter.notifyDataSetChanged();
                    }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the positions as ints but flag as a String.
                Intent intent = new Intent();
                intent.putExtra("msg1",one_postion);
                intent.putExtra("msg2",two_postion);
                intent.putExtra("msg4",one_postion1);
                intent.putExtra("msg3",flag);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

    }
}
