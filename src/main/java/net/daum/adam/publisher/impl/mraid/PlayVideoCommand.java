/*
 * Plays the video given by the "uri" argument; a missing uri or any exception from the controller
 * is reported as a playVideo error.
 */
package net.daum.adam.publisher.impl.mraid;

import org.json.JSONObject;

final class PlayVideoCommand implements CommandDispatcher.CommandHandler {
	@Override
	public void execute(JSONObject args, AdViewController controller) {
		try {
			controller.playVideo(args.getString("uri"));
		} catch (Exception e) {
			controller.reportError(e.getMessage(), "playVideo");
		}
	}
}
