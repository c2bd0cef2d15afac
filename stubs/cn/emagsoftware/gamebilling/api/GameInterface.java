package cn.emagsoftware.gamebilling.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

/**
 * Stand-in for the channel's game billing SDK. Every purchase is answered unpaid
 * (onBillingFail); only a test's own call to payNextBilling makes the next one pay.
 */
public class GameInterface {
	private static final String TAG = "GameInterface";
	private static Activity mActivity;
	private static boolean payNext = false;

	public interface BillingCallback {
		void onBillingSuccess();

		void onBillingFail();

		void onUserOperCancel();
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public static void initializeApp(Activity activity, String gameName, String cpName, String tel) {
		mActivity = activity;
		Log.i(TAG, "initializeApp " + gameName + " " + cpName + " " + tel);
	}

	/** For tests only: the next doBilling pays. */
	public static void payNextBilling() {
		payNext = true;
	}

	/**
	 * fromGame and showDialog are only logged here, and no payment screen appears; the result
	 * depends on payNext alone.
	 */
	public static void doBilling(boolean fromGame, boolean showDialog, String billingIndex, BillingCallback callback) {
		Log.i(TAG, "doBilling " + billingIndex + " " + showDialog);
		boolean paid = payNext;
		payNext = false;
		if (paid) {
			callback.onBillingSuccess();
		} else {
			callback.onBillingFail();
		}
	}

	/** Asks on the activity given to initializeApp whether to quit. */
	public static void exit(final GameExitCallback callback) {
		new AlertDialog.Builder(mActivity).setMessage("确定要退出游戏吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				}).show();
	}

	public static void viewMoreGames(Context context) {
		Log.i(TAG, "viewMoreGames");
	}

	public static boolean isMusicEnabled() {
		return true;
	}
}
