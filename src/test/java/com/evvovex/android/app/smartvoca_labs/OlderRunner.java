package com.evvovex.android.app.smartvoca_labs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.evvovex.android.app.smartvoca_labs.misc.SearchSuggestionSampleProvider;
import com.evvovex.android.app.smartvoca_labs.module.OpenGLActivity;
import com.evvovex.android.app.smartvoca_labs.module.main.SmartVocaDashBoardActivity;
import com.evvovex.android.app.smartvoca_labs.module.other.GoingPlayerService;
import com.zalnevia.app.wordplus.AppRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the older version for a test from its splash, doing what the device does and Robolectric
 * leaves out: the manifest's providers are made, binding creates GoingPlayerService, and a TabActivity creates a tab's activity (its
 * parent the shell) the first time the tab is shown, pausing the tab it leaves and resuming the
 * one it returns to.
 */
public final class OlderRunner {
	/**
	 * Controllers of the tab activities made so far, keyed by tab tag. A tab shown again is
	 * resumed from here instead of being made a second time.
	 */
	private static final Map<String, ActivityController<?>> tabs = new HashMap<String, ActivityController<?>>();
	/**
	 * The tab activity in front. It is null before the first tab and while a tab of a plain view
	 * shows. It is the one paused when another tab is shown.
	 */
	private static ActivityController<?> shown;
	/** The service the tab shell binds. */
	public static GoingPlayerService service;

	private OlderRunner() {
	}

	/**
	 * The splash, then the tab shell it opens with its first tab, the dashboard, once the dashboard
	 * has loaded the built-in word books (a first start's work).
	 */
	public static <T extends Activity> T start() {
		if (service != null) {
			// the previous test's process ends: its player stops (AsyncTasks share one queue)
			service.stopPlayer();
		}
		AppRunner.startProcess();
		Robolectric.setupContentProvider(SearchSuggestionSampleProvider.class, SearchSuggestionSampleProvider.AUTHORITY);
		// Statics outlive each test's application in this JVM, so a value set by the previous test
		// is reset here.
		SmartVocaDashBoardActivity.INIT_MAIN = "";
		// Controllers of the previous test's activities must not be resumed in this test's shell.
		tabs.clear();
		shown = null;
		Application app = RuntimeEnvironment.getApplication();
		// Made before the splash so the shell's bindService gets this service's binder.
		service = AppRunner.createService(GoingPlayerService.class);
		OpenGLActivity splash = Robolectric.buildActivity(OpenGLActivity.class).setup().get();
		// Moves the main looper's clock 3 s so work the splash posted with a delay runs. next()
		// then reads the activity the splash started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		T dashboard = next(splash);
		// The preference defaults to true, so the wait ends only once "iscreated" is stored as
		// false.
		AppRunner.waitFor("the built-in word books", () -> !PreferenceManager.getDefaultSharedPreferences(app).getBoolean("iscreated", true));
		return dashboard;
	}

	/** Creates the activity that the given one started last (a tab shell with its first tab). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		// A null parent: the started activity is top-level, not inside a shell.
		Activity activity = create(shadowOf(from).getNextStartedActivity(), null).get();
		// A shell is handed back as its first tab's activity, so start() returns the dashboard
		// rather than the shell.
		return activity instanceof TabActivity ? tab((TabActivity) activity, 0) : (T) activity;
	}

	/** Shows tab index of the shell: its activity (null for a tab of a plain view). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tab(TabActivity shell, int index) {
		shell.getTabHost().setCurrentTab(index);
		Intent content = shadowOf(shadowOf(shell.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		// The tab being left is paused before the new one is resumed or made. Showing the same tab
		// again pauses it and then resumes it.
		if (shown != null) {
			shown.pause();
		}
		// A tab of a plain view leaves shown null, so the next switch pauses nothing.
		shown = content == null ? null : tabs.get(shell.getTabHost().getCurrentTabTag());
		if (shown != null) {
			shown.resume();
		} else if (content != null) {
			shown = create(content, shell);
			// Kept under the tag, so returning to this tab resumes this instance.
			tabs.put(shell.getTabHost().getCurrentTabTag(), shown);
		}
		AppRunner.idle();
		return shown == null ? null : (T) shown.get();
	}

	private static ActivityController<?> create(Intent intent, Activity parent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<?> c = Robolectric.buildActivity(cls, intent);
			if (parent != null) {
				// Set before setup so the activity already sees its shell as getParent() in
				// onCreate.
				shadowOf(c.get()).setParent(parent);
			}
			c.setup();
			// Runs what the lifecycle calls posted before the caller looks at the activity.
			AppRunner.idle();
			return c;
		} catch (ClassNotFoundException e) {
			// The intent names a class this test classpath lacks; the test fails here.
			throw new IllegalStateException(e);
		}
	}
}
