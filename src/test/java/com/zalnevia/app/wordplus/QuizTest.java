/*
 * Each test launches the newer app, creates QuizService by hand so the quiz screen can bind to it,
 * adds a fresh word book and opens the quiz on it through the book picker. The test then reads
 * three things: the quiz screen's texts, the rows the quiz writes to the database, and the static
 * lists in QuizService.Data. The book map records every word added, so answer can tell the right
 * choice from the wrong ones. Questions come from background work, so answer waits for them with
 * waitFor.
 */
package com.zalnevia.app.wordplus;

import static com.zalnevia.app.wordplus.AppRunner.count;
import static com.zalnevia.app.wordplus.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.evvovex.android.app.smartvoca_labs.R;
import com.zalnevia.app.wordplus.activity.DicSelectionActivity;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.zalnevia.app.wordplus.db.DbUtils;
import com.zalnevia.app.wordplus.services.QuizService;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The quiz (dashboard button, MainActivity.setMenu(3)): QuizFragment with QuizService. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TtsEngine.class)
public class QuizTest {

	/**
	 * Each view shows three characters of label and then a meaning; answer strips those three
	 * characters and matches on ": " plus the meaning.
	 */
	private static final int[] ANSWERS = { R.id.textview_ex1, R.id.textview_ex2, R.id.textview_ex3, R.id.textview_ex4 };

	private MainActivity activity;
	private QuizService service;
	/**
	 * Maps each added word to its meaning, in insertion order, across every book this test has
	 * added.
	 */
	private final Map<String, String> book = new LinkedHashMap<String, String>();

	/** Opens the quiz from the dashboard, then picks a new book of the given words there. */
	private void openQuizOn(String... wordsAndMeanings) {
		activity = AppRunner.launch().get();
		service = AppRunner.createService(QuizService.class);
		// The static status is reset here because statics outlive each test's application in the
		// shared JVM.
		QuizService.status = 0;
		long dicId = DbUtils.addDic(1, "quiz book");
		// The arguments alternate word, meaning. An odd count throws at i + 1.
		for (int i = 0; i < wordsAndMeanings.length; i += 2) {
			DbUtils.addWord(dicId, wordsAndMeanings[i], wordsAndMeanings[i + 1]);
			book.put(wordsAndMeanings[i], wordsAndMeanings[i + 1]);
		}
		activity.findViewById(R.id.imagebutton_global_menu_quiz).performClick();
		AppRunner.idle();
		pick(dicId);
	}

