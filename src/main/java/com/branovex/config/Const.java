package com.branovex.config;

import android.os.Environment;

public class Const {
	// 掌游宝在存储卡上的目录，与PreferenceUtil.USER_FILE_PATH同在egame下
	public static final String DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/egame";
}
