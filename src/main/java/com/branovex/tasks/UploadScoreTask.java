/*
 * Uploads a game score and keeps it locally for a later retry when the upload fails. The
 * constructor merges the new score with any saved backup for the user and sends the higher of the
 * two. onPostExecute clears the backup on success and stores the sent score on every failure. No
 * progress dialog is shown.
 */
package com.branovex.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.branovex.config.Urls;
import com.branovex.utils.common.HttpConnect;
import com.branovex.utils.common.PreferenceUtil;
import com.branovex.utils.ui.DialogUtil;

import org.json.JSONObject;

public class UploadScoreTask extends AsyncTask<String, String, String> {

	private Context mContext;
	private int mGameId;
	private int mUserId;
	private int mScore;

	/**
	 * 上传比赛成绩, 如果上传失敗，需要保存分数，下次补上传
	 * @param context
	 * @param gameId
	 * @param userId
	 * @param score
	 */
	public UploadScoreTask(Context context, int gameId, int userId, int score) {
		mContext = context;
		mGameId = gameId;
		mUserId = userId;
		// Example: a saved 120 with a new 90 sends 120, while a saved 120 with a new 150 sends
		// 150. A pending higher score is therefore never lowered by a weaker run.
		int bakScore = PreferenceUtil.getSaveScore(mContext, userId);
		mScore = bakScore > score ? bakScore : score;// 判断分数是之前的高，还是这次的高
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected String doInBackground(String... params) {
		String resultStr;
		String response;
		try {
			// The merged score is what gets sent, and the same value is reported or saved in
			// onPostExecute.
			response = HttpConnect.getHttpString(Urls.getUploadScore(mContext, mUserId, mGameId, mScore));
			JSONObject jsonObject = new JSONObject(response);
			JSONObject result = jsonObject.getJSONObject("result");
			if (result.optString("resultcode").equals("0")) {
				resultStr = "true";
			} else {
				resultStr = result.optString("resultmsg", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultStr = null;
		}
		return resultStr;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Exceptions, empty messages and server rejections are handled identically: the merged
		// score is stored so the next upload can include it.
		if (TextUtils.isEmpty(result)) {
			DialogUtil.toast(mContext, "成绩提交失败，已保存，下次再为您上传");
			PreferenceUtil.saveScore(mContext, mUserId, mScore);
		} else if (result.equals("true")) {
			DialogUtil.toast(mContext, "成功上传" + mScore + "分至达人榜");
			PreferenceUtil.clearScore(mContext, mUserId);
		} else {
			DialogUtil.toast(mContext, "成绩提交失败，已保存，下次再为您上传");
			PreferenceUtil.saveScore(mContext, mUserId, mScore);
		}

	}
}
