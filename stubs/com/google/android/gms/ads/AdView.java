/* Stand-in for Google's Mobile Ads SDK, which no registry here serves: a banner drawn as a plain grey
 * box that loads nothing from the network and only keeps the state the app sets. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public boolean Loaded, Paused, Destroyed;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
	}

	public void loadAd(AdRequest request) { Loaded = true; }

	public void pause() { Paused = true; }

	public void resume() { Paused = false; }

	public void destroy() { Destroyed = true; }
}
