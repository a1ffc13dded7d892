/* Stand-in for the AdAM ad SDK's shared state (net.daum.adam.publisher), not served by any registry: its log. */
package net.daum.adam.publisher.impl;

import android.graphics.Bitmap;
import android.util.Log;

public class AdCommon {
	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	/** This stand-in draws no close button, so it keeps no image for one. */
	public static void setCloseBtnImg(Bitmap image) {
	}
}
