/* Stand-in for the AdAM ad SDK's shared state (net.daum.adam.publisher), not served by any registry: its log and the close button image. */
package net.daum.adam.publisher.impl;

import android.graphics.Bitmap;
import android.util.Log;

public class AdCommon {
	private static Bitmap closeBtnImg;

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void setCloseBtnImg(Bitmap image) {
		closeBtnImg = image;
	}
}
