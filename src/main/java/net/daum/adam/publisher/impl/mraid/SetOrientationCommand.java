/*
 * Logs the call, stores the orientation properties on the controller and then calls
 * applyOrientation(true).
 */
package net.daum.adam.publisher.impl.mraid;

import net.daum.adam.publisher.impl.AdCommon;

import org.json.JSONObject;

final class SetOrientationCommand implements CommandDispatcher.CommandHandler {
	@Override
	public void execute(JSONObject args, AdViewController controller) {
		AdCommon.debug(CommandDispatcher.TAG, "[setOrientationProperties]");
		controller.setOrientationProperties(args);
		controller.applyOrientation(true);
	}
}
