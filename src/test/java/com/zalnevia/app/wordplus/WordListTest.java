/*
 * Drives the word list and a stub dictionary server through editing, sorting, copying, moving,
 * merging and splitting word books, speaking words, and the download service that fills meanings,
 * examples, phonetics and sounds. Before each test the stub server starts, the download service's
 * static running flag is cleared, and the app opens the list and waits for rows and a null tag.
 * Download tests make a new word book and ask for meanings in the sync dialog. They then build
 * WordSyncService from the intent the list started and wait for its flag to drop. The server stops
 * after each test.
 */
package com.zalnevia.app.wordplus;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.zalnevia.app.wordplus.AppRunner.query;
import static com.zalnevia.app.wordplus.AppRunner.waitFor;
import static com.zalnevia.app.wordplus.Ui.choose;
import static com.zalnevia.app.wordplus.Ui.press;
import static com.zalnevia.app.wordplus.Ui.row;
import static com.zalnevia.app.wordplus.Ui.tap;
import static com.zalnevia.app.wordplus.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.utils.RemoteFileDownloadUtil;
import com.zalnevia.app.wordplus.db.DbUtils;
import com.zalnevia.app.wordplus.services.ServiceController;
import com.zalnevia.app.wordplus.services.WordSyncService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** The word list (MainActivity.setMenu(1)) and downloading meanings, examples and sounds. */
@RunWith(RobolectricTestRunner.class)
public class WordListTest {

	private MainActivity main;
	private ListView words;

	@Before
	public void openTheWordList() throws Exception {
		AppRunner.startStubServer();
		// A run still marked as in progress makes the next download refused, so every test starts
		// with the static flag cleared.
		WordSyncService.sProgressing = false;
		main = AppRunner.launch().get();
		// The app saves sounds under "sdcard/repeat/sounds/", which a device resolves against "/",
		// i.e. in the external storage, where the list plays them from.
		RemoteFileDownloadUtil.SOUND_PATH = Environment.getExternalStorageDirectory() + "/repeat/sounds/";
		main.findViewById(R.id.imagebutton_global_menu_edit).performClick();
		AppRunner.idle();
		words = (ListView) main.findViewById(R.id.listview_words);
		// Waits for rows and a null tag; each later reload is awaited the same way before its rows
		// are read.
		waitFor("the word list", () -> words.getCount() > 0 && words.getTag() == null);
	}

	@After
	public void stopServer() {
		AppRunner.stopStubServer();
	}

