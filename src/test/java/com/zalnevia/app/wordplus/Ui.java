package com.zalnevia.app.wordplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** What a user does on the screens, for the tests that click through the app. */
final class Ui {
	private Ui() {
	}

	static AlertDialog dialog() {
		// The latest alert dialog shown, even if it has already closed.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button (DialogInterface.BUTTON_*) of the dialog on top. */
	static void press(int button) {
		dialog().getButton(button).performClick();
		// Runs the work the click posted before the next step.
		AppRunner.idle();
	}

	static void type(int id, String text) {
		((EditText) dialog().findViewById(id)).setText(text);
	}

	/** Taps an item of the dialog's list. */
	static void choose(int position) {
		// No row view is passed; position doubles as the id.
		dialog().getListView().performItemClick(null, position, position);
		AppRunner.idle();
	}

	/** Opens the activity that the given one started last, as Android would. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails early on a start of another screen; the intent is consumed, so a second call sees
		// the next one.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Taps the last row of a list whose item (a String, or a Map with a value) is value. */
	static void tap(AdapterView<?> list, String value) {
		int i = find(list, value);
		// getChildAt counts only visible rows, hence the offset by the first visible position;
		// find has scrolled to i.
		list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
		AppRunner.idle();
	}

	/** The view of the last row of a list whose item is or holds value. */
	static View row(AdapterView<?> list, String value) {
		int i = find(list, value);
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	private static int find(AdapterView<?> list, String value) {
		// Searches from the end, so with repeated names the last row wins.
		for (int i = list.getCount() - 1; i >= 0; i--) {
			Object item = list.getItemAtPosition(i);
			// A Map item matches on any of its values, not one key.
			if (value.equals(item) || item instanceof Map && ((Map<?, ?>) item).containsValue(value)) {
				// Scrolls the row into view so it has a child view.
				list.setSelection(i);
				AppRunner.idle();
				return i;
			}
		}
		// Thrown when nothing matches, so a missing item fails the test with its value.
		throw new AssertionError(value + " is not listed");
	}
}
