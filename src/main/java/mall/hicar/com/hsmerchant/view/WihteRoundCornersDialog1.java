/*
 * The single-button form of the rounded dialog, built from the whiteroundcornersdialog1 layout. It
 * shows an optional title and message and one button row. Its click goes to DialogCallBack with
 * button number 1. The title must be set before the first show, because onCreate reads the fields
 * only once.
 */
package mall.hicar.com.hsmerchant.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mall.hicar.com.hsmerchant.R;

public class WihteRoundCornersDialog1 extends Dialog {

    private String title;
    private String message;
    private String btn1;
    private String btn2;
    private String btn3;
    private  DialogCallBack callBack;
    private LinearLayout ll_title;
    private LinearLayout ll_message;
    private LinearLayout ll_onebutton;
    private TextView tv_title;
    private TextView tv_message;
    private TextView tv_onebutton;
    private Context mContext;
    /**
     * Counts 1, 2 and 3 all show the same single button row; any other value leaves it as the
     * layout declares.
     */
    private int count;

    private int what = 0,titleid=0,messageid=0,btn1id=0,btn2id=0,btn3id=0;

    public WihteRoundCornersDialog1(Context context, int theme, int num, DialogCallBack callBack){
        super(context, theme);
        this.mContext = context;
        this.count = num;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whiteroundcornersdialog1);
        ll_title = (LinearLayout)findViewById(R.id.white_dialog_ll_title);
        ll_message = (LinearLayout)findViewById(R.id.white_dialog_ll_message);
        ll_onebutton = (LinearLayout)findViewById(R.id.white_dialog_ll_btn);
        tv_title = (TextView)findViewById(R.id.white_dialog_title);
        tv_message = (TextView)findViewById(R.id.white_dialog_message);
        tv_onebutton = (TextView)findViewById(R.id.white_one_button);

        if(count == 1){
            LinearLayout onebutton = (LinearLayout)findViewById(R.id.white_dialog_ll_btn);
            onebutton.setVisibility(LinearLayout.VISIBLE);
        }else if(count == 2){
            LinearLayout onebutton = (LinearLayout)findViewById(R.id.white_dialog_ll_btn);
            onebutton.setVisibility(LinearLayout.VISIBLE);

        }else if(count == 3){
            LinearLayout onebutton = (LinearLayout)findViewById(R.id.white_dialog_ll_btn);
            onebutton.setVisibility(LinearLayout.VISIBLE);

        }
        // A title string takes precedence over a nonzero titleid, and the title row appears only
        // when one of them is present.
        if (title != null) {
            ll_title.setVisibility(LinearLayout.VISIBLE);
            tv_title.setText(title);
        } else if (titleid != 0) {
            ll_title.setVisibility(LinearLayout.VISIBLE);
            tv_title.setText(titleid);
        }

        if(message != null){
            ll_message.setVisibility(LinearLayout.VISIBLE);
            tv_message.setText(message);
        }else if(messageid != 0){
            ll_message.setVisibility(LinearLayout.VISIBLE);
            tv_message.setText(messageid);
        }
        if(btn1 != null){
            tv_onebutton.setText(btn1);
        }else if(btn1id != 0){
            tv_onebutton.setText(btn1id);
        }
        if(tv_onebutton != null) {
            TextView one_button = (TextView) findViewById(R.id.white_one_button);
            one_button.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two-argument overload is chosen only when what is nonzero; otherwise
                    // just the button number 1 is sent.
                    if (what != 0) {
                        callBack.bttonclick(1, what);
                    } else {
                        callBack.bttonclick(1);
                    }

                }
            });
        }
    }

    /**
     * 设置title
     * @param title title
     */
    public void setTitletext(String title){
        this.title = title;
    }


    /**
     * The only button reports buttonid 1.
     */
    public interface DialogCallBack{

        public void bttonclick(int buttonid,int what);

        public void bttonclick(int buttonid);
    }
}
