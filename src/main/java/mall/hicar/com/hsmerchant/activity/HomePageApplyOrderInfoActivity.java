/*
 * Shows one submitted parts storage application: its remark and a horizontal strip of images. The
 * data is fetched by apply_id from the "msg1" extra, with the saved "userid" sent as auth_id. A
 * worker thread posts the request, and the callback hands the body to mHandler on the main thread.
 * There the image list feeds GalleryAdapter, and tapping an image opens ImagePagerActivity with
 * the whole list as JSON plus the tapped position. util is created in onCreate, before any tap can
 * use it.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.GalleryAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.MyRecyclerView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * 申请单提交
 */
public class HomePageApplyOrderInfoActivity extends ActActivity {

    private GalleryAdapter mAdapter;
    /**
     * Turns the image list back into a JSON string for the pager's intent extra.
     */
    private JsonMapOrListJsonMap2JsonUtil<String, Object> util;

    @ViewInject(id = R.id.id_recyclerview_horizontal)
    private MyRecyclerView recyclerView;

    @ViewInject(id = R.id.et_input_order_mark)
    private TextView et_input_order_mark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_apply_order_info);
        initActivityTitle(R.string.commit_order, true, 0);
        // The horizontal layout manager is set up front, while the adapter arrives later in
        // mHandler once the response is parsed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置 recyclerview 布局方式为横向布局
        recyclerView.setLayoutManager(linearLayoutManager);//给RecyclerView设置布局管理器
        util = new JsonMapOrListJsonMap2JsonUtil<>();
        getData_Order_Apply_Record_Info();
    }

    private void getData_Order_Apply_Record_Info() {
        new Thread(user_data_runnable).start();
    }

    Runnable user_data_runnable = new Runnable() {

        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getPartInputStorageApplyInfo");
            // An empty auth_id is sent when no "userid" has been saved.
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("apply_id", getIntent().getStringExtra("msg1"));
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-service.example/apiShop/v4.0.0", builder.build(), UserInfocallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    OKHttp.ResponseCallBack UserInfocallBack = new OKHttp.ResponseCallBack() {

        @Override
        public void response(String msage, int what, int index) {
            Message message = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };
    /**
     * handleMessage has no switch on what, so any message reaching it is parsed as this apply-info
     * response.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                JsonMap<String, Object> data_map = data.getJsonMap("Data");
                et_input_order_mark.setText(data_map.getString("remark"));
                // The same list feeds the adapter and, on a tap, the extra, so the gallery
                // position indexes into the list the pager receives.
                List<JsonMap<String, Object>> data_images = data_map.getList_JsonMap("image");
                mAdapter = new GalleryAdapter(HomePageApplyOrderInfoActivity.this, data_images);
                recyclerView.setAdapter(mAdapter);
                mAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(HomePageApplyOrderInfoActivity.this, ImagePagerActivity.class);
                        // msg1 carries every image as JSON and msg2 the tapped position; tapping
                        // the third image, for example, sends 2.
                        intent.putExtra("msg1", util.listJsonMap2Json(data_images));
                        intent.putExtra("msg2", position);
                        startActivity(intent);
                        // Build.VERSION.SDK is a string and is parsed here; above level 5 the zoom
                        // animations replace the default transition.
                        if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                        }
                    }
                });
            } else {
                // On failure the server's Msg text is shown as a centred toast, and no adapter is
                // set.
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

}
