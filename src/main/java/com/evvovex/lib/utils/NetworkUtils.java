package com.evvovex.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/**
	 * True when the device has a connected network; needs the ACCESS_NETWORK_STATE permission.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service counts as offline.
		if(cm==null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info!=null && info.isConnected();
	}
}
