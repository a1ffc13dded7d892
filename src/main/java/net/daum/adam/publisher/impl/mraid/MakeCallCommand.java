/*
 * Handles the makeCall command by reading "number" from the params, prefixing it with "tel:" and
 * handing it to MraidBridge2.makeCall. Any failure, including a missing or empty number, becomes
 * an error event tagged "makeCall".
 */
package net.daum.adam.publisher.impl.mraid;

import android.text.TextUtils;

import net.daum.adam.publisher.impl.mraid.CommandDispatcher.CommandHandler;

import org.json.JSONObject;

/**
 * make call command handler
 */
final class MakeCallCommand implements CommandHandler {

	@Override
	public void execute(JSONObject params, AdViewController viewController) {
		try {
			String number = params.getString("number");
			// getString throws when the key is absent, and an empty value throws here, so both
			// reach the error event with their message.
			if (TextUtils.isEmpty(number))
				throw new Exception("There is no number to call.");

			// For example, a number "1234" becomes "tel:1234".
			StringBuilder phoneNumber = new StringBuilder("tel:");
			if (viewController instanceof MraidBridge2) {
				((MraidBridge2) viewController).makeCall(phoneNumber.append(number).toString());
			}
		} catch (Exception e) {
			viewController.fireErrorEvent(e.getMessage(), "makeCall");
		}
	}
}
