/*
 * Opens the "url" argument through the controller; a missing url throws and is reported under the
 * action "open".
 */
package net.daum.adam.publisher.impl.mraid;

import org.json.JSONObject;

final class OpenCommand implements CommandDispatcher.CommandHandler {
	@Override
	public void execute(JSONObject args, AdViewController controller) {
		try {
			controller.open(args.getString("url"));
		} catch (Exception e) {
			controller.reportError(e.getMessage(), "open");
		}
	}
}
