package com.branovex.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.branovex.beans.UserInfo;
import com.branovex.config.Urls;
import com.branovex.sdk.control.EGame;
import com.branovex.utils.common.HttpConnect;
import com.branovex.utils.common.PreferenceUtil;
import com.branovex.utils.ui.DialogUtil;
import com.branovex.widgets.LoginDialog;

import org.json.JSONObject;

/**
 * 用手机卡IMSI反查绑定的账号进行登录，没有绑定账号时打开登录框
 */
public class GetMobilePhoneTask extends AsyncTask<String, String, String> {

	private Context mContext;
	private String mImsi;
	private String mNickname;

	public GetMobilePhoneTask(Context context, String imsi) {
		mContext = context;
		mImsi = imsi;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			JSONObject jsonObject = new JSONObject(HttpConnect.getHttpString(Urls.getMobilePhoneUrl(mContext, mImsi)));
			int userId = jsonObject.optInt("userId", 0);
			if (jsonObject.getJSONObject("result").optString("resultcode").equals("0") && userId != 0) {
				mNickname = jsonObject.optString("nickName", "");
				String mobilePhone = jsonObject.optString("mobilephone", "");
				PreferenceUtil.saveUserInfo(mContext, new UserInfo(userId, mobilePhone, mNickname, mImsi, mobilePhone));
				return "true";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if ("true".equals(result)) {
			DialogUtil.toastMy(mContext, mNickname + ",欢迎回来");
			EGame.loginSucceed();
		} else {
			new LoginDialog(mContext).show();
		}
	}
}
