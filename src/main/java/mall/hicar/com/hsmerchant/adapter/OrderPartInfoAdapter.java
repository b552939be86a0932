/*
 * Binds each part row of an order from a JSONArray into a list row with editable count and price
 * fields, and passes taps on the row's buttons to callback interfaces given in the constructor.
 * Text typed into either field is written back to the same index in both the JSONArray and the
 * parallel data_part list, so the two must stay aligned row for row. After every such edit,
 * refreshPrice is called so the host can recompute totals. Each row's position is kept in its
 * EditText tags; the tags are refreshed on every bind so listeners attached once per inflated view
 * follow recycling.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderPartInfoAdapter extends BaseAdapter {

	/**
	 * Source of every row; getView reads "brand", "part_name", "num", "model", "price", "ignore"
	 * and "is_stock" from each object, and the watchers overwrite "num" and "price" in place.
	 */
	private JSONArray data;
	private Context context;
	List<JsonMap<String, Object>> data_part;

	private LayoutInflater mInflater = null;
	private ItemAction itemAction;
	private DeleteAction deleteAction;
	/**
	 * Not set by the constructor, yet both watchers call it after every edit, including the edits
	 * setText makes while binding, so setRefreshPriceInterface must be called before the first row
	 * is bound.
	 */
	private RefreshPriceInterface refreshPriceInterface;
	private addAction addAction;
	private jianAction jianAction;
	private ignoreAction ignoreAction;
	/**
	 * Hold the row of the count field and the price field last released by touch, read from the
	 * field's tag on ACTION_UP; -1 until one is touched.
	 */
	private Integer index = -1, index1 = -1;

	/**
	 * Receives the row position when that row's change button is tapped.
	 */
	public interface ItemAction {
		public void selectId(int position);
	}

	public interface jianAction {
		public void jianPart(int position);
	}

	/**
	 * Receives the row position when that row's delete button is tapped.
	 */
	public interface DeleteAction {
		public void deletePart(int position);
	}

	public interface addAction {
		public void addPart(int position);
	}
	public interface ignoreAction {
		public void ignorePart(int position);
	}

	/**
	 * Called after any count or price edit so the host can recompute totals from the updated data.
	 */
	public interface RefreshPriceInterface {
		public void refreshPrice();
	}
	public void setRefreshPriceInterface(RefreshPriceInterface refreshPriceInterface) {
		this.refreshPriceInterface = refreshPriceInterface;
	}

	public OrderPartInfoAdapter(Context context, JSONArray data,
			List<JsonMap<String, Object>> data_part, ItemAction itemAction,
			DeleteAction deleteAction, addAction addAction, ignoreAction ignoreAction ,jianAction jianAction) {
		this.data = data;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.itemAction = itemAction;
		this.deleteAction = deleteAction;
		this.data_part = data_part;
		this.addAction = addAction;
		this.ignoreAction = ignoreAction;
		this.jianAction = jianAction;
	}

	@Override
	public int getCount() {
		// The row count comes only from the JSONArray; data_part is never checked against it.
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row's object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    /**
     * Shared across calls and reassigned on each getView, so it only describes the row being bound
     * at that moment; the watchers and click listeners keep their own reference instead.
     */
    viewHolder holder;

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		// This fresh holder is only filled when a view is inflated; on the recycled path it is
		// replaced by the holder stored in the view.
		holder = new viewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_order_part_info, null);
			holder.item_tv_part_name = (TextView) convertView.findViewById(R.id.item_tv_part_name);
			holder.item_tv_part_model = (TextView) convertView.findViewById(R.id.item_tv_part_model);
			holder.item_tv_jian = (TextView) convertView.findViewById(R.id.item_tv_jian);
			holder.item_tv_jia = (TextView) convertView.findViewById(R.id.item_tv_jia);
			holder.item_tv_change = (TextView) convertView.findViewById(R.id.item_tv_change);
			holder.item_tv_part_short = (TextView) convertView.findViewById(R.id.item_tv_part_short);
			holder.tv_num = (EditText) convertView.findViewById(R.id.item_et_num);
			holder.item_et_input_work_price = (EditText) convertView.findViewById(R.id.item_et_input_work_price);
			holder.item_tv_delete = (TextView) convertView.findViewById(R.id.item_tv_delete);
			holder.item_ingore_part = (TextView) convertView.findViewById(R.id.item_ingore_part);

			// The tag holds the row index; listeners read it at event time instead of capturing
			// position, because they are attached only once and the view may later show another
			// row.
			holder. tv_num.setTag(position);
			holder. item_et_input_work_price.setTag(position);

			//数量
			holder.tv_num.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false lets the EditText still handle the touch itself, so focus
					// and cursor placement still work.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = (Integer) v.getTag();
					}
					return false;
				}
			});
			//价格
			holder.item_et_input_work_price.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index1 = (Integer) v.getTag();
					}
					return false;
				}
			});
			// Copies the count text into "num" of the row named by the count field's tag.
			class MyTextWatcher implements TextWatcher {

				private viewHolder mHolder;

				public MyTextWatcher(viewHolder holder) {
					mHolder = holder;
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Empty text is skipped, so clearing the field keeps the last stored count,
					// e.g. "3" stays in "num", yet totals are still refreshed.
					if(s != null && !"".equals(s.toString())) {
						int position = (Integer) mHolder.tv_num.getTag();
						try {
							data.getJSONObject(position).put("num", s.toString());
							data_part.get(position).put("num", s.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					refreshPriceInterface.refreshPrice();
				}
			}
			holder.tv_num.addTextChangedListener(new MyTextWatcher(holder));


			class MyTextWatcher1 implements TextWatcher {

				private viewHolder mHolder;

				public MyTextWatcher1(viewHolder holder) {
					mHolder = holder;
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// A non-empty price is stored as typed; an empty field is stored as "0.00" so
					// totals treat a cleared price as zero.
					if(s != null && !"".equals(s.toString())) {
						int position =  (Integer) mHolder.item_et_input_work_price.getTag();
						try {
							data.getJSONObject(position).put("price",s.toString());
							data_part.get(position).put("price",s.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						int position =  (Integer) mHolder.item_et_input_work_price.getTag();
						try {
							data.getJSONObject(position).put("price","0.00");
							data_part.get(position).put("price","0.00");
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					refreshPriceInterface.refreshPrice();
				}
			}
			holder.item_et_input_work_price.addTextChangedListener(new MyTextWatcher1(holder));


			// Like the watchers, these buttons are set once per inflated view, so they read the
			// row from the count field's tag.
			final viewHolder row = holder;
			holder.item_tv_jian.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					jianAction.jianPart((Integer) row.tv_num.getTag());
				}
			});
			holder.item_tv_jia.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					addAction.addPart((Integer) row.tv_num.getTag());
				}
			});

			holder.item_ingore_part.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ignoreAction.ignorePart((Integer) row.tv_num.getTag());
				}
			});


			convertView.setTag(holder);
		} else {
			// Recycled view: reuse its holder and retag both fields with the new row, so the
			// existing watchers and buttons now act on this row.
			holder = (viewHolder) convertView.getTag();
			holder. tv_num.setTag(position);
			holder. item_et_input_work_price.setTag(position);
		}
		// setText on the two EditTexts fires their watchers, which write the same text back into
		// data and call refreshPrice once per field on every bind.
		try {

			// A missing key makes getString throw, which abandons the rest of this row's binding
			// and only prints the stack trace.
			data.getJSONObject(position).getString("brand");
			holder.item_tv_part_name.setText(data.getJSONObject(position).getString("brand") + " " + data.getJSONObject(position).getString("part_name"));
			holder.tv_num.setText(data.getJSONObject(position).getString("num"));
			holder.item_tv_part_model.setText(data.getJSONObject(position).getString("model"));
			holder.item_et_input_work_price.setText(data.getJSONObject(position).getString("price"));
			// "ignore" equal to "1" gives the button the highlighted background with white text;
			// any other value gives the plain style.
			if (data.getJSONObject(position).getString("ignore").equals("1")) {
				holder.item_ingore_part.setBackgroundResource(R.drawable.ingore_part_xml);
				holder.item_ingore_part.setTextColor(context.getResources().getColor(
						R.color.white));
			} else {
				holder.item_ingore_part.setBackgroundResource(R.drawable.add_brand_remark_xml);
				holder.item_ingore_part.setTextColor(context.getResources().getColor(
						R.color.bg_Gray3));
			}
			// The shortage label shows when the count exceeds stock: "num" 3 with "is_stock" 2
			// shows it, while "num" 2 hides it. getInt also parses numeric strings, which is what
			// the count watcher stores.
			int is_short = data.getJSONObject(position).getInt("is_stock");
			int num = data.getJSONObject(position).getInt("num");
			if (num > is_short) {
				holder.item_tv_part_short.setVisibility(View.VISIBLE);
			} else {
				holder.item_tv_part_short.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Change and delete are re-attached on every bind and capture position directly, unlike
		// the count buttons, which read the tag.
		holder.item_tv_change.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				itemAction.selectId(position);
			}
		});
		holder.item_tv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteAction.deletePart(position);
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's views so a recycled row skips findViewById.
	 */
	class viewHolder {
		public TextView item_tv_part_name;
		public EditText tv_num;
		public TextView item_tv_part_model;
		public TextView item_tv_part_short;
		public TextView item_tv_jian;
		public TextView item_tv_jia;
		public TextView item_tv_change;
		public EditText item_et_input_work_price;
		public TextView item_tv_delete;
		public TextView item_ingore_part;

	}


}
