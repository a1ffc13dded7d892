/*
 * Turns the storePicture arguments into a Bundle of strings and asks the controller to store the
 * picture at "uri". When the uri is absent or not a valid URL, an error is reported instead.
 */
package net.daum.adam.publisher.impl.mraid;

import android.os.Bundle;
import android.webkit.URLUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class StorePictureCommand implements CommandDispatcher.CommandHandler {
	@Override
	public void execute(JSONObject args, AdViewController controller) {
		try {
			Bundle bundle = new Bundle();
			Iterator<String> keys = args.keys();

			while (keys.hasNext()) {
				String key = keys.next();
				// Every key is copied, so any extra arguments travel in the same bundle as the
				// uri.
				bundle.putString(key, args.getString(key));
			}

			String uri = bundle.getString("uri");

			if (uri == null || !URLUtil.isValidUrl(uri)) {
				controller.reportError("Invalid picture url", "storePicture");
			} else {
				controller.storePicture(uri, bundle);
			}
		} catch (JSONException e) {
			controller.reportError(e.getMessage(), "storePicture");
		}
	}
}
