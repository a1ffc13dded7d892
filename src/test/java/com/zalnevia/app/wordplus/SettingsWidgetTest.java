package com.zalnevia.app.wordplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evvovex.android.app.smartvoca_labs.R;
import com.zalnevia.app.wordplus.activity.PrefsActivity;
import com.zalnevia.app.wordplus.activity.PrefsWidgetActivity;
import com.zalnevia.app.wordplus.activity.SearchDicActivity;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.zalnevia.app.wordplus.db.DbUtils;
import com.zalnevia.app.wordplus.services.WordPlayService;
import com.zalnevia.app.wordplus.widget.FlashCardWidget;
import com.zalnevia.app.wordplus.widget.ProxyActivity;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

/** The settings screens and the home-screen widget. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsWidgetTest.WidgetHost.class)
public class SettingsWidgetTest {

	/** The home screen's part: a provider's views go to each of its widgets (Robolectric leaves this out). */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@RealObject
		private AppWidgetManager real;

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// This forwards to the overload that takes widget ids, which the shadow does apply to
			// every widget of that provider.
			real.updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/** Opens the preference in that row of the screen, turns its number picker to value and says OK. */
	private static void pickNumber(ListView screen, int row, int value) {
		shadowOf(screen).performItemClick(row);
		AppRunner.idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's first NumberPicker is the one turned.
		SearchTest.find(dialog.getWindow().getDecorView(), NumberPicker.class).setValue(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
	}

	/** Opens the list preference in that row and chooses the entry with that label. */
	private static void choose(ListView screen, int row, String label) {
		shadowOf(screen).performItemClick(row);
		AppRunner.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		int i = 0;
		// The label has to match exactly; if none matches, the index runs past the items and this
		// throws.
		while (!label.contentEquals(items[i])) {
			i++;
		}
		shadowOf(dialog).clickOnItem(i);
		AppRunner.idle();
	}

	private static String summary(ListView screen, int row) {
		// A preference with no summary comes out as the string "null".
		return String.valueOf(((android.preference.Preference) screen.getItemAtPosition(row)).getSummary());
	}

	/** Text size in pixels of a font size setting, as the screens set it (dp to px, then as sp). */
	private static float textSize(Context c, int setting) {
		// For a setting of 19, the value is first scaled by the density as dp, then scaled again
		// as sp; the assertions allow a 0.1 px difference.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, App.convertDpToPx(c, setting), c.getResources().getDisplayMetrics());
	}

	private static float size(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getTextSize();
	}

	@Test
	public void settingsScreenChangesWhatTheAppUses() throws Exception {
		MainActivity main = AppRunner.launch().get();
		main.findViewById(R.id.imagebutton_global_menu_config).performClick();
		PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView screen = (ListView) prefs.findViewById(android.R.id.list);
		// Rows are list positions, so these numbers shift if a preference is added or reordered.
		pickNumber(screen, 1, 4); // pronunciation repeat
		choose(screen, 2, "日本語"); // word TTS language
		choose(screen, 3, "English"); // meaning TTS language
		pickNumber(screen, 5, 7); // word interval
		pickNumber(screen, 6, 9); // meaning interval
		pickNumber(screen, 7, 11); // quiz interval
		// Rows 9 to 15 get the sizes 19 to 25, which are checked in that order below.
		for (int row = 9; row <= 15; row++) { // font sizes: word, meaning, phonetic, example, quiz, quiz choices, word list
			pickNumber(screen, row, 10 + row);
		}
		assertEquals("4", summary(screen, 1));
		assertEquals("日本語", summary(screen, 2));
		assertEquals("9", summary(screen, 6));
		assertEquals("25", summary(screen, 15));
		// Each click toggles a checkbox; the checks below expect speaking the meaning and
		// background play to end up on.
		for (int row = 17; row <= 20; row++) { // phonetics, examples, speak the meaning, play on in the background
			shadowOf(screen).performItemClick(row);
		}
		// backup and restore open their screens
		shadowOf(screen).performItemClick(22);
		assertEquals("com.zalnevia.app.wordplus.activity.BackupActivity", shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
		shadowOf(screen).performItemClick(23);
		assertEquals("com.zalnevia.app.wordplus.activity.FileExploreActivity", shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());

		// the player service reads the repeat count, the intervals and the TTS languages
		WordPlayService player = Robolectric.buildService(WordPlayService.class).get();
		assertEquals(4, PrefKeyConsts.getVoiceLoopNum(player));
		assertEquals(7, PrefKeyConsts.getDisplayTimeWord(player));
		assertEquals(9, PrefKeyConsts.getDisplayTimeMeaning(player));
		assertEquals(11, PrefKeyConsts.getDisplayTimeQuizWord(player));
		assertEquals(Locale.JAPANESE, player.getWordLocale(player));
		assertEquals(Locale.ENGLISH, player.getMeanLocale(player));
		assertTrue(PrefKeyConsts.isSpeakMeaning(player));
		assertTrue(PrefKeyConsts.isBackground(player));
		// the player, the quiz and the word list show their texts in the chosen sizes
		MainActivity.setMenu(2);
		AppRunner.idle();
		assertEquals(textSize(main, 19), size(main, R.id.textview_source), 0.1);
		assertEquals(textSize(main, 20), size(main, R.id.textview_target), 0.1);
		assertEquals(textSize(main, 21), size(main, R.id.textview_pronun), 0.1);
		assertEquals(textSize(main, 22), size(main, R.id.textview_example), 0.1);
		MainActivity.setMenu(3);
		AppRunner.idle();
		assertEquals(textSize(main, 23), size(main, R.id.textview_source), 0.1);
		assertEquals(textSize(main, 24), size(main, R.id.textview_ex1), 0.1);
		MainActivity.setMenu(1);
		AppRunner.idle();
		ListView words = (ListView) main.findViewById(R.id.listview_words);
		AppRunner.waitFor("the word list", () -> words.getChildCount() > 0);
		assertEquals(textSize(main, 25), ((TextView) words.getChildAt(0).findViewById(R.id.textview_editorlist_text1)).getTextSize(), 0.1);
	}

	/** Fires the widget's alarm as the device does: its UpdateService runs; returns the alarm's interval. */
	private static long fireWidgetAlarm() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The alarm's PendingIntent carries the UpdateService intent, which is started here the
		// way the system would start it.
		Robolectric.buildService(FlashCardWidget.UpdateService.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
		AppRunner.idle();
		// The alarm's interval in milliseconds, for example 10000 for a 10 sec setting.
		return alarm.getIntervalMs();
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	/** The widget's view after a click on one of its parts, and the activity that click started. */
	private static Intent click(View widget, int id) {
		widget.findViewById(id).performClick();
		AppRunner.idle();
		// A widget's clicks start activities from the application, not from an activity, so the
		// started intent is taken from there.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void widgetShowsRandomWordOfTheBookAndItsButtonsOpenSearchSettingsAndApp() {
		AppRunner.startProcess();
		Context app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(FlashCardWidget.class, R.layout.widget_word_flashcard);
		// Without widget settings, the update repeats every 3000 ms.
		assertEquals(3000, fireWidgetAlarm());
		View widget = widgets.getViewFor(id);
		// a word of the chosen book (Sample) with its meaning
		assertEquals("Sample", text(widget, R.id.textview_dicname));
		String word = text(widget, R.id.textview_word);
		Cursor c = DbProvider.getOpenHelper().getReadableDatabase()
				.rawQuery("select han from dic_contents where dic_id = 5 and eng = ?", new String[] { word });
		assertTrue(word, c.moveToFirst());
		assertEquals(c.getString(0), text(widget, R.id.textview_meaning));
		c.close();

		Intent search = click(widget, R.id.imageview_search);
		assertEquals("wordplus://search/" + word, search.getDataString());
		assertEquals(SearchDicActivity.class.getName(), app.getPackageManager().resolveActivity(search, 0).activityInfo.name);
		assertEquals(PrefsWidgetActivity.class.getName(), click(widget, R.id.imageview_config).getComponent().getClassName());
		Intent open = click(widget, R.id.imageview_logo);
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// The book id travels as a long, and -1 is returned if the extra is missing.
		assertEquals(5L, open.getLongExtra("selectedVocaId", -1));
		// the proxy's refresh link runs the update again
		Robolectric.buildActivity(ProxyActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wordplus_proxy://widgetrefresh"))).setup();
		assertEquals(FlashCardWidget.UpdateService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void widgetSettingsChooseItsBookAndInterval() {
		AppRunner.startProcess();
		// Book 1 gets one word so that the widget's random pick can only be "apple".
		DbUtils.addWord(1, "apple", "사과");
		Context app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(FlashCardWidget.class, R.layout.widget_word_flashcard);
		// The widget has views, including its config button, only after an update has run.
		fireWidgetAlarm();
		Intent config = click(widgets.getViewFor(id), R.id.imageview_config);
		PrefsWidgetActivity prefs = Robolectric.buildActivity(PrefsWidgetActivity.class, config).setup().get();
		ListView screen = (ListView) prefs.findViewById(android.R.id.list);
		String searched = DbUtils.getDicNameById(1L);
		choose(screen, 0, searched);
		pickNumber(screen, 1, 10);
		assertEquals(searched, summary(screen, 0));
		assertEquals("10 sec", summary(screen, 1));

		// the settings re-arm the widget's alarm; its next update shows the only word of the chosen book
		assertEquals(10000, fireWidgetAlarm());
		View widget = widgets.getViewFor(id);
		assertEquals(searched, text(widget, R.id.textview_dicname));
		assertEquals("apple", text(widget, R.id.textview_word));
		assertEquals("사과", text(widget, R.id.textview_meaning));
		// its logo opens the app on that book
		MainActivity main = Robolectric.buildActivity(MainActivity.class, click(widget, R.id.imageview_logo)).setup().get();
		assertEquals(1, PrefKeyConsts.getSelectedVocaId(main));
	}
}
