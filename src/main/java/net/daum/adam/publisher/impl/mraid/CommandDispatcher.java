/*
 * Routes MRAID command names to handler objects and runs them against an AdViewController. A
 * static table, filled once when the class loads, maps each name to a handler that holds no state.
 * dispatch looks the name up, runs the handler or reports the command as unsupported, and then
 * signals completion.
 */
package net.daum.adam.publisher.impl.mraid;

import java.util.HashMap;
import java.util.Map;

import net.daum.adam.publisher.impl.AdCommon;

import org.json.JSONObject;

class CommandDispatcher {
	final static String TAG = CommandDispatcher.class.getSimpleName();

	/**
	 * Only the static block writes this map, and lookups are case-sensitive, so "Close" finds no
	 * handler.
	 */
	private final static Map<String, CommandHandler> commands = new HashMap<String, CommandHandler>();

	static {
		commands.put("close", new CloseCommand());
		commands.put("setResizeProperties", new SetResizeCommand());
		commands.put("resize", new ResizeCommand());
		commands.put("expand", new ExpandCommand());
		commands.put("setOrientationProperties", new SetOrientationCommand());
		commands.put("setExpandProperties", new SetExpandCommand());
		commands.put("useCustomClose", new UseCustomCloseCommand());
		commands.put("open", new OpenCommand());
		commands.put("playVideo", new PlayVideoCommand());
		commands.put("createCalendarEvent", new CalendarCommand());
		commands.put("storePicture", new StorePictureCommand());
	}

	public static void dispatch(String command, JSONObject args,
			AdViewController controller) {
		// Without a controller there is nowhere to report to, so no completion event fires either.
		if (controller == null) {
			AdCommon.debug(TAG,
					"Cannot execute command. `viewController` doesn't exists.");
			return;
		}

		CommandHandler handler = commands.get(command);

		if (handler == null) {
			controller.reportError("Unsupported Command", command);
		} else {
			handler.execute(args, controller);
		}

		// Fires for handled and unsupported commands alike: "foo" gets reportError("Unsupported
		// Command", "foo") and then fireCommandCompleted("foo").
		controller.fireCommandCompleted(command);
	}

	protected interface CommandHandler {
		public void execute(JSONObject args, AdViewController controller);
	}
}
