package mall.hicar.com.hsmerchant.merchat;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.activity.UserSettingActivity;

/**
 * The main screen: a home tab and a mine tab, each listing the screens that the user's role
 * (msg1: Sa, Shoper, Manger or Technician) opens from there.
 */
public class MainActivity extends TabActivity {

    private String role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        role = getIntent().getStringExtra("msg1");
        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("home").setIndicator(getString(R.string.main_home))
                .setContent(new RowsFactory(true)));
        tabHost.addTab(tabHost.newTabSpec("mine").setIndicator(getString(R.string.main_mine))
                .setContent(new RowsFactory(false)));
    }

    /** The rows of one tab for the user's role: a label and the intent it opens. */
    private List<Object[]> rows(boolean home) {
        List<Object[]> rows = new ArrayList<Object[]>();
        if (!home) {
            row(rows, R.string.setting, UserSettingActivity.class);
        }
        // issue 6
        if (!home && is("Shoper")) {
            row(rows, R.string.mine_shop_order,
                    mall.hicar.com.hsmerchant.activity.MineShopOrderActivity.class);
        }
        // issue 12
        if (home && is("Shoper")) {
            row(rows, R.string.every_meeting, mall.hicar.com.hsmerchant.activity.ShopMangerEveryMeetingActivity.class);
            row(rows, R.string.mine_shop_self_check, mall.hicar.com.hsmerchant.activity.MineShopSelfCheckActivity.class);
            row(rows, R.string.shop_stock, mall.hicar.com.hsmerchant.activity.MineShopStockActivity.class);
            row(rows, R.string.supply, mall.hicar.com.hsmerchant.activity.MineSupplyActivity.class);
            row(rows, R.string.shop_apply_record, mall.hicar.com.hsmerchant.activity.ApplyRecordActivity.class);
            row(rows, R.string.plate_record, mall.hicar.com.hsmerchant.activity.HomeMineIndentifyBrandActivity.class);
        }
        if (home && is("Manger")) {
            row(rows, R.string.shop_meeting, mall.hicar.com.hsmerchant.activity.MineMangerAllMeetingSummaryActivity.class);
        }
        if (!home) {
            row(rows, R.string.mine_system_msg, mall.hicar.com.hsmerchant.activity.MineSystemMsgActivity.class);
            row(rows, R.string.image_show, mall.hicar.com.hsmerchant.activity.ImageScanResultShowActivity.class);
        }
        return rows;
    }

    private Intent row(List<Object[]> rows, int label, Class<?> screen, String... extras) {
        Intent intent = new Intent(this, screen);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        rows.add(new Object[]{getString(label), intent});
        return intent;
    }

    private boolean is(String... roles) {
        for (String r : roles) {
            if (r.equals(role)) {
                return true;
            }
        }
        return false;
    }

    private class RowsFactory implements TabHost.TabContentFactory {
        private final boolean home;

        RowsFactory(boolean home) {
            this.home = home;
        }

        @Override
        public View createTabContent(String tag) {
            final List<Object[]> rows = rows(home);
            List<String> labels = new ArrayList<String>();
            for (Object[] row : rows) {
                labels.add((String) row[0]);
            }
            ListView list = new ListView(MainActivity.this);
            list.setAdapter(new ArrayAdapter<String>(MainActivity.this,
                    android.R.layout.simple_list_item_1, labels));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    startActivity((Intent) rows.get(position)[1]);
                }
            });
            return list;
        }
    }
}
