package com.zalnevia.app.wordplus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalnevia.app.wordplus.db.DbProvider;
import com.zalnevia.app.wordplus.fragments.DashBoardFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app for a test as a device does: the provider first, then the launcher activity. */
public final class AppRunner {
	private AppRunner() {
	}

	/** Creates the manifest's provider (Android does this when the process starts) and runs what it posts. */
	public static void startProcess() {
		// statics that outlive an Android process in the test JVM
		DashBoardFragment.todayWord = "";
		DashBoardFragment.todayMean = "";
		Robolectric.setupContentProvider(DbProvider.class, DbProvider.AUTHORITY);
		idle();
	}

	public static ActivityController<MainActivity> launch() {
		startProcess();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		idle();
		return controller;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
