package com.branovex.utils.common;

import android.util.Log;

/**
 * 日志工具
 */
public class L {
	private static final String TAG = "EGame";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
