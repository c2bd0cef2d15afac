/*
 * Unity player activity whose onCreate starts three things: the IAP layer on the "cm" channel,
 * EGame, and GoodsHelper, whose callback forwards each delivered goods string to Unity's
 * GameManager.GoodsComplete. Unity sends commands through InCommand, which turns a command name
 * into a message code and posts it to a static Handler, and the Handler makes the matching EGame
 * or GoodsHelper call. getPackageCodePath is overridden so that when the raw properties resource
 * enables OBB, it returns the main expansion file's path under external storage instead of the APK
 * path.
 */
package com.nordanix.plugins.AUnityInstaller;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.branovex.sdk.control.EGame;
import com.nordanix.android.glucn.WebRequest.GameSenderInterface;
import com.nordanix.android.glucn.WebRequest.GoodsHelper;
import com.nordanix.android.glucnIAP.GlucnIAP;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

public class UnityLauncherActivity extends UnityPlayerActivity {

	private static boolean DEBUG = false;
	public static final String KEY_OBB_ENABLED = "OBB_ENABLED";
	public static final String KEY_OBB_MAIN_FN = "OBB_MAIN_FILENAME";
	
	private Properties p;
	private boolean obb_checked = false;
	private boolean obb_enabled = false;
	private static String OBB_PATH = null;

	/**
	 * Created when the class is initialized and bound to that thread's Looper, so these calls run
	 * there rather than on the thread that called InCommand. Codes 0–3 and 51 match those posted
	 * by InCommand, and any other code is ignored.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if( msg.what == 0 ) { 
				EGame.startEGame();
			}else if(1 == msg.what ) {
				EGame.viewRankList();
			}else if( 2 == msg.what) {
				EGame.viewMoreGame();
			}else if(3 == msg.what ) {
				EGame.submitScore( msg.arg1);
			} else if( 51 == msg.what ) {
				GoodsHelper.Start();
			}
		}
	};

	/**
	 * Loads the raw properties resource on the first call. If loading fails, p stays an empty
	 * Properties, so every later lookup returns null and the load is never retried.
	 */
	public String GetProperty(String _name) {
		Log("GetProperty( " + _name + " )");
		
		//create on demand
		if (p == null) {
			Log("Initializing properties");
			
			p = new Properties();
			try {
				InputStream in = getResources().openRawResource(getResources().getIdentifier("raw/properties", null, getPackageName()));
				try {
					p.load(in);
				} finally {
					in.close();
				}
			}
			catch (Exception e) {
				Log("Failed to load properties");
			}
		}
		
		return p.getProperty(_name);
	}

	private String getMainExpansionFile()
	{
		// For package com.example and OBB_MAIN_FILENAME main.obb, this yields <external
		// storage>/Android/obb/com.example/main.obb.
		String fn = new File(Environment.getExternalStorageDirectory().toString() + "/Android/obb/" + this.getPackageName()).getAbsolutePath() + 
							 "/" + GetProperty(KEY_OBB_MAIN_FN);
	    return fn;
	}

	@Override
	public String getPackageCodePath()
	{
		// The debug flag and the OBB setting are read only on the first call for this instance.
		if (!obb_checked) {
			//.gludebug file on the SD card always enables debug
			DEBUG = new File(Environment.getExternalStorageDirectory().toString() + "/.gludebug").exists();
			
			//check if obb is enabled
			String obb_enabled_str = GetProperty(KEY_OBB_ENABLED);
			// A missing value, or any text other than true (ignoring case), leaves OBB disabled.
			obb_enabled = obb_enabled_str != null ? Boolean.parseBoolean(obb_enabled_str) : false;
			
			obb_checked = true;
		}
		
		if (!obb_enabled)
			return super.getPackageCodePath();
		
		//cache path, its not that important if there is a race condition
		if (OBB_PATH == null)
			OBB_PATH = getMainExpansionFile();

		return OBB_PATH;
	}
	
    private static void Log(String str) {
        if (DEBUG)
        	Log.d("AUnityInstaller - UnityLauncherActivity", str);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing "cm" skips SIM detection and selects the CM channel; this must run before any
		// GlucnIAP purchase call.
		GlucnIAP.Init(this, "cm");  //init IAP;
        EGame.init(this);
        GoodsHelper.Init(this, new GameSenderInterface() {
            @Override
            public void sendGoods(String[] strGoods) {
                for ( int i = 0; i < strGoods.length; ++i ) {
                    UnityPlayer.UnitySendMessage("GameManager", "GoodsComplete", strGoods[i]);
                }
            }
        });
	}

	/**
	 * Only the named commands post a message, and unknown names do nothing. The value is read only
	 * for submitScore, where non-numeric text throws NumberFormatException before anything is
	 * posted.
	 */
	public static void InCommand( String str, String value) {
		if( str.equals("startEGame")) {
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
		}else if( str.equals( "viewRankList")) {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}else if( str.equals("viewMoreGame")) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}else if( str.equals( "submitScore" ) ) {
			Message msg = new Message();
			msg.what = 3;
			msg.arg1 = Integer.valueOf(value);
			handler.sendMessage( msg);
		} else if( str.equals( "StartSendGoods") ) {
			Message msg = new Message();
			msg.what = 51;
			handler.sendMessage( msg );
		}
	}
}