	@Test
	public void listShowsAndEditsTheChosenWordBook() throws Exception {
		// The Sample book starts with 20 words.
		assertEquals(20, words.getCount());
		assertEquals("Sample 20", text(main, R.id.textview_vocaname) + " " + text(main, R.id.textview_count));
		// The row view is taken before the tap, which then shows the meaning in it.
		View first = row(words, "vocabulary");
		tap(words, "vocabulary"); // shows its meaning
		assertEquals(View.VISIBLE, first.findViewById(R.id.textview_editorlist_text2).getVisibility());
		main.findViewById(R.id.sort).performClick();
		choose(1); // A to Z
		assertEquals("abandon", eng(0));
		float size = textSize();
		// The font size menu builds a new ListView, so the old reference goes stale and is looked
		// up again.
		shadowOf(main).clickMenuItem(R.id.menu_font_size_30); // the list is made again
		waitFor("the list made again", () -> main.findViewById(R.id.listview_words) != words);
		words = (ListView) main.findViewById(R.id.listview_words);
		waitFor("the word list", () -> words.getCount() == 20 && words.getTag() == null);
		assertTrue(textSize() > size);

		shadowOf(main).clickMenuItem(R.id.menu_add_word);
		type(R.id.edittext_eng, "zebra");
		type(R.id.edittext_han, "얼룩말");
		press(BUTTON_POSITIVE);
		// The new word shows at the top before any re-sort, and the count rises to 21.
		assertEquals("zebra 21", eng(0) + " " + text(main, R.id.textview_count));
		menu("zebra", 2); // edit
		type(R.id.edittext_han, "줄무늬 말");
		press(BUTTON_POSITIVE);
		assertEquals("줄무늬 말", query("select han from dic_contents where eng = 'zebra'"));
		waitFor("the reload", () -> "abandon".equals(eng(0))); // reloaded in its order
		menu("zebra", 3); // delete
		press(BUTTON_POSITIVE);
		waitFor("the deletion", () -> words.getCount() == 20);
		menu("abandon", 0); // copy to the starred word book (the picker's answer)
		pick(2L);
		menu("benefit", 1); // move to the completed word book
		pick(3L);
		// The copy leaves 20 rows; the move takes benefit out, so both the list and the count read
		// 19.
		waitFor("the copy and the move", () -> words.getCount() == 19 && "19".equals(text(main, R.id.textview_count)));
		// As these assertions read, query joins rows with ';' and columns with '|'.
		assertEquals("abandon;benefit", query("select eng from dic_contents where dic_id in (2, 3) order by eng"));

		main.findViewById(R.id.mergeWords).performClick();
		AppRunner.idle();
		choose(0); // Sample
		choose(3); // 외운 단어 (holds benefit)
		press(BUTTON_POSITIVE);
		type(R.id.edittext_eng, "Merged");
		press(BUTTON_POSITIVE);
		// The 19 words of Sample plus benefit from the completed book give 20 in the merged book.
		assertEquals("20", query("select count(*) from dic_contents where dic_id = (select _id from dic where dic_name = 'Merged')"));
		main.findViewById(R.id.splitWords).performClick();
		AppRunner.idle();
		type(R.id.edittext_vocaname, "Piece");
		press(BUTTON_POSITIVE);
		waitFor("the split", () -> "단어장을 정상적으로 분할하였습니다".equals(ShadowToast.getTextOfLatestToast()));
		// The split names its book from the typed title with a (001) suffix.
		assertEquals("19", query("select count(*) from dic_contents where dic_id = (select _id from dic where dic_name = 'Piece(001)')"));
		main.findViewById(R.id.splitWords).performClick(); // a title that begins another book's name
		AppRunner.idle();
		type(R.id.edittext_vocaname, "Merge");
		press(BUTTON_POSITIVE);
		waitFor("the second split", () -> "19".equals(query("select count(*) from dic_contents where dic_id = (select _id from dic where dic_name = 'Merge(001)')")));
		// The only other name starting with Merge is still Merged; the split made Merge(001)
		// without touching it.
		assertEquals("Merged", query("select dic_name from dic where dic_name like 'Merge%' and dic_name <> 'Merge(001)'"));

		// a word without a sound file asks what to do; Text-To-Speech makes the list speak it
		row(words, "careful").findViewById(R.id.imagebutton_speak).performClick();
		AppRunner.idle();
		// Item 2 of the dialog that a soundless word opens picks Text-To-Speech; the next tap
		// speaks through App.mTts.
		choose(2);
		row(words, "careful").findViewById(R.id.imagebutton_speak).performClick();
		assertEquals("careful", shadowOf(App.mTts).getLastSpokenText());
	}

	@Test
	public void downloadFillsMeaningsExamplesAndSoundsAndReportsAnUnknownWord() throws Exception {
		startDownload("apple", "cat", "blorptz");
		runDownload();
		// Only the Downloads book made here has an id above 5; blorptz is saved with an empty
		// meaning.
		assertEquals("apple|1.사과 2.사과나무;blorptz|;cat|1.고양이", query("select eng, han from dic_contents where dic_id > 5 order by eng"));
		// The unknown word still gets a dic_mean row, holding the no-result text.
		assertEquals("(결과가 없습니다)", query("select mean from dic_mean where eng = 'blorptz'"));
		assertEquals("She ate an apple after lunch. 그녀는 점심 후에 사과를 먹었다.;An apple a day keeps the doctor away. 하루 사과 한 개면 의사가 필요 없다.",
				query("select example from dic_example where eng = 'apple' order by _id"));
		assertEquals("미 [ˈæpəl] ", query("select pronun from dic_pronun where eng = 'apple'"));
		// Sounds land under the external storage path set in setup, named after the word.
		File sound = new File(Environment.getExternalStorageDirectory(), "repeat/sounds/apple.data");
		assertTrue(sound.length() > 0);
		assertFalse(new File(sound.getParent(), "blorptz.data").exists());
		// Notification 1 carries the download and, at its end, the success text.
		Notification done = notification();
		assertEquals(main.getString(R.string.msg_down_success), done.extras.getString(Notification.EXTRA_TEXT));

		// the list plays the downloaded sound
		List<MediaPlayer> players = new ArrayList<>();
		// Records every MediaPlayer the app creates, so the last one can be checked for its
		// source.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Gives every source a 400 ms duration, so the shadow can prepare and play any file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		// The refresh reloads the list with the three downloaded words.
		waitFor("the refreshed list", () -> words.getCount() == 3 && words.getTag() == null);
		row(words, "apple").findViewById(R.id.imagebutton_speak).performClick();
		DataSource played = shadowOf(players.get(players.size() - 1)).getDataSource();
		assertTrue(played != null && sound.exists()); // opened, and long enough to be kept
	}

