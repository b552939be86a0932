/*
 * Edits the parts and labour price of one order meal and saves them to the server. The parts
 * arrive as a JSON array string in extra msg3 and are held in two parallel forms, the map list
 * data_part and the JSONArray data_content, which the adapter reads side by side by row position.
 * Row buttons reach the activity through five adapter callbacks, and each edit changes one or both
 * forms and then builds a new adapter. The same happens when ChangeOrderPartActivity returns a
 * part. The adapter calls refreshPrice to recompute the total. Save posts a modifyOrderMeal
 * request from the thread pool, and a successful reply sets RESULT_OK and closes the screen.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.OrderPartInfoAdapter;
import mall.hicar.com.hsmerchant.getdata.GetData;
import mall.hicar.com.hsmerchant.getdata.ThreadPoolManager;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.MyListView;

import net.tsz.afinal.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing RefreshPriceInterface lets the adapter ask this activity to recompute the total
 * through refreshPrice.
 */
public class OrderPartInfoActivity extends ActActivity implements OrderPartInfoAdapter.RefreshPriceInterface{
    @ViewInject(id = R.id.et_input_work_price)
    private EditText et_input_work_price;
    @ViewInject(click = "addPart",id = R.id.ll_add_part_info)
    private LinearLayout ll_add_part_info;
    @ViewInject(id = R.id.mlv_part_list)
    private MyListView mlv_part_list;
    @ViewInject(id = R.id.tv_total_price)
    private TextView tv_total_price;
    @ViewInject(click = "tvSave",id = R.id.tv_save)
    private TextView tv_save;
    private GetData getData;
    private JsonMapOrListJsonMap2JsonUtil<String,Object> util;
    /**
     * order_id and order_meal_id come from extras msg4 and msg5; both go into the save request,
     * and order_id is also forwarded to ChangeOrderPartActivity.
     */
    private String order_id="";
    private String order_meal_id="";

