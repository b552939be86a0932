/*
 * Searches order parts by model text and returns the row the user picks to the calling screen.
 * Every change in et_input_sale, and the search button, submits a searchItemPart request on
 * ThreadPoolManager. The request carries the order id ("msg4"), the storage id ("msg1"), an spu id
 * and the typed model. The callback stores the result list in data_part and shows it. Tapping a
 * row copies that row into a one-element JSON list, returns it with RESULT_OK and TAG "addPart" or
 * "changePart" according to the launching intent's TAG, and closes the screen.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.ChangeOrderPartAdapter;
import mall.hicar.com.hsmerchant.getdata.GetData;
import mall.hicar.com.hsmerchant.getdata.ThreadPoolManager;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.MyListView;

import net.tsz.afinal.view.ViewInject;

import org.json.JSONObject;

public class ChangeOrderPartActivity extends ActActivity {

    @ViewInject(id = R.id.et_input_sale)
    private EditText et_input_sale;
    @ViewInject(id = R.id.mlv_search_sale)
    private MyListView mlv_search_sale;
    @ViewInject(id = R.id.rl_search)
    private RelativeLayout rl_search;
    @ViewInject(click = "searchOrder", id = R.id.rl_search_order)
    private RelativeLayout rl_search_order;
    @ViewInject(id = R.id.ll_search_sale)
    private LinearLayout ll_search_sale;
    private GetData getData;
    private JsonMap<String, Object> data;
    private ChangeOrderPartAdapter orderPartAdapter;
    List<JsonMap<String, Object>> data_part = new ArrayList<>();
    private JsonMapOrListJsonMap2JsonUtil<String, Object> util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_order_part);
        initActivityTitle("搜索型号", true, 0);
        // An alpha of 20 out of 255 leaves the search bar background at about 8% opacity.
        rl_search.getBackground().setAlpha(20);
        getData = new GetData();
        et_input_sale.addTextChangedListener(new EditChangedListener());
        util = new JsonMapOrListJsonMap2JsonUtil<>();
    }
    /**
     * The method is named in rl_search_order's ViewInject click attribute, so its name and (View)
     * signature must stay as they are. The text watcher also calls it with null, which is harmless
     * because v is not used.
     */
    public void searchOrder(View v) {
        ThreadPoolManager.getInstance().execute(home_data_runnable);
    }


    Runnable home_data_runnable = new Runnable() {
        @Override
        public void run() {
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("appid", "hiandroidshop");
                // time and sign are fields of the base class and are sent with every request
                // together with the fixed appid.
                jsonParam.put("timestamp", time);
                jsonParam.put("sign", sign);
                jsonParam.put("version", getCurrentApkVerson());
                jsonParam.put("action", "searchItemPart");
                jsonParam.put("auth_id",sp.getString("userid",""));
                jsonParam.put("order_id",getIntent().getStringExtra("msg4"));
                jsonParam.put("storage_id",getIntent().getStringExtra("msg1"));
                // In "addPart" mode the spu id is sent empty, so the search is not limited to one
                // part type. If the TAG extra is missing, equals throws, the catch below prints
                // it, and no request is sent.
                if(getIntent().getStringExtra("TAG").equals("addPart")){
                    jsonParam.put("spu_id",("")	);
                }else {
                    jsonParam.put("spu_id", getIntent().getStringExtra("msg2"));
                }
                jsonParam.put("model", et_input_sale.getText().toString());
                // The final 1 is the code that the callback checks through what before it updates
                // the list.
                GetData.doPost1(callBack,"https://api.shop-backend.example/apiShop/v4.0.0",jsonParam,1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private GetData.ResponseCallBack callBack  = new GetData.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            // Only responses delivered with index -1 are processed; any other index is ignored.
            if(-1==index) {
                data = JsonParseHelper.getJsonMap(msage);
                Log.i("data","data="+data);
                if(isOk(data)){
                    if(what==1){
                        // data_part is replaced on each successful search. The row click handler
                        // reads this field, so a tapped position always refers to the latest
                        // result list.
                        data_part = data.getList_JsonMap("Data");
                        setLastAdapter(data_part);
                    }
                }else {
                    MyApplication.getInstance().showCenterToast(data.getString("Msg"));
                }
            }
        }
    };

    /**
     * A new adapter and a new click listener are installed on every search, replacing the previous
     * ones.
     */
    private void setLastAdapter(List<JsonMap<String, Object>> data_price) {
        orderPartAdapter = new ChangeOrderPartAdapter(ChangeOrderPartActivity.this, data_price, R.layout.item_order_part_change,
                new String[]{},
                new int[]{},0);
        mlv_search_sale.setAdapter(orderPartAdapter);


        mlv_search_sale.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both branches rename name to part_name, sale_price to price and stock_num to
                // is_stock, and start num at "1". "addPart" also carries order_id, order_meal_id
                // and ignore "0", which the "changePart" result leaves out.
                if(getIntent().getStringExtra("TAG").equals("addPart")){
                    List<JsonMap<String, Object>> data_part1 = new ArrayList<>();
                    JsonMap<String, Object> map = new JsonMap<>();
                    map.put("id",data_part.get(position).getString("id"));
                    map.put("brand",data_part.get(position).getString("brand"));
                    map.put("part_name",data_part.get(position).getString("name"));
                    map.put("price",data_part.get(position).getString("sale_price"));
                    map.put("model",data_part.get(position).getString("model"));
                    map.put("num","1");
                    map.put("is_stock",data_part.get(position).getString("stock_num"));
                    map.put("cate_id",data_part.get(position).getString("cate_id"));
                    map.put("order_id",data_part.get(position).getString("order_id"));
                    map.put("order_meal_id",data_part.get(position).getString("order_meal_id"));
                    map.put("ignore","0");
                    map.put("is_short",data_part.get(position).getString("is_short"));
                    map.put("spu_id",data_part.get(position).getString("spu_id"));
                    data_part1.add(map);
                    Intent intent1 = new Intent();
                    // The single-row list is serialised to a JSON string under "msg1", so the
                    // caller receives a JSON array with one object.
                    intent1.putExtra("msg1",util.listJsonMap2Json(data_part1));
                    intent1.putExtra("TAG","addPart");
                    setResult(RESULT_OK,intent1);
                    finish();
                }else {
                    List<JsonMap<String, Object>> data_part1 = new ArrayList<>();
                    JsonMap<String, Object> map = new JsonMap<>();
                    map.put("id",data_part.get(position).getString("id"));
                    map.put("brand",data_part.get(position).getString("brand"));
                    map.put("part_name",data_part.get(position).getString("name"));
                    map.put("price",data_part.get(position).getString("sale_price"));
                    map.put("model",data_part.get(position).getString("model"));
                    map.put("num","1");
                    map.put("is_stock",data_part.get(position).getString("stock_num"));
                    map.put("cate_id",data_part.get(position).getString("cate_id"));
                    map.put("is_short",data_part.get(position).getString("is_short"));
                    map.put("spu_id",data_part.get(position).getString("spu_id"));
                    data_part1.add(map);
                    Intent intent1 = new Intent();
                    intent1.putExtra("msg1",util.listJsonMap2Json(data_part1));
                    intent1.putExtra("TAG","changePart");
                    setResult(RESULT_OK,intent1);
                    finish();
                }

            }
        });
    }

    /**
     * The watcher runs a search on every change to the model field, so typing "ab" sends two
     * requests, one with model "a" and one with "ab"; deleting characters also sends a request.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp = "";//临时变量记录原先的数据

        private int editStart;
        private int editEnd;
        private final int charMaxNum = 10;       //最大允许字符数

        boolean DEBUG=false;
        String TAG="测试：";

        EditChangedListener() {
            super();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {//输入文本之前的状态

            if(DEBUG)     Log.i(TAG,"输入文本之前的状态");
            // This keeps a reference to the text as it was before the edit.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {//输入文字中的状态，count是一次性输入字符数
            if(DEBUG)     Log.i(TAG,"输入文字中的状态，count是一次性输入字符数");
            searchOrder(null);

        }

        @Override
        public void afterTextChanged(Editable s) {//输入文字后的状态
            if(DEBUG)        Log.i(TAG,"输入文字后的状态");

        }
    }
}
