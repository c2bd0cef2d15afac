package com.branovex.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.branovex.tasks.UserLoginTask;
import com.branovex.utils.ui.DialogUtil;
import com.branovex.utils.ui.Utils;

/**
 * 掌游宝登录框，登录成功后由UserLoginTask关闭
 */
public class LoginDialog extends Dialog implements View.OnClickListener {

	private EditText mAccount;
	private EditText mPassword;

	public LoginDialog(Context context) {
		super(context);
		setTitle("登录掌游宝");
		setContentView(getId("egame_login", "layout"));
		mAccount = (EditText) findViewById(getId("egame_login_account", "id"));
		mPassword = (EditText) findViewById(getId("egame_login_password", "id"));
		findViewById(getId("egame_login_btn", "id")).setOnClickListener(this);
	}

	private int getId(String name, String type) {
		return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
	}

	@Override
	public void onClick(View view) {
		String account = mAccount.getText().toString().trim();
		String password = mPassword.getText().toString();
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			DialogUtil.toast(getContext(), "请输入账号和密码");
		} else {
			new UserLoginTask(this, account, password, Utils.getIMSI(getContext())).execute();
		}
	}
}
