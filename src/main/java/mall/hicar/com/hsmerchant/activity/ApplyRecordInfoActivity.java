/*
 * Shows one application read-only, built once in onCreate from three intent extras and with no
 * network call. msg1 is parsed into part rows for the list, and msg3 goes into the remark view as
 * given. msg2 must be a JSON array of image strings; each element becomes its own map for the
 * photo grid.
 */
package mall.hicar.com.hsmerchant.activity;

import android.os.Bundle;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.CarMangerCharInfoAdapter;
import mall.hicar.com.hsmerchant.adapter.HomeMineIndentifyBrandInfoAdapter;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.MyGridView;
import mall.hicar.com.hsmerchant.view.MyListView;

import net.tsz.afinal.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One application of the shop, as ApplyRecordActivity hands it on: its parts (msg1, a JSON list),
 * its photos (msg2, a JSON array of URLs) and its remark (msg3).
 */
public class ApplyRecordInfoActivity extends ActActivity {

    @ViewInject(id = R.id.lv_apply_part)
    private MyListView lv_apply_part;
    @ViewInject(id = R.id.tv_apply_remark)
    private TextView tv_apply_remark;
    @ViewInject(id = R.id.gv_apply_images)
    private MyGridView gv_apply_images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_record_info);
        MyApplication.getInstance().addActivity(this);
        initActivityTitle(R.string.apply_record_info, true, 0);
        // JsonParseHelper turns the msg1 JSON into row maps, and the adapter binds each row's
        // part_name and part_num to the row's two text views.
        lv_apply_part.setAdapter(new CarMangerCharInfoAdapter(this,
                JsonParseHelper.getList_JsonMap(getIntent().getStringExtra("msg1")), R.layout.item_apply_record_part,
                new String[]{"part_name", "part_num"}, new int[]{R.id.item_tv_part_name, R.id.item_tv_part_num}, 0));
        tv_apply_remark.setText(getIntent().getStringExtra("msg3"));
        // The image adapter takes a list of maps, so each URL string is wrapped in a map under the
        // key "image"; for example, ["a.jpg","b.jpg"] gives two maps.
        List<JsonMap<String, Object>> images = new ArrayList<JsonMap<String, Object>>();
        try {
            // If msg2 is not a JSON array, the constructor throws before any entry is added, so
            // the grid gets an empty list and the screen still opens.
            JSONArray array = new JSONArray(getIntent().getStringExtra("msg2"));
            for (int i = 0; i < array.length(); i++) {
                JsonMap<String, Object> image = new JsonMap<String, Object>();
                image.put("image", array.getString(i));
                images.add(image);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The key and view-id arrays are empty, so nothing is bound by key here; the adapter reads
        // the "image" entries itself.
        gv_apply_images.setAdapter(new HomeMineIndentifyBrandInfoAdapter(this, images,
                R.layout.item_indentify_brand_info_imges, new String[]{}, new int[]{}, 0));
    }
}
