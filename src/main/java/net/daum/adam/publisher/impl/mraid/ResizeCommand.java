/*
 * Stores the given resize properties on the controller first, then asks it to resize.
 */
package net.daum.adam.publisher.impl.mraid;

import org.json.JSONObject;

final class ResizeCommand implements CommandDispatcher.CommandHandler {
	@Override
	public void execute(JSONObject args, AdViewController controller) {
		controller.setResizeProperties(args);
		controller.resize();
	}
}
