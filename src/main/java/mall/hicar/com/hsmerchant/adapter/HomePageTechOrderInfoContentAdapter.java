/*
 * Edits a JSONArray of name/value items in place as a list. Row 0 shows its value as text and,
 * when tapped, opens a bottom dialog with a wheel of the mStatusDatas strings. Every other row
 * shows an EditText whose changes are written back to that item's "value". Views are reused
 * through a viewHolder stored as the row view's tag, and each EditText carries the current row
 * position as its own tag, which the text watcher reads to find the item to update. The wheel view
 * is a field replaced on each dialog open, and setUpListener and setUpData act on the wheel
 * assigned last.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.selecttime.ArrayWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.OnWheelChangedListener;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import org.json.JSONArray;
import org.json.JSONException;

public class HomePageTechOrderInfoContentAdapter extends BaseAdapter
        implements OnWheelChangedListener{
    private LayoutInflater mInflater = null;
    private JSONArray data;
    private Context context;
    /**
     * Options shown in the wheel; the chosen string becomes item 0's "value".
     */
    private String[] mStatusDatas;
    /**
     * Position of the EditText whose touch was last released. It stays -1 until the first release.
     */
    private Integer index=-1;
    /**
     * Wheel of the most recently opened dialog. It is null until a dialog opens, so setUpListener
     * and setUpData may only run after it is assigned.
     */
    private WheelView mViewStatus;

    public HomePageTechOrderInfoContentAdapter(Context context,JSONArray data,String[] mStatusDatas) {
        this.data = data;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mStatusDatas = mStatusDatas;
    }

    @Override
    public int getCount() {
        // Row count follows the JSONArray length. The adapter only puts values into existing
        // items, so it never changes that length.
        return data.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position number itself rather than the JSON item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        if (convertView == null) {
            // Listeners are set only when a view is first inflated; reused views skip this block.
            // Visibility is set on every bind below.
            convertView = mInflater.inflate(R.layout.item_tech_order_info_content,null); //绑定item布局
            holder = new viewHolder();
            holder.tv_select_name  = (TextView) convertView.findViewById(R.id.tv_select_name);
            holder.et_input_content  = (EditText) convertView.findViewById(R.id.et_input_content);
            holder.tv_input_content  = (TextView) convertView.findViewById(R.id.tv_input_content);
            // The position tag is set before the watcher is attached, so the first text written
            // into this field during binding is saved to the right item.
            holder.et_input_content.setTag(position);
                final viewHolder itemHolder = holder;
                holder.tv_input_content.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // A new dialog is built on every tap and closed through cancel. Nothing
                        // keeps a reference to it afterwards.
                        AlertDialog dialog = new AlertDialog.Builder(context).create();
                        dialog.show();
                        Window window = dialog.getWindow();
                        window.setContentView(R.layout.dialog_select_car_problem_follow);
                        // The dialog is shown before its window is filled and sized. It spans the
                        // full width, is anchored to the bottom, and uses the AnimBottom style.
                        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        window.setWindowAnimations(R.style.AnimBottom);
                        window.setGravity(Gravity.BOTTOM);
                        mViewStatus = (WheelView) window.findViewById(R.id.select_car_problem);
                        TextView ok = (TextView) window.findViewById(R.id.tv_confirm);
                        TextView cancel = (TextView) window.findViewById(R.id.tv_cancel);
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The wheel's current index selects the string. With options
                                // {"A","B","C"} and the wheel on index 1, "B" is displayed and
                                // stored.
                                int pCurrent = mViewStatus.getCurrentItem();
                                itemHolder.tv_input_content.setText(mStatusDatas[pCurrent]);
                                try {
                                    // Writes to item 0 because this text view is visible only on
                                    // row 0.
                                    data.getJSONObject(0).put("value",mStatusDatas[pCurrent]);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                dialog.cancel();
                            }});
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }});
                        LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
                        // Any touch on the view_none area closes the dialog. Returning false lets
                        // the touch continue to other handlers.
                        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                dialog.cancel();
                                return false;
                            }
                        });
                        // Must come after mViewStatus is found above, since both helpers use that
                        // field.
                        setUpListener();
                        setUpData();
                    }});

                holder.et_input_content.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only the release of a touch records the position. Returning false leaves
                        // the EditText's normal focus and cursor handling intact.
                        if (event.getAction() == MotionEvent.ACTION_UP) {

                            index = (Integer) v.getTag();
                        }
                        return false;
                    }
                });

            // A watcher tied to one holder. It reads the position from the EditText tag when the
            // text changes, so a reused view updates whichever item it currently shows.
            class MyTextWatcher implements TextWatcher {
                private viewHolder mHolder;
                public MyTextWatcher(viewHolder holder) {
                    mHolder = holder;
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }
                @Override
                public void afterTextChanged(Editable s)
                {
                    // Empty text is saved too, so clearing a field clears its "value" in data.
                    if (s != null)
                    {
                        // The tag is an Integer set when the view is inflated and again on every
                        // reuse.
                        int position = (Integer) mHolder.et_input_content.getTag();
                        //保存当前EditText数据到data中
                        try {
                            // Every text change, including the setText done during binding,
                            // rewrites this item's "value". Clearing the field stores an empty
                            // string.
                            data.getJSONObject(position).put("value",s.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            holder.et_input_content.addTextChangedListener(new MyTextWatcher(holder));

            convertView.setTag(holder); //存入ViewHolder
        } else {
            holder = (viewHolder) convertView.getTag(); //取出ViewHolder
            // Updated before the setText further down. Otherwise the watcher would copy the new
            // row's text into the item this view showed before.
            holder.et_input_content.setTag(position);
        }
        // Row 0 uses the read-only text filled from the wheel, and all other rows use the
        // EditText. A reused view may have served either kind of row, which is why both views are
        // toggled here.
        if(position == 0) {
            holder.tv_input_content.setVisibility(View.VISIBLE);
            holder.et_input_content.setVisibility(View.GONE);
            try {
                holder.tv_select_name.setText(data.getJSONObject(0).getString("name"));
                holder.tv_input_content.setText(data.getJSONObject(0).getString("value"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            holder.tv_input_content.setVisibility(View.GONE);
            holder.et_input_content.setVisibility(View.VISIBLE);
            try {
                holder.tv_select_name.setText(data.getJSONObject(position).getString("name"));
                // This setText fires the watcher, which writes the same string back into the same
                // item.
                holder.et_input_content.setText(data.getJSONObject(position).getString("value"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }
    /**
     * Sets wheel listeners
     */
    private void setUpListener() {
        mViewStatus.addChangingListener(this);
    }


    /**
     * Sets up adapters
     */
    private void setUpData() {
        mViewStatus.setViewAdapter(new ArrayWheelAdapter<String>(context, mStatusDatas));
        // The wheel shows seven entries at once.
        mViewStatus.setVisibleItems(7);
    }
    /**
     * Holds the three views of one row and is stored as that row view's tag.
     */
    class viewHolder {
        public TextView tv_select_name;
        public EditText et_input_content;
        public TextView tv_input_content;
    }
}
