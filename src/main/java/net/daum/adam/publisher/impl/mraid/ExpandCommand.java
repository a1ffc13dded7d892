/*
 * Stores the arguments as expand properties and then expands; a JSONException from expand is
 * dropped, so no error is reported for it.
 */
package net.daum.adam.publisher.impl.mraid;

import org.json.JSONException;
import org.json.JSONObject;

final class ExpandCommand implements CommandDispatcher.CommandHandler {
	@Override
	public void execute(JSONObject args, AdViewController controller) {
		controller.setExpandProperties(args);
		try {
			controller.expand();
		} catch (JSONException e) {
		}
	}
}
