/*
 * UnitySendMessage only logs; the real engine calls that method on the named GameObject.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player: it keeps the running activity and, where the engine
 * would hand a message to the game, logs it.
 */
public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String arg) {
		Log.i("Unity", gameObject + "." + method + "(" + arg + ")");
	}
}
