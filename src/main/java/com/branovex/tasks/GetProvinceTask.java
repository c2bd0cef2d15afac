/*
 * Fetches the province list for the school city selection screen on a background thread and hands
 * it back to that screen. onPreExecute shows a progress dialog, doInBackground requests and parses
 * the JSON, and onPostExecute dismisses the dialog and branches on the returned string. That
 * string carries only the outcome: null after an exception, "true" on success, or else the
 * server's message. The parsed list travels separately, in a field written in the background and
 * read after completion.
 */
package com.branovex.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.branovex.config.Urls;
import com.branovex.sdk.uis.school.EgameSchoolSelectCityActivity;
import com.branovex.utils.common.HttpConnect;
import com.branovex.utils.ui.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetProvinceTask extends AsyncTask<String, String, String> {
	private EgameSchoolSelectCityActivity activity;
	private ProgressDialog progressDialog;
	/**
	 * Filled in doInBackground and passed to the activity only on the "true" path of
	 * onPostExecute, which runs after the background step has finished.
	 */
	private ArrayList<Map<String,String>> provincelist;
	public GetProvinceTask(EgameSchoolSelectCityActivity ac) {
		activity = ac;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle("正在加载");
		progressDialog.setMessage("请稍候");
		progressDialog.show();
	}
	
	@Override
	protected String doInBackground(String... params) {
		String resultStr=null;
		String response;
		try {
			response = HttpConnect.getHttpString(Urls.getProvinces(activity));
			provincelist = new ArrayList<Map<String,String>>();
			JSONObject jsonObject = new JSONObject(response);
			JSONObject result = jsonObject.getJSONObject("result");
			// Only a resultcode of "0" counts as success. A missing resultmsg becomes an empty
			// string, which onPostExecute handles like a network failure.
			if (result.optString("resultcode").equals("0")) {
				// The list is read from the top-level object, not from inside "result".
				JSONArray  jArray = jsonObject.getJSONArray("provinceAndCityList");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject subJsonObject = (JSONObject) jArray.get(i);
					Map<String,String> map = new HashMap<String,String>();
					try {
						// Entries are rekeyed to "id" and "name", which are the keys initData
						// receives.
						map.put("id", subJsonObject.getString("provinceId"));
						map.put("name", subJsonObject.getString("provinceName"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					provincelist.add(map);
				}
				resultStr="true";
			}else {
				resultStr = result.optString("resultmsg", "");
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
		// On null or empty, the toast is followed by closing the selection screen. A non-empty
		// server message only shows a toast and leaves the screen open.
		if (TextUtils.isEmpty(result)) {
			DialogUtil.toast(activity, "网络异常, 请稍候再试");
			activity.finish();
		} else if (result.equals("true")) {
			//把list回调给activity
			activity.initData(provincelist);
		}  else {
			DialogUtil.toast(activity, result);
		}
	}
}
