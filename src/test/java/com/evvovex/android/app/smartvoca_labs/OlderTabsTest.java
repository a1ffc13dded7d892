/*
 * Covers the settings and statistics tabs of the older tab shell, plus the search entry points:
 * the search box, voice input and the widget's proxy links. Data is put in place through the app's
 * content provider or its DAO before the screen that reads it is opened. Each tab's activity comes
 * from OlderRunner.tab on the dashboard's parent shell. clickPreference stands in for a user's tap
 * on a settings row.
 */
package com.evvovex.android.app.smartvoca_labs;

import static com.zalnevia.app.wordplus.AppRunner.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceActivity;
import android.speech.RecognizerIntent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evvovex.android.app.smartvoca_labs.misc.SmartVocaDaoSpace;
import com.evvovex.android.app.smartvoca_labs.module.other.VoiceRecognition;
import com.evvovex.android.app.smartvoca_labs.module.widget.ProxyActivity;
import com.evvovex.android.app.smartvoca_labs.module.widget.SearchActivity;
import com.zalnevia.app.wordplus.AppRunner;
import com.zalnevia.app.wordplus.activity.SearchDicActivity;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.zalnevia.app.wordplus.db.DbProviderConstants;
import com.zalnevia.app.wordplus.widget.FlashCardWidget;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The older version's settings and statistics tabs, and its searches, reached from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class OlderTabsTest {

	/**
	 * Finds the list row whose adapter item is the very same Preference object that the key names,
	 * and clicks it the way a tap on a list item would. If no row matches, nothing is clicked.
	 */
	static void clickPreference(PreferenceActivity screen, String key) {
		ListView list = screen.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == screen.findPreference(key)) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
			}
		}
		// Advances the main looper by 50 ms so that the dialogs and writes posted by the click
		// have run before the caller asserts.
		ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	@Test
	public void settingsClearBlockedWordsAndChangeTheTheme() {
		Activity dash = OlderRunner.start();
		TabActivity shell = (TabActivity) dash.getParent();
		ContentValues blocked = new ContentValues();
		blocked.put("eng", "apple");
		// One blocked row is added through the provider, so the counts below go from 1 to 0.
		dash.getContentResolver().insert(DbProviderConstants.Blocked.CONTENT_URI, blocked);
		PreferenceActivity settings = OlderRunner.tab(shell, 1);
		// the first click asks once more, the second clears
		clickPreference(settings, "init_blocked");
		// The first click only asks for confirmation, so the row is still there.
		assertEquals(1, count("select count(*) from dic_blocked"));
		clickPreference(settings, "init_blocked");
		assertEquals(0, count("select count(*) from dic_blocked"));

		clickPreference(settings, "theme");
		AlertDialog themes = ShadowAlertDialog.getLatestAlertDialog();
		// The list's second entry is expected to give the dashboard the redmond body background,
		// which is checked after going back to tab 0.
		shadowOf(themes).clickOnItem(1);
		AppRunner.idle();
		OlderRunner.tab(shell, 0);
		assertEquals(R.drawable.redmond_body_background,
				shadowOf(dash.findViewById(R.id.layout_root).getBackground()).getCreatedFromResId());
	}

	@Test
	public void statisticsChartWordsPlayedAndLearned() {
		Activity dash = OlderRunner.start();
		// Three words are played today, and the one added to the blocked list below counts as
		// learned: 1 of 3 is 33.33.
		for (String word : Arrays.asList("apple", "book", "cat")) {
			ContentValues cv = new ContentValues();
			cv.put("eng", word);
			dash.getContentResolver().insert(DbProviderConstants.Recent.CONTENT_URI, cv);
		}
		SmartVocaDaoSpace.DicBlockedDao.addDicBlocked(DbProvider.getOpenHelper().getWritableDatabase(), 0, "apple", "");
		// The agenda tile is clicked before the statistics tab is built, as a user would reach it.
		dash.findViewById(R.id.imagebutton_global_menu_agenda).performClick();
		Activity stat = OlderRunner.tab((TabActivity) dash.getParent(), 3);
		String chart = shadowOf((WebView) stat.findViewById(R.id.webview_main)).getLastLoadData().data;
		// 3 words played today, 1 of them learned: 33.33 %
		assertTrue(chart, chart.contains("오늘(암기율 : 33.33%25)"));
		assertTrue(chart, chart.contains("학습단어수: 3 "));
	}

	@Test
	public void searchBoxVoiceAndWidgetLinksOpenTheDictionary() {
		Activity dash = OlderRunner.start();
		dash.findViewById(R.id.edittext_search).performClick();
		SearchActivity box = OlderRunner.next(dash);
		((EditText) box.findViewById(R.id.textview_search)).setText("apple");
		box.findViewById(R.id.imagebutton_search).performClick();
		// The intent is resolved through the package manager, so this checks the intent's action
		// and data filter rather than a component named in it.
		Intent search = shadowOf(box).getNextStartedActivity();
		assertEquals(SearchDicActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(search, 0).activityInfo.name);
		assertEquals("apple", search.getData().getLastPathSegment());

		dash.findViewById(R.id.imagebutton_speak).performClick();
		VoiceRecognition voice = OlderRunner.next(dash);
		Intent asked = shadowOf(voice).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		// The recognizer returns two candidates; only the first, book, must reach the dictionary
		// as the query extra, and the voice screen then finishes.
		shadowOf(voice).receiveResult(asked, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("book", "boot"))));
		assertEquals("book", shadowOf(voice).getNextStartedActivity().getStringExtra("query"));
		assertTrue(voice.isFinishing());

		// the widget's links: a search, and a refresh that updates the widget
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("repeat_proxy://search/cat"))).setup().get();
		// The proxy scheme is swapped for the dictionary's own scheme, and the host and path are
		// kept.
		assertEquals(Uri.parse("repeat://search/cat"), shadowOf(proxy).getNextStartedActivity().getData());
		proxy = Robolectric.buildActivity(ProxyActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("repeat_proxy://widgetrefresh/"))).setup().get();
		assertEquals(FlashCardWidget.UpdateService.class.getName(),
				shadowOf(proxy).getNextStartedService().getComponent().getClassName());
		// Runs whatever the widget refresh posted to the main looper before the test ends.
		AppRunner.idle();
	}
}
