/*
 * Only stores the resize properties on the controller; no resize happens here.
 */
package net.daum.adam.publisher.impl.mraid;

import org.json.JSONObject;

final class SetResizeCommand implements CommandDispatcher.CommandHandler {
	@Override
	public void execute(JSONObject args, AdViewController controller) {
		controller.setResizeProperties(args);
	}
}
