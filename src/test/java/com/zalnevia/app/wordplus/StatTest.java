/*
 * Checks the statistics page and the study calendar against rows written straight into the play
 * history (dic_recent) and the quiz results (dic_quiz). The helpers seed those rows with a
 * create_date; the tests then open a screen and read what it shows, the WebView's loaded HTML for
 * the page and the grid cells and day dialog for the calendar. openCalendarAtToday must run before
 * replayTodayFromTheCalendar, which hands the calendar's result back through the intent stored in
 * the open field.
 */
package com.zalnevia.app.wordplus;

import static com.zalnevia.app.wordplus.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evvovex.android.app.smartvoca_labs.R;
import com.zalnevia.app.wordplus.activity.SmartVocaStatActivity;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.zalnevia.app.wordplus.db.DbUtils;
import com.zalnevia.app.wordplus.services.QuizService;
import com.zalnevia.app.wordplus.services.WordPlayService;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * The statistics page (dashboard button, MainActivity.setMenu(4): ChartFragment) and the study
 * calendar (SmartVocaStatActivity with CustomDialog) that the player's and the quiz's menus open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TtsEngine.class)
public class StatTest {

	/**
	 * Computed once from the clock when the class loads; seeded rows get this date at noon, so
	 * they fall on today's calendar cell.
	 */
	private static final String TODAY = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));

	private MainActivity activity;

	/** What playing, remembering and quizzing leave behind: rows as the player and the quiz write them. */
	private static void insert(String table, String date, String... columnsAndValues) {
		ContentValues cv = new ContentValues();
		// columnsAndValues alternates column names and values, so its length must be even; an odd
		// count reads past the end.
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			cv.put(columnsAndValues[i], columnsAndValues[i + 1]);
		}
		// Put last, so this date wins over any create_date among the pairs.
		cv.put("create_date", date);
		DbProvider.getOpenHelper().getWritableDatabase().insert(table, null, cv);
	}

	private void launchWithHistory() {
		activity = AppRunner.launch().get();
		String now = TODAY + " 12:00:00";
		// cat is played twice but counted once, so today has 4 words played.
		for (String w : new String[] { "cat", "dog", "bird", "fish", "cat" }) {
			insert("dic_recent", now, "dic_id", "5", "eng", w, "han", w + "-m");
		}
		// Ten days back: outside today but inside the last month, which then holds 5 words.
		insert("dic_recent", LocalDateTime.now().minusDays(10).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
				"dic_id", "5", "eng", "eel", "han", "eel-m");
		// cat also goes into books 3 and 4; the page then counts 1 of today's 4 as remembered (1/4
		// = 25.0%), and 1 of the month's 5 (20.0%).
		DbUtils.addWord(3, "cat", "cat-m");
		DbUtils.addWord(4, "cat", "cat-m");
		for (String w : new String[] { "dog", "bird", "fish" }) {
			// Right answers today for dog, bird and fish; with cat unanswered the quiz page shows
			// 3 of 4, 75.0%.
			insert("dic_quiz", now, "dic_name", "5", "eng", w, "han", "", "result", "1");
		}
	}

	private String page() {
		// The HTML last loaded into the WebView; switching pages loads new data, so a call after a
		// click reads the new page.
		return shadowOf((WebView) activity.findViewById(R.id.webview_main)).getLastLoadData().data;
	}

	@Test
	public void theStatisticsPageIsBuiltFromTheCounts() {
		launchWithHistory();
		activity.findViewById(R.id.imagebutton_global_menu_agenda).performClick();
		AppRunner.idle();
		assertEquals("통계(학습)", activity.getSupportActionBar().getTitle());
		// 4 words played today, 1 of them remembered; 5 this month
		assertTrue(page(), page().contains("<h4>오늘(완료율 : 25.0%25)</h4><div><p>(시도: 4 완료율 : 25.0%25)</p>"));
		assertTrue(page().contains("&chdl=외움(1)|못 외움(3)&chco=0084FF&chd=t:1,3'"));
		assertTrue(page().contains("<h4>지난 1달(완료율 : 20.0%25)</h4>"));

		activity.findViewById(R.id.button_quiz).performClick();
		assertEquals("통계(퀴즈)", activity.getSupportActionBar().getTitle());
		// 3 right answers today, 1 missed word
		assertTrue(page(), page().contains("<h4>오늘(완료율: 75.0%25)</h4>"));
		assertTrue(page().contains("&chdl=오답(1)|정답(3)&chco=0084FF&chd=t:1,3'"));
	}

	private IntentForResult open;
	private Activity calendar;

	/** Opens the calendar from the screen's menu: today's cell, the last with counts. */
	private View openCalendarAtToday() {
		shadowOf(activity).clickMenuItem(R.id.menu_calendar);
		open = shadowOf(activity).getNextStartedActivityForResult();
		calendar = Robolectric.buildActivity(SmartVocaStatActivity.class, open.intent).setup().get();
		AppRunner.idle();
		ViewGroup grid = (ViewGroup) calendar.findViewById(R.id.gridview_statistic);
		View today = null;
		// Keeps the last cell with counts: no row is dated after today, so that cell is today's;
		// the result is null if no cell has counts.
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView counts = (TextView) grid.getChildAt(i).findViewById(R.id.textview_daily_result);
			if (counts.getText().length() > 0) {
				today = grid.getChildAt(i);
			}
		}
		return today;
	}

	/** Opens the calendar, taps today and plays its words: the result handed back. */
	private void replayTodayFromTheCalendar() {
		View today = openCalendarAtToday();
		// remembered / played that day
		assertEquals("1/4", ((TextView) today.findViewById(R.id.textview_daily_result)).getText().toString());
		today.performClick();
		Dialog day = ShadowDialog.getLatestDialog();
		ExpandableListAdapter lists = ((ExpandableListView) day.findViewById(R.id.expandablelistview_blocked_dialog)).getExpandableListAdapter();
		// Group 1 lists the day's recent words: the four distinct words played today.
		assertEquals("최근 단어", lists.getGroup(1));
		assertEquals(4, lists.getChildrenCount(1));
		day.findViewById(R.id.imagebutton_play_blocked_dialog).performClick();
		assertTrue(calendar.isFinishing());
		// Robolectric doesn't deliver a finished activity's result by itself, so the result is
		// handed to the screen with the same intent the menu started.
		shadowOf(activity).receiveResult(open.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
		AppRunner.idle();
	}

	@Test
	public void aDayWithPlaysAndNothingLearnedCountsNoneLearned() {
		activity = AppRunner.launch().get();
		// One word played today and none remembered, so the cell reads 0/1.
		insert("dic_recent", TODAY + " 12:00:00", "dic_id", "5", "eng", "cat", "han", "cat-m");
		// The quiz screen is opened with its service in place, and its menu then reaches the
		// calendar.
		AppRunner.createService(QuizService.class);
		activity.findViewById(R.id.imagebutton_global_menu_quiz).performClick();
		AppRunner.idle();
		assertEquals("0/1", ((TextView) openCalendarAtToday().findViewById(R.id.textview_daily_result)).getText().toString());
	}

	@Test
	public void theCalendarHandsADaysWordsToThePlayer() {
		launchWithHistory();
		AppRunner.createService(WordPlayService.class);
		activity.findViewById(R.id.imagebutton_global_menu_player).performClick();
		// After idle the player screen shows a dialog, and its positive button is pressed before
		// the menu is used.
		AppRunner.idle();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		replayTodayFromTheCalendar();
		assertEquals("Review: " + TODAY, ((TextView) activity.findViewById(R.id.textview_dicname)).getText().toString());
		// the remembered word stays out
		assertEquals(3, WordPlayService.Data.mEngList.size());
		assertTrue(!WordPlayService.Data.mEngList.contains("cat"));

		activity.findViewById(R.id.buttonPlay).performClick();
		String first = WordPlayService.Data.mEngList.get(0);
		// The word shows only after some delay, not on the click itself, so the check polls until
		// the first listed word is on screen.
		waitFor(first, () -> first.equals(((TextView) activity.findViewById(R.id.textview_source)).getText().toString()));
		activity.findViewById(R.id.buttonPause).performClick();
		AppRunner.idle(); // the service stops its player
	}

	@Test
	public void theCalendarHandsADaysWordsToTheQuiz() {
		launchWithHistory();
		AppRunner.createService(QuizService.class);
		activity.findViewById(R.id.imagebutton_global_menu_quiz).performClick();
		AppRunner.idle();
		replayTodayFromTheCalendar();
		assertEquals("Review: " + TODAY, ((TextView) activity.findViewById(R.id.textview_dicname)).getText().toString());
		assertEquals("REVIEW", ((TextView) activity.findViewById(R.id.textview_group_name)).getText().toString());
		// The quiz takes all four words, including the remembered cat.
		assertEquals(4, QuizService.Data.mEngList.size());
		for (Map.Entry<String, String> w : Map.of("cat", "cat-m", "dog", "dog-m").entrySet()) {
			// mEngList and mHanList are parallel: a word's meaning sits at the same index.
			int i = QuizService.Data.mEngList.indexOf(w.getKey());
			assertEquals(w.getValue(), QuizService.Data.mHanList.get(i));
		}
	}
}
