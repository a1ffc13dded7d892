/*
 * Logs the call and stores the arguments as the controller's expand properties without triggering
 * an expansion.
 */
package net.daum.adam.publisher.impl.mraid;

import net.daum.adam.publisher.impl.AdCommon;

import org.json.JSONObject;

final class SetExpandCommand implements CommandDispatcher.CommandHandler {
	@Override
	public void execute(JSONObject args, AdViewController controller) {
		AdCommon.debug(CommandDispatcher.TAG, "[setExpandProperties]");
		controller.setExpandProperties(args);
	}
}
