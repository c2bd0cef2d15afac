package com.nordanix.plugins;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Android Flurry analytics plugin for Unity player.
 * Provides an interface between a corresponding C# class and the
 * flurry analytics native Android APIs.
 * 
 * @version 1.1.2
 * 
 */
public class AFlurry 
{
	private static final String VERSION = "1.1.2";

	private static final String SHAREDPREF_NAME          = "aflurry";
	private static final String SHAREDPREF_KEY_ACTIVEKEY = "ACTIVE_KEY";
	private static final String SHAREDPREF_KEY_RUNS      = "RUNS";
	private static final String SHAREDPREF_KEY_NEWUSER   = "NEWUSER";
	private static final String SHAREDPREF_KEY_USER      = "USER_ID";
	
	private static boolean DEBUG = false;
    private static boolean appStarted = false;
	private static long startTime = 0;
	private static Map<String,String> extras;
	private static BackupManager bm;
	
	/**
	 * Sets whether or not debug logging should be enabled.
	 * @param debug True if logging is on, false if logging is off.
	 */
	public static void SetDebug(final boolean debug)
	{
		// A .gludebug file at the external storage root turns logging on even when debug is false.
		DEBUG = debug || new File(Environment.getExternalStorageDirectory().toString() + "/.gludebug").exists();
		Log("AFlurry Version: " + VERSION);
	}
	
	public static void SetExtras(final boolean clear, final String[] params)
	{
		Log("SetExtras( params[] )");
		
		// The loop stops at length - 1, so an odd trailing key is dropped; {"a","1","b"} stores
		// only a=1. Extras persist and are merged into every later event.
		if (DEBUG && params != null && (params.length % 2) != 0)
			Log("Error - params has an odd length when it should be even (key/value pairs), last key will be ignored.");
		
		if (extras == null)
			InitializeExtras();
		
		if (null != params)
		{
			for (int i = 0; i < params.length - 1; i+=2)
			{
				Log("params " + params[i] + ": " + params[i+1]);
				extras.put(params[i], params[i+1]);
			}
		}
	}
	
	/**
	 * Initiates a Flurry session.
	 * @param apikey The Flurry API key.
	 */
	public static void StartSession(final String apikey)
	{
		Log("StartSession( " + apikey + " )");
		
		// EndSession uses this to compute the session length.
		startTime = System.currentTimeMillis();

		FlurryAgent.setLogEnabled(DEBUG);
		FlurryAgent.onStartSession(UnityPlayer.currentActivity, apikey);
		
		SharedPreferences settings = UnityPlayer.currentActivity.getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        
        editor.putString(SHAREDPREF_KEY_ACTIVEKEY, apikey);
        editor.commit();
        
        // The user ID is resolved once and cached in preferences. The lookup tries the telephony
        // device ID, then Build.SERIAL, then ANDROID_ID, and each exception is swallowed so the
        // next source is tried.
        String userID = settings.getString(SHAREDPREF_KEY_USER, null);
        
        if (userID == null)
        {
			if (userID == null)      //try and use telephony
			{
				try {
		            TelephonyManager tManager = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);  
		            userID = tManager != null ? tManager.getDeviceId() : null;
				} catch (Exception e) {}

				if (userID != null)
					Log("Got Telephony User ID: " + userID);
			}
			
			if (userID == null)      //try and use build serial
			{
				try { 
					// Read by reflection, so a missing field raises a caught exception instead of
					// failing.
					Class<?> c = Class.forName("android.os.Build"); 
					Field serial = c.getDeclaredField("SERIAL");
					userID = (String) serial.get(c);
				} catch (Exception e) {}

				if (userID != null)
					Log("Got Serial User ID: " + userID);
			}
				
			if (userID == null)      //try and use Android ID
			{
				try {
					userID = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
				} catch (Exception e) {}
				
				if (userID != null)
					Log("Got Android ID: " + userID);
			}
			
			if (userID == null)      //didn't get anything
			{
				Log("Could not determine userID");
				// "UNKNOWN" is not persisted, so the next session tries the lookup again.
				userID = "UNKNOWN";
			}
			else
			{
				editor.putString(SHAREDPREF_KEY_USER, userID);
				editor.commit();
			}
    	}
        
        // Tells the backup manager that the preferences changed so they can be backed up.
        DataChanged();
		FlurryAgent.setUserId(userID);
		
