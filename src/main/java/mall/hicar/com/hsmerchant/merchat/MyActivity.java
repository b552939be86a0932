/*
 * Sets up shared state for every screen in onCreate: the saved prefs, plus a timestamp and its
 * sign computed once. Each time setContentView runs, it fills the subclass's @ViewInject fields by
 * reflection and attaches their named click methods. sendParms reads time and sign, so it needs
 * onCreate to have run first.
 */
package mall.hicar.com.hsmerchant.merchat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import aym.util.json.JsonMap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import mall.hicar.com.hsmerchant.getdata.JsonKeys;
import mall.hicar.com.hsmerchant.utils.Confing;
import mall.hicar.com.hsmerchant.utils.MD5Util;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * The base of the app's screens: the saved user ("sp_userinfo"), the common request params, and
 * the @ViewInject fields filled and their click methods wired once the content view is set.
 */
public class MyActivity extends Activity {

    public static final String APP_ID = "YOUR_APP_ID";

    public SharedPreferences sp;
    public String time;
    public String sign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences(Confing.SP_SaveUserInfo, MODE_PRIVATE);
        // time is computed once, so every sendParms from this screen carries its creation second
        // and the matching sign, even minutes later.
        time = String.valueOf(System.currentTimeMillis() / 1000);
        sign = MD5Util.getMD5String(APP_ID + time);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection follows the content so findViewById can see the views; calling setContentView
        // again injects again.
        injectViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectViews();
    }

    /**
     * The screens' receivers hear only the app's own broadcasts, so from Android 13 they are
     * registered as not exported, which Android 14 requires of an app that targets it.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            return super.registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        }
        return super.registerReceiver(receiver, filter);
    }

    /** The params every request carries: appid, timestamp, sign and version. */
    public FormBody.Builder sendParms() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("appid", APP_ID);
        builder.add("timestamp", time);
        builder.add("sign", sign);
        builder.add("version", getCurrentApkVerson());
        return builder;
    }

    public boolean isOk(JsonMap<String, Object> data) {
        return getMyApplication().isOk(data);
    }

    public boolean isTextEmpty(String text) {
        // True for null, "" or a whitespace-only value such as "  "; false for "a ".
        return text == null || text.trim().length() == 0;
    }

    public String getCurrentApkVerson() {
        return versionName(this);
    }

    /** The app's version name, "" where the package can't be read. */
    static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public MyApplication getMyApplication() {
        return MyApplication.getInstance();
    }

    private void injectViews() {
        // Walks from the runtime class up to, but not including, MyActivity, so fields declared in
        // MyActivity or above it are never injected.
        for (Class<?> c = getClass(); c != MyActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = findViewById(inject.id());
                // When the id is not in the layout, the field keeps its old value and no click is
                // attached.
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(this, view);
                } catch (IllegalAccessException e) {
                    // A field that cannot be written even after setAccessible stops the screen
                    // with an unchecked exception.
                    throw new IllegalStateException(e);
                }
                if (inject.click().length() > 0) {
                    // An empty click name means no listener, and so does a name that findClick
                    // cannot find; neither raises an error.
                    final Method method = findClick(inject.click());
                    if (method != null) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Anything the click method throws comes back wrapped and is
                                    // rethrown unchecked on the click.
                                    method.invoke(MyActivity.this, v);
                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private Method findClick(String name) {
        // Searches the most derived class first for a method taking one View, private ones
        // included via setAccessible. Returns null once Object is reached.
        for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, View.class);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
