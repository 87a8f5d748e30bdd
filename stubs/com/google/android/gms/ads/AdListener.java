/* Stand-in for Google's Mobile Ads SDK, which no registry here serves: told when an interstitial closes. */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {}
}
