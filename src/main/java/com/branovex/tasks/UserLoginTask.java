/*
 * Logs a user in from a dialog, stores the account on success, and decides how login continues.
 * doInBackground sends the account, mClipher and mImsi; on resultcode 0 it builds a UserInfo from
 * the reply, saves it and returns "true". Otherwise it returns the server message, or null on any
 * exception. onPostExecute greets the user and closes the dialog. It then reads the schoolEdition
 * flag to either chain a GetUserInfoTask in login mode or report success directly through EGame.
 * Every context used comes from the passed dialog.
 */
package com.branovex.tasks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.branovex.beans.UserInfo;
import com.branovex.config.Urls;
import com.branovex.sdk.control.EGame;
import com.branovex.utils.common.HttpConnect;
import com.branovex.utils.common.PreferenceUtil;
import com.branovex.utils.ui.DialogUtil;

import org.json.JSONObject;

/**
 * @Description	：用户登录任务类，异步在后台操作
 */
public class UserLoginTask extends AsyncTask<String, String, String>{

	private Dialog mDialog;
	private ProgressDialog mProgressDialog;
	private String mAccount;
	private String mClipher;
	private String mImsi;
	/**
	 * Set in the background step and read in onPostExecute for the greeting.
	 */
	private String mNickname;

	public UserLoginTask(Dialog dialog,String account,String clipher,String imsi) {
		super();
		mDialog = dialog;
		mAccount=account;
		mClipher=clipher;
		mImsi=imsi;
	}
	
	@Override
	protected String doInBackground(String... params) {
		String resultStr;
		String response;
		try {
			response = HttpConnect.getHttpString(Urls.getLoginUrl
					(mDialog.getContext(),mAccount,mClipher,mImsi));
			JSONObject jsonObject = new JSONObject(response);
			JSONObject result = jsonObject.getJSONObject("result");
			// optInt defaults to 1 here, so a missing or non-numeric resultcode counts as failure.
			if (result.optInt("resultcode",1) == 0) {
				//save to preference
				int userId=jsonObject.optInt("userId",0);
				mNickname=jsonObject.optString("nickName","");
				String mobilePhone=jsonObject.optString("mobilephone","");
				UserInfo user=new UserInfo(userId,mAccount,mNickname,mImsi,mobilePhone);
				// GetUserInfoTask, started afterwards in school edition, reads this stored user to
				// build its request.
				PreferenceUtil.saveUserInfo(mDialog.getContext(), user);
				resultStr = "true";
			}else{
				resultStr=result.optString("resultmsg", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultStr = null;
		}
		return resultStr;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// A failure creating or showing the dialog is ignored so the login request still runs.
			// The dismiss in onPostExecute is guarded the same way.
			mProgressDialog= DialogUtil.getProgressDialog(mDialog.getContext(),"数据读取中, 请稍候..."); 
			mProgressDialog.show();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			mProgressDialog.dismiss();
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(result)) {
			DialogUtil.toast(mDialog.getContext(), " 网络异常 请检查网络");
		} else if (result.equals("true")) {
			DialogUtil.toastMy(mDialog.getContext(), mNickname+", 欢迎回来");
			mDialog.dismiss();
			boolean schoolEdition=false;
			try {
				// Reads the "schoolEdition" manifest flag, which stays false if the key is absent or the
				// package lookup fails.
				schoolEdition = mDialog.getContext().getPackageManager().getApplicationInfo(mDialog.getContext().getPackageName(),
						PackageManager.GET_META_DATA).metaData.getBoolean("schoolEdition");
				System.out.println("schoolEdition:" + schoolEdition);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// With the flag on, login success is left to GetUserInfoTask in login mode. It calls
			// EGame.loginSucceed for a bound school or opens school registration otherwise.
			if (schoolEdition) {
				//获取用户绑定的学校信息
				new GetUserInfoTask(mDialog.getContext(),false).execute();
			} else {
				EGame.loginSucceed();
			}
		}else {
			//错误提示
			DialogUtil.toast(mDialog.getContext(), result);
		}
	}
}
