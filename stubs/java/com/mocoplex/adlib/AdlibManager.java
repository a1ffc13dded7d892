/* Stand-in for the Adlib ad mediation manager (com.mocoplex.adlib), not served by any registry: it places no ads. */
package com.mocoplex.adlib;

import android.app.Activity;

public class AdlibManager {
	public void onCreate(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause() {
	}

	public void onDestroy(Activity activity) {
	}

	public void setAdsContainer(int containerId) {
	}
}
