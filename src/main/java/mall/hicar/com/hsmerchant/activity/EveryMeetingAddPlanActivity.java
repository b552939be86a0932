/*
 * Edits one text entry for a morning or evening meeting and returns it to the caller. The editor
 * is prefilled from extra msg1, and the TAG extra picks which title string to show. A TAG matching
 * none of the six cases leaves the title unset. The save action puts the edited text into msg1
 * with RESULT_OK and closes the screen.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import net.tsz.afinal.view.ViewInject;

public class EveryMeetingAddPlanActivity extends ActActivity {

    @ViewInject(id = R.id.ed_input_content)
    private EditText ed_input_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_every_meeting_add_plan);
        MyApplication.getInstance().addActivity(this);

        ed_input_content.setText(getIntent().getStringExtra("msg1"));

        // Two TAG values, one morning and one evening, both map to the is_absent title.
        if (getIntent().getStringExtra("TAG").equals("EveryMorningMeetingTodayPlan")) {
            initActivityTitle(R.string.today_plan, true, 0);
        } else if (getIntent().getStringExtra("TAG").equals("EveryMorningMeetingMatterAttention")) {
            initActivityTitle(R.string.matter_attention, true, 0);
        } else if (getIntent().getStringExtra("TAG").equals("EveryMorningMeetingIsAbsent")) {
            initActivityTitle(R.string.is_absent, true, 0);
        } else if (getIntent().getStringExtra("TAG").equals("EveryNightMeetinTodayPlan")) {
            initActivityTitle(R.string.today_summary, true, 0);
        } else if (getIntent().getStringExtra("TAG").equals("EveryNightMeetinNextPlan")) {
            initActivityTitle(R.string.next_plan, true, 0);
        } else if (getIntent().getStringExtra("TAG").equals("EveryNightMeetinIsAbsent")) {
            initActivityTitle(R.string.is_absent, true, 0);
        }

        tv_fun.setVisibility(View.VISIBLE);
        tv_fun.setText("保存");
        // The click listener sits on rl_fun, while tv_fun only shows the 保存 label.
        rl_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent save = new Intent();
                save.putExtra("msg1", ed_input_content.getText().toString());
                setResult(Activity.RESULT_OK, save);
                finish();
            }
        });
    }
}
