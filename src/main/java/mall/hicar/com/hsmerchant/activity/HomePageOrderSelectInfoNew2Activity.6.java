package mall.hicar.com.hsmerchant.activity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectInfoNameAdapter;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.utils.LicenseKeyboardUtil;
import mall.hicar.com.hsmerchant.view.MenuItem;

import net.tsz.afinal.view.ViewInject;

public class HomePageOrderSelectInfoNew2Activity extends ActActivity implements MenuItem {

	private List<JsonMap<String, Object>> data_types;
	private HomePageOrderSelectInfoNameAdapter personNameAdapter;
	@ViewInject(id = R.id.tv_car_brand)
	private EditText tv_car_brand;
	@ViewInject(id = R.id.tv_car_brand1)
	private EditText tv_car_brand1;
	@ViewInject(id = R.id.ll_input_brand)
	private LinearLayout ll_input_brand;
	StringBuffer stringBuffer;
	private boolean flag1=true;
    /**
     * flag1 is true while the input panel is hidden. Each time it is shown, a new
     * LicenseKeyboardUtil is bound to tv_car_brand1.
     */
    public void Search1(View v) {
		if(flag1)
		{
			flag1=false;
			ll_input_brand.setVisibility(View.VISIBLE);

			keyboardUtil = new LicenseKeyboardUtil(HomePageOrderSelectInfoNew2Activity.this, tv_car_brand1);
			keyboardUtil.showKeyboard();
		}
		else
		{
			flag1=true;
			ll_input_brand.setVisibility(View.GONE);
		}
	}
    /**
     * Covers Display.getHeight() used for the window position.
     */
    @SuppressWarnings("deprecation")
	private void showSelectPlateNumberDialog() {
		View view = getLayoutInflater().inflate(
				R.layout.dialog_select_plate_number, null);
		final Dialog dialog = new Dialog(this,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Offsets the window by the full display height, which moves it to the bottom edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The buffer starts from what the field already holds, so keys typed here extend the
		// existing text instead of replacing it. A new buffer is made on every opening, so edits
		// made outside the dialog are picked up next time.
		stringBuffer=new StringBuffer();
		stringBuffer.append(tv_car_brand1.getText().toString());
		//首排
		TextView tv_gang=(TextView) view.findViewById(R.id.tv_gang);
		TextView tv_ao=(TextView) view.findViewById(R.id.tv_ao);
		TextView tv_xue=(TextView) view.findViewById(R.id.tv_xue);
		TextView tv_jing=(TextView) view.findViewById(R.id.tv_jing);
		TextView tv_ling=(TextView) view.findViewById(R.id.tv_ling);
		//二排
		TextView tv_number1=(TextView) view.findViewById(R.id.tv_number1);
		TextView tv_number2=(TextView) view.findViewById(R.id.tv_number2);
		TextView tv_number3=(TextView) view.findViewById(R.id.tv_number3);
		TextView tv_number4=(TextView) view.findViewById(R.id.tv_number4);
		TextView tv_number5=(TextView) view.findViewById(R.id.tv_number5);
		TextView tv_number6=(TextView) view.findViewById(R.id.tv_number6);
		TextView tv_number7=(TextView) view.findViewById(R.id.tv_number7);
		TextView tv_number8=(TextView) view.findViewById(R.id.tv_number8);
		TextView tv_number9=(TextView) view.findViewById(R.id.tv_number9);
		TextView tv_number0=(TextView) view.findViewById(R.id.tv_number0);
		//三排
		TextView tv_Q=(TextView) view.findViewById(R.id.tv_Q);
		TextView tv_W=(TextView) view.findViewById(R.id.tv_W);
		TextView tv_E=(TextView) view.findViewById(R.id.tv_E);
		TextView tv_R=(TextView) view.findViewById(R.id.tv_R);
		TextView tv_T=(TextView) view.findViewById(R.id.tv_T);
		TextView tv_Y=(TextView) view.findViewById(R.id.tv_Y);
		TextView tv_U=(TextView) view.findViewById(R.id.tv_U);
		TextView tv_I=(TextView) view.findViewById(R.id.tv_I);
		TextView tv_O=(TextView) view.findViewById(R.id.tv_O);
		TextView tv_P=(TextView) view.findViewById(R.id.tv_P);
		//四排
		TextView tv_A=(TextView) view.findViewById(R.id.tv_A);
		TextView tv_S=(TextView) view.findViewById(R.id.tv_S);
		TextView tv_D=(TextView) view.findViewById(R.id.tv_D);
		TextView tv_F=(TextView) view.findViewById(R.id.tv_F);
		TextView tv_G=(TextView) view.findViewById(R.id.tv_G);
		TextView tv_H=(TextView) view.findViewById(R.id.tv_H);
		TextView tv_J=(TextView) view.findViewById(R.id.tv_J);
		TextView tv_K=(TextView) view.findViewById(R.id.tv_K);
		TextView tv_L=(TextView) view.findViewById(R.id.tv_L);
		//五排
		TextView tv_Z=(TextView) view.findViewById(R.id.tv_Z);
		TextView tv_X=(TextView) view.findViewById(R.id.tv_X);
		TextView tv_C=(TextView) view.findViewById(R.id.tv_C);
		TextView tv_V=(TextView) view.findViewById(R.id.tv_V);
		TextView tv_B=(TextView) view.findViewById(R.id.tv_B);
		TextView tv_N=(TextView) view.findViewById(R.id.tv_N);
		TextView tv_M=(TextView) view.findViewById(R.id.tv_M);
		View.OnClickListener tv_click=new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Each key id maps to exactly one appended string, so adding a key needs a case
				// here and a listener below.
				switch (view.getId()) {
				case R.id.tv_gang:
					stringBuffer.append("港");
					break;
				case R.id.tv_number1:
					stringBuffer.append("1");
					break;
				case R.id.tv_number2:
					stringBuffer.append("2");
					break;
				case R.id.tv_ao:
					stringBuffer.append("澳");
					break;
				case R.id.tv_number3:
					stringBuffer.append("3");
					break;
				case R.id.tv_number4:
					stringBuffer.append("4");
					break;
				case R.id.tv_xue:
					stringBuffer.append("学");
					break;
				case R.id.tv_number5:
					stringBuffer.append("5");
					break;
				case R.id.tv_number6:
					stringBuffer.append("6");
					break;
				case R.id.tv_jing:
					stringBuffer.append("警");
					break;
				case R.id.tv_number7:
					stringBuffer.append("7");
					break;
				case R.id.tv_number8:
					stringBuffer.append("8");
					break;
	            case R.id.tv_ling:
					stringBuffer.append("领");
					break;
				case R.id.tv_number9:
					stringBuffer.append("9");
					break;
				case R.id.tv_number0:
					stringBuffer.append("0");
					break;
				case R.id.tv_Q:
					stringBuffer.append("Q");
					break;
				case R.id.tv_W:
					stringBuffer.append("W");
					break;
				case R.id.tv_E:
					stringBuffer.append("E");
					break;
				case R.id.tv_R:
					stringBuffer.append("R");
					break;
				case R.id.tv_T:
					stringBuffer.append("T");
					break;
				case R.id.tv_Y:
					stringBuffer.append("Y");
					break;
				case R.id.tv_U:
					stringBuffer.append("U");
					break;
				case R.id.tv_A:
					stringBuffer.append("A");
					break;
				case R.id.tv_S:
					stringBuffer.append("S");
					break;
				case R.id.tv_D:
					stringBuffer.append("D");
					break;
				case R.id.tv_F:
					stringBuffer.append("F");
					break;
				case R.id.tv_G:
					stringBuffer.append("G");
					break;
				case R.id.tv_H:
					stringBuffer.append("H");
					break;
				case R.id.tv_J:
					stringBuffer.append("J");
					break;
				case R.id.tv_Z:
					stringBuffer.append("Z");
					break;
				case R.id.tv_X:
					stringBuffer.append("X");
					break;
				case R.id.tv_C:
					stringBuffer.append("C");
					break;
				case R.id.tv_V:
					stringBuffer.append("V");
					break;
				case R.id.tv_B:
					stringBuffer.append("B");
					break;
				case R.id.tv_N:
					stringBuffer.append("N");
					break;
				case R.id.tv_M:
					stringBuffer.append("M");
					break;
				case R.id.tv_I:
					stringBuffer.append("I");
					break;
				case R.id.tv_O:
					stringBuffer.append("O");
					break;
				case R.id.tv_K:
					stringBuffer.append("K");
					break;
				case R.id.tv_P:
					stringBuffer.append("P");
					break;
				case R.id.tv_L:
					stringBuffer.append("L");
					break;
				default:
					break;
				}
				// This runs for every click, including ids not in the switch, so the field always
				// mirrors the buffer.
				tv_car_brand1.setText(stringBuffer.toString());
			}
		};
		tv_gang.setOnClickListener(tv_click);
		tv_ao.setOnClickListener(tv_click);
		tv_xue.setOnClickListener(tv_click);
		tv_jing.setOnClickListener(tv_click);
		tv_ling.setOnClickListener(tv_click);
		tv_number1.setOnClickListener(tv_click);
		tv_number2.setOnClickListener(tv_click);
		tv_number3.setOnClickListener(tv_click);
		tv_number4.setOnClickListener(tv_click);
		tv_number5.setOnClickListener(tv_click);
		tv_number6.setOnClickListener(tv_click);
		tv_number7.setOnClickListener(tv_click);
		tv_number8.setOnClickListener(tv_click);
		tv_number9.setOnClickListener(tv_click);
		tv_number0.setOnClickListener(tv_click);
		tv_Q.setOnClickListener(tv_click);
		tv_W.setOnClickListener(tv_click);
		tv_E.setOnClickListener(tv_click);
		tv_R.setOnClickListener(tv_click);
		tv_T.setOnClickListener(tv_click);
		tv_Y.setOnClickListener(tv_click);
		tv_U.setOnClickListener(tv_click);
		tv_I.setOnClickListener(tv_click);
		tv_O.setOnClickListener(tv_click);
		tv_P.setOnClickListener(tv_click);
		tv_A.setOnClickListener(tv_click);
		tv_S.setOnClickListener(tv_click);
		tv_D.setOnClickListener(tv_click);
		tv_F.setOnClickListener(tv_click);
		tv_G.setOnClickListener(tv_click);
		tv_H.setOnClickListener(tv_click);
		tv_J.setOnClickListener(tv_click);
		tv_K.setOnClickListener(tv_click);
		tv_L.setOnClickListener(tv_click);
		tv_Z.setOnClickListener(tv_click);
		tv_X.setOnClickListener(tv_click);
		tv_C.setOnClickListener(tv_click);
		tv_V.setOnClickListener(tv_click);
		tv_B.setOnClickListener(tv_click);
		tv_N.setOnClickListener(tv_click);
		tv_M.setOnClickListener(tv_click);
		TextView tv_next=(TextView) view.findViewById(R.id.tv_next);
		LinearLayout ll_close=(LinearLayout) view.findViewById(R.id.ll_delete);
		tv_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog closes before validation, so a missing plate part shows the toast
				// with the dialog already gone.
				dialog.dismiss();
				// Both parts are required: the province prefix in tv_car_brand and the remaining
				// characters in tv_car_brand1.
				if(isTextEmpty(tv_car_brand.getText().toString()))
				{
					getMyApplication().showCenterToast("请输入车牌查询");
				}
				else if (isTextEmpty(tv_car_brand1.getText().toString()))
				{
					getMyApplication().showCenterToast("请输入车牌查询");
				}
				else
				{
					// Only the first entry is marked selected and all others are cleared. An empty
					// list leaves nothing selected.
					for (int i=0;i<data_types.size();i++)
					{
						if(i==0)
						{
							data_types.get(i).put("isselect",true);
						}
						else
						{
							data_types.get(i).put("isselect",false);
						}
					}
					// The adapter is refreshed with the new selection before the request is sent.
					personNameAdapter.notifyDataSetChanged();
					getData_User_Mobile_Id();
				}
			}
		});
		ll_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(stringBuffer.length()>0)
				{
					// The length check above keeps this from calling deleteCharAt(-1) on an empty
					// buffer, which would throw StringIndexOutOfBoundsException.
					stringBuffer.deleteCharAt(stringBuffer.length() -1);
					tv_car_brand1.setText(stringBuffer.toString());
				}
			}
		});
	}

	private LicenseKeyboardUtil keyboardUtil;
	private String pro_simple;
	@Override
	public void ItemClickListener(int position) {
		List<JsonMap<String, Object>> data = new ArrayList<JsonMap<String, Object>>();
		for (int i = 0; i < myProvinceSimple.length; i++) {
			JsonMap<String, Object> map = new JsonMap<String, Object>();
			map.put("itemText", myProvinceSimple[i]);
			data.add(map);
		}
		pro_simple=data.get(position).getString("itemText");
		// The prefix overwrites tv_car_brand; tv_car_brand1 keeps its text and seeds the dialog's
		// buffer.
		tv_car_brand.setText(pro_simple);
		showSelectPlateNumberDialog();
	}
}
