/*
 * Looks up the logged-in user's bound school and routes to the next screen based on it. The
 * background step reads the stored user, requests that user's info, and reduces the reply to one
 * of four results: "true" when a school name is present, "false" when none is, the server message,
 * or null. It also sets schoolName and schoolId as side effects for onPostExecute. The UI step
 * then opens the school info screen, completes login through EGame, or opens school registration,
 * depending on that string and isShowInfo. If setActivity is called before execute, that activity
 * is finished on both the "true" and "false" paths.
 */
package com.branovex.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.branovex.beans.UserInfo;
import com.branovex.config.Urls;
import com.branovex.sdk.control.EGame;
import com.branovex.sdk.uis.school.EgameSchoolInfoActivity;
import com.branovex.sdk.uis.school.EgameSchoolRegActivity;
import com.branovex.utils.common.HttpConnect;
import com.branovex.utils.common.PreferenceUtil;
import com.branovex.utils.ui.DialogUtil;

import org.json.JSONObject;

/**
 * @Description	：获取用户绑定学校信息的异步操作类
 */
public class GetUserInfoTask extends AsyncTask<String, String, String>{

	private ProgressDialog progressDialog;
	private Context mContext;
	private Activity mActivity;
	/**
	 * True opens the info screen for a bound school. False is the login mode: a bound school calls
	 * EGame.loginSucceed, and an unbound one also gets a prompt toast.
	 */
	private boolean isShowInfo;
	private String schoolName;
	private int schoolId;

	public GetUserInfoTask(Context mContext,boolean isShowInfo) {
		super();
		this.mContext = mContext;
		this.isShowInfo=isShowInfo;
	}
	
	public void setActivity(Activity activity){
		this.mActivity=activity;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle("正在加载");
		progressDialog.setMessage("请稍候");
		progressDialog.show();
	}
	@Override
	protected String doInBackground(String... params) {
		String resultStr=null;
		String response;
		try {
			UserInfo userInfo = PreferenceUtil.getUserInfo(mContext);
			// Without stored user info no request is made and null is returned, which
			// onPostExecute reports as a network error.
			if(userInfo!=null){		
				response = HttpConnect.getHttpString(Urls.getUserInfoUrl(mContext, userInfo.getUserID()));
				JSONObject jsonObject = new JSONObject(response);
				JSONObject result = jsonObject.getJSONObject("result");
				if (result.optString("resultcode").equals("0")) {
					
					String mySchoolStr=jsonObject.optString("myInfo");
					// myInfo is read back as a string and parsed again, so it must hold a JSON
					// object. If it is missing, optString gives "", the parse throws, and the
					// result stays null.
					JSONObject myInfo=new JSONObject(mySchoolStr);
					String schoolStr=myInfo.optString("school");
					// Reads as 0 when schoolId is absent.
					schoolId=myInfo.optInt("schoolId");
					if(schoolStr!=null&&!"".equals(schoolStr)){
						schoolName=schoolStr;
						resultStr="true";
					}else{//自由人,绑定学校
						resultStr="false";
					}
					
				}else{
					resultStr=result.optString("resultmsg", "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultStr;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(result)) {
			DialogUtil.toast(mContext, "网络异常, 请稍候再试");
		}else if (result.equals("true")) {
			if(mActivity!=null){
				mActivity.finish();
			}
			if(isShowInfo){
				Intent intent=new Intent(mContext,EgameSchoolInfoActivity.class);
				intent.putExtra("schoolName", schoolName);
				intent.putExtra("schoolId", schoolId);
				mContext.startActivity(intent);
			}else{
				EGame.loginSucceed();
			}
		}else if(result.equals("false")){
			if(mActivity!=null){
				mActivity.finish();
			}
			// The registration screen opens in both modes; only the login mode adds the toast.
			mContext.startActivity(new Intent(mContext,EgameSchoolRegActivity.class));
			if(!isShowInfo){
				Toast.makeText(mContext,"加入您的校园战队赢大奖啦！",Toast.LENGTH_LONG).show();
			}
		}else {
			DialogUtil.toast(mContext, result);
		}
	}
}
