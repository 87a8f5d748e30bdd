/* Stand-in for Google's Mobile Ads SDK, which no registry here serves: an interstitial that loads at
 * once with no network, and on show() counts the showing and closes straight away. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public int Shown;
	boolean Loaded;
	AdListener Listener;

	public InterstitialAd(Context context) {}

	/**
	 * The id is ignored here; the real SDK needs one set before loadAd.
	 */
	public void setAdUnitId(String id) {}

	public void loadAd(AdRequest request) { Loaded = true; }

	public boolean isLoaded() { return Loaded; }

	public void setAdListener(AdListener listener) { Listener = listener; }

	public void show() {
		if (!Loaded)
			return;
		Loaded = false;
		Shown++;
		if (Listener != null)
			Listener.onAdClosed();
	}
}
