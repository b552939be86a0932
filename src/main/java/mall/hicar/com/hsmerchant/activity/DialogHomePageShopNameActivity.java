/*
 * Lets the user pick a shop from a list and returns the choice to the caller. The list arrives as
 * a JSON array string in extra msg1 and is parsed into maps, and each row shows its brief_name
 * value. Tapping a row returns that shop's id and brief_name as msg1 and msg2 with RESULT_OK. A
 * touch that no view handles closes the screen without setting a result.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.DialogHomePageShopNameAdapter;

/**
 * 功能介绍：首页选店弹框
 */

public class DialogHomePageShopNameActivity extends Activity {

    private DialogHomePageShopNameAdapter shopNameAdapter;
    ListView lv_shopname;
    /**
     * Replaced in onCreate by the parsed list. The click listener indexes this same list, so row
     * positions match the adapter's data.
     */
    List<JsonMap<String, Object>> data_shop = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_home_page_shop_name);

        lv_shopname = (ListView) findViewById(R.id.title_list);

        String shopname = getIntent().getStringExtra("msg1");
        data_shop = JsonParseHelper.getList_JsonMap(shopname);
        setNameAdapter(data_shop);

        lv_shopname.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent shop = new Intent();
                shop.putExtra("msg1", data_shop.get(position).getString("id"));
                shop.putExtra("msg2", data_shop.get(position).getString("brief_name"));
                setResult(Activity.RESULT_OK, shop);
                finish();
            }
        });
    }

    // 点击空白处退出
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called only for touches that no view consumed, such as outside the list. Returning true
        // marks the event as handled, and since no result is set the caller receives
        // RESULT_CANCELED.
        finish();
        return true;
    }

    private void setNameAdapter(List<JsonMap<String, Object>> data_result) {
        shopNameAdapter = new DialogHomePageShopNameAdapter
                (
                        this, data_result, R.layout.item_dialog_home_shopname,
                        new String[]{"brief_name"},
                        new int[]{R.id.item_shop_name}, 0
                );
        lv_shopname.setAdapter(shopNameAdapter);
    }
}
