package com.nordanix.android.glucnIAP;

import android.app.Activity;

import com.nordanix.android.glucn.CM.GlucnIAP_CM;
import com.nordanix.android.glucn.CT.GlucnIAP_CT;
import com.nordanix.android.glucn.MM.GlucnIAP_MM;
import com.nordanix.android.glucn.usersim.UserSIM;

public class GlucnIAP
{
	public static GlucnIAP instance = null;
	
	public static Activity mActivity = null;
	public static GlucnIAPBase iap = null;

	GlucnIAP()
	{
		instance = this;
	}
	
	/**
	 * Initialize channel SDK; must be invoked before using other GlucnIAP API.
	 * @param activity used for game
	 * @param sptype of channel, or null to detect it from the SIM
	 */
	
    public static boolean Init(Activity activity, String sptype){
        // Init reuses the existing instance, so calling it again only replaces mActivity and the
        // active iap backend.
        if (instance == null) {
        	instance = new GlucnIAP();
        }
        if (instance == null) {
            return false;
        }
        mActivity = activity;
        // A null sptype falls back to detecting the channel from the SIM.
        if (sptype == null) {
        	sptype = UserSIM.getSPType();
        }
        CreateIAP(sptype);
        return true;
    }
    
    /**
     * SPType must not be null, since equals is called on it. Any unmatched code, including an
     * empty one, selects GlucnIAP_CT, so iap is never left null here.
     */
    public static void CreateIAP(String SPType)
    {
        if (SPType.equals("dx") ) { //电信
            iap = new GlucnIAP_CT();
        } else if (SPType.equals("mm")) { //移动
            iap = new GlucnIAP_MM();
        } else if( SPType.equals("cm")) {//手游
        	iap = new GlucnIAP_CM();
        } else {   //无卡
        	iap = new GlucnIAP_CT();
        }
        iap.Init();
    }

    public static void put() {
    }
	
	/**
	 * 
	 * Invoke this method means you want to buy a item and display channel's corresponding screen for buying items
	 * @param productCode code of the product to buy
	 */
    
    public static void BuyProduct(String productCode) {
    	// These static forwarders need Init to have run first; until then iap is null and every
    	// call throws a NullPointerException.
    	iap.BuyProduct(productCode);
    }
	
	/**
	 * 
	 * Invoke this method means you want to exit game
	 */

    public static void ExitGame() {
    	iap.ExitGame();
    }

    public static void CheckSDKBeginMusicSeting() {
    	iap.CheckSDKBeginMusicSeting();
    }
    
    public static boolean NeedUseSDKExit() {
    	return iap.NeedUseSDKExit();
    }
    
    public static void ViewMoreGame() {
    	iap.ViewMoreGame();
    }
    
    public static void SDKExitGame() {
    	iap.ExitGame();
    }
}
