package com.nordanix.android.glucn.WebRequest;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.branovex.utils.common.HttpConnect;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Asks the goods server (manifest meta-data "goodsServer") for the goods waiting for this device
 * and hands them to the game's sender on the UI thread.
 */
public class GoodsHelper
{
	private static Activity mActivity = null;
	private static GameSenderInterface mSender = null;

	public static void Init(Activity activity, GameSenderInterface sender)
	{
		mActivity = activity;
		mSender = sender;
	}

	public static void Start()
	{
		final Activity activity = mActivity;
		final GameSenderInterface sender = mSender;
		new Thread(new Runnable() {
			public void run() {
				try {
					String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
					String server = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA).metaData.getString("goodsServer");
					JSONArray array = new JSONObject(HttpConnect.getHttpString(
							server + "goods/get?device=" + URLEncoder.encode(String.valueOf(device), "UTF-8"))).getJSONArray("goods");
					final String[] goods = new String[array.length()];
					for (int i = 0; i < goods.length; ++i) {
						goods[i] = array.getString(i);
					}
					if (goods.length > 0) {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								sender.sendGoods(goods);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
