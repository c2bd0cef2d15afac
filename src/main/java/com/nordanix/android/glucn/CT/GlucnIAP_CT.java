package com.nordanix.android.glucn.CT;

import android.util.Log;

import com.nordanix.android.glucnIAP.GlucnIAPBase;

/**
 * Back end for a channel whose billing SDK is not part of this project: every purchase is
 * answered as not made.
 */
public class GlucnIAP_CT extends GlucnIAPBase
{
	public void BuyProduct(String productCode)
	{
		BuyFailed(productCode);
	}

	protected void BuySuccess(String product)
	{
	}

	protected void BuyFailed(String product)
	{
		Log.d("GlucnIAP", getClass().getSimpleName() + " BuyFailed " + product);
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
	}

	@Override
	public void UnInit()
	{
	}
}
