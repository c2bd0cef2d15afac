package com.branovex.config;

import android.os.Environment;

public class Const {
	// 掌游宝在存储卡上的目录，存放渠道号缓存
	public static final String DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/egame";
}
