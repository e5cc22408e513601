// Stand-in for the ad SDK's banner view: an empty view group that loads no ad.
package com.google.ads;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {

	/**
	 * Size and ad unit id are ignored here, while the SDK's view uses both.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}
}
