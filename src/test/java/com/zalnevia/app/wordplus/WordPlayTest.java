/*
 * Drives the word player through Robolectric against the app's real database and its player
 * service. Each test launches the app and reads the Sample book (dictionary id 5) straight from
 * the database into the words and meanings lists. It then opens the player from the dashboard
 * button and checks the card text, the service's static data and the database tables against those
 * lists. The helpers share the activity and the two lists, so launch must run before any view
 * lookup. Waits poll a condition while the word and meaning phases are each cut to one second.
 * Picture tests register a stub media provider, and the image search test sends HTTPS through a
 * stub server.
 */
package com.zalnevia.app.wordplus;

import static com.zalnevia.app.wordplus.AppRunner.count;
import static com.zalnevia.app.wordplus.AppRunner.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.google.imagebean.ImageLoader;
import com.evvovex.lib.utils.RemoteFileDownloadUtil;
import com.zalnevia.app.wordplus.activity.DicSelectionActivity;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.zalnevia.app.wordplus.db.DbUtils;
import com.zalnevia.app.wordplus.services.WordPlayService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The word player (dashboard button, MainActivity.setMenu(2)): WordPlayFragment with WordPlayService. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TtsEngine.class)
public class WordPlayTest {

	/**
	 * Set by launch and null until then; openPlayer uses that to decide whether it still has to
	 * launch.
	 */
	private MainActivity activity;
	/**
	 * The service instance made through AppRunner; the background test reads its foreground
	 * notification.
	 */
	private WordPlayService service;
	/**
	 * Column 2 of book 5 in cursor order, so index i pairs with meanings index i; with random off,
	 * the player is expected to show them in this order.
	 */
	private final List<String> words = new ArrayList<String>();
	private final List<String> meanings = new ArrayList<String>();

	@Before
	public void setUp() {
		// Picture tests write and read files under the external storage directory, which needs it
		// reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A static field keeps its value between tests run in the same process, so it is reset
		// before each one.
		WordPlayService.mute = false;
	}

	/** Starts the app; the player will show a word and a meaning for a second each. */
	private void launch() {
		activity = AppRunner.launch().get();
		service = AppRunner.createService(WordPlayService.class);
		// Set after launch because they are stored through the activity; one-second phases let
		// each waitWord see the next card quickly.
		PrefKeyConsts.setDisplayTimeWord(activity, 1);
		PrefKeyConsts.setDisplayTimeMeaning(activity, 1);
	}

