package mall.hicar.com.hsmerchant.merchat;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.widget.Toast;

import aym.util.json.JsonMap;

import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.JsonKeys;

/**
 * The application: the open screens, the main screen, toasts and the reply check.
 */
public class MyApplication extends Application {

    /** The value of a reply's "Code" that says it succeeded. */
    public static final String CODE_OK = "0";

    private static MyApplication instance;
    private List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Finishes every screen that was added. */
    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    /** The running main screen: the last one added that is not finished. */
    public MainActivity getMain() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i) instanceof MainActivity && !activities.get(i).isFinishing()) {
                return (MainActivity) activities.get(i);
            }
        }
        return null;
    }

    public void showCenterToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showCenterToast(int resId) {
        showCenterToast(getString(resId));
    }

    public boolean isOk(JsonMap<String, Object> data) {
        return data != null && CODE_OK.equals(data.getString(JsonKeys.Key_Status));
    }

    public int getWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /** The placeholder shown while an image loads or when it fails. */
    public int getDefaultColor() {
        return R.color.default_color;
    }
}