    /**
     * data_part and data_content describe the same parts in the same order; the callbacks index
     * both with one position, so every edit must keep them aligned.
     */
    List<JsonMap<String, Object>> data_part = new ArrayList<>();
    JSONArray data_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_part_info);
        initActivityTitle("订单配件详情",true,0);
        mlv_part_list.setFocusable(false);
        getData = new GetData();
        util = new JsonMapOrListJsonMap2JsonUtil<String,Object>();
        // The watcher is attached only at the end of onCreate, so this setText does not trigger
        // totalPrice before data_content has been built.
        et_input_work_price.setText(getIntent().getStringExtra("msg1"));

        String partinfo = getIntent().getStringExtra("msg3");

        // The same string is parsed twice, once into maps for the adapter and once into a
        // JSONArray for pricing and for the request.
        data_part = JsonParseHelper.getList_JsonMap(partinfo);

        // If the string does not parse, the exception is only printed and data_content keeps its
        // previous value.
        try {
            data_content = new JSONArray(partinfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter is the only path by which row buttons change the data; it gets both forms
        // plus the item, delete, add, ignore and subtract callbacks.
        partInfoAdapter = new OrderPartInfoAdapter(this,data_content,data_part,itemAction,deleteAction,addAction,ignoreAction,jianAction);
        partInfoAdapter.setRefreshPriceInterface(this);
        mlv_part_list.setAdapter(partInfoAdapter);
        partInfoAdapter.notifyDataSetChanged();

        order_id = getIntent().getStringExtra("msg4");
        order_meal_id = getIntent().getStringExtra("msg5");
        // Computes the starting total from the parts received and the prefilled labour price.
        totalPrice();
        et_input_work_price.addTextChangedListener(editclick);
    }
    private OrderPartInfoAdapter partInfoAdapter;
    /**
     * Recomputes the total after every edit of the labour price field.
     */
    private TextWatcher editclick = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            totalPrice();
        }
    };

    /**
     * Sums num times price over every row of data_content and adds the labour price. A row missing
     * either key is skipped by the catch. For example, rows {price 12.5, num 2} and {price 30, num
     * 1} with labour "20" give 25 + 30 + 20 and show "￥75.0".
     */
    private void totalPrice() {
        double total_price = 0 ;
        for (int i = 0; i < data_content.length(); i++) {
            try {
                double price = data_content.getJSONObject(i).getDouble("price");
                total_price += data_content.getJSONObject(i).getDouble("num") * price;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        double price = 0;
        // An empty or non-numeric labour entry counts as 0, so typing a partial value never breaks
        // the total.
        if(!et_input_work_price.getText().toString().equals("")){
            try {
                price = Double.parseDouble(et_input_work_price.getText().toString());
            } catch (NumberFormatException e) {
                price = 0;
            }
        }
        total_price = total_price + price;
        tv_total_price.setText("￥"+total_price);
    }

    @Override
    public void refreshPrice() {
        totalPrice();
    }

    private JsonMap<String, Object> data;
    /**
     * Runs on a pool thread. It builds the modifyOrderMeal request from the current field text and
     * both part forms.
     */
    Runnable home_data_runnable = new Runnable() {
        @Override
        public void run() {
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("appid","YOUR_APP_ID");
                jsonParam.put("timestamp",time);
                jsonParam.put("sign",sign);
                jsonParam.put("version",getCurrentApkVerson());
                jsonParam.put("action","modifyOrderMeal");
                jsonParam.put("auth_id",sp.getString("userid",""));
                jsonParam.put("order_id",order_id);
                jsonParam.put("order_meal_id",order_meal_id);

                // An empty labour field is sent as "0.00" rather than as an empty string.
                if(et_input_work_price.getText().toString().equals("")){
                    jsonParam.put("work_price","0.00");
                }else{
                    jsonParam.put("work_price",et_input_work_price.getText().toString());
                }
                // meal_info is sent only when at least one part remains, and it is sent as the
                // JSONArray itself.
                if(data_part.size()>0){
                    jsonParam.put("meal_info",data_content);
                }
                // The value 1 tags this request; the callback acts only on responses carrying what
                // == 1.
                getData.doPost1(callBack, "https://api.merchant-backend.example/apiShop/v4.0.0", jsonParam, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private void getData_Get_Add_Enter_Apply(){
        ThreadPoolManager.getInstance().execute(home_data_runnable);
    }
    private GetData.ResponseCallBack callBack = new GetData.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            // Only responses whose index is -1 are handled here; any other index is ignored.
            if (-1 == index){
                data = JsonParseHelper.getJsonMap(msage);
                Log.i("data","data="+data);
                // On failure the server's "Msg" text is shown, and the screen stays open for
                // another try.
                if(isOk(data)){
                    if (what == 1){
                        MyApplication.getInstance().showCenterToast("保存成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                }else{
                    MyApplication.getInstance().showCenterToast(data.getString("Msg"));
                }
            }
        }
    };

    /**
     * Opens the part picker with TAG "addPart" under request code 2. Extra msg6 from this screen's
     * intent is forwarded as msg1.
     */
    public void addPart(View v){
        Intent add_part = new Intent();
        add_part.setClass(this,ChangeOrderPartActivity.class);
        add_part.putExtra("msg1",getIntent().getStringExtra("msg6"));
        add_part.putExtra("msg4",order_id);
        add_part.putExtra("TAG","addPart");
        startActivityForResult(add_part,2);
    }
    public void tvSave (View v){
        getData_Get_Add_Enter_Apply();
    }
    /**
     * Request code 2 serves both adding and changing a part; the TAG echoed back in the result
     * tells the two apart.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK && requestCode == 2){
            // The returned msg1 is a JSON list, and only its first part is used. If a row with the
            // same model already exists, that row's num goes up by one instead of a duplicate
            // being added, so model "A" at num 2 becomes 3.
            if(data.getStringExtra("TAG").equals("addPart")){
                String part_info = data.getStringExtra("msg1");
                List<JsonMap<String, Object>> data_part1 = JsonParseHelper.getList_JsonMap(part_info);


                for(int j = 0 ; j < data_part.size(); j++){
                    if(data_part.get(j).getString("model").equals(data_part1.get(0).getString("model"))){
                        data_part.get(j).put("num",data_part.get(j).getInt("num") + 1);

                        // data_content is rebuilt by serializing data_part so that both forms stay
                        // aligned. The return skips the append below.
                        String partinfo = util.listJsonMap2Json(data_part);
                        try {
                            data_content = new JSONArray(partinfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        partInfoAdapter = new OrderPartInfoAdapter(this,data_content,data_part,itemAction,deleteAction,addAction,ignoreAction,jianAction);
                        partInfoAdapter.setRefreshPriceInterface(this);
                        mlv_part_list.setAdapter(partInfoAdapter);
                        partInfoAdapter.notifyDataSetChanged();
                        return;
                    }
                }
                // No row had the same model, so the picked part becomes a new last row.
                data_part.add(data_part1.get(0));

                String partinfo = util.listJsonMap2Json(data_part);
                try {
                    data_content = new JSONArray(partinfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                partInfoAdapter = new OrderPartInfoAdapter(this,data_content,data_part,itemAction,deleteAction,addAction,ignoreAction,jianAction);
                partInfoAdapter.setRefreshPriceInterface(this);
                mlv_part_list.setAdapter(partInfoAdapter);
                partInfoAdapter.notifyDataSetChanged();
            }else{
                // Change branch: the fields of the row saved in i by selectId are overwritten with
                // the first returned part. An empty returned list leaves that row untouched.
                String part_info = data.getStringExtra("msg1");

                List<JsonMap<String, Object>> data_part1 = JsonParseHelper.getList_JsonMap(part_info);
                if(data_part1.size() >0){
                    data_part.get(i).put("brand",data_part1.get(0).getString("brand"));
                    data_part.get(i).put("part_name",data_part1.get(0).getString("part_name"));
                    data_part.get(i).put("price",data_part1.get(0).getString("price"));
                    data_part.get(i).put("num",data_part1.get(0).getString("num"));
                    data_part.get(i).put("model",data_part1.get(0).getString("model"));
                    data_part.get(i).put("is_stock",data_part1.get(0).getString("is_stock"));
                    data_part.get(i).put("cate_id",data_part1.get(0).getString("cate_id"));
                    data_part.get(i).put("spu_id",data_part1.get(0).getString("spu_id"));

                    String partinfo = util.listJsonMap2Json(data_part);
                    try {
                        data_content = new JSONArray(partinfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    partInfoAdapter = new OrderPartInfoAdapter(this,data_content,data_part,itemAction,deleteAction,addAction,ignoreAction,jianAction);
                    partInfoAdapter.setRefreshPriceInterface(this);
                    mlv_part_list.setAdapter(partInfoAdapter);
                    partInfoAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Position of the row being changed; selectId sets it before opening the picker, and
     * onActivityResult reads it when the result comes back.
     */
    int i;
    /**
     * Increments num in data_content and copies it into data_part as a string, so a count of 2
     * becomes "3" in both. The new adapter makes the row show the new count.
     */
    OrderPartInfoAdapter.addAction addAction = new OrderPartInfoAdapter.addAction() {
        @Override
        public void addPart(int pos) {
            int index = pos;
            try {
                data_content.getJSONObject(index).put("num",""+(Integer.valueOf(data_content.getJSONObject(index).getInt("num"))+1));
                data_part.get(index).put("num",""+data_content.getJSONObject(index).getInt("num"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            partInfoAdapter = new OrderPartInfoAdapter(OrderPartInfoActivity.this,data_content,data_part,itemAction,deleteAction,addAction,ignoreAction,jianAction);
            partInfoAdapter.setRefreshPriceInterface(OrderPartInfoActivity.this);
            mlv_part_list.setAdapter(partInfoAdapter);
            partInfoAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Decrements only while num is above 1, so a count never drops below 1. At 1 nothing changes,
     * but the adapter is still rebuilt.
     */
    OrderPartInfoAdapter.jianAction jianAction = new OrderPartInfoAdapter.jianAction() {
        @Override
        public void jianPart(int pos) {
            int index = pos;
            try {
                if(data_content.getJSONObject(index).getInt("num")>1){
                    data_content.getJSONObject(index).put("num",""+(Integer.valueOf(data_content.getJSONObject(index).getInt("num"))-1));
                    data_part.get(index).put("num",""+data_content.getJSONObject(index).getInt("num"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            partInfoAdapter = new OrderPartInfoAdapter(OrderPartInfoActivity.this,data_content,data_part,itemAction,deleteAction,addAction,ignoreAction,jianAction);
            partInfoAdapter.setRefreshPriceInterface(OrderPartInfoActivity.this);
            mlv_part_list.setAdapter(partInfoAdapter);
            partInfoAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Toggles the row's ignore flag in both forms. "1" becomes "0", and any other value, including
     * "0", becomes "1". A row without an ignore key throws inside the try, and nothing is toggled.
     */
    OrderPartInfoAdapter.ignoreAction ignoreAction = new OrderPartInfoAdapter.ignoreAction() {
        @Override
        public void ignorePart(int pos) {
            try {
                if(data_content.getJSONObject(pos).getString("ignore").equals("1")){
                    data_content.getJSONObject(pos).put("ignore","0");
                    data_part.get(pos).put("ignore","0");
                }else{
                    data_content.getJSONObject(pos).put("ignore","1");
                    data_part.get(pos).put("ignore","1");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            partInfoAdapter = new OrderPartInfoAdapter(OrderPartInfoActivity.this,data_content,data_part,itemAction,deleteAction,addAction,ignoreAction,jianAction);
            partInfoAdapter.setRefreshPriceInterface(OrderPartInfoActivity.this);
            mlv_part_list.setAdapter(partInfoAdapter);
            partInfoAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Saves the tapped position in i and opens the picker with the row's spu_id and position. Its
     * TAG is not "addPart", so the result takes the change branch.
     */
    OrderPartInfoAdapter.ItemAction itemAction = new OrderPartInfoAdapter.ItemAction() {
        @Override
        public void selectId(int pos) {
            i = pos;
            Intent add_part = new Intent();
            add_part.setClass(OrderPartInfoActivity.this,ChangeOrderPartActivity.class);
            add_part.putExtra("msg1",getIntent().getStringExtra("msg6"));
            add_part.putExtra("msg2",data_part.get(pos).getString("spu_id"));
            add_part.putExtra("msg3",pos);
            add_part.putExtra("msg4",order_id);
            add_part.putExtra("TAG","cahngePart");
            startActivityForResult(add_part,2);
        }
    };

    /**
     * Removing the last row empties data_content and detaches the adapter. The total field then
     * shows the raw labour text directly, without the currency sign, because totalPrice is not
     * called on this path.
     */
    OrderPartInfoAdapter.DeleteAction deleteAction = new OrderPartInfoAdapter.DeleteAction() {
        @Override
        public void deletePart(int pos) {
            // Only data_part is changed here. data_content is rebuilt from it below.
            data_part.remove(pos);
            if(data_part.size()<=0){
                tv_total_price.setText(et_input_work_price.getText().toString());
                data_content = new JSONArray();
                partInfoAdapter = null;
                mlv_part_list.setAdapter(partInfoAdapter);
            }else{
                String partinfo = util.listJsonMap2Json(data_part);
                try {
                    data_content = new JSONArray(partinfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                partInfoAdapter = new OrderPartInfoAdapter(OrderPartInfoActivity.this,data_content,data_part,itemAction,deleteAction,addAction,ignoreAction,jianAction);
                partInfoAdapter.setRefreshPriceInterface(OrderPartInfoActivity.this);
                mlv_part_list.setAdapter(partInfoAdapter);
                partInfoAdapter.notifyDataSetChanged();
            }
        }
    };
}
