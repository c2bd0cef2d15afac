/*
 * Defines what every billing channel must provide: subclasses implement Init, UnInit and
 * BuyProduct, and report outcomes through the success, failure and cancel hooks and the confirm
 * and cancel button hooks. Exit, music and more-games behaviour default to doing nothing, and
 * NeedUseSDKExit defaults to false. Two parallel arrays pair each product code with its purchase
 * label by index.
 */
package com.nordanix.android.glucnIAP;

public abstract class GlucnIAPBase
{
    /**
     * Entry i here corresponds to entry i in const_productName, so both arrays must keep the same
     * length (12) and the same order.
     */
    protected final String[] const_strProduct = {
    		"com.nordanix.wasteland.GOLD_1",
    		"com.nordanix.wasteland.GOLD_2",
    		"com.nordanix.wasteland.GOLD_3",
    		"com.nordanix.wasteland.GOLD_4",
    		"com.nordanix.wasteland.GOLD_6",
    		"com.nordanix.wasteland.CREDITS_1",
    		"com.nordanix.wasteland.CREDITS_2",
    		"com.nordanix.wasteland.CREDITS_3",
    		"com.nordanix.wasteland.BUNDLE_2",
    		"com.nordanix.wasteland.BUNDLE_4",
    		"com.nordanix.wasteland.BUNDLE_5",
    		"com.nordanix.android.wastland_hard1"
    };
    
    /**
     * Static, so one value is shared by every channel subclass instead of being held per instance.
     */
    public static String m_strProduct;

    protected final String[] const_productName = {
    		"购买\"3000游戏币\"",
    		"购买\"15000游戏币\"",
    		"购买\"40000游戏币\"",
    		"购买\"100000游戏币\"",
    		"购买\"250000游戏币\"",
    		"购买\"110点数\"",
    		"购买\"260点数\"",
    		"购买\"640点数\"",
    		"购买\"礼包2\"",
    		"购买\"礼包4\"",
    		"购买\"礼包5\"",
    		"购买\"永久激活游戏\""
    };
    
    protected abstract void BuySuccess(String ProductCode);
    protected abstract void BuyFailed(String ProductCode);
    protected abstract void BuyCancel(String ProductCode);

    protected abstract void BtnConfirm();
    protected abstract void BtnCancel();

    public abstract void BuyProduct(String productCode);
    public abstract void Init();    
    public abstract void UnInit(); 
    
    public void ExitGame(){}
    
    public void CheckSDKBeginMusicSeting(){}

    public boolean NeedUseSDKExit() {return false;}
    
    public void ViewMoreGame(){}
}
