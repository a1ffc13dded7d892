/*
 * Passes the raw params to MraidBridge2.sendSms. Other controllers do nothing, and exceptions
 * become an error event tagged "sendSMS".
 */
package net.daum.adam.publisher.impl.mraid;

import net.daum.adam.publisher.impl.mraid.CommandDispatcher.CommandHandler;

import org.json.JSONObject;

/**
 * SMS 전송 command handler
 */
final class SendSmsCommand implements CommandHandler {

	@Override
	public void execute(JSONObject params, AdViewController viewController) {
		try {
			if (viewController instanceof MraidBridge2) {
				((MraidBridge2) viewController).sendSms(params);
			}
		} catch (Exception e) {
			viewController.fireErrorEvent(e.getMessage(), "sendSMS");
		}
	}
}
