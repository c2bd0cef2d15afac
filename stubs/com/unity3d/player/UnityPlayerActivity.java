/*
 * Runs no Unity engine and shows no player view; it only records itself and logs.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Unity engine's activity: on start it becomes the current activity and reads
 * its game data from getPackageCodePath(), as the engine does.
 */
public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
		Log.i("Unity", "game data: " + getPackageCodePath());
	}
}
