/*
 * Edits a JSONArray of parts for a procurement request, one row per part with a name, a quantity
 * field with minus and plus buttons, and a supplier picker. Every edit is written back into the
 * JSONObjects of the array passed in, so the caller reads the result from that same array. The
 * constructor first blanks "supply_name" and "supplier_id" on every entry. The supplier button
 * opens a bottom dialog with a wheel filled from mStatusDatas; on confirm it stores the chosen
 * name and the id at the same index of mStatusIds, and notifyDataSetChanged redraws. Row views are
 * recycled, so listeners read the row from view tags that each bind resets.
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

public class ProurementApplyAdater extends BaseAdapter implements OnWheelChangedListener {
    private LayoutInflater mInflater = null;
    private JSONArray data;
    private Context context;
    /**
     * Shared across calls and reassigned on every getView, so listeners use their own captured
     * holder rather than this field.
     */
    viewHolder holder;

    /**
     * Set to the row of the quantity field that last got a touch-up; -1 until then.
     */
    private Integer index=-1;
    /**
     * Holds the wheel of the most recently opened dialog; the confirm listener and
     * setUpListener/setUpData read it through this field.
     */
    private WheelView mViewStatus;
    /**
     * Parallel to mStatusIds: name i belongs to id i, so mStatusIds needs at least as many entries
     * as mStatusDatas or confirming a later name throws.
     */
    private String[] mStatusDatas;
    private String[] mStatusIds;

    public ProurementApplyAdater(Context context, JSONArray data, String[] mStatusDatas, String[] mStatusIds) {
        this.data = data;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mStatusDatas = mStatusDatas;
        this.mStatusIds = mStatusIds;
        // Any supplier already present in the data is cleared here, so each row starts with the
        // placeholder text.
        for (int i=0; i<data.length(); i++){
            try {
                data.getJSONObject(i).put("supply_name","");
                data.getJSONObject(i).put("supplier_id","");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This new holder is only used when a view is inflated; for a recycled view it is replaced
        // by the view's own tag.
        holder =new viewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_produce_apply, null);
            holder.tv_name=(TextView)convertView.findViewById(R.id.item_tv_name);
            holder.item_tv_jian=(TextView)convertView.findViewById(R.id.item_tv_jian);
            holder.item_tv_jia=(TextView)convertView.findViewById(R.id.item_tv_jia);
            holder.item_tv_supply=(TextView)convertView.findViewById(R.id.item_tv_supply);
            holder.tv_num=(EditText)convertView.findViewById(R.id.item_et_num);

            // Tags are set here on inflation and again at each reuse, so clicks and text changes
            // act on the row currently shown, not the one the view was built for.
            holder.tv_num.setTag(position);
            holder.item_tv_supply.setTag(position);

            // Captured so the minus and plus listeners read this view's quantity tag, not whatever
            // the shared holder field points to later.
            final viewHolder rowHolder = holder;
            holder.item_tv_supply.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The row is read from the tag at click time, so a recycled button picks the
                    // supplier for its current row.
                    final int row = (Integer) v.getTag();
                    // The dialog is shown before its window content is replaced, so the custom
                    // layout set below is what appears.
                    AlertDialog dialog = new AlertDialog.Builder(context).create();
                    dialog.show();
                    final Window window = dialog.getWindow();
                    window.setContentView(R.layout.dialog_select_car_problem_follow);
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    window.setWindowAnimations(R.style.AnimBottom);
                    window.setGravity(Gravity.BOTTOM);

                    // Stored in the shared field because setUpListener, setUpData and the confirm
                    // listener all work on mViewStatus.
                    mViewStatus = (WheelView) window.findViewById(R.id.select_car_problem);
                    final TextView ok=(TextView)window.findViewById(R.id.tv_confirm);
                    TextView cancel=(TextView)window.findViewById(R.id.tv_cancel);
                    ok.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // The wheel index selects both arrays, for example item 2 stores
                            // mStatusDatas[2] as the name and mStatusIds[2] as the id.
                            int pCurrent = mViewStatus.getCurrentItem();
                            try {
                                data.getJSONObject(row).put("supply_name",mStatusDatas[pCurrent]);
                                data.getJSONObject(row).put("supplier_id",mStatusIds[pCurrent]);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Redrawing makes getView replace the placeholder with the chosen
                            // supplier name.
                            notifyDataSetChanged();
                            dialog.cancel();
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                    LinearLayout cancelLayout=(LinearLayout)window.findViewById(R.id.view_none);
                    // Any touch on the view_none layout closes the dialog; returning false leaves
                    // the touch unconsumed.
                    cancelLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            dialog.cancel();
                            return false;
                        }
                    });

                    // Both calls need mViewStatus, so they must run after the wheel is looked up
                    // above.
                    setUpListener();
                    setUpData();
                }
            });


            holder.tv_num.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v,MotionEvent event) {
                    // Only the touch-up records the row; returning false lets the EditText still
                    // take focus and place the cursor.
                    if(event.getAction()==MotionEvent.ACTION_UP){
                        index = (Integer) v.getTag();
                    }
                    return false;
                }
            });

            class MyTextWatcher implements TextWatcher{
                private viewHolder mHolder;
                public MyTextWatcher(viewHolder holder) {
                    mHolder=holder;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text is not written, so clearing the field leaves the previous
                    // part_num in the data.
                    if(s!=null&&!"".equals(s.toString())){
                        // Setting the text during binding also fires this watcher, which writes
                        // the same value back to the row in the tag.
                        int position=(Integer) mHolder.tv_num.getTag();
                        try {
                            data.getJSONObject(position).put("part_num", s.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            holder.tv_num.addTextChangedListener(new MyTextWatcher(holder));

            holder.item_tv_jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int index = (Integer) rowHolder.tv_num.getTag();
                    try {
                        // getInt parses the stored string; the decrement runs only above 1, so "2"
                        // becomes "1" and "1" stays, keeping the quantity at least 1.
                        if (data.getJSONObject(index).getInt("part_num")>1) {
                            data.getJSONObject(index).put("part_num", data
                                    .getJSONObject(index).getInt(
                                            "part_num") - 1 + "");
                            notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.item_tv_jia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int index = (Integer) rowHolder.tv_num.getTag();
                    try {
                        // There is no upper limit; the value is stored back as a string, for
                        // example "3" becomes "4".
                        data.getJSONObject(index).put("part_num", data
                                .getJSONObject(index).getInt(
                                        "part_num") + 1 + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    notifyDataSetChanged();
                }
            });
            // The holder travels with the view so a recycled row skips the lookups and listener
            // setup.
            convertView.setTag(holder);
        }else {
            holder = (viewHolder) convertView.getTag();
            holder.tv_num.setTag(position);
            holder.item_tv_supply.setTag(position);
        }

        try {
            // A missing key throws JSONException here, which skips the rest of this row's binding.
            holder.tv_name.setText(data.getJSONObject(position).getString("part_name"));
            holder.tv_num.setText(data.getJSONObject(position).getString("part_num"));

            String supply=data.getJSONObject(position).getString("supply_name");
            // An empty supplier name, as left by the constructor, shows the prompt to choose a
            // supplier.
            if(supply.equals("")){
                holder.item_tv_supply.setText("选择采购供应商");
            }else{
                holder.item_tv_supply.setText(supply);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class viewHolder{
        public TextView tv_name;
        public TextView item_tv_jian;
        public EditText tv_num;
        public TextView item_tv_jia;
        public TextView item_tv_supply;
    }

    /**
     * Left empty: the wheel's position is read only when the user confirms.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
    }

    private void setUpListener() {
        mViewStatus.addChangingListener(this);
    }

    /**
     * The wheel lists the supplier names and shows 7 rows at a time.
     */
    private void setUpData() {
        mViewStatus.setViewAdapter(new ArrayWheelAdapter<String>(context, mStatusDatas));
        mViewStatus.setVisibleItems(7);
    }

}
