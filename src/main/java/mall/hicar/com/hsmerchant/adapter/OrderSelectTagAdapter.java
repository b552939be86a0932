/*
 * Shows tag categories, each row holding a grid of that category's tags served by an
 * OrderSelectTagItemAdapter. Each tag map carries a boolean "select" flag, which is reset from
 * "is_selected" on every bind. A grid tap toggles the flags: categories with "is_multi" equal to
 * "1" allow any number of tags, while the others allow at most one. After each tap, the selected
 * tag ids are joined into one string and passed with the category position to ItemAction.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.view.MyGridView;

public class OrderSelectTagAdapter extends SimpleAsyImgAdapter {

	private List<JsonMap<String, Object>> data;
	private Context context;
	private LayoutInflater mInflater = null;
	private ItemAction itemAction;

	/**
	 * Receives the category row and the comma-led id list of its selected tags after each tag tap.
	 */
	public interface ItemAction {
		public void selectId(int position,String current_selectid);
	}

	public OrderSelectTagAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource,ItemAction itemAction) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data = data;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.itemAction = itemAction;
	}

	@Override
	public int getCount() {
		return (data.size() == 0 ? 0 : data.size());
	}

	@Override
	public Object getItem(int position) {
		return data.get(position % (data.size() == 0 ? 1 : data.size()));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position % (data.size() == 0 ? 1 : data.size()),
				convertView, parent);
		TextView item_tv_tag_name = (TextView) v.findViewById(R.id.item_tv_tag_name);
		item_tv_tag_name.setText(data.get(position).getString("category"));
		MyGridView mlv_order_tags = (MyGridView) v.findViewById(R.id.mlv_order_tags);
		// The tag maps are shared with the grid's adapter by reference, so "select" flags set here
		// are what it draws and scans.
		final List<JsonMap<String, Object>> data_tag = data.get(position).getList_JsonMap("list");

        // A new grid adapter is built on every bind; selection state lives in the tag maps, not in
        // the adapter.
        final OrderSelectTagItemAdapter npsNewAdapter = new OrderSelectTagItemAdapter(context,data_tag);
		mlv_order_tags.setAdapter(npsNewAdapter);
		// Runs after the child adapter is built, so each tag's "select" flag and the child's
		// selected list are both set from "is_selected" on every bind.
		for(int i=0;i<data_tag.size();i++) {
			if(data_tag.get(i).getString("is_selected").equals("1")) {
				data_tag.get(i).put("select",true);
				npsNewAdapter.addSelectData(i);
			} else {
				data_tag.get(i).put("select",false);
				npsNewAdapter.removeSelectData(i);
			}

		}


		mlv_order_tags.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position1, long id) {


                // Multi-select: only the tapped tag's flag is flipped, and the others keep theirs.
                if(data.get(position).getString("is_multi").equals("1")) {

                    View view1 = mInflater.inflate(R.layout.item_item_item_order_tags, null);

                    final TextView iv_select = (TextView) view1.findViewById(R.id.item_item_item_tag_name);

					boolean select2 = data_tag.get(position1).getBoolean("select");
                    if(!select2) {
						select2 = true;
                    } else {
						select2 = false;
                    }

                    if(select2) {
                        iv_select.setBackgroundResource(R.drawable.drawable_order_allocation_yes);
                        iv_select.setTextColor(context.getResources().getColor(R.color.theme_color));
                        npsNewAdapter.notifyDataSetChanged();
                    } else {
                        iv_select.setBackgroundResource(R.drawable.order_tag_selectno);
                        iv_select.setTextColor(context.getResources().getColor(R.color.bg_gray_666));
                        npsNewAdapter.notifyDataSetChanged();
                    }
                    // After the flag is stored, the add or remove call keeps the child's selected
                    // list in step with it.
                    data_tag.get(position1).put("select",select2);
                    if(select2) {
						npsNewAdapter.addSelectData(position1);
					} else {
						npsNewAdapter.removeSelectData(position1);
					}

                } else {


                    // Single-select: tapping an unselected tag selects it and clears all others;
                    // tapping the selected one clears it and leaves none. Tags A, B with B
                    // selected: tap A gives only A; tap A again gives none.
                    boolean select = data_tag.get(position1).getBoolean("select");

                    if(!select) {
                        for(int i=0;i<data_tag.size();i++) {
                            if(position1 == i) {
                                data_tag.get(i).put("select",!select);
                            } else {
                                data_tag.get(i).put("select",false);
                            }
                        }
                        npsNewAdapter.notifyDataSetChanged();
                    } else {
                        for(int i=0;i<data_tag.size();i++) {
                            if(position1 == i) {
                                data_tag.get(i).put("select",false);
                            }
                        }
                        npsNewAdapter.notifyDataSetChanged();
                    }
                }

				// Each selected id is appended with a leading comma, e.g. ids 7 and 12 give
				// ",7,12"; no selection gives "".
				String current_selectid = "";
				for(int i=0;i<data_tag.size();i++) {
					if(data_tag.get(i).getBoolean("select")) {
						current_selectid += ","+data_tag.get(i).getString("id");
					}

				}
				// Passes the outer category position, not the tapped tag's position.
				itemAction.selectId(position,current_selectid);

			}

		});

		return v;
	}


}
