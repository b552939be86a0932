/*
 * Backs an expandable list of check results. Each group is one entry of data, shown by its
 * category_name, and each child is one entry of that group's check_content list. For each child
 * the row looks up its current exception type id in data_init under the child's object_id plus
 * "id", then shows the matching type's name, a colour and optional sub-item names. Tapping one
 * area opens a bottom dialog with up to three single-choice type lists. Confirming reports the
 * chosen type_id through ItemAction.selectId and, unless it is the first entry of the first list,
 * opens a second multi-choice dialog over the child's item_list; a second area opens that dialog
 * directly, and its confirm reports joined ids and names through ItemAction.selectSubIdName. The
 * adapter tracks dialog choices in "select" flags on the type and item maps, and it only reads
 * data_init, never writes it.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.view.CustExpandableLIstView1;
import mall.hicar.com.hsmerchant.view.MyListView;

public class TechOrderInfoAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate every group and child row, to read the advice colours and to build both
     * kinds of dialog.
     */
    private Context context;
    /**
     * Group list. Each entry supplies category_name and a check_content list whose entries are the
     * child rows. The reference is kept as passed, not copied.
     */
    List<JsonMap<String, Object>> data;
    /**
     * Type lists of the type dialog that is currently open. Each tl_go_test click reassigns them
     * from the tapped child's exception_type_list, and the item-click and confirm handlers read
     * them through these fields rather than through locals.
     */
    List<JsonMap<String, Object>> list1 = new ArrayList<>();
    List<JsonMap<String, Object>> list2 = new ArrayList<>();
    List<JsonMap<String, Object>> list3 = new ArrayList<>();
    /**
     * Current selections per check item, keyed by the item's object_id followed by "id", "subid"
     * or "subname". The adapter only reads this map; results go out through itemAction.
     */
    JsonMap<String, Object> data_init;
    /**
     * The list view this adapter feeds; every one of its groups is expanded each time a group row
     * is built.
     */
    CustExpandableLIstView1 lv_order_project;
    String status;
    ItemAction itemAction;

    /**
     * Callbacks fired by the confirm buttons of the dialogs. position is the group index and
     * position2 the child index of the row whose dialog was opened.
     */
    public interface ItemAction {
        /**
         * Receives the type_id picked in the type dialog, or "" when no entry was left selected.
         */
        void selectId(int position, int position2, String id);

        /**
         * Receives the selected item ids joined as ",id1,id2" and the names as ";name1;name2", in
         * item_list order. Both are "" when nothing is selected.
         */
        void selectSubIdName(int position, int position2, String subid, String subname);
    }

    /**
     * Stores the references as given, with no copying or checks. data entries must carry
     * check_content, and data_init must be non-null before the first child row is built.
     */
    public TechOrderInfoAdapter(Context context, List<JsonMap<String, Object>> data, JsonMap<String, Object> data_init, ItemAction itemAction, CustExpandableLIstView1 lv_order_project) {
        this.data = data;
        this.context = context;
        this.data_init = data_init;
        this.itemAction = itemAction;
        this.lv_order_project = lv_order_project;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each child row is one entry of the group's check_content list, so the count follows that
        // list's size.
        return data.get(groupPosition).getList_JsonMap("check_content").size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the position itself rather than the group map; code that needs the group's
        // values reads data directly.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getList_JsonMap("check_content").get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. hasStableIds reports them as stable, so an id stays with its
        // row only while the order of data does not change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tech_test_car_report_modify_group, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_project_name);
        tv_name.setText(data.get(groupPosition).getString("category_name"));


        // Every group is expanded again whenever any group row is built, which keeps all children
        // shown after each redraw.
        for (int i = 0; i < getGroupCount(); i++) {
            lv_order_project.expandGroup(i);
        }
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Like the groups, each child row is inflated fresh, and all of its listeners are
        // recreated to capture this row's groupPosition and childPosition.
        View view1 = LayoutInflater.from(context).inflate(R.layout.item_item_tech_order_info_new, null);
        RelativeLayout rl_go_testtwo = (RelativeLayout) view1.findViewById(R.id.rl_go_testtwo);
        ImageView iv_modify_advice = (ImageView) view1.findViewById(R.id.iv_modify_advice);
        RelativeLayout tl_go_test = (RelativeLayout) view1.findViewById(R.id.tl_go_test);
        final TextView item_item_tv_advice_two = (TextView) view1.findViewById(R.id.item_item_tv_advice_two);
        final TextView item_item_tv_project_name = (TextView) view1.findViewById(R.id.item_item_tv_project_name);
        final TextView item_item_tv_advice = (TextView) view1.findViewById(R.id.item_item_tv_advice);
        LinearLayout layout = (LinearLayout) view1.findViewById(R.id.ll_select_five);
        TextView view2 = (TextView) view1.findViewById(R.id.tv_select_name);
        EditText text = (EditText) view1.findViewById(R.id.et_input_content);
        item_item_tv_project_name.setText(data.get(groupPosition).getList_JsonMap("check_content").get(childPosition).getString("name"));

        // Current type id of this check item, read from data_init under object_id + "id"; for
        // example, object_id "12" gives the key "12id". It is compared below against every type_id
        // of every category.
        String exception_type = data_init.getString(data.get(groupPosition).getList_JsonMap("check_content").get(childPosition).getString("object_id") + "id");

        List<JsonMap<String, Object>> exception_type_list = data.get(groupPosition).getList_JsonMap("check_content").get(childPosition).getList_JsonMap("exception_type_list");


        // Scans every type of every category. On a match the row shows that type's type_name and
        // is styled by its category. If nothing matches, the advice text keeps its layout default;
        // if several types match, the last one wins.
        for (int i = 0; i < exception_type_list.size(); i++) {
            final List<JsonMap<String, Object>> item_exception = exception_type_list.get(i).getList_JsonMap("list");
            for (int j = 0; j < item_exception.size(); j++) {
                if (item_exception.get(j).getString("type_id").equals(exception_type)){
                    String itemname = exception_type_list.get(i).getString("name");
                    // The category whose name equals this literal is drawn in color2, with the
                    // edit icon and second line hidden. Any other category uses color7, shows the
                    // icon and may show sub-item names.
                    if (itemname.equals("正常")) {
                        item_item_tv_advice.setTextColor(context.getResources().getColor(R.color.color2));
                        iv_modify_advice.setVisibility(View.GONE);
                        item_item_tv_advice_two.setVisibility(View.GONE);
                    } else {
                        // Sub-item names come from data_init under object_id + "subname". Strings
                        // built by the confirm handlers start with ";", so substring(1) drops it:
                        // ";Brake;Oil" becomes "Brake;Oil". An empty value hides the second line
                        // instead.
                        if(!data_init.getString(data.get(groupPosition).getList_JsonMap("check_content").get(childPosition).getString("object_id") + "subname").equals("")) {
                            item_item_tv_advice_two.setVisibility(View.VISIBLE);
                            item_item_tv_advice_two.setText(data_init.getString(data.get(groupPosition).getList_JsonMap("check_content").get(childPosition).getString("object_id") + "subname").substring(1));
                        } else{
                            item_item_tv_advice_two.setVisibility(View.GONE);
                        }
                        item_item_tv_advice.setTextColor(context.getResources().getColor(R.color.color7));
                        iv_modify_advice.setVisibility(View.VISIBLE);
                    }
                    item_item_tv_advice.setText(item_exception.get(j).getString("type_name"));
                }
            }
        }


        // Selectable sub items of this check item. Both sub-item dialogs toggle their "select"
        // flags in place, and the confirm handlers read those flags back.
        final List<JsonMap<String, Object>> item_list = data.get(groupPosition).getList_JsonMap("check_content").get(childPosition).getList_JsonMap("item_list");
        // Type dialog: pick one exception type from up to three categories.
        tl_go_test.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // show() runs before the window is customised, so the AlertDialog has already
                // installed its own content; the setContentView call below then replaces it with
                // the custom layout.
                final AlertDialog dialog = new AlertDialog.Builder(context).create();
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                Window window = dialog.getWindow();
                //设置窗口内容,相当于内部setContentView();
                window.setContentView(R.layout.dialog_select_exception_type);
                //设置窗口的大小
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                //设置窗口动画
                window.setWindowAnimations(R.style.AnimBottom);
                //获取窗口参数
                WindowManager.LayoutParams lp = window.getAttributes();
                //设置窗口的位置
                window.setGravity(Gravity.BOTTOM);
                //设置窗口坐标,相对于Gravity;
                lp.y = -80;
                lp.x = 0;
                //设置生效
                window.setAttributes(lp);

                // Title and list pairs for the first, second and third category, in layout order.
                final TextView tv_type_nameone = (TextView) window.findViewById(R.id.tv_type_nameone);
                final MyListView mlv_type_listone = (MyListView) window.findViewById(R.id.mlv_type_listone);
                final TextView tv_type_nametwo = (TextView) window.findViewById(R.id.tv_type_nametwo);
                final MyListView mlv_type_listtwo = (MyListView) window.findViewById(R.id.mlv_type_listtwo);
                final TextView tv_type_namethree = (TextView) window.findViewById(R.id.tv_type_namethree);
                final MyListView mlv_type_listthree = (MyListView) window.findViewById(R.id.mlv_type_listthree);

                // Exactly three categories fill all three lists, and two categories hide the third
                // list. Any other count takes the last branch, which expects at least one category
                // because it reads index 0.
                if (exception_type_list.size() == 3) {
                    tv_type_nameone.setText(exception_type_list.get(0).getString("name") + ":");
                    tv_type_nametwo.setText(exception_type_list.get(1).getString("name") + ":");
                    tv_type_namethree.setText(exception_type_list.get(2).getString("name") + ":");
                    list1 = exception_type_list.get(0).getList_JsonMap("list");
                    list2 = exception_type_list.get(1).getList_JsonMap("list");
                    list3 = exception_type_list.get(2).getList_JsonMap("list");
                } else if (exception_type_list.size() == 2) {
                    mlv_type_listthree.setVisibility(View.GONE);
                    tv_type_nameone.setText(exception_type_list.get(0).getString("name") + ":");
                    tv_type_nametwo.setText(exception_type_list.get(1).getString("name") + ":");

                    list1 = exception_type_list.get(0).getList_JsonMap("list");
                    list2 = exception_type_list.get(1).getList_JsonMap("list");
                } else {
                    mlv_type_listthree.setVisibility(View.GONE);
                    mlv_type_listtwo.setVisibility(View.GONE);
                    tv_type_nameone.setText(exception_type_list.get(0).getString("name") + ":");
                    list1 = exception_type_list.get(0).getList_JsonMap("list");
                }

                // Marks every entry whose type_id equals the row's current type, so the dialog
                // opens with the saved choice selected. All other entries are cleared, so flags
                // left over from an earlier opening do not show.
                for (int i = 0; i < list1.size(); i++) {
                    if (list1.get(i).getString("type_id").equals(exception_type)) {
                        list1.get(i).put("select", true);
                    } else {
                        list1.get(i).put("select", false);
                    }
                }

                for (int i = 0; i < list2.size(); i++) {
                    if (list2.get(i).getString("type_id").equals(exception_type)) {
                        list2.get(i).put("select", true);
                    } else {
                        list2.get(i).put("select", false);
                    }
                }

                for (int i = 0; i < list3.size(); i++) {
                    if (list3.get(i).getString("type_id").equals(exception_type)) {
                        list3.get(i).put("select", true);
                    } else {
                        list3.get(i).put("select", false);
                    }
                }


                // Each adapter wraps one of the shared lists, and all three are refreshed after
                // any click so that marks disappear from the other lists.
                final HomePageTechOrderInfoNewAdapter exceptionAdapter1 = new HomePageTechOrderInfoNewAdapter(context, list1);
                mlv_type_listone.setAdapter(exceptionAdapter1);


                final HomePageTechOrderInfoNewAdapter exceptionAdapter2 = new HomePageTechOrderInfoNewAdapter(context, list2);
                mlv_type_listtwo.setAdapter(exceptionAdapter2);

                final HomePageTechOrderInfoNewAdapter exceptionAdapter3 = new HomePageTechOrderInfoNewAdapter(context, list3);
                mlv_type_listthree.setAdapter(exceptionAdapter3);

                // Tapping an entry toggles it and clears every other entry in all three lists, so
                // at most one type is selected across the dialog. Tapping the selected entry again
                // leaves none selected.
                mlv_type_listone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long ids) {

                        for (int i = 0; i < list1.size(); i++) {

                            if (i == position) {
                                list1.get(i).put("select", !list1.get(i).getBoolean("select"));
                            } else {
                                list1.get(i).put("select", false);
                            }

                        }

                        for (int i = 0; i < list2.size(); i++) {
                            list2.get(i).put("select", false);
                        }

                        for (int i = 0; i < list3.size(); i++) {
                            list3.get(i).put("select", false);
                        }

                        exceptionAdapter1.notifyDataSetChanged();
                        exceptionAdapter2.notifyDataSetChanged();
                        exceptionAdapter3.notifyDataSetChanged();
                    }
                });
                // Same single-choice rule, applied when the tap lands in the second category's
                // list.
                mlv_type_listtwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long ids) {

                        for (int i = 0; i < list2.size(); i++) {

                            if (i == position) {
                                list2.get(i).put("select", !list2.get(i).getBoolean("select"));
                            } else {
                                list2.get(i).put("select", false);
                            }

                        }

                        for (int i = 0; i < list1.size(); i++) {
                            list1.get(i).put("select", false);
                        }

                        for (int i = 0; i < list3.size(); i++) {
                            list3.get(i).put("select", false);
                        }

                        exceptionAdapter1.notifyDataSetChanged();
                        exceptionAdapter2.notifyDataSetChanged();
                        exceptionAdapter3.notifyDataSetChanged();
                    }
                });

                // Same single-choice rule, applied when the tap lands in the third category's
                // list.
                mlv_type_listthree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long ids) {

                        for (int i = 0; i < list3.size(); i++) {

                            if (i == position) {
                                list3.get(i).put("select", !list3.get(i).getBoolean("select"));
                            } else {
                                list3.get(i).put("select", false);
                            }

                        }

                        for (int i = 0; i < list2.size(); i++) {
                            list2.get(i).put("select", false);
                        }

                        for (int i = 0; i < list1.size(); i++) {
                            list1.get(i).put("select", false);
                        }

                        exceptionAdapter1.notifyDataSetChanged();
                        exceptionAdapter2.notifyDataSetChanged();
                        exceptionAdapter3.notifyDataSetChanged();
                    }
                });


                // Cancel closes the dialog without calling itemAction. Flags changed so far stay
                // on the maps and are recomputed when the dialog is next opened.
                TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
                tv_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
                tv_confirm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The type dialog is closed before the result is reported and before a
                        // sub-item dialog may open.
                        dialog.dismiss();
                        // Starts as "", so with nothing selected selectId receives "". The lists
                        // are scanned in order and a later hit overwrites an earlier one, but the
                        // click handlers leave at most one entry selected.
                        String id = "";
                        for (int i = 0; i < list1.size(); i++) {
                            if (list1.get(i).getBoolean("select")) {
                                id = list1.get(i).getString("type_id");
                                break;
                            }
                        }
                        for (int i = 0; i < list2.size(); i++) {
                            if (list2.get(i).getBoolean("select")) {
                                id = list2.get(i).getString("type_id");
                                break;
                            }
                        }
                        for (int i = 0; i < list3.size(); i++) {
                            if (list3.get(i).getBoolean("select")) {
                                id = list3.get(i).getString("type_id");
                                break;
                            }
                        }
                        // The type is reported first, whether or not the sub-item dialog follows.
                        itemAction.selectId(groupPosition, childPosition, id);
                        // Choosing the first entry of the first category ends the flow here. Any
                        // other choice, including "" when nothing was selected, goes on to the
                        // sub-item dialog. For example, with list1 type_ids "1" and "2", choosing
                        // "1" stops and choosing "2" opens it.
                        if (!id.equals(list1.get(0).getString("type_id"))) {
                            // Saved sub-item ids of this check item, read under object_id +
                            // "subid" so the sub-item dialog opens with them marked.
                            String subidstr = data_init.getString(data.get(groupPosition).getList_JsonMap("check_content").get(childPosition).getString("object_id") + "subid");
                            if (!subidstr.equals("")) {
                                // Stored subids look like ",3,7": drop the first comma, then split
                                // into {"3","7"}. An item is marked if its item_id is in that set
                                // and cleared otherwise. When the stored string is "", all flags
                                // are cleared.
                                final String[] subid = subidstr.substring(1).split(",");
                                for (int i = 0; i < item_list.size(); i++) {
                                    for (int j = 0; j < subid.length; j++) {
                                        if (item_list.get(i).getString("item_id").equals(subid[j])) {
                                            item_list.get(i).put("select", true);
                                            break;
                                        } else {
                                            item_list.get(i).put("select", false);
                                        }
                                    }

                                }
                            } else {
                                for (int i = 0; i < item_list.size(); i++) {
                                    item_list.get(i).put("select", false);
                                }
                            }
                            // Sub-item dialog. It reuses the names dialog, window and
                            // exceptionAdapter1, so inside this block they refer to the new
                            // objects, and its buttons close only this dialog.
                            final AlertDialog dialog = new AlertDialog.Builder(context).create();
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setCancelable(true);
                            Window window = dialog.getWindow();
                            //设置窗口内容,相当于内部setContentView();
                            window.setContentView(R.layout.dailog_select_exceptipn_typetwo);
                            //设置窗口的大小
                            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            //设置窗口动画
                            window.setWindowAnimations(R.style.AnimBottom);
                            //获取窗口参数
                            WindowManager.LayoutParams lp = window.getAttributes();
                            //设置窗口的位置
                            window.setGravity(Gravity.BOTTOM);
                            //设置窗口坐标,相对于Gravity;
                            lp.y = -80;
                            lp.x = 0;
                            //设置生效
                            window.setAttributes(lp);

                            MyListView mlv_type_list = (MyListView) window.findViewById(R.id.mlv_type_list);
                            final HomePageTechOrderInfoNewTwoAdapter exceptionAdapter1 = new HomePageTechOrderInfoNewTwoAdapter(context, item_list);
                            mlv_type_list.setAdapter(exceptionAdapter1);
                            // Unlike the type lists, items toggle independently here, so any
                            // number of them can be selected.
                            mlv_type_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long ids) {
                                    // Flips the stored flag for the tapped item and writes it
                                    // back; other items keep their flags.
                                    boolean select = item_list.get(position).getBoolean("select");
                                    if (!select) {
                                        select = true;
                                    } else {
                                        select = false;
                                    }
                                    if (select) {
                                        item_list.get(position).put("select", true);
                                    } else {
                                        item_list.get(position).put("select", false);
                                    }
                                    exceptionAdapter1.notifyDataSetChanged();
                                }
                            });


                            // Cancel reports nothing; flags flipped so far stay on item_list until
                            // the saved subid string is applied again on the next opening.
                            TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
                            tv_cancel.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
                            tv_confirm.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Builds the joined strings in item_list order. Selected items
                                    // 3 "Brake" and 7 "Oil" give subid ",3,7" and subname
                                    // ";Brake;Oil", the forms that the row display and the
                                    // preselection loops strip with substring(1).
                                    String subid = "";
                                    String subname = "";
                                    for (int i = 0; i < item_list.size(); i++) {
                                        if (item_list.get(i).getBoolean("select")) {
                                            subid = subid + "," + item_list.get(i).getString("item_id");
                                            subname = subname + ";" + item_list.get(i).getString("item_name");
                                        }
                                    }
                                    // Called even when nothing is selected, and then with two
                                    // empty strings.
                                    itemAction.selectSubIdName(groupPosition, childPosition, subid, subname);
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                });
            }
        });

        // Opens the sub-item dialog directly, without choosing a type first, and reports only
        // through selectSubIdName.
        rl_go_testtwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String subidstr = data_init.getString(data.get(groupPosition).getList_JsonMap("check_content").get(childPosition).getString("object_id") + "subid");

                if (!subidstr.equals("")) {
                    // Trace for the saved value ",3,7" and an item with item_id "7": at j=0, "3"
                    // does not match and the flag is set false; at j=1, "7" matches, the flag is
                    // set true and the loop breaks. An item "5" ends false after both checks, so
                    // each item ends true exactly when its id is in the saved set.
                    final String[] subid = subidstr.substring(1).split(",");
                    for (int i = 0; i < item_list.size(); i++) {
                        for (int j = 0; j < subid.length; j++) {
                            if (item_list.get(i).getString("item_id").equals(subid[j])) {
                                item_list.get(i).put("select", true);
                                break;
                            } else {
                                item_list.get(i).put("select", false);
                            }
                        }

                    }
                } else {
                    for (int i = 0; i < item_list.size(); i++) {
                        item_list.get(i).put("select", false);
                    }
                }

                // Same bottom-anchored setup as the type dialog, with show() again called before
                // setContentView.
                final AlertDialog dialog = new AlertDialog.Builder(context).create();
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                Window window = dialog.getWindow();
                //设置窗口内容,相当于内部setContentView();
                window.setContentView(R.layout.dailog_select_exceptipn_typetwo);
                //设置窗口的大小
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                //设置窗口动画
                window.setWindowAnimations(R.style.AnimBottom);
                //获取窗口参数
                WindowManager.LayoutParams lp = window.getAttributes();
                //设置窗口的位置
                window.setGravity(Gravity.BOTTOM);
                //设置窗口坐标,相对于Gravity;
                lp.y = -80;
                lp.x = 0;
                //设置生效
                window.setAttributes(lp);

                MyListView mlv_type_list = (MyListView) window.findViewById(R.id.mlv_type_list);
                // Wraps item_list itself, so the flags flipped by taps are the ones the confirm
                // handler reads.
                final HomePageTechOrderInfoNewTwoAdapter exceptionAdapter1 = new HomePageTechOrderInfoNewTwoAdapter(context, item_list);
                mlv_type_list.setAdapter(exceptionAdapter1);
                mlv_type_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long ids) {
                        boolean select = item_list.get(position).getBoolean("select");
                        if (!select) {
                            select = true;
                        } else {
                            select = false;
                        }
                        if (select) {
                            item_list.get(position).put("select", true);
                        } else {
                            item_list.get(position).put("select", false);
                        }
                        exceptionAdapter1.notifyDataSetChanged();
                    }
                });


                TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
                tv_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
                tv_confirm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same encoding as the other sub-item confirm: a "," before each id and a
                        // ";" before each name, so an empty selection gives "" for both.
                        String subid = "";
                        String subname = "";
                        for (int i = 0; i < item_list.size(); i++) {
                            if (item_list.get(i).getBoolean("select")) {
                                subid = subid + "," + item_list.get(i).getString("item_id");
                                subname = subname + ";" + item_list.get(i).getString("item_name");
                            }
                        }
                        // Reported before the dialog is dismissed.
                        itemAction.selectSubIdName(groupPosition, childPosition, subid, subname);
                        dialog.dismiss();
                    }
                });
            }
        });


        return view1;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable; taps are handled by the two click areas inside
        // the row.
        return true;
    }
}
