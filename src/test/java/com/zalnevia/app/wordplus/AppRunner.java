package com.zalnevia.app.wordplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.zalnevia.app.wordplus.db.DbProvider;
import com.zalnevia.app.wordplus.fragments.DashBoardFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Starts the app for a test as a device does: the provider first, then the launcher activity. */
public final class AppRunner {
	private AppRunner() {
	}

	/** The application whose process has started (Robolectric makes a new one for each test). */
	private static android.app.Application started;

	/** Creates the manifest's provider (Android does this when the process starts) and runs what it posts. */
	public static void startProcess() {
		// Remembered so launch() can tell whether this test's process has started.
		started = RuntimeEnvironment.getApplication();
		// statics that outlive an Android process in the test JVM
		DashBoardFragment.todayWord = "";
		DashBoardFragment.todayMean = "";
		// the app's relative "sdcard/..." paths land in the working folder here: a fresh device has none
		delete(new File("sdcard"));
		Robolectric.setupContentProvider(DbProvider.class, DbProvider.AUTHORITY);
		// Runs what the provider posted while being made, before any activity opens.
		idle();
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** Opens the launcher activity; the process starts first unless it runs already (a second tap on the icon). */
	public static ActivityController<MainActivity> launch() {
		// Each test has a new application, so a different instance means this test's process
		// hasn't started yet.
		if (started != RuntimeEnvironment.getApplication()) {
			startProcess();
		}
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		idle();
		return controller;
	}

	/**
	 * Creates a service of the app and hands its binder to later bindService calls for it (Android
	 * creates a service when it is first bound or started; Robolectric leaves it to the caller).
	 */
	public static <T extends Service> T createService(Class<T> cls) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		// Created but neither started nor bound. The binder from onBind is handed to the shadow,
		// so bindService connects to this instance.
		T service = Robolectric.buildService(cls, intent).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
				intent.getComponent(), service.onBind(intent));
		return service;
	}

	/**
	 * Lets background threads work, then runs the main looper (its clock 100 ms a step), until the
	 * condition holds; fails after 30 s.
	 */
	public static void waitFor(String what, BooleanSupplier condition) {
		// The limit runs on the wall clock while the looper's clock is moved by hand: each pass
		// sleeps 20 ms and advances the looper 100 ms.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// Advancing the looper's clock lets delayed posts and results from background threads
			// run on the main looper.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The number the query on the app's database answers. */
	public static int count(String sql, String... args) {
		// Expects exactly one value. An empty result or several values fail to parse.
		return Integer.parseInt(query(sql, args));
	}

	/** The rows of a query on the app's database, columns joined by '|', rows by ';'. */
	public static String query(String sql, String... args) {
		StringBuilder b = new StringBuilder();
		Cursor c = DbProvider.getOpenHelper().getReadableDatabase().rawQuery(sql, args);
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				// The first column of the first row gets no separator. Rows (1,a),(2,b) give
				// "1|a;2|b", and a SQL null reads "null".
				b.append(i == 0 ? b.length() == 0 ? "" : ";" : "|").append(c.getString(i));
			}
		}
		c.close();
		return b.toString();
	}

	/** Starts the stand-in server and points the system's http proxy at it. */
	public static void startStubServer() throws IOException {
		// Port 0 lets the server take a free port, which it returns.
		int port = StubServer.start(0);
		// These properties are JVM-wide: every HttpURLConnection without its own proxy, the app's
		// included, goes to the stub server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/**
	 * Stops the stand-in server. The proxy settings still point at its closed port, so a request of
	 * a task that outlives the test fails at once instead of going out to the network.
	 */
	public static void stopStubServer() {
		StubServer.stop();
	}

	public static void idle() {
		// Runs only the tasks due at the looper's current time; delayed ones wait for idleFor or
		// waitFor.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
