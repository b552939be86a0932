package mall.hicar.com.hsmerchant.utils;

import android.app.Activity;
import android.widget.EditText;

/**
 * The VIN keyboard: digits and letters (no I, O or Q) typed into the field. 完成 sends the
 * broadcast "...licensekeyboard.input.comp1" that its screen listens for, with the text in
 * "LICENSE".
 */
public class LicenseKeyboardUtil11 extends LicenseKeyboardUtil {

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
            "W", "E", "R", "T", "Y", "U", "P", "A", "S", "D", "F", "G", "H", "J", "K", "L",
            "Z", "X", "C", "V", "B", "N", "M", KEY_DELETE, KEY_DONE};

    public LicenseKeyboardUtil11(Activity activity, EditText edit) {
        super(activity, edit, KEYS, 10);
    }

    @Override
    protected void onKey(String key) {
        if (KEY_DONE.equals(key)) {
            send(INPUT_LICENSE_COMPLETE1, edit.getText().toString());
        } else {
            type(key);
        }
    }
}
