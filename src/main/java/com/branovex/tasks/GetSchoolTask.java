package com.branovex.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.branovex.config.Urls;
import com.branovex.sdk.uis.school.EgameSchoolSelectSchoolActivity;
import com.branovex.utils.common.HttpConnect;
import com.branovex.utils.ui.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the schools of one province for the school picker, as GetProvinceTask loads provinces.
 */
public class GetSchoolTask extends AsyncTask<String, String, String> {
	private EgameSchoolSelectSchoolActivity activity;
	private ProgressDialog progressDialog;
	private int provinceId;
	private ArrayList<Map<String,String>> schoollist;

	public GetSchoolTask(EgameSchoolSelectSchoolActivity ac, int provinceId) {
		activity = ac;
		this.provinceId = provinceId;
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
		try {
			JSONObject jsonObject = new JSONObject(HttpConnect.getHttpString(Urls.getSchools(activity, provinceId)));
			JSONObject result = jsonObject.getJSONObject("result");
			if (result.optString("resultcode").equals("0")) {
				schoollist = new ArrayList<Map<String,String>>();
				JSONArray jArray = jsonObject.getJSONArray("schoolList");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject subJsonObject = jArray.getJSONObject(i);
					Map<String,String> map = new HashMap<String,String>();
					map.put("id", subJsonObject.getString("schoolId"));
					map.put("name", subJsonObject.getString("schoolName"));
					schoollist.add(map);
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
		if (TextUtils.isEmpty(result)) {
			DialogUtil.toast(activity, "网络异常, 请稍候再试");
			activity.finish();
		} else if (result.equals("true")) {
			activity.initData(schoollist);
		} else {
			DialogUtil.toast(activity, result);
		}
	}
}
