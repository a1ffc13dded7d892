/* Stand-in for the Adlib ad container (com.mocoplex.adlib), not served by any registry: an empty frame. */
package com.mocoplex.adlib;

import android.content.Context;
import android.widget.FrameLayout;

public class AdlibAdViewContainer extends FrameLayout {
	public AdlibAdViewContainer(Context context) {
		super(context);
	}
}