	/** The chosen book in the action bar opens the book list; picks the given book there. */
	private void pick(long dicId) {
		MainActivity.customNav.performClick();
		AppRunner.idle();
		// The book list is expected to be started for a result; result code 1 with SelectedVocaId
		// hands back the chosen book.
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(DicSelectionActivity.class.getName(), pick.intent.getComponent().getClassName());
		shadowOf(activity).receiveResult(pick.intent, 1, new Intent().putExtra("SelectedVocaId", dicId));
		AppRunner.idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Answers the question on screen, rightly or not; returns the word asked. */
	private String answer(boolean right) {
		// The first answer view is enabled only once a question is loaded; waitFor lets the
		// background work run in the meantime.
		waitFor("a question", () -> activity.findViewById(ANSWERS[0]).isEnabled());
		String word = text(R.id.textview_source);
		Set<String> choices = new HashSet<String>();
		for (int id : ANSWERS) {
			choices.add(text(id).substring(3));
		}
		// The word asked must get four distinct meanings, so each test book needs at least four
		// different meanings.
		assertEquals("four different choices", 4, choices.size());
		for (int id : ANSWERS) {
			// If right is true, this clicks the choice that ends with the word's meaning; if
			// false, the first choice that does not. If no choice qualifies, an AssertionError is
			// thrown with the word.
			if (text(id).endsWith(": " + book.get(word)) == right) {
				activity.findViewById(id).performClick();
				return word;
			}
		}
		throw new AssertionError(word);
	}

	@Test
	public void aQuizOverTheChosenBookRecordsTheAnswersAndShowsTheResult() {
		openQuizOn("cat", "고양이", "dog", "개", "bird", "새", "fish", "물고기");
		assertEquals("4개의 단어", text(R.id.textview_intro));
		assertEquals("quiz book", text(R.id.textview_dicname));

		shadowOf(activity).clickMenuItem(R.id.menu_start);
		String right = answer(true);
		assertEquals(1, count("select count(*) from dic_quiz where eng = ? and result = 1", right));
		// The counter reads correct / answered / total: after one right answer it is 1 / 1 / 4,
		// and after the wrong one 1 / 2 / 4.
		assertEquals(" 1 / 1 / 4", text(R.id.textview_count));
		String wrong = answer(false);
		// The missed word is copied, with its meaning, into the book whose id is 4.
		assertEquals(1, count("select count(*) from dic_contents where dic_id = 4 and eng = ? and han = ?", wrong, book.get(wrong)));
		assertEquals(" 1 / 2 / 4", text(R.id.textview_count));
		answer(true);
		answer(true);

		waitFor("the result", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
		// Three right answers and one wrong one out of the four.
		assertEquals("\nCorrect: 3\nIncorrect: 1", shadowOf(result).getMessage().toString());
		// OK takes the missed words as the next quiz's list
		result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		assertEquals("틀린문제", text(R.id.textview_dicname));
		// The follow-up list holds only the missed word: 0 correct, 0 answered, 1 in total.
		assertEquals(" 0 / 0 / 1", text(R.id.textview_count));
		assertEquals(wrong, QuizService.Data.mEngList.get(0));
	}

	@Test
	public void backFromTheQuizReturnsToTheDashboard() {
		openQuizOn("cat", "고양이", "dog", "개", "bird", "새", "fish", "물고기");
		activity.onBackPressed();
		AppRunner.idle();
		assertTrue(activity.findViewById(R.id.imagebutton_global_menu_quiz).isShown());
	}

	@Test
	public void theQuizMenuPicksTheStarredAndRecentLists() {
		openQuizOn("cat", "고양이");
		for (String w : new String[] { "sun", "moon", "star", "sky" }) {
			// Words added to book 2 are the ones the starred menu is expected to list.
			DbUtils.addWord(2, w, w + "!");
		}
		for (String w : new String[] { "rain", "snow", "wind", "fog", "ice" }) {
			ContentValues cv = new ContentValues();
			cv.put("dic_id", 5);
			cv.put("eng", w);
			cv.put("han", w + "?");
			// cv.size() is 3 at this point (dic_id, eng, han), so all five rows get the same time,
			// ending in 03.
			cv.put("create_date", "2026-12-12 10:0" + cv.size());
			DbProvider.getOpenHelper().getWritableDatabase().insert("dic_recent", null, cv);
		}
		// a word played again is listed once, as played last
		ContentValues again = new ContentValues();
		again.put("eng", "rain");
		again.put("han", "rain!");
		again.put("create_date", "2026-12-12 11:00");
		// This later row for rain has a different meaning and no dic_id, and its meaning is the
		// one the recent list must keep.
		DbProvider.getOpenHelper().getWritableDatabase().insert("dic_recent", null, again);

		shadowOf(activity).clickMenuItem(R.id.menu_starred);
		AppRunner.idle();
		assertEquals("4개의 단어", text(R.id.textview_intro));
		assertTrue(QuizService.Data.mEngList.containsAll(java.util.Arrays.asList("sun", "moon", "star", "sky")));

		shadowOf(activity).clickMenuItem(R.id.menu_recent);
		AppRunner.idle();
		assertEquals("5개의 단어", text(R.id.textview_intro));
		// Snow has only its first row, so it keeps its first meaning.
		assertEquals("snow?", QuizService.Data.mHanList.get(QuizService.Data.mEngList.indexOf("snow")));
		assertEquals("rain!", QuizService.Data.mHanList.get(QuizService.Data.mEngList.indexOf("rain")));
	}

	@Test
	public void inBackgroundModeTheQuizServiceShowsItsNotification() {
		// The preference is committed before launch, so the quiz started afterwards runs in
		// background mode.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(PrefKeyConsts.Etc.PREF_KEY_BACKGROUND_MODE.toString(), true).commit();
		openQuizOn("cat", "고양이");
		Notification n = shadowOf(service).getLastForegroundNotification();
		assertEquals(activity.getString(R.string.local_service_started), n.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void fewerThanFourWordsAreRefused() {
		openQuizOn("cat", "고양이", "dog", "개", "bird", "새");
		assertEquals("3개의 단어", text(R.id.textview_intro));
		assertEquals(activity.getString(R.string.msg_quiz_min_item), text(R.id.textview_intro2));
		assertFalse(activity.findViewById(R.id.view_contents).isShown());

		// opened again on that book, the quiz is refused before it loads
		activity.getSupportFragmentManager().popBackStackImmediate();
		activity.findViewById(R.id.imagebutton_global_menu_quiz).performClick();
		AppRunner.idle();
		assertEquals(3, MainActivity.dicCnt);
		assertEquals(activity.getString(R.string.msg_quiz_min_item), text(R.id.textview_intro2));
		assertTrue(activity.findViewById(R.id.view_intro).getVisibility() == View.VISIBLE);

		// Start there starts nothing, and a quiz on a book of four words still gets its question
		shadowOf(activity).clickMenuItem(R.id.menu_start);
		AppRunner.idle();
		// Start only shows a toast, and the question area stays hidden.
		assertEquals(activity.getString(R.string.msg_quiz_min_item), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.findViewById(R.id.view_contents).isShown());
		long four = DbUtils.addDic(1, "four");
		for (String w : new String[] { "north", "south", "east", "west" }) {
			DbUtils.addWord(four, w, w + "!");
			book.put(w, w + "!");
		}
		// A four-word book picked afterwards passes the check, and answer gets a real question.
		pick(four);
		shadowOf(activity).clickMenuItem(R.id.menu_start);
		answer(true);
	}
}
