package com.nordanix.android.glucn.usersim;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.nordanix.android.glucnIAP.GlucnIAP;

public class UserSIM
{
	/**
	 * Channel of the SIM in the phone of GlucnIAP.mActivity, from its operator code: China Mobile
	 * gives "mm", China Telecom "dx"; any other operator, or no SIM, gives "".
	 */
	public static String getSPType()
	{
		TelephonyManager tm = (TelephonyManager) GlucnIAP.mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getSimOperator();
		if (operator == null) {
			return "";
		} else if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007") || operator.equals("46008")) {
			return "mm";
		} else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
			return "dx";
		}
		return "";
	}
}
