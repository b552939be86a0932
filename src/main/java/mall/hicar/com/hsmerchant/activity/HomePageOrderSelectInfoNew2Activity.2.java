package mall.hicar.com.hsmerchant.activity;
import android.os.Looper;
import android.os.Message;
import java.io.IOException;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.view.MenuItem;

import okhttp3.FormBody;

public class HomePageOrderSelectInfoNew2Activity extends ActActivity implements MenuItem {
    private String user_id = "";
    private String car_no = "";
    String order_key;
    String brand = "";
    private String item_ids = "";

    // 获取用户车辆信息
    Runnable car_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder b = sendParms();
            b.add("action", "getUserCarInfo");
            b.add("user_id", user_id);
            b.add("auth_id", sp.getString("userid", ""));
            try {
                Looper.prepare();
                OKHttp.post("http://api.backend.example/apiShop/v4.0.0", b.build(), UserInfocallBack, 3);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    // 获取账户信息
    Runnable account_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder b = sendParms();
            b.add("action", "getUserAccountInfo");
            b.add("user_id", user_id);
            b.add("auth_id", sp.getString("userid", ""));
            try {
                Looper.prepare();
                OKHttp.post("http://api.backend.example/apiShop/v4.0.0", b.build(), UserInfocallBack, 4);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    // 获取跟踪信息
    Runnable visist_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder b = sendParms();
            b.add("action", "getUserTrackInfo");
            b.add("user_id", user_id);
            b.add("auth_id", sp.getString("userid", ""));
            try {
                Looper.prepare();
                OKHttp.post("http://api.backend.example/apiShop/v4.0.0", b.build(), UserInfocallBack, 5);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    // 保养维修记录
    Runnable mantince_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder b = sendParms();
            b.add("action", "getRepairInfo");
            b.add("user_id", user_id);
            b.add("auth_id", sp.getString("userid", ""));
            try {
                Looper.prepare();
                OKHttp.post("http://api.backend.example/apiShop/v4.0.0", b.build(), UserInfocallBack, 6);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    // 车险图片上传凭证
    Runnable params_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder b = sendParms();
            b.add("action", "getInsuranceImageToken");
            b.add("auth_id", sp.getString("userid", ""));
            b.add("car_no", brand);
            try {
                Looper.prepare();
                OKHttp.post("http://api.backend.example/apiShop/v4.0.0", b.build(), UserInfocallBack, 7);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    // 保存车险图片信息
    Runnable params_data_runnable1 = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder b = sendParms();
            b.add("action", "saveCarInsuranceImageInfo");
            b.add("auth_id", sp.getString("userid", ""));
            b.add("car_no", brand);
            b.add("key", order_key);
            try {
                Looper.prepare();
                OKHttp.post("http://api.backend.example/apiShop/v4.0.0", b.build(), UserInfocallBack, 8);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    // 用户标签
    Runnable params_data_runnable2 = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder b = sendParms();
            b.add("action", "getUserTagList");
            b.add("auth_id", sp.getString("userid", ""));
            b.add("user_id", user_id);
            try {
                Looper.prepare();
                OKHttp.post("http://api.backend.example/apiShop/v4.0.0", b.build(), UserInfocallBack, 9);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    // 用户标签打标
    Runnable params_data_runnable3 = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder b = sendParms();
            b.add("action", "saveUserTagInfo");
            b.add("auth_id", sp.getString("userid", ""));
            b.add("user_id", user_id);
            b.add("tag_ids", item_ids.substring(1));
            try {
                Looper.prepare();
                OKHttp.post("http://api.backend.example/apiShop/v4.0.0", b.build(), UserInfocallBack, 10);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    // 用户预售卡包
    Runnable params_data_runnable22 = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder b = sendParms();
            b.add("action", "getUserPreSaleCardList");
            b.add("auth_id", sp.getString("userid", ""));
            b.add("car_no", car_no);
            b.add("user_id", user_id);
            try {
                Looper.prepare();
                OKHttp.post("http://api.backend.example/apiShop/v4.0.0", b.build(), UserInfocallBack, 66);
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
}
