package com.nordanix.android.glucn.MM;

import com.nordanix.android.glucn.CT.GlucnIAP_CT;

/**
 * Back end for a channel whose billing SDK is not part of this project: like GlucnIAP_CT, every
 * purchase is answered as not made.
 */
public class GlucnIAP_MM extends GlucnIAP_CT
{
}
