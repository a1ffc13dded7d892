/*
 * Handles the close command by calling the controller's close; the arguments are ignored.
 */
package net.daum.adam.publisher.impl.mraid;

import org.json.JSONObject;

final class CloseCommand implements CommandDispatcher.CommandHandler {
	@Override
	public void execute(JSONObject args, AdViewController controller) {
		controller.close();
	}
}