	@Test
	public void aDownloadWithoutTheNetworkSavesNoMeaningAndALaterOneFillsIt() throws Exception {
		StubServer.stop(); // the dictionary can't be reached
		startDownload("cat");
		runDownload();
		// With the server down the word keeps an empty meaning and, unlike an unknown word, gets
		// no dic_mean row.
		assertEquals("", query("select han from dic_contents where eng = 'cat'"));
		assertEquals("0", query("select count(*) from dic_mean where eng = 'cat'"));

		AppRunner.startStubServer();
		// The Downloads book is still shown, so a second request covers the same word.
		askForMeanings();
		runDownload();
		assertEquals("1.고양이", query("select han from dic_contents where eng = 'cat'"));
	}

	@Test
	public void notificationStopButtonStopsTheDownload() throws Exception {
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add); // the download waits until the stop is given
		startDownload("apple");
		// The service is built from the intent the sync dialog started; its work sits in the held
		// list, so the flag stays set.
		WordSyncService service = Robolectric.buildService(WordSyncService.class,
				shadowOf(main.getApplication()).getNextStartedService()).create().startCommand(0, 1).get();
		assertTrue(WordSyncService.sProgressing);

		// The notification's RemoteViews are inflated into a real view so its stop button can be
		// clicked.
		View shown = notification().contentView.apply(main, null);
		shown.findViewById(R.id.button_stop).performClick();
		Intent stop = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(ServiceController.class.getName(), stop.getComponent().getClassName());
		// ServiceController is built from the intent the stop button started; it shows the dialog
		// whose OK is pressed next.
		Robolectric.buildActivity(ServiceController.class, stop).setup();
		press(BUTTON_POSITIVE); // the download stops
		AppRunner.idle();
		// The held work runs only after the stop, so it finds the download already stopped.
		held.forEach(Runnable::run);
		waitFor("the stop", () -> notification() == null);
		assertEquals("", query("select han from dic_contents where eng = 'apple'"));
		// the service ends, so that the next download run is not refused as still running
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertFalse(WordSyncService.sProgressing);
	}

	/** Makes a word book of the given words without meanings and asks for their meanings and examples. */
	private void startDownload(String... list) throws Exception {
		// The new book becomes the list's book, which is why the count is compared with the number
		// of words added.
		shadowOf(main).clickMenuItem(R.id.menu_add_voca);
		type(R.id.edittext_eng, "Downloads");
		press(BUTTON_POSITIVE);
		for (String word : list) {
			shadowOf(main).clickMenuItem(R.id.menu_add_word);
			type(R.id.edittext_eng, word);
			press(BUTTON_POSITIVE);
		}
		waitFor("the new words", () -> words.getCount() == list.length && words.getTag() == null);
		askForMeanings();
	}

	private void askForMeanings() {
		// Opens the sync dialog and ticks meanings and examples; its OK starts WordSyncService.
		main.findViewById(R.id.imagebutton_sync).performClick();
		AppRunner.idle();
		for (int box : new int[] { R.id.checkbox_mean, R.id.checkbox_example }) {
			((CheckBox) Ui.dialog().findViewById(box)).setChecked(true);
		}
		press(BUTTON_POSITIVE);
	}

	/** Runs the download service that the list started, to its end. */
	private void runDownload() {
		// Must follow askForMeanings: the service is built from the last started service intent.
		Robolectric.buildService(WordSyncService.class, shadowOf(main.getApplication()).getNextStartedService())
				.create().startCommand(0, 1).get();
		waitFor("the download", () -> !WordSyncService.sProgressing);
	}

	private static Notification notification() {
		NotificationManager nm = (NotificationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1 is the download's notification; null once it has been cancelled.
		return shadowOf(nm).getNotification(1);
	}

	/** Opens a word's menu (its "more" button) and picks an item of R.array.edit_word_methods. */
	private void menu(String word, int item) {
		row(words, word).findViewById(R.id.imagebutton_editorlist_more).performClick();
		AppRunner.idle();
		choose(item);
	}

	/** Hands the word list what the word book picker returns for the given word book. */
	private void pick(long dicId) throws Exception {
		// Must follow a menu choice that started the picker; the result (code 1, SelectedVocaId)
		// is handed back as the picker would return it.
		Intent picker = shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(picker, 1, new Intent().putExtra("SelectedVocaId", dicId));
		AppRunner.idle();
	}

	private float textSize() {
		// Measured on the abandon row, which stays in the list across the font change.
		return ((TextView) row(words, "abandon").findViewById(R.id.textview_editorlist_text1)).getTextSize();
	}

	private String eng(int position) {
		// Each item is a Map whose ENG entry holds the word.
		return (String) ((Map<?, ?>) words.getItemAtPosition(position)).get("ENG");
	}

	private static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
