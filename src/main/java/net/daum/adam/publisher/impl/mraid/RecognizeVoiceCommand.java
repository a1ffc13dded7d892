/*
 * Forwards the recognizeVoice command to MraidBridge2.recognizeVoice. Other controllers do
 * nothing, and exceptions become an error event tagged "recognizeVoice".
 */
package net.daum.adam.publisher.impl.mraid;

import net.daum.adam.publisher.impl.mraid.CommandDispatcher.CommandHandler;

import org.json.JSONObject;

/**
 * RecognizeVoice command handler
 */
final class RecognizeVoiceCommand implements CommandHandler {

	@Override
	public void execute(JSONObject params, AdViewController viewController) {
		try {
			if (viewController instanceof MraidBridge2) {
				((MraidBridge2) viewController).recognizeVoice();
			}
		} catch (Exception e) {
			viewController.fireErrorEvent(e.getMessage(), "recognizeVoice");
		}
	}
}
