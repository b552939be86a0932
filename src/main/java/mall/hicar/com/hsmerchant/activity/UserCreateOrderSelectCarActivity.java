/*
 * Shows a car-brand picker: a grid of hot brands sits in the header of a list of all brands, and a
 * letter sidebar jumps through that list. onCreate builds the header and both click handlers, then
 * starts a worker thread that posts the brand-list request; its callback forwards the reply to
 * mHandler. On the main thread the handler fills the grid from hot_brand_list and flattens
 * brand_list into data_car_sort, from which cityBeanList and the list adapter are built. Tapping a
 * hot brand or a list row stores that brand's id, image and title through sp, sets RESULT_OK and
 * finishes.
 */
package mall.hicar.com.hsmerchant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.CarSelectNewAdapter;
import mall.hicar.com.hsmerchant.adapter.UserCenterSelectHotCarAdapter;
import mall.hicar.com.hsmerchant.getdata.GetData;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.utils.CommUtil;
import mall.hicar.com.hsmerchant.view.MyGridView;
import mall.hicar.com.hsmerchant.view.SideBar;
import mall.hicar.com.hsmerchant.view.SortModel;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONArray;

public class UserCreateOrderSelectCarActivity extends ActActivity
{
    private CarSelectNewAdapter adapter;
    private GetData getData;
    /**
     * Hot brands from the reply, indexed by grid position; the handler replaces it just before the
     * grid adapter is built on it.
     */
    private List<JsonMap<String, Object>> data1 =new ArrayList<>();
    private UserCenterSelectHotCarAdapter selectHotCarAdapter;
    @ViewInject(id=R.id.p_ll_leftmenu)
    private LinearLayout ll_one_classify;

    @ViewInject(id = R.id.mlv_car_brand)
    private ListView mlv_car_unit;

    /**
     * Not injected, because it lives in the header layout; initView1 finds it inside vHead.
     */
    MyGridView mgv_car_brand;
    //    首字母悬浮显示
    @ViewInject(id = R.id.car_select_new_dialog)
    private TextView dialog;
    //    界面右边字母提示
    @ViewInject(id=R.id.car_select_new_sidrbar)
    private SideBar sideBar;

