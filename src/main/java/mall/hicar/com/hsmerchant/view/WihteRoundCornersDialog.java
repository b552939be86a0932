/*
 * A themed dialog that shows up to three rows of buttons, an optional title and an optional
 * message, and reports clicks through DialogCallBack. Callers set the title or message text, then
 * show the dialog. onCreate reads those fields once to fill the layout and wire the listeners.
 * Each click passes the button number 1, 2 or 3 to the callback, using the two-argument overload
 * when what is nonzero.
 */
package mall.hicar.com.hsmerchant.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mall.hicar.com.hsmerchant.R;

public class WihteRoundCornersDialog extends Dialog {

    private String title;
    private String message;
    private String btn1;
    private String btn2;
    private String btn3;
    private  DialogCallBack callBack;
    private LinearLayout ll_title;
    private LinearLayout ll_message;
    private LinearLayout ll_onebutton;
    private LinearLayout ll_twobutton;
    private LinearLayout ll_threebutton;
    private TextView tv_title;
    private TextView tv_message;
    private TextView tv_onebutton;
    private TextView tv_twobutton;
    private TextView tv_threebutton;
    private Context mContext;
    /**
     * The number of button rows made visible. Values 1 to 3 are handled; any other value leaves
     * every row as the layout declares it.
     */
    private int count;

    /**
     * The id fields use 0 to mean "not set", so a string field, when present, always wins over its
     * resource id.
     */
    private int what = 0,titleid=0,messageid=0,btn1id=0,btn2id=0,btn3id=0;

    /**
     * The theme goes straight to Dialog; the callback is kept for the button listeners.
     */
    public WihteRoundCornersDialog(Context context, int theme,int num, DialogCallBack callBack){
        super(context, theme);
        this.mContext = context;
        this.count = num;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, or every lookup returns null.
        setContentView(R.layout.whiteroundcornersdialog);
        ll_title = (LinearLayout)findViewById(R.id.white_dialog_ll_title);
        ll_message = (LinearLayout)findViewById(R.id.white_dialog_ll_message);
        ll_onebutton = (LinearLayout)findViewById(R.id.white_dialog_ll_btn);
        ll_twobutton = (LinearLayout)findViewById(R.id.white_ll_two_button);
        ll_threebutton = (LinearLayout)findViewById(R.id.white_ll_three_button);
        tv_title = (TextView)findViewById(R.id.white_dialog_title);
        tv_message = (TextView)findViewById(R.id.white_dialog_message);
        tv_onebutton = (TextView)findViewById(R.id.white_one_button);
        tv_twobutton = (TextView)findViewById(R.id.white_two_button);
        tv_threebutton = (TextView)findViewById(R.id.white_three_button);

        // The rows add up: count 2 shows the first two rows, and count 3 shows all three.
        if(count == 1){
            LinearLayout onebutton = (LinearLayout)findViewById(R.id.white_dialog_ll_btn);
            onebutton.setVisibility(LinearLayout.VISIBLE);
        }else if(count == 2){
            LinearLayout onebutton = (LinearLayout)findViewById(R.id.white_dialog_ll_btn);
            onebutton.setVisibility(LinearLayout.VISIBLE);
            LinearLayout twobutton = (LinearLayout)findViewById(R.id.white_ll_two_button);
            twobutton.setVisibility(LinearLayout.VISIBLE);
        }else if(count == 3){
            LinearLayout onebutton = (LinearLayout)findViewById(R.id.white_dialog_ll_btn);
            onebutton.setVisibility(LinearLayout.VISIBLE);
            LinearLayout twobutton = (LinearLayout)findViewById(R.id.white_ll_two_button);
            twobutton.setVisibility(LinearLayout.VISIBLE);
            LinearLayout threebutton = (LinearLayout)findViewById(R.id.white_ll_three_button);
            threebutton.setVisibility(LinearLayout.VISIBLE);
        }
        // The title row is shown only when a title string or a nonzero resource id was supplied;
        // otherwise it keeps its layout visibility.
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
        if (btn2 != null) {
            tv_twobutton.setText(btn2);
        } else if (btn2id != 0) {
            tv_twobutton.setText(btn2id);
        }
        if (btn3 != null) {
            tv_threebutton.setText(btn3);
        } else if (btn2id != 0) {
            tv_threebutton.setText(btn2id);
        }
        if(tv_onebutton != null){
            TextView one_button = (TextView)findViewById(R.id.white_one_button);
            one_button.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A nonzero what is passed on with the button number, so the receiver can tell
                    // which dialog request the click belongs to.
                    if(what != 0){
                        callBack.bttonclick(1, what);
                    }else{
                        callBack.bttonclick(1);
                    }

                }
            });
        }
        if(tv_twobutton != null){
            tv_twobutton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the second button checks for a missing callback; it logs the null
                    // instead of calling it.
                    if(callBack == null){
                        Log.e("","ssssssssssssssss"+callBack);
                    }else{
                        if(what != 0){
                            callBack.bttonclick(2, what);
                        }else{
                            callBack.bttonclick(2);
                        }
                    }
                }
            });
        }if(tv_threebutton != null){
            TextView one_button = (TextView)findViewById(R.id.white_three_button);
            one_button.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(what != 0){
                        callBack.bttonclick(3, what);
                    }else{
                        callBack.bttonclick(3);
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
     * 设置message
     * @param message massage
     */
    public void setMessagetext(String message){
        this.message = message;
    }

    /**
     * Receivers get buttonid 1, 2 or 3 for the first, second or third button, plus what when it is
     * nonzero.
     */
    public interface DialogCallBack{

        public void bttonclick(int buttonid,int what);

        public void bttonclick(int buttonid);
    }
}
