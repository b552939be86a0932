/*
 * Activity subclass of MyActivity whose onCreate only delegates to the superclass and adds no
 * behaviour of its own.
 */
package mall.hicar.com.hsmerchant.selecttime;

import android.os.Bundle;

import mall.hicar.com.hsmerchant.merchat.MyActivity;

public class BaseActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
