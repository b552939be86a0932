/*
 * Offers ten fixed choices and returns the text of the tapped one to whoever started it. Each view
 * gets a listener that puts its current text into the msg1 extra, sets RESULT_OK and finishes.
 * ImageScanResultShowActivity reads that extra under request code 3. Leaving by the back button
 * sets no result, so the caller's RESULT_OK check skips it.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import mall.hicar.com.hsmerchant.R;

public class ImageScanSelectRateActivity extends Activity{
    /**
     * One view per choice; the returned value is whatever text the layout gives each view, not the
     * field name.
     */
    TextView tv_rate10;
    TextView tv_rate20;
    TextView tv_rate30;
    TextView tv_rate40;
    TextView tv_rate50;
    TextView tv_rate60;
    TextView tv_rate70;
    TextView tv_rate80;
    TextView tv_rate90;
    TextView tv_rate100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_scan_select_rate);

        // These lookups must come after setContentView, which inflates the views they search for.
        tv_rate10 = (TextView) findViewById(R.id.tv_rate_10);
        tv_rate20 = (TextView) findViewById(R.id.tv_rate_20);
        tv_rate30 = (TextView) findViewById(R.id.tv_rate_30);
        tv_rate40 = (TextView) findViewById(R.id.tv_rate_40);
        tv_rate50 = (TextView) findViewById(R.id.tv_rate_50);
        tv_rate60 = (TextView) findViewById(R.id.tv_rate_60);
        tv_rate70 = (TextView) findViewById(R.id.tv_rate_70);
        tv_rate80 = (TextView) findViewById(R.id.tv_rate_80);
        tv_rate90 = (TextView) findViewById(R.id.tv_rate_90);
        tv_rate100 = (TextView) findViewById(R.id.tv_rate_100);

        // The text is read at click time, so changing a view's label changes the value returned.
        tv_rate10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("msg1",tv_rate10.getText().toString());
                // The result has to be set before finish for the caller to receive it in
                // onActivityResult.
                setResult(RESULT_OK,intent);
                // finish closes the selector at once, so each launch returns only one choice.
                finish();
            }
        });
        // Same pattern as the first listener; only the view whose text is returned differs.
        tv_rate20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("msg1",tv_rate20.getText().toString());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        tv_rate30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("msg1",tv_rate30.getText().toString());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        tv_rate40.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("msg1",tv_rate40.getText().toString());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        // Every listener builds its own intent, so the choices share no state.
        tv_rate50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("msg1",tv_rate50.getText().toString());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        tv_rate60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("msg1",tv_rate60.getText().toString());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        tv_rate70.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("msg1",tv_rate70.getText().toString());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        tv_rate80.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("msg1",tv_rate80.getText().toString());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        tv_rate90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("msg1",tv_rate90.getText().toString());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        // The last of the ten choices; adding an option needs a view id in the layout, a field, a
        // lookup and a listener of this form.
        tv_rate100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("msg1",tv_rate100.getText().toString());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

}
