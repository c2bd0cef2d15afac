/*
 * Connects a Unity game to the GameInterface billing SDK. Init must run first: it takes the
 * activity from GlucnIAP and initializes the SDK. BuyProduct maps a product id to a billing code
 * and starts payment, and purchase results, exit choices and the music setting are sent back to
 * Unity objects through UnitySendMessage. The pending product is held in the static m_strProduct
 * shared with GlucnIAPBase and is cleared once a billing callback runs.
 */
package com.nordanix.android.glucn.CM;

import android.app.Activity;

import cn.emagsoftware.gamebilling.api.GameInterface;

import com.nordanix.android.glucnIAP.GlucnIAP;
import com.nordanix.android.glucnIAP.GlucnIAPBase;
import com.unity3d.player.UnityPlayer;

public class GlucnIAP_CM extends GlucnIAPBase
{
	//Pack数据
	private static final String m_strGameTitle = "暴走！僵尸之城";    //游戏名称
	private static final String m_strcpName = "Sample Studio";//cp 名称
	private static final String m_strTelming = "010-00000000";//cp客服电话号码
	/**
	 * Parallel to the inherited const_strProduct: the code at index i is used for the product at
	 * the same index, so both arrays must keep the same order and length.
	 */
	protected final String[] const_strProduct_CM_index = {"001","002","003","004","005","006","007","008","009","010","011","000" }; //CM计费点,顺序必须按照购买点顺序排列
	
	//SDK
	private Activity mActivity = null;
	/**
	 * 购买
	 * @param m_strProduct 商品ID
	 */
	public void BuyProduct(String m_strProduct) 
	{
		// Kept in a static field so the callbacks, which run later, know which product was being
		// bought.
		GlucnIAP_CM.m_strProduct = m_strProduct;
		
		for(int i = 0;i< const_strProduct.length;i++)
		{
			if(const_strProduct[i].equals(GlucnIAP_CM.m_strProduct))
			{
				// The second argument is false only for this one product id; every other product
				// passes true.
				GameInterface.doBilling(true, !"com.nordanix.android.wastland_hard1".equals(GlucnIAP_CM.m_strProduct)/*判断是否显示提示对话框*/
				, const_strProduct_CM_index[i]/*商品计费点*/,     //商品的计费点
				     new GameInterface.BillingCallback() {
				    	public void onBillingSuccess() 
				    	{	// 订购成功
				    		BuySuccess(GlucnIAPBase.m_strProduct);
				    		GlucnIAPBase.m_strProduct = null;
				    	}

			            public void onBillingFail()
			    		{	
			            	// 订购失败
			            	BuyFailed(GlucnIAPBase.m_strProduct);
			            	GlucnIAPBase.m_strProduct = null;
				        }

				        public void onUserOperCancel() 
				    	{	
				        	// 用户放弃订购
				        	BuyCancel(GlucnIAPBase.m_strProduct);
				        	GlucnIAPBase.m_strProduct = null;
				        }
				     });    
				// Stops at the first match; an id not found in const_strProduct starts no billing
				// and leaves m_strProduct set.
				break;
			}
		}
	}

	protected void BuySuccess(String product)
	{
		// Sends the static m_strProduct instead of the parameter; both hold the same id here
		// because the callback clears the field only after this returns.
		UnityPlayer.UnitySendMessage("GameManager", "BuyComplete", m_strProduct);
	}
	
	protected void BuyFailed(String product)
	{
		
	}
	
	protected void BuyCancel(String product)
	{
		
	}
	
	protected void BtnConfirm()
	{
		
	}
	
	protected void BtnCancel()
	{
		
	}

	@Override
	public void Init() 
	{
		mActivity = GlucnIAP.mActivity;
		
		try 
		{
	    	GameInterface.initializeApp(mActivity, m_strGameTitle , m_strcpName, m_strTelming);
		} 
	    catch (Exception e) 
	    {
			e.printStackTrace();
		}
	}

	@Override
	public void UnInit()
	{
	}

	@Override
	public void ExitGame()
	{
		GameInterface.exit(new GameInterface.GameExitCallback() 
		{
			public void onCancelExit() 
			{
				// Unity receives "0" when the player cancels the exit and "1" when the player
				// confirms it.
				UnityPlayer.UnitySendMessage("GameManager", "quitApp", "0");
			}

			public void onConfirmExit() 
			{ 
				UnityPlayer.UnitySendMessage("GameManager", "quitApp", "1");
			}
		});
	}

	@Override
	public void ViewMoreGame() 
	{
		GameInterface.viewMoreGames(mActivity);
		
		// Opens the SDK's more-games screen, then runs the base class behaviour.
		super.ViewMoreGame();
	}

	@Override
	public void CheckSDKBeginMusicSeting() 
	{
		UnityPlayer.UnitySendMessage("SoundManager", "CheckSDKBeginMusicSeting", GameInterface.isMusicEnabled() ? "1" : "0");
	}
}
