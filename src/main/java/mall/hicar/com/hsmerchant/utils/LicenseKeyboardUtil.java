package mall.hicar.com.hsmerchant.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.view.MyGridView;

/**
 * The plate keyboard: its keys (digits and letters, no I or O) show in the screen's
 * ll_input_brand panel and type the plate after its province into the field. 完成 tells the
 * screen by the broadcast "...licensekeyboard.input.comp" with the plate in "LICENSE".
 */
public class LicenseKeyboardUtil {

    public static final String INPUT_LICENSE_KEY = "LICENSE";
    /** The screens listen under one of two spellings: both are sent. */
    static final String[] INPUT_LICENSE_COMPLETE = {"me.kevingo.licensekeyboard.input.comp",
            "com.example.licensekeyboard.input.comp"};
    static final String[] INPUT_LICENSE_COMPLETE1 = {"me.kevingo.licensekeyboard.input.comp1",
            "com.example.licensekeyboard.input.comp1"};
    static final String KEY_DELETE = "删除";
    static final String KEY_DONE = "完成";

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
            "Q", "W", "E", "R", "T", "Y", "U", "P", "A", "S", "D", "F", "G", "H", "J", "K", "L",
            "Z", "X", "C", "V", "B", "N", "M", KEY_DELETE, KEY_DONE};

    protected final Activity activity;
    protected final EditText edit;
    private final GridView keyboard;

    public LicenseKeyboardUtil(Activity activity, EditText edit) {
        this(activity, edit, KEYS, 10);
    }

    protected LicenseKeyboardUtil(Activity activity, EditText edit, final String[] keys, int columns) {
        this.activity = activity;
        this.edit = edit;
        keyboard = new MyGridView(activity);
        keyboard.setNumColumns(columns);
        keyboard.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, keys));
        keyboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onKey(keys[position]);
            }
        });
    }

    /** Shows the keys in the panel, in place of any keyboard shown there before. */
    public void showKeyboard() {
        ViewGroup panel = (ViewGroup) activity.findViewById(R.id.ll_input_brand);
        panel.removeAllViews();
        panel.addView(keyboard, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void hideKeyboard() {
        if (keyboard.getParent() instanceof ViewGroup) {
            ((ViewGroup) keyboard.getParent()).removeView(keyboard);
        }
    }

    protected void onKey(String key) {
        if (KEY_DONE.equals(key)) {
            send(INPUT_LICENSE_COMPLETE, edit.getText().toString());
        } else {
            type(key);
        }
    }

    /** Adds key at the end of the field, or takes off its last character for 删除. */
    protected void type(String key) {
        String text = edit.getText().toString();
        if (KEY_DELETE.equals(key)) {
            text = text.isEmpty() ? text : text.substring(0, text.length() - 1);
        } else {
            text = text + key;
        }
        edit.setText(text);
        edit.setSelection(edit.getText().length());
    }

    protected void send(String[] actions, String license) {
        for (String action : actions) {
            Intent intent = new Intent(action);
            intent.setPackage(activity.getPackageName());
            intent.putExtra(INPUT_LICENSE_KEY, license);
            activity.sendBroadcast(intent);
        }
    }
}
