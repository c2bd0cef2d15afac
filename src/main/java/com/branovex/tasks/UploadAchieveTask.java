package com.branovex.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.branovex.config.Urls;
import com.branovex.utils.common.HttpConnect;
import com.branovex.utils.common.PreferenceUtil;
import com.branovex.utils.ui.DialogUtil;

import org.json.JSONObject;

public class UploadAchieveTask extends AsyncTask<String, String, String> {

	private Context mContext;
	private int mGameId;
	private int mUserId;
	private String mAchievementIds;

	/**
	 * 上传成就，失败时保存成就ID，下次提交成就时补上传
	 */
	public UploadAchieveTask(Context context, int gameId, int userId, String achievementIds) {
		mContext = context;
		mGameId = gameId;
		mUserId = userId;
		mAchievementIds = achievementIds;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			JSONObject jsonObject = new JSONObject(HttpConnect.getHttpString(
					Urls.getUploadAchieve(mContext, mGameId, mUserId, mAchievementIds)));
			if (jsonObject.getJSONObject("result").optString("resultcode").equals("0")) {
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
			DialogUtil.toast(mContext, "成就上传成功");
			PreferenceUtil.clearAchieve(mContext, mUserId);
		} else {
			DialogUtil.toast(mContext, "成就提交失败，已保存，下次再为您上传");
			PreferenceUtil.saveAchieveId(mContext, mUserId, mAchievementIds);
		}
	}
}
