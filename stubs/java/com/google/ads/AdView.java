/* Stand-in for the AdMob banner view (com.google.ads), not served by any registry: a view that shows no ad. */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	public void stopLoading() {
	}
}
