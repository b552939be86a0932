package mall.hicar.com.hsmerchant.utils;

import android.app.Activity;
import android.widget.EditText;

/**
 * The province keyboard of a plate: a tap puts the province's abbreviation in the field and tells
 * the screen by the broadcast "...licensekeyboard.input.comp1" (province in "LICENSE"), so that it
 * opens the plate keyboard.
 */
public class LicenseKeyboardUtil1 extends LicenseKeyboardUtil {

    private static final String[] PROVINCES = {"京", "津", "沪", "渝", "冀", "晋", "蒙", "辽",
            "吉", "黑", "苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂", "琼",
            "川", "贵", "云", "藏", "陕", "甘", "青", "宁", "新"};

    public LicenseKeyboardUtil1(Activity activity, EditText edit) {
        super(activity, edit, PROVINCES, 8);
    }

    @Override
    protected void onKey(String key) {
        edit.setText(key);
        send(INPUT_LICENSE_COMPLETE1, key);
    }
}
