package com.zalnevia.app.wordplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.zalnevia.app.wordplus.db.DbProvider;

/**
 * Starts the program under Robolectric as a tap on its icon does: the manifest's launcher activity
 * (or the activity named by -Dlaunch=CLASS), with the stand-in server answering the outside
 * services. Saves target/screen.png and prints the texts on the screen. Not a test: run it with
 * mvn test -Dtest=Launch (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

	@Test
	public void launch() throws Exception {
		// Started before the provider and the activity, so any outside call they make reaches the
		// stub server; finally stops it even on failure.
		AppRunner.startStubServer();
		try {
			// Android makes the manifest's providers when the process starts; Robolectric leaves it to the caller.
			Robolectric.setupContentProvider(DbProvider.class, DbProvider.AUTHORITY);
			shadowOf(Looper.getMainLooper()).idle();
			String pkg = RuntimeEnvironment.getApplication().getPackageName();
			String name = System.getProperty("launch");
			// With -Dlaunch the class is looked up in the app's own package.
			Intent intent = name == null ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg)
					: new Intent().setClassName(pkg, name);
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			// Five 1 s steps let delayed work, such as a splash's hand-over, run.
			for (int i = 0; i < 5; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			}
			// a splash that has handed on (the older version's): the activity it started, and for a
			// tab shell the shown tab's activity, made as the device's TabActivity makes it
			Intent next = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
			if (next != null) {
				activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			}
			if (activity instanceof android.app.TabActivity) {
				Intent tab = shadowOf(shadowOf(((android.app.TabActivity) activity).getTabHost()).getCurrentTabSpec()).getContentAsIntent();
				Activity shell = activity;
				org.robolectric.android.controller.ActivityController<? extends Activity> c =
						Robolectric.buildActivity(Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab);
				// Set before setup so the tab's activity sees the shell as its parent from
				// onCreate on.
				shadowOf(c.get()).setParent(shell);
				activity = c.setup().get();
				for (int i = 0; i < 5; i++) {
					shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
				}
			}

			View root = activity.getWindow().getDecorView();
			// Native graphics mode draws real pixels. The window's size comes from the qualifiers
			// in @Config.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				// PNG is lossless, so the quality argument has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== " + activity.getClass().getName() + " (screenshot: " + png.getPath() + ")");
			printTexts(root);
		} finally {
			AppRunner.stopStubServer();
		}
	}

	private static void printTexts(View view) {
		// A view that isn't VISIBLE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out of the printout.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