	/** Opens the player on the Sample book; autoNext as chosen in its option bar. */
	private void openPlayer(boolean autoNext) {
		// Tests that change settings or data before opening the player call launch themselves.
		if (activity == null) {
			launch();
		}
		// Read from the database rather than the screen, so every assertion compares the player
		// with the stored order; the cursor is closed before any UI runs.
		Cursor c = DbUtils.getDicContentsByDicId(DbProvider.getOpenHelper().getReadableDatabase(), 5);
		while (c.moveToNext()) {
			words.add(c.getString(2));
			meanings.add(c.getString(3));
		}
		c.close();
		click(R.id.imagebutton_global_menu_player);
		AppRunner.idle();
		// the guide shows on the first play
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The first test shows that autoNext is on without this step; turning it off opens the
		// option bar and toggles autoplay, so the card then changes only on next, previous, seek
		// or swipe.
		if (!autoNext) {
			click(R.id.button_config);
			click(R.id.button_autoplay);
		}
		// Lets work posted by the guide dialog and the toggles finish before a test reads the
		// card.
		AppRunner.idle();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private void click(int id) {
		view(id).performClick();
	}

	/** Clicks a control once it takes clicks again (next and previous rest a second after each). */
	private void press(int id) {
		// The lambda finds the view again on every check, so it follows the current layout.
		waitFor("enabled", () -> view(id).isEnabled());
		click(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Waits until the word is on the card with its meaning side shown. */
	private void waitWord(final String word) {
		// The source text alone can match while the meaning side is still hidden in the word
		// phase. Reverse mode puts the meaning in the source, so the reverse test uses its own
		// condition.
		waitFor(word, () -> word.equals(text(R.id.textview_source)) && view(R.id.textview_target).isShown());
	}

	private void swipe(int id, float fromX, float toX) {
		// Both events carry down-time t, and the up event is stamped 100 ms later. y stays at 10,
		// so the move is purely horizontal: 400 to 100 is 300 pixels leftwards, and equal x values
		// give a tap.
		long t = SystemClock.uptimeMillis();
		view(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		view(id).dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
		AppRunner.idle();
	}

	@Test
	public void playsTheChosenBookWordByWordAndPauses() {
		openPlayer(true);
		// The guide dialog was answered in openPlayer, so the first-play flag must now be cleared.
		assertFalse("the guide was read", PrefKeyConsts.isFirstPlay(activity));
		// The intro line is built from the book's word count, so it follows the list size.
		assertEquals(words.size() + "개의 단어가 있습니다. 재생을 누르세요.", text(R.id.textview_intro));

		click(R.id.buttonPlay);
		waitWord(words.get(0));
		assertEquals(meanings.get(0), text(R.id.textview_target));
		// The text-to-speech shadow records every spoken string, and the first word must be among
		// them.
		assertTrue(((ShadowTextToSpeech) Shadow.extract(App.mTts)).getSpokenTextList().contains(words.get(0)));
		// Showing a word records exactly one dic_recent row for book 5 and that word.
		assertEquals(1, count("select count(*) from dic_recent where dic_id = 5 and eng = ?", words.get(0)));
		// the next word follows by itself
		waitWord(words.get(1));

		click(R.id.buttonPause);
		// Status 0 is the value the service holds after a pause.
		assertEquals(0, WordPlayService.status);
		assertFalse(view(R.id.buttonPause).isEnabled());
		String shown = text(R.id.textview_source);
		// Three seconds is longer than one full word-plus-meaning cycle of 1 + 1 = 2 seconds, so
		// an unpaused player would have moved on.
		long end = System.currentTimeMillis() + 3000;
		waitFor("3 s", () -> System.currentTimeMillis() > end);
		assertEquals(shown, text(R.id.textview_source));
	}

	@Test
	public void afterTheWordListTheTitleBarPicksThePlayersBook() {
		// Opens the word list screen and pops it, so the title bar is checked after that screen
		// has been on the back stack.
		launch();
		click(R.id.imagebutton_global_menu_edit);
		AppRunner.idle();
		activity.getSupportFragmentManager().popBackStackImmediate();
		openPlayer(true);
		// Added after the player opened, so the new book reaches the player only when it is
		// picked.
		long dicId = DbUtils.addDic(1, "planets");
		DbUtils.addWord(dicId, "Mars", "화성");

		MainActivity.customNav.performClick();
		AppRunner.idle();
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(DicSelectionActivity.class.getName(), pick.intent.getComponent().getClassName());
		// Exactly one picker starts; a second lookup must find none.
		assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
		// Answers the picker with result code 1 and the new book's id in SelectedVocaId; the
		// player then shows its name and a count of one word.
		shadowOf(activity).receiveResult(pick.intent, 1, new Intent().putExtra("SelectedVocaId", dicId));
		AppRunner.idle();
		assertEquals("planets", text(R.id.textview_dicname));
		assertEquals("1개의 단어가 있습니다. 재생을 누르세요.", text(R.id.textview_intro));
	}

	@Test
	public void inBackgroundModeTheServiceShowsItsNotification() {
		launch();
		// the choice the settings screen's background item stores
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putBoolean(PrefKeyConsts.Etc.PREF_KEY_BACKGROUND_MODE.toString(), true).commit();
		openPlayer(true);
		// The service must have gone to the foreground; the notification's text and tap target are
		// checked.
		Notification n = shadowOf(service).getLastForegroundNotification();
		assertEquals(activity.getString(R.string.local_service_started), n.extras.getString(Notification.EXTRA_TEXT));
		// Tapping the notification opens MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void nextPreviousSeekAndRepeat() {
		openPlayer(false);
		assertFalse(PrefKeyConsts.isAutoNext(activity));
		click(R.id.buttonPlay);
		waitWord(words.get(0));
		// With autoNext off, only the buttons move the card: next goes to index 1 and previous
		// comes back to index 0.
		press(R.id.buttonFF);
		waitWord(words.get(1));
		press(R.id.buttonREW);
		waitWord(words.get(0));
		// the book repeats: before the first word is the last, after the last the first
		press(R.id.buttonREW);
		waitWord(words.get(words.size() - 1));
		press(R.id.buttonFF);
		waitWord(words.get(0));
		// after a pause, next still moves on
		click(R.id.buttonPause);
		press(R.id.buttonFF);
		waitWord(words.get(1));

		// the position bar (menu) is dragged to a word, which play then shows
		shadowOf(activity).clickMenuItem(R.id.menu_seekbar);
		AppRunner.idle();
		// The bar appears only after the menu item is clicked, as the isShown check confirms.
		android.widget.SeekBar bar = (android.widget.SeekBar) view(R.id.seekBar);
		assertTrue(bar.isShown());
		// Drags from x=1 to the middle; the position is read back from the bar, so the test does
		// not depend on the bar's width or maximum.
		swipe(R.id.seekBar, 1, bar.getWidth() / 2f);
		int position = bar.getProgress();
		assertTrue(position > 0);
		// The drag alone moves the service's index before play is pressed.
		assertEquals(position, (int) WordPlayService.Data.mIndex);
		click(R.id.buttonPlay);
		waitWord(words.get(position));
	}

	@Test
	public void reverseBlindAndRandomModes() {
		openPlayer(false);
		// phonetics and an example of the first word, as the word sync stores them
		DbProvider.getOpenHelper().getWritableDatabase().execSQL("insert into dic_pronun (eng, pronun) values (?, ?)",
				new Object[] { words.get(0), "[wɜːd]" });
		DbProvider.getOpenHelper().getWritableDatabase().execSQL("insert into dic_example (eng, example) values (?, ?)",
				new Object[] { words.get(0), "An example." });
		// reverse: the meaning first, the word after it
		click(R.id.button_reverse);
		click(R.id.buttonPlay);
		// In reverse, the meaning sits in the source view and the word in the target view, so
		// waitWord's check cannot be used.
		waitFor("meaning first", () -> meanings.get(0).equals(text(R.id.textview_source)) && view(R.id.textview_target).isShown());
		assertEquals(words.get(0), text(R.id.textview_target));
		// (both shown only with the show-phonetics/example choices, which no screen of this version sets)
		assertEquals("[wɜːd]", text(R.id.textview_pronun));
		assertEquals("An example.", text(R.id.textview_example));

		// blind: the meaning waits behind a prompt until the card is tapped
		click(R.id.button_reverse);
		click(R.id.button_blind);
		press(R.id.buttonFF);
		waitWord(words.get(1));
		// In blind mode, the target view shows a prompt instead of the meaning; a tap on the
		// bottom area replaces it with the meaning.
		assertEquals("? 여기를 클릭하세요", text(R.id.textview_target));
		click(R.id.linear_bottom);
		assertEquals(meanings.get(1), text(R.id.textview_target));

		// random: the book is shuffled and played from its start
		click(R.id.button_blind);
		click(R.id.button_random);
		assertEquals(activity.getString(R.string.msg_shuffle), ShadowToast.getTextOfLatestToast());
		// The shuffled order is read from the service's static data.
		List<String> shuffled = WordPlayService.Data.mEngRandomList;
		// The shuffled list must hold the same words as the book, in a different order.
		assertEquals(new HashSet<String>(words), new HashSet<String>(shuffled));
		assertNotEquals(words, shuffled);
		click(R.id.buttonPlay);
		waitWord(shuffled.get(0));
	}

	@Test
	public void starAndBlockTheShownWord() {
		openPlayer(false);
		click(R.id.buttonPlay);
		waitWord(words.get(0));
		// Starring copies the word and meaning into book 2 and adds the word to dic_starred, not
		// dic_blocked; the service's starred list gains it at once.
		click(R.id.ToggleButtonStarred);
		assertEquals(1, count("select count(*) from dic_contents where dic_id = 2 and eng = ? and han = ?", words.get(0), meanings.get(0)));
		assertEquals(1, count("select count(*) from dic_starred where eng = ?", words.get(0)));
		assertEquals(0, count("select count(*) from dic_blocked where eng = ?", words.get(0)));
		assertTrue(WordPlayService.Data.mStarredList.contains(words.get(0)));

		press(R.id.buttonFF);
		waitWord(words.get(1));
		// The no button copies the word into book 3, which from then on keeps it out of the play.
		click(R.id.ImageButtonNo);
		assertEquals(1, count("select count(*) from dic_contents where dic_id = 3 and eng = ?", words.get(1)));
		// a remembered (blocked) word is left out from then on
		press(R.id.buttonREW);
		waitWord(words.get(0));
		// Next from index 0 skips the blocked index 1 and lands on index 2.
		press(R.id.buttonFF);
		waitWord(words.get(2));

		// the book picked again leaves the remembered word out
		MainActivity.customNav.performClick();
		AppRunner.idle();
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		// Picking book 5 again reloads it; the extra is a long, like the ids addDic returns.
		shadowOf(activity).receiveResult(pick.intent, 1, new Intent().putExtra("SelectedVocaId", 5L));
		AppRunner.idle();
		// The reloaded list is one word shorter than the book, and the missing word is the blocked
		// one.
		assertEquals(words.size() - 1, WordPlayService.Data.mEngList.size());
		assertFalse(WordPlayService.Data.mEngList.contains(words.get(1)));

		// with every word of the book remembered, going on ends the play
		long one = DbUtils.addDic(1, "One");
		DbUtils.addWord(one, "solo", "혼자");
		MainActivity.customNav.performClick();
		AppRunner.idle();
		pick = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(pick.intent, 1, new Intent().putExtra("SelectedVocaId", one));
		AppRunner.idle();
		click(R.id.button_autoplay);
		click(R.id.buttonPlay);
		waitWord("solo");
		click(R.id.ImageButtonNo);
		// The end of play is seen only through this toast.
		waitFor("the end", () -> activity.getString(R.string.msg_noword_completed).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void swipingToTheNextWordIsForPaidUsers() {
		openPlayer(false);
		click(R.id.buttonPlay);
		waitWord(words.get(0));
		// A 300-pixel leftward swipe on the top area; without the paid flag it only shows a toast.
		swipe(R.id.linear_top, 400, 100);
		assertEquals("모션은 정식판 기능입니다", ShadowToast.getTextOfLatestToast());
		// 1.5 seconds outlasts the one-second word phase, so any move would already have shown.
		long end = System.currentTimeMillis() + 1500;
		waitFor("1.5 s", () -> System.currentTimeMillis() > end);
		assertEquals(words.get(0), text(R.id.textview_source));

		// With the paid flag set, a leftward swipe goes to the next word and a rightward swipe
		// back to the previous one.
		PrefKeyConsts.setPaid(activity, true);
		swipe(R.id.linear_top, 400, 100);
		waitWord(words.get(1));
		swipe(R.id.linear_top, 100, 400);
		waitWord(words.get(0));
	}

	/** Answers MediaStore's query for a picked picture with its file, as the device's media provider does. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Set by the test before the provider is registered; query returns it as the single row
		 * for any uri, projection or selection.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One DATA column, the column the app reads the picked file's path from.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle(); // a file handed to the camera is scanned: here it keeps its file uri
			// arg is taken as the file's path.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri reports a PNG type.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Nothing is stored: insert yields no uri, and delete and update change no rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Taps the word's picture on the card: the menu of where a picture comes from. */
	private Dialog openPictureMenu() {
		swipe(R.id.smart_voca_player_image, 10, 10);
		return ShadowDialog.getLatestDialog();
	}

	private void assertPicture(String word, File expected, byte[] content) throws Exception {
		// Checks three places: the path stored for the word, that file's bytes, and the bitmap on
		// the card's image button, whose shadow records the file it was decoded from.
		assertEquals(expected.getPath(), PrefKeyConsts.getImagePath(activity, word));
		assertArrayEquals(content, Files.readAllBytes(expected.toPath()));
		BitmapDrawable shown = (BitmapDrawable) ((ImageButton) view(R.id.smart_voca_player_image)).getDrawable();
		assertEquals(expected.getAbsolutePath(), shadowOf(shown.getBitmap()).getCreatedFromPath());
	}

	@Test
	public void aWordsPictureFromTheGalleryOrTheCamera() throws Exception {
		openPlayer(false);
		// Read from the project's stubs folder, relative to the working directory of the test run.
		byte[] png = Files.readAllBytes(new File("stubs/data/images/cat_1.png").toPath());
		File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/cat.png");
		picked.getParentFile().mkdirs();
		Files.write(picked.toPath(), png);
		// Registered under MediaStore's authority, so the app's lookup of the picked uri resolves
		// to the DCIM copy.
		MediaProvider.path = picked.getPath();
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// The word's picture is expected at repeat/image/<word>.jpg on external storage, even
		// though the source file is a PNG.
		File wordPicture = new File(Environment.getExternalStorageDirectory(), "repeat/image/" + words.get(0) + ".jpg");
		// Turns on the picture on the card before play starts.
		click(R.id.button_image);
		click(R.id.buttonPlay);
		waitWord(words.get(0));

		openPictureMenu().findViewById(R.id.imagebutton_album).performClick();
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		// The album button starts a chooser that wraps a PICK intent in EXTRA_INTENT.
		Intent chosen = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, chosen.getAction());
		// The result is a media uri with id 7; the provider ignores the id and answers with the
		// DCIM file.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		assertPicture(words.get(0), wordPicture, png);

		// the camera writes its photo where it is told
		byte[] photo = Files.readAllBytes(new File("stubs/data/images/apple_2.png").toPath());
		openPictureMenu().findViewById(R.id.imagebutton_camera).performClick();
		IntentForResult shoot = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.intent.getAction());
		// The test acts as the camera: it writes the photo to the EXTRA_OUTPUT path and then
		// returns OK with no data.
		Uri output = shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(output.getPath()).toPath(), photo);
		shadowOf(activity).receiveResult(shoot.intent, Activity.RESULT_OK, null);
		// The same word file now holds the photo's bytes in place of the gallery picture.
		assertPicture(words.get(0), wordPicture, photo);
	}

	@Test
	public void aWordsPictureFromTheImageSearch() throws Exception {
		AppRunner.startStubServer();
		// Sends HTTPS through the stub server as a proxy and accepts its certificate; the previous
		// factory is kept so finally can restore it.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(StubServer.httpsPort()));
		SSLSocketFactory deviceTrust = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(StubServer.trustingFactory());
		try {
			launch();
			// on the device the app's relative "sdcard/..." folders are the card's
			RemoteFileDownloadUtil.IMAGE_PATH = new File(Environment.getExternalStorageDirectory(), "repeat/image") + "/";
			// Downloaded thumbnails are cached under the image folder, which lets the test count
			// them.
			ImageLoader.cacheDir = new File(RemoteFileDownloadUtil.IMAGE_PATH, "cache");
			// Added before openPlayer reads book 5, so the words list includes apple.
			DbUtils.addWord(5, "apple", "사과");
			openPlayer(false);
			click(R.id.button_image);
			click(R.id.buttonPlay);
			// Play starts at index 0, and previous from there wraps to the last word, where the
			// added apple sits.
			press(R.id.buttonREW);
			waitWord("apple");

			openPictureMenu().findViewById(R.id.imagebutton_search).performClick();
			Dialog search = ShadowDialog.getLatestDialog();
			GridView grid = (GridView) search.findViewById(R.id.lviewImages);
			// The stub search answers with two results, and their two thumbnails must land in the
			// cache before a cell is clicked.
			waitFor("two results", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
			waitFor("thumbnails", () -> ImageLoader.cacheDir.list().length == 2);
			AppRunner.idle();
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			File picture = new File(RemoteFileDownloadUtil.IMAGE_PATH + "apple.png");
			// Picking the first cell closes the dialog and saves the full picture as apple.png.
			waitFor("the picture", () -> !ShadowDialog.getLatestDialog().isShowing() && picture.isFile());
			assertPicture("apple", picture, Files.readAllBytes(new File("stubs/data/images/apple_1.png").toPath()));
			// A small copy of the picture is saved next to the full one.
			assertTrue(new File(RemoteFileDownloadUtil.IMAGE_PATH + "apple_small.png").isFile());
		} finally {
			// Runs even when an assertion fails, so later tests get the default socket factory
			// back, no proxy host and no running stub server.
			HttpsURLConnection.setDefaultSSLSocketFactory(deviceTrust);
			System.clearProperty("https.proxyHost");
			AppRunner.stopStubServer();
		}
	}
}