    private View vHead;
    /**
     * Flattened brand list whose order matches cityBeanList one to one, so a list row position,
     * less the header, indexes it directly.
     */
    private List<JsonMap<String, Object>> data_car_sort =new ArrayList<>();
    /**
     * Rows shown in the list and searched by the sidebar, appended by initData from data_car_sort.
     */
    private List<SortModel> cityBeanList = new ArrayList<>();
    private JsonMap<String, Object> data_sort;
    private JsonMap<String, Object> data;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_create_order_select_car);
        initActivityTitle("我的爱车", true, 0);
        // Runs first so the header is added before initView sets the list adapter, an order that
        // ListView on older Android releases insists on.
        initView1();
        getData = new GetData();
        getData_Car_Brand_Info();
    }
    private void initView1()
    {
        vHead = View.inflate(this, R.layout.car_one_head, null);
        mgv_car_brand = (MyGridView)vHead.findViewById(R.id.mgv_car_brand);
        mlv_car_unit.addHeaderView(vHead); //添加到ListView Header
        mgv_car_brand.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The grid adapter is built on data1, so the grid position maps straight to an
                // entry in it.
                String brand_id = data1.get(position).getString("id");
                // The selection goes back through shared preferences rather than the result
                // intent. commit() writes it before finish(), so the caller can read brand_id,
                // car_image and car_account once it sees RESULT_OK.
                sp.edit().putString("brand_id", brand_id).commit();
                String image = data1.get(position).getString("img");
                sp.edit().putString("car_image", image).commit();
                String title = data1.get(position).getString("title");
                sp.edit().putString("car_account", title).commit();
                setResult(RESULT_OK);
                finish();
            }
        });
        // Rows are offset by the header: tapping the first brand gives position 1 and reads
        // data_car_sort index 0.
        mlv_car_unit.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position 0 is the header view
                String brand_id =data_car_sort.get(position-1).getString("id");
                sp.edit().putString("brand_id", brand_id).commit();
                String image = data_car_sort.get(position-1).getString("img");
                sp.edit().putString("car_image", image).commit();
                String title = data_car_sort.get(position-1).getString("title");
                sp.edit().putString("car_account", title).commit();
                setResult(RESULT_OK);
                finish();
            }
        });

    }


    private void getData_Car_Brand_Info()
    {
        // Network work cannot run on the main thread, so each call starts a new thread and the
        // reply returns through AddCarOnecallBack.
        new Thread(car_data_runnable).start();
    }
    Runnable car_data_runnable = new Runnable()
    {
        public void run()
        {
            FormBody.Builder builder = sendParms();
            // sendParms from the base class supplies the common form fields; action picks the
            // brand-list call.
            builder.add("action", "getCarBrandList");
            try
            {
                // This worker thread gets its own message queue before the request is posted.
                // loop() does not return until that looper quits, which OKHttp.post does once it
                // has handed the reply on.
                Looper.prepare();
                OKHttp.post("https://api.shop.example/apiShop/v3.0.0", builder.build(), AddCarOnecallBack, 1);
                Looper.loop();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    };

    OKHttp.ResponseCallBack AddCarOnecallBack = new OKHttp.ResponseCallBack()
    {
        @Override
        public void response (String msage, int what, int index)
        {
            // The body, what and index travel in a Message so that parsing and adapter work run in
            // mHandler rather than on whatever thread calls this callback.
            Message message = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };
    /**
     * Created with no Looper argument while the activity is constructed on the main thread, so it
     * binds to the main looper and handleMessage may touch views.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            // Replies that isOk rejects are dropped, and only what 1 is handled, so on failure
            // both the grid and the list stay empty.
            if (isOk(data))
            {
                switch (msg.what)
                {
                    case 1:
                    {
                        // The grid is filled before brand_list is read, so hot brands still show
                        // if the full list fails to parse.
                        data1 = data.getJsonMap("Data").getList_JsonMap("hot_brand_list");
                        setCarHotAdapter();
                        // brand_list is an array of per-letter arrays; flatten it into one list
                        String s = data.getJsonMap("Data").getString("brand_list");
                        JSONArray jsonArray = null;
                        ArrayList<String> arrayList=new ArrayList<>();
                        try
                        {
                            // If s does not parse, arrayList stays empty; if a later entry is not
                            // an array, only the groups read before it are kept, e.g. two groups
                            // when the third fails.
                            jsonArray = new JSONArray(s);
                            arrayList=new ArrayList<String>();
                            for (int i = 0;i < jsonArray.length();i++)
                            {
                                String h = jsonArray.getJSONArray(i).toString();
                                arrayList.add(h);
                            }
                        }
                        catch (Exception e)
                        {

                        }
                        // Each inner array string is parsed again into maps and appended in order,
                        // so [[A1,A2],[B1]] becomes A1, A2, B1 after whatever the list already
                        // holds.
                        for (int k = 0;k <arrayList.size();k++)
                        {
                            List<JsonMap<String, Object>> g=JsonParseHelper.getList_JsonMap(arrayList.get(k));
                            for (int j = 0;j<g.size();j++)
                            {
                                data_car_sort.add(g.get(j));
                            }

                        }
                        // List and sidebar setup run only when at least one brand was found;
                        // otherwise just the grid shows.
                        if (data_car_sort!=null&&data_car_sort.size()>0)
                        {
                            initData(data_car_sort);
                            initView();
                            setListener();
                         }
                    }
                    break;
                }
            }
        }
    };

    private void setCarHotAdapter()
    {

                // Keys title and img bind, in that order, to the name and image views of each grid
                // cell.
                selectHotCarAdapter = new UserCenterSelectHotCarAdapter(this,data1, R.layout.item_car_hot_brand, new String[]{"title", "img"}, new int[]{R.id.tv_item_name, R.id.iv_item_image},0);
                mgv_car_brand.setAdapter(selectHotCarAdapter);

    }


    private void initData(List<JsonMap<String, Object>>data)
    {
          // One SortModel per brand from its title, letter and img, kept in the same order as
          // data_car_sort.
          for (int i = 0; i < data.size(); i++)
          {
            SortModel bean1 = new SortModel(data.get(i).getStringNoNull("title"), data.get(i).getStringNoNull("letter"),data.get(i).getStringNoNull("img"));
              cityBeanList.add(bean1);
        }
    }


    public void initView()
    {
        // The adapter and the sidebar share cityBeanList, so an index found in that list is also a
        // row index in the adapter, before the header offset.
        adapter = new CarSelectNewAdapter(this, cityBeanList);
        mlv_car_unit.setAdapter(adapter);
        sideBar.setLetter(CommUtil.getLetters(cityBeanList));
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
        {
            @Override
            public void onTouchingLetterChanged (String s)
            {
                // Gives an index into cityBeanList; -1 is skipped and the list does not move.
                int position = CommUtil.getLetterPosition(cityBeanList, s);
                if (position != -1)
                {
                    // Plus one skips the header: index 4 in cityBeanList is list position 5.
                    mlv_car_unit.setSelection(position + 1);
                }
            }
        });
    }

    public void setListener()
    {

    }
}
