/*
 * Passes a createCalendarEvent request's arguments to the controller and reports any exception as
 * an error under that action name.
 */
package net.daum.adam.publisher.impl.mraid;

import org.json.JSONObject;

final class CalendarCommand implements CommandDispatcher.CommandHandler {
	@Override
	public void execute(JSONObject args, AdViewController controller) {
		try {
			controller.createCalendarEvent(args);
		} catch (Exception e) {
			controller.reportError(e.getMessage(), "createCalendarEvent");
		}
	}
}
