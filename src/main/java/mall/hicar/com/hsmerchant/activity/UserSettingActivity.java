/*
 * Settings screen with two actions: opening the password change screen, and logging out through a
 * confirmation dialog whose first button clears the stored user id and type, starts the login
 * screen and then calls the application's exit.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.WihteRoundCornersDialog;

import net.tsz.afinal.view.ViewInject;

public class UserSettingActivity extends ActActivity {
	@ViewInject(click = "modifyPwd", id = R.id.ll_modify_pwd)
	private RelativeLayout ll_modify_pwd;
	@ViewInject(click = "exitLogin", id = R.id.ll_exit_login)
	private RelativeLayout ll_exit_login;
	private WihteRoundCornersDialog builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting);
		MyApplication.getInstance().addActivity(UserSettingActivity.this);
		initActivityTitle(R.string.setting, true, 0);
	}

	public void modifyPwd(View v) {
		Intent modifyPwd = new Intent();
		modifyPwd.setClass(this, MineModifyPwdActivity.class);
		startActivity(modifyPwd);
	}

	public void exitLogin(View v) {
		builder = new WihteRoundCornersDialog(this, R.style.MyDialogStyle, 2,
				callBackdialog);
		builder.setTitletext(getResources().getString(R.string.exit_warm));
		builder.show();
	}

	/**
	 * The dialog reports which button was pressed: 1 logs out, 2 only dismisses, and any other
	 * value does nothing.
	 */
	private WihteRoundCornersDialog.DialogCallBack callBackdialog = new WihteRoundCornersDialog.DialogCallBack() {

		@Override
		public void bttonclick(int index) {
			switch (index) {
			case 1:
				clearApplication();
				Intent login = new Intent();
				login.setClass(UserSettingActivity.this, LoginActivity.class);
				startActivity(login);
				MyApplication.getInstance().exit();
				break;
			case 2:
				builder.dismiss();
				break;
			}
		}
		@Override
		public void bttonclick(int index, int what) {

		}

	};

	private void clearApplication() {
		// Both keys are overwritten with empty strings rather than removed, so reads using an
		// empty default see the same value either way; each put is committed on its own.
		sp.edit().putString("userid", "").commit();
		sp.edit().putString("usertype", "").commit();
	}
}
