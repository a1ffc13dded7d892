/*
 * Drives the older tabbed interface under Robolectric through the player, quiz, sound download,
 * Excel import, word pack and local search screens, and checks the database rows and views each
 * one leaves behind. Each test starts the dashboard with OlderRunner.start and reaches a screen by
 * tab index through the dashboard's parent TabActivity. The static helpers find views by their
 * text, because the list rows are built by adapters and carry no fixed ids. Database checks go
 * through AppRunner.count, and AppRunner.waitFor polls any state that background work sets.
 */
package com.evvovex.android.app.smartvoca_labs;

import static com.zalnevia.app.wordplus.AppRunner.count;
import static com.zalnevia.app.wordplus.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ContentValues;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovex.android.app.smartvoca_labs.misc.SearchSuggestionSampleProvider;
import com.zalnevia.app.wordplus.AppRunner;
import com.zalnevia.app.wordplus.db.DbProviderConstants;
import com.zalnevia.app.wordplus.db.DbUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older version's player, quiz, sound files, Excel import and word packs, from its tabs. */
@RunWith(RobolectricTestRunner.class)
public class OlderPlayerTest {

	/**
	 * Reads a TextView's current text as a String. It throws if the id is missing or belongs to a
	 * view that is not a TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks a word book in the player's or quiz's word book dialog. */
	static void pickWordBook(String name) {
		// The word book dialog is taken to be the most recently shown dialog, so the button that
		// opens it must be clicked just before this call.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ExpandableListView list = (ExpandableListView) dialog.findViewById(R.id.listview_voca);
		// The expandable adapter is set once the book list has loaded, so the loop below waits for
		// it.
		waitFor("the word books", () -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter books = list.getExpandableListAdapter();
		for (int g = 0; g < books.getGroupCount(); g++) {
			// Matches on the group object's toString form, looking for a "key=value," pair. The
			// trailing comma stops the name "Four" from matching a group whose dicName is
			// "Fourteen". Every group that matches is clicked, not only the first.
			if (books.getGroup(g).toString().contains("dicName=" + name + ",")) {
				list.performItemClick(books.getGroupView(g, false, null, list), g, books.getGroupId(g));
			}
		}
		// The dialog closes only when a matching book was clicked, so a name with no group fails
		// here rather than later.
		assertFalse(dialog.isShowing());
	}

	/** Clicks the row of a list showing the text. */
	static void clickRow(ListView list, String text) {
		// Each row is built fresh with a null convert view. Its text is then read from that new
		// view, not from anything already drawn on screen.
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			if (containsText(row, text)) {
				// performClick returns true only when the row has its own click listener.
				// Otherwise the click goes through the list's item listener with the row's
				// position and id.
				if (!row.performClick()) {
					list.performItemClick(row, i, rows.getItemId(i));
				}
				return;
			}
		}
		// Reached only when no row holds a TextView whose text equals the given text exactly.
		throw new AssertionError("no row " + text);
	}

