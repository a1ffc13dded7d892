/* Stand-in for the AdAM ad SDK's helpers (net.daum.adam.publisher), not served by any registry. */
package net.daum.adam.publisher.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

public class AdUtils {
	/** Whether an installed app opens the uri. */
	public static boolean canHandleUri(Context context, String uri) {
		return !context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), 0).isEmpty();
	}

	public static class AppInfo {
		/** The key the app declares in its manifest's meta-data "apiKey"; null when it declares none. */
		public static String getApiKey(Context context) {
			try {
				Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA).metaData;
				return metaData == null ? null : metaData.getString("apiKey");
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}
	}
}
