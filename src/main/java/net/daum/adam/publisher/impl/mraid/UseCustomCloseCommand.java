/*
 * Reads the boolean "useCustomClose" argument and passes it to the controller; a missing or
 * non-boolean value is reported as a useCustomClose error.
 */
package net.daum.adam.publisher.impl.mraid;

import net.daum.adam.publisher.impl.AdCommon;

import org.json.JSONObject;

final class UseCustomCloseCommand implements CommandDispatcher.CommandHandler {
	@Override
	public void execute(JSONObject args, AdViewController controller) {
		AdCommon.debug(CommandDispatcher.TAG, "[usecustomclose]");
		try {
			controller.setUseCustomClose(args.getBoolean("useCustomClose"));
		} catch (Exception e) {
			controller.reportError(e.getMessage(), "useCustomClose");
		}
	}
}