	/**
	 * Searches depth first. A TextView is compared by exact, case-sensitive equality and its
	 * subclasses, such as buttons, count as TextViews. A ViewGroup matches if any descendant
	 * matches.
	 */
	static boolean containsText(View v, String text) {
		if (v instanceof TextView) {
			return text.equals(((TextView) v).getText().toString());
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				if (containsText(((android.view.ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	static String words(String book) {
		// Builds a query that counts the words of every book with that exact name. The name is
		// placed inside single quotes, so it must contain no quote of its own.
		return "select count(*) from dic_contents c join dic d on d._id = c.dic_id where d.dic_name = '" + book + "'";
	}

	@Test
	public void playerPlaysChosenWordBookAndMarksWords() {
		Activity dash = OlderRunner.start();
		Activity player = OlderRunner.tab((TabActivity) dash.getParent(), 5);
		player.findViewById(R.id.buttonVolume).performClick();
		pickWordBook("Basic Words");
		assertEquals("1/12", text(player, R.id.textBackValue));
		player.findViewById(R.id.buttonPlay).performClick();
		waitFor("airport", () -> text(player, R.id.textview_source).equals("airport"));
		waitFor("its meaning", () -> text(player, R.id.textview_target).equals("공항"));
		player.findViewById(R.id.ToggleButtonStarred).performClick();
		player.findViewById(R.id.ImageButtonNo).performClick();
		// LocalDate.toString gives yyyy-MM-dd, and the appended % makes the LIKE below match any
		// create_date that begins with today's date.
		String today = java.time.LocalDate.now() + "%";
		assertEquals(1, count("select count(*) from dic_starred where eng = 'airport' and han = '공항' and create_date like ?", today));
		assertEquals(1, count("select count(*) from dic_blocked where eng = 'airport' and create_date like ?", today));
		player.findViewById(R.id.buttonFF).performClick();
		waitFor("breakfast", () -> text(player, R.id.textview_source).equals("breakfast"));
		assertEquals("2/12", text(player, R.id.textBackValue));
		// Pausing stops playback before the test moves to another tab.
		player.findViewById(R.id.buttonPause).performClick();

		// today's learned rate counts the blocked word
		Activity stat = OlderRunner.tab((TabActivity) dash.getParent(), 3);
		// The chart HTML is read from the WebView's last loaded data. In that data a percent sign
		// appears URL-encoded as %25, so the expected label ends in "%25".
		String chart = org.robolectric.Shadows.shadowOf((android.webkit.WebView) stat.findViewById(R.id.webview_main)).getLastLoadData().data;
		assertTrue(chart, chart.contains("오늘(암기율 : 50.0%25)"));
	}

	@Test
	public void quizRecordsTheAnswer() {
		Activity dash = OlderRunner.start();
		Activity quiz = OlderRunner.tab((TabActivity) dash.getParent(), 2);
		quiz.findViewById(R.id.buttonMore).performClick();
		pickWordBook("Basic Words");
		quiz.findViewById(R.id.buttonPlay).performClick();
		// Waits while the target view still shows only digits or nothing at all. Until then, no
		// answer choices are on screen.
		waitFor("a question", () -> !text(quiz, R.id.textview_target).matches("\\d*"));
		String word = text(quiz, R.id.textview_source);
		// The correct answer is the first stored meaning of the word shown. Of the four choice
		// views, only the one whose text equals it is clicked.
		String meaning = AppRunner.query("select han from dic_contents where eng = ? limit 1", word);
		for (int id : new int[] { R.id.textview_target, R.id.textview_target2, R.id.textview_target3, R.id.textview_target4 }) {
			if (text(quiz, id).equals(meaning)) {
				quiz.findViewById(id).performClick();
			}
		}
		assertEquals(1, count("select count(*) from dic_quiz where result = 1 and eng = '" + word + "'"));
		assertTrue(text(quiz, R.id.textview_status), text(quiz, R.id.textview_status).contains("정답 1, 오답 0"));
		quiz.findViewById(R.id.buttonPause).performClick();

		// skipping every question of a short book ends the quiz on the last one (no question times out)
		android.preference.PreferenceManager.getDefaultSharedPreferences(quiz).edit().putString("interval_quiz", "600000").commit();
		// addDic returns the new book's id, and each addWord call below puts a word in that book
		// with the word plus "!" as its meaning.
		long four = DbUtils.addDic(1, "Four");
		java.util.List<String> words = java.util.Arrays.asList("one", "two", "three", "four");
		for (String w : words) {
			DbUtils.addWord(four, w, w + "!");
		}
		quiz.findViewById(R.id.buttonMore).performClick();
		pickWordBook("Four");
		quiz.findViewById(R.id.buttonPlay).performClick();
		View skip = quiz.findViewById(R.id.buttonFF);
		for (int i = 0; i < 4; i++) {
			// Before each skip the test waits until the button is enabled and one of the book's
			// four words is on screen. This keeps a click from landing between two questions.
			waitFor("a question", () -> skip.isEnabled() && words.contains(text(quiz, R.id.textview_source)));
			skip.performClick();
		}
		// After the fourth skip the quiz has no questions left, so the newest alert dialog is the
		// completion dialog.
		assertEquals("퀴즈를 완료하였습니다", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void soundFilesDownloadWithMeaningsAndAreDeleted() throws Exception {
		// The download talks to the server that AppRunner starts. The finally block stops that
		// server so it does not carry over into other tests.
		AppRunner.startStubServer();
		try {
			Activity dash = OlderRunner.start();
			ContentValues word = new ContentValues();
			word.put("dic_id", 6);
			word.put("eng", "apple");
			word.put("han", "");
			dash.getContentResolver().insert(DbProviderConstants.DicContents.CONTENT_URI, word);
			Activity sounds = OlderRunner.tab((TabActivity) dash.getParent(), 7);
			clickRow((ListView) sounds.findViewById(android.R.id.list), "기본 단어장");
			ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
			File sound = new File("sdcard/repeat/sounds/apple.data");
			// the empty meaning becomes the dictionary's summary meaning
			waitFor("the meaning", () -> count("select count(*) from dic_contents where eng = 'apple' and han = '1.사과 2.사과나무'") == 1
					&& "구글사전 동기화가 완료되었습니다".equals(ShadowToast.getTextOfLatestToast())); // and the download says it is done
			// Two sound files are expected for the word: apple.data and ko_apple.data. Both sit in
			// the same sdcard/repeat/sounds folder.
			assertTrue(sound.isFile());
			assertTrue(new File("sdcard/repeat/sounds/ko_apple.data").isFile());
			// The download also stores a pronunciation containing "æ" and one row of meanings for
			// the word.
			assertEquals(1, count("select count(*) from dic_pronun where eng = 'apple' and pronun like '%æ%'"));
			assertEquals(1, count("select count(*) from dic_mean where eng = 'apple'"));

			sounds.findViewById(R.id.button_negative).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
			// Deleting removes the whole sounds folder, not only the two files, so the wait checks
			// that the parent directory is gone.
			waitFor("the deletion", () -> !sound.getParentFile().exists());
		} finally {
			AppRunner.stopStubServer();
		}
	}

	@Test
	public void excelFileFromSdcardBecomesWordBook() throws Exception {
		Activity dash = OlderRunner.start();
		File excel = new File("sdcard/repeat/excel");
		excel.mkdirs();
		// The .xlsx file holds plain text, so the import below cannot read it as a workbook.
		java.nio.file.Files.write(new File(excel, "book.xlsx").toPath(), "not an old-format workbook".getBytes());
		// This book's name begins with "My English". It is added to check that importing into "My
		// English" leaves it in place.
		DbUtils.addDic(1, "My English Idioms");
		Activity inout = OlderRunner.tab((TabActivity) dash.getParent(), 6);
		ListView files = (ListView) inout.findViewById(android.R.id.list);
		// The file list becomes visible only after the folder has been scanned, so the test waits
		// before clicking a row.
		waitFor("the files", () -> files.getVisibility() == View.VISIBLE);
		clickRow(files, "sample_english.xls");
		Dialog name = ShadowDialog.getLatestDialog();
		((TextView) name.findViewById(R.id.edittext_eng)).setText("My English");
		((TextView) name.findViewById(R.id.edittext_han)).setText("words from school");
		name.findViewById(R.id.button_ok).performClick();
		// The second dialog confirms the import. The count of 20 is the number of words that
		// sample_english.xls yields.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
		waitFor("the imported words", () -> count(words("My English")) == 20);
		assertEquals(1, count("select count(*) from dic where dic_name = 'My English' and desc = 'words from school'"));
		assertEquals(1, count("select count(*) from dic where dic_name = 'My English Idioms'")); // a book that only begins with the name stays

		// a file that is no old-format workbook is reported and leaves the book as it was
		clickRow(files, "book.xlsx");
		name = ShadowDialog.getLatestDialog();
		((TextView) name.findViewById(R.id.edittext_eng)).setText("My English");
		name.findViewById(R.id.button_ok).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
		waitFor("the report", () -> inout.getString(R.string.toastmsg_error).equals(ShadowToast.getTextOfLatestToast()));
		// The failed import leaves the existing "My English" book with exactly its 20 words.
		assertEquals(20, count(words("My English")));

		// storage that can't be written is said, and the list is empty
		File kept = new File("sdcard/repeat/excel-kept");
		// Moves the real folder aside and puts a plain file at its path, so the folder can't be
		// used. Switching to tab 0 and back to tab 6 makes the screen rescan it.
		assertTrue(excel.renameTo(kept));
		try {
			assertTrue(excel.createNewFile());
			OlderRunner.tab((TabActivity) dash.getParent(), 0);
			OlderRunner.tab((TabActivity) dash.getParent(), 6);
			waitFor("the empty list", () -> files.getVisibility() == View.VISIBLE && files.getAdapter().getCount() == 0);
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("sd카드를 사용할 수 없습니다"));
		} finally {
			// Deletes the plain file before renaming the folder back. Otherwise the rename would
			// find the path taken and fail.
			excel.delete();
			kept.renameTo(excel);
		}
	}

	@Test
	public void wordPackInstallsItsWords() {
		Activity dash = OlderRunner.start();
		// The pack's row is found by its title, confirmed, and the install is awaited until its
		// book holds 10 words.
		Activity packs = OlderRunner.tab((TabActivity) dash.getParent(), 10);
		clickRow((ListView) packs.findViewById(R.id.languagepack_list), "토익 기출 600");
		ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
		waitFor("the pack's words", () -> count(words("토익 기출 600")) == 10);
		assertEquals(1, count("select count(*) from dic_contents where eng = 'itinerary' and han = '여행 일정표'"));
	}

	@Test
	public void localSearchFindsWordsAndKeepsRecentQueries() {
		Activity dash = OlderRunner.start();
		Activity search = OlderRunner.tab((TabActivity) dash.getParent(), 8);
		((TextView) search.findViewById(R.id.textview_search)).setText("air ");
		search.findViewById(R.id.imagebutton_search).performClick();
		ListView found = (ListView) search.findViewById(R.id.test_list);
		assertEquals(1, found.getAdapter().getCount());
		clickRow(found, "airport");

		// a starred row drawn again in a reused view stays starred
		long rows = DbUtils.addDic(1, "Rows");
		DbUtils.addWord(rows, "railway", "철도");
		DbUtils.addWord(rows, "railroad", "철로");
		((TextView) search.findViewById(R.id.textview_search)).setText("rail");
		search.findViewById(R.id.imagebutton_search).performClick();
		ListAdapter railRows = ((ListView) search.findViewById(R.id.test_list)).getAdapter();
		// Row 0 is built first so that row 1 is built as the second view, as the list itself would
		// build it.
		railRows.getView(0, null, found);
		View second = railRows.getView(1, null, found);
		second.findViewById(R.id.imagebutton_editorlist_star).performClick();
		// Passing the starred view back as the convert view makes the adapter rebind it to row 1.
		// The star must still be checked after that rebind.
		View again = railRows.getView(1, second, found);
		assertTrue(((com.evvovex.android.app.smartvoca_labs.misc.StarToggleButton) again.findViewById(R.id.imagebutton_editorlist_star)).getChecked());

		// the system search box sends its query; the query is kept for its suggestions
		org.robolectric.android.controller.ActivityController<? extends Activity> box = org.robolectric.Robolectric.buildActivity(search.getClass(),
				new android.content.Intent(android.content.Intent.ACTION_SEARCH).putExtra(android.app.SearchManager.QUERY, " station ")).setup();
		Activity searched = box.get();
		// The query " station " arrives with spaces around it and is shown trimmed.
		assertEquals("station", text(searched, R.id.textview_search));
		// a later search box query is searched; the screen coming back keeps what was searched
		box.newIntent(new android.content.Intent(android.content.Intent.ACTION_SEARCH).putExtra(android.app.SearchManager.QUERY, "rail"));
		assertEquals("rail", text(searched, R.id.textview_search));
		((TextView) searched.findViewById(R.id.textview_search)).setText("airport");
		searched.findViewById(R.id.imagebutton_search).performClick();
		// Pausing and resuming must keep the last query typed on screen, not the query of the
		// intent that started the screen.
		box.pause().resume();
		assertEquals("airport", text(searched, R.id.textview_search));
		android.net.Uri suggestions = android.net.Uri.parse("content://" + SearchSuggestionSampleProvider.AUTHORITY + "/search_suggest_query");
		// The recent-suggestions provider is polled until "sta" returns exactly one saved query.
		// The cursor is closed before each result is returned.
		waitFor("the kept query", () -> {
			android.database.Cursor c = searched.getContentResolver().query(suggestions, null, " ? ", new String[] { "sta" }, null);
			boolean saved = c.getCount() == 1;
			c.close();
			return saved;
		});
	}
}
