/* Stand-in for the AdPost banner view (com.nbpcorp.mobilead.sdk), not served by any registry: a view that shows no ad. */
package com.nbpcorp.mobilead.sdk;

import android.content.Context;
import android.view.View;

public class MobileAdView extends View {
	public MobileAdView(Context context) {
		super(context);
	}

	public void setListener(MobileAdListener listener) {
	}

	public void setChannelID(String channelId) {
	}

	public void setTest(boolean test) {
	}

	public void start() {
	}
}