        // appStarted is static, so NewUser and AppStart are logged once per process, while
        // SessionStart is logged on every call.
        if (appStarted == false)
        {
        	if (settings.getBoolean(SHAREDPREF_KEY_NEWUSER, true) == true)
        	{
        		LogEvent("NewUser");
        		editor.putBoolean(SHAREDPREF_KEY_NEWUSER, false);
        		editor.commit();
        	}
        	
	        int numberRuns = settings.getInt(SHAREDPREF_KEY_RUNS, 0);
	        // The count is the number of earlier runs: a first launch logs "0" and stores 1.
	        String[] params = { "count", Integer.toString(numberRuns) };
	        editor.putInt(SHAREDPREF_KEY_RUNS, numberRuns + 1);
	        editor.commit();
	        
	        DataChanged();
			LogEvent("AppStart", params);
			appStarted = true;
        }
        
		LogEvent("SessionStart");
	}
	
	/**
	 * Log an event to Flurry.
	 * @param eventID The ID for the event.
	 */
	public static void LogEvent(final String eventID)
	{
		Log("LogEvent( " + eventID + " )");
		LogEvent(eventID, null, false);
	}
	
	/**
	 * Log an event to Flurry.
	 * @param eventID The ID for the event.
	 * @param timed True if the event should be timed with flurry, otherwise false.
	 */
	public static void LogEvent(final String eventID, final boolean timed)
	{
		Log("LogEvent( " + eventID + ", " + timed + " )");
		LogEvent(eventID, null, timed);
	}
	
	/**
	 * Log a parameterized event to flurry.
	 * @param eventID The ID of the event.
	 * @param params Key/value pairs for the event.
	 */	
	public static void LogEvent(final String eventID, final String[] params)
	{
		Log("LogEvent( " + eventID + ", params[] )");
		LogEvent(eventID, params, false);
	}
	
	/**
	 * Log a parameterized event to flurry.
	 * @param eventID The ID of the event.
	 * @param params Key/value pairs for the event.
	 * @param timed True if the event should be timed with flurry, otherwise false.
	 */
	public static void LogEvent(final String eventID, final String[] params, final boolean timed)
	{
		Log("LogEvent( " + eventID + ", params[], " + timed + " )");
		
		if (DEBUG && params != null && (params.length % 2) != 0)
			Log("Error - params has an odd length when it should be even (key/value pairs), last key will be ignored.");
		
		if (extras == null)
			InitializeExtras();
		
		// A copy, so per-event params never leak into extras. A param with the same key overrides
		// the extra.
		Map<String,String> newParams = new HashMap<String,String>(extras);
		
		if (null != params)
		{
			for (int i = 0; i < params.length - 1; i+=2)
			{
				Log("params " + params[i] + ": " + params[i+1]);
				newParams.put(params[i], params[i+1]);
			}
		}
		
		FlurryAgent.logEvent(eventID, newParams, timed);
	}
	
	/**
	 * End a timed event.
	 * @param eventID The ID of the event to end.
	 */
	public static void EndTimedEvent(final String eventID)
	{
		Log("EndTimedEvent( " + eventID + " )");		
		FlurryAgent.endTimedEvent(eventID);
	}
	
	private static void InitializeExtras()
	{
		Log("InitializeExtras()");
		
		// Built once, so a later locale change is not reflected in events.
		extras = new HashMap<String,String>();
		
		Locale locale = Locale.getDefault();
		extras.put("language", locale.getLanguage());
		Log("InitializeExtras() added language: " + locale.getLanguage());
		extras.put("country", locale.getCountry());
		Log("InitializeExtras() added country: " + locale.getCountry());
		
		extras.put("os", "Android " +  Build.VERSION.RELEASE);
		Log("InitializeExtras() added os: " + Build.VERSION.RELEASE);
	}
	
	/**
	 * Stops a Flurry session.
	 */
	public static void EndSession()
	{
		Log("EndSession()");
		
		// Whole seconds, truncated: 90500 ms gives "90". If StartSession never ran, startTime is 0
		// and this counts from the epoch.
		String duration = Long.toString((System.currentTimeMillis() - startTime) / 1000);
		String[] params = {"length", duration};
		LogEvent("SessionStop", params);
		
		FlurryAgent.onEndSession(UnityPlayer.currentActivity);
		
		SharedPreferences settings = UnityPlayer.currentActivity.getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(SHAREDPREF_KEY_ACTIVEKEY);
        editor.commit();
        
        DataChanged();
	}
	
    private static void Log(final String str)
    {
    	if (DEBUG)
    		Log.d("AFlurry", str);
    }
    
    private static void DataChanged()
    {
    	// Created lazily from the current Unity activity on first use.
    	if (bm == null)
    		bm = new BackupManager(UnityPlayer.currentActivity);
    	
		bm.dataChanged();
    }
}
