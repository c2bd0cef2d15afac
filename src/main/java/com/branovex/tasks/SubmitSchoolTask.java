/*
 * Submits the chosen province and school for the stored user and, on success, replaces the
 * registration screen with the school info screen. doInBackground sends the province name, school
 * id and user id, then returns "true", the server's message, or null. onPostExecute treats null,
 * empty and any server message alike as a failure, logging only the message.
 */
package com.branovex.tasks;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.branovex.beans.UserInfo;
import com.branovex.config.Urls;
import com.branovex.sdk.uis.school.EgameSchoolInfoActivity;
import com.branovex.sdk.uis.school.EgameSchoolRegActivity;
import com.branovex.utils.common.HttpConnect;
import com.branovex.utils.common.L;
import com.branovex.utils.common.PreferenceUtil;
import com.branovex.utils.ui.DialogUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class SubmitSchoolTask extends AsyncTask<String, String, String> {
	private EgameSchoolRegActivity activity;
	private ProgressDialog progressDialog;
	private String provinceName;
	/**
	 * Never sent to the server; it is only passed to the info screen on success, together with
	 * schoolId.
	 */
	private String schoolName;
	private ArrayList<Map<String,String>> schoollist;
	private int schoolId;
	
	//上传省份名和学校id
	public SubmitSchoolTask(EgameSchoolRegActivity ac,int id,String provinceName,String schoolName) {
		activity = ac;
	    schoolId=id;
		this.provinceName = provinceName;
		this.schoolName = schoolName;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle("正在提交");
		progressDialog.setMessage("请稍候");
		progressDialog.show();
	}
	
	@Override
	protected String doInBackground(String... params) {
		String result=null;
		String response;
		try {
			UserInfo userInfo = PreferenceUtil.getUserInfo(activity);
			// Without stored user info no request is made and the null result is shown as a save
			// failure.
			if(userInfo!=null){	
				response = HttpConnect.getHttpString(Urls.submitSchool(provinceName,schoolId,userInfo.getUserID(),activity));
				JSONObject jsonObject = new JSONObject(response);
				JSONObject resultObj = jsonObject.getJSONObject("result");
				if (resultObj.optString("resultcode").equals("0")) {
					result="true";
				}else{
					result=resultObj.optString("resultmsg", "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(result)) {
			DialogUtil.toast(activity, "学校信息保存失败，请重新提交");
		}else if (result.equals("true")) {
			Toast.makeText(activity,"学校信息已保存",Toast.LENGTH_SHORT).show();
			// The registration screen is finished before the info screen starts, so back
			// navigation from the info screen does not return to it.
			activity.finish();
			//startActivity
			Intent intent=new Intent(activity,EgameSchoolInfoActivity.class);
			intent.putExtra("schoolName", schoolName);
			intent.putExtra("schoolId", schoolId);
			activity.startActivity(intent);
		}else {
			// The server's message goes to the log only; the user sees the same generic failure
			// text as for a network error.
			L.d(result);
			DialogUtil.toast(activity, "学校信息保存失败，请重新提交");
		}
	}
}
