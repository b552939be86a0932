/*
 * Groups typed text into blocks of four characters: after each change the spaces are stripped and
 * put back, and the field is rewritten only when that changes it.
 */
package mall.hicar.com.hsmerchant.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入时每四个字符插入一个空格（如 VIN 码 "0000 0000 0000 0000 0"），光标放到末尾。
 */
public class SpaceText implements TextWatcher {
    private EditText editText;

    public SpaceText(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // E.g. "123456789" becomes "1234 5678 9"; the lookahead adds no space after the last
        // block, so "12345678" stays "1234 5678".
        String text = s.toString().replaceAll(" ", "").replaceAll(".{4}(?!$)", "$0 ");
        // setText calls this watcher again; by then the text already matches, which ends the loop.
        if (!text.equals(s.toString())) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
    }
}
