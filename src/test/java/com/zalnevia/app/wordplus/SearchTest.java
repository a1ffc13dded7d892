/*
 * Looks words up from the main screen's search box and from links, both in the web dictionary and
 * in the word books. It checks what each lookup shows and what it stores. A server started before
 * each test and stopped after it answers the web lookups, and lookUp waits for the first result
 * slot of SearchDicActivity to fill. The helpers menu and find reach action bar items by walking
 * the view tree, because the menu is not reached through the activity here. searchFromDashboardOf
 * expands the search action view, sets the online switch and the text, then returns the activity
 * the submit started.
 */
package com.zalnevia.app.wordplus;

import static com.zalnevia.app.wordplus.AppRunner.count;
import static com.zalnevia.app.wordplus.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.TextView;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.dicparser.WebsiteHtmlParser;
import com.zalnevia.app.wordplus.activity.SearchDicActivity;
import com.zalnevia.app.wordplus.activity.SearchLocalDicActivity;
import com.zalnevia.app.wordplus.db.DbUtils;
import com.zalnevia.app.wordplus.fragments.ListFragments;

import java.net.URLDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Looking words up in the web dictionary (through the stand-in server) and in the word books. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void startServer() throws Exception {
		// Started before every test, since each lookup below reaches it, and stopped in stopServer
		// even when a test fails.
		AppRunner.startStubServer();
	}

	@After
	public void stopServer() {
		AppRunner.stopStubServer();
	}

	/** The action bar's menu of an activity (the options menu as the user sees it). */
	static Menu menu(Activity a) {
		// Finds the first ActionMenuView in the window's views and returns its menu. The call
		// throws if the action bar holds no such view.
		return find(a.getWindow().getDecorView(), ActionMenuView.class).getMenu();
	}

	/** The first view of that type in a view tree. */
	static <T> T find(View v, Class<T> type) {
		// The tree is walked in pre-order, so the view itself is tested before its children and
		// the first match in that order wins. Views that are not ViewGroups have no children to
		// visit, and the method returns null when nothing matches.
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Types the query in MainActivity's search box, opened from the dashboard's menu, and submits it. */
	private static Intent searchFromDashboard(String query, boolean online) {
		// Launches a fresh MainActivity for each call.
		return searchFromDashboardOf(AppRunner.launch().get(), query, online);
	}

	private static Intent searchFromDashboardOf(MainActivity main, String query, boolean online) {
		// Opening the search item expands its action view, and the idle call runs the work that
		// the expansion posts.
		menu(main).performIdentifierAction(R.id.menu_search_local, 0);
		AppRunner.idle();
		assertTrue(main.searchMenu.isActionViewExpanded());
		View box = main.searchMenu.getActionView();
		((android.widget.Switch) box.findViewById(R.id.switch_dic_type)).setChecked(online);
		((TextView) box.findViewById(R.id.title)).setText(query);
		// In this box the imagebutton_clear button submits the query, as the returned intent
		// shows. When no screen is started, for example for an empty query, the result is null.
		box.findViewById(R.id.imagebutton_clear).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private static SearchDicActivity lookUp(Intent intent) {
		SearchDicActivity s = Robolectric.buildActivity(SearchDicActivity.class, intent).setup().get();
		// The first result slot is null until the lookup finishes, and callers read it only after
		// this wait.
		waitFor("the lookup", () -> s.wordDataArrayDatas[0] != null);
		return s;
	}

	@Test
	public void searchBoxLooksWordUpOnlineSavesItAndReadsItBackOffline() throws Exception {
		// Checks the meaning, title, pronunciation and page of an online lookup, and the rows it
		// saves. It then stops the server and checks that a paid lookup is served from the saved
		// meaning.
		Intent intent = searchFromDashboard("apple", true);
		assertEquals(SearchDicActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("apple", intent.getStringExtra("query"));

		SearchDicActivity s = lookUp(intent);
		assertTrue(s.wordDataArrayDatas[0].meanList.get(0).contains("사과"));
		assertEquals("apple", s.getSupportActionBar().getTitle().toString());
		assertTrue(s.getSupportActionBar().getSubtitle().toString().contains("ˈæpəl"));
		android.webkit.WebView web = (android.webkit.WebView) s.findViewById(R.id.webview_dic);
		// The WebView receives URL-encoded data, so it is decoded before the meaning text is
		// looked for.
		assertTrue(URLDecoder.decode(shadowOf(web).getLastLoadData().data, "UTF-8").contains("사과나무"));
		// saved: the meaning, the pronunciation, and the word in the "searched" word book (1)
		waitFor("the saved word", () -> count("select count(*) from dic_pronun where eng = 'apple'") == 1);
		assertEquals(1, count("select count(*) from dic_mean where eng = 'apple' and mean_type = 0"));
		assertEquals(1, count("select count(*) from dic_contents where dic_id = 1 and eng = 'apple'"));

		// unpaid, the screen keeps room for the ad bar (the stand-in shows none)
		assertNotNull(s.findViewById(R.id.adlib));

		// with the dictionary out of reach, the meaning comes from the cache; paid, no ad bar
		StubServer.stop();
		com.zalnevia.app.wordplus.consts.PrefKeyConsts.setPaid(s, true);
		SearchDicActivity again = lookUp(new Intent(RuntimeEnvironment.getApplication(), SearchDicActivity.class).putExtra("query", "apple"));
		// The second lookup has no server to reach, so equal meaning lists show it read the saved
		// copy.
		assertEquals(s.wordDataArrayDatas[0].meanList, again.wordDataArrayDatas[0].meanList);
		assertNull(again.findViewById(R.id.adlib));
	}

	@Test
	public void addsWordWithChosenMeaningToChosenWordBook() throws Exception {
		AppRunner.startProcess();
		SearchDicActivity s = lookUp(new Intent(RuntimeEnvironment.getApplication(), SearchDicActivity.class).putExtra("query", "cat"));
		menu(s).performIdentifierAction(R.id.menu_add_word, 0);
		AppRunner.idle();
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// choose the Sample word book (5) in the word book picker
		dialog.findViewById(R.id.textview_dicname).performClick();
		Intent pick = shadowOf(s).getNextStartedActivity();
		assertEquals("com.zalnevia.app.wordplus.activity.DicSelectionActivity", pick.getComponent().getClassName());
		// Request code 1 is what the dialog's picker call is expected to use. The result carries
		// the picked book id as a long under SelectedVocaId.
		shadowOf(s).receiveResult(pick, 1, new Intent().putExtra("SelectedVocaId", 5L));
		assertEquals("Sample", ((TextView) dialog.findViewById(R.id.textview_dicname)).getText().toString());
		// add a meaning of one's own and check it
		((TextView) dialog.findViewById(R.id.edittext_meaning)).setText("고양이과 동물");
		dialog.findViewById(R.id.imagebutton_add).performClick();
		AppRunner.idle();
		android.widget.ListView meanings = (android.widget.ListView) dialog.findViewById(R.id.listview1);
		// The list holds two rows, the looked-up meaning and the typed one. Checking row 1 selects
		// the typed meaning, so that meaning becomes the stored han.
		assertEquals(2, meanings.getCount());
		meanings.getChildAt(1).findViewById(R.id.checkbox_select).performClick();
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		assertEquals(1, count("select count(*) from dic_contents where dic_id = 5 and eng = 'cat' and han = '고양이과 동물'"));

		// saved before the lookup has brought any meaning: nothing is stored, and that is said
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		SearchDicActivity early = Robolectric.buildActivity(SearchDicActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchDicActivity.class).putExtra("query", "dog")).setup().get();
		menu(early).performIdentifierAction(R.id.menu_add_word, 0);
		AppRunner.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		assertEquals(early.getString(R.string.toastmsg_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("select count(*) from dic_contents where eng = 'dog'"));
	}

	@Test
	public void switchingDictionarySiteKeepsItAndOpensItsPage() throws Exception {
		AppRunner.startProcess();
		SearchDicActivity s = lookUp(new Intent(RuntimeEnvironment.getApplication(), SearchDicActivity.class).putExtra("query", "book"));
		menu(s).performIdentifierAction(R.id.menu_daum_en, 0);
		AppRunner.idle();
		String url = "http://dic.daum.net/search.do?q=#q#&dic=ee";
		assertEquals(url, com.zalnevia.app.wordplus.consts.PrefKeyConsts.getDictionary(s, null));
		Intent page = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(url.replace("#q#", "book"), page.getDataString());

		// the English-English and the example results
		menu(s).performIdentifierAction(R.id.menu_en_en, 0);
		// Slot 1 holds the English-English result and slot 2 the examples. Each slot fills only
		// after its menu item runs its own lookup.
		waitFor("the English-English result", () -> s.wordDataArrayDatas[1] != null);
		menu(s).performIdentifierAction(R.id.menu_examples, 0);
		waitFor("the examples", () -> s.wordDataArrayDatas[2] != null);
		// exampleList runs parallel to meanList. The index of a sense in meanList therefore picks
		// that sense's examples.
		int sense = s.wordDataArrayDatas[1].meanList.indexOf("a written work published in printed form");
		assertEquals("He is reading a book about birds.", s.wordDataArrayDatas[1].exampleList.get(sense).get(0));
		assertTrue(s.wordDataArrayDatas[2].meanList.get(0).startsWith("I borrowed a book from the library."));
	}

	@Test
	public void wordplusSearchLinkFromWordListAndProxyOpensLookup() throws Exception {
		MainActivity main = AppRunner.launch().get();
		// setMenu is static and switches the main screen to the word list. The fragment that shows
		// it is then taken from R.id.content.
		MainActivity.setMenu(1);
		AppRunner.idle();
		ListFragments list = (ListFragments) main.getSupportFragmentManager().findFragmentById(R.id.content);
		waitFor("the word list", () -> list.mEditorAdapter.getCount() > 0);
		String word = list.mEditorAdapter.mData.get(0).get("ENG");
		list.showContextMenu(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7); // "사전에서 찾기"
		Intent link = shadowOf(main).getNextStartedActivity();
		// The link carries the first word of the list with surrounding spaces trimmed.
		assertEquals("wordplus://search/" + word.trim(), link.getDataString());
		assertEquals(SearchDicActivity.class.getName(),
				main.getPackageManager().resolveActivity(link, 0).activityInfo.name);

		// the widget's proxy hands its link on the same way
		Activity proxy = Robolectric.buildActivity(com.zalnevia.app.wordplus.widget.ProxyActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("wordplus_proxy://search/water"))).setup().get();
		Intent handed = shadowOf(proxy).getNextStartedActivity();
		assertEquals("wordplus://search/water", handed.getDataString());
		// The handed intent names no component, so the class is set on it before the activity is
		// built for the lookup.
		SearchDicActivity s = lookUp(handed.setClassName(proxy, SearchDicActivity.class.getName()));
		assertEquals("water", s.getSupportActionBar().getTitle().toString());
		assertTrue(s.wordDataArrayDatas[0].meanList.get(0).contains("물"));
	}

	@Test
	public void localSearchOpensWordBookOnTheWord() throws Exception {
		org.robolectric.android.controller.ActivityController<MainActivity> main = AppRunner.launch();
		// a word of the Sample book, found by part of it
		String word = AppRunner.query("select eng from dic_contents where dic_id = 5 order by eng limit 1 offset 3");
		// The selected book is set to 2 beforehand, so that reading 5 afterwards shows the pick
		// changed it.
		com.zalnevia.app.wordplus.consts.PrefKeyConsts.setSelectedVocaId(main.get(), 2);
		// substring(1) drops the first letter. For "apple" the query would be "pple", which still
		// has to find the word.
		Intent intent = searchFromDashboardOf(main.get(), word.substring(1), false);
		assertEquals(SearchLocalDicActivity.class.getName(), intent.getComponent().getClassName());
		main.pause().stop();
		SearchLocalDicActivity local = Robolectric.buildActivity(SearchLocalDicActivity.class, intent).setup().get();
		// The results list is the first child of the content view and has no id of its own.
		android.widget.ListView results = (android.widget.ListView) ((ViewGroup) local.findViewById(android.R.id.content)).getChildAt(0);
		int row = -1;
		for (int i = 0; i < results.getChildCount(); i++) {
			if (word.equals(((TextView) results.getChildAt(i).findViewById(android.R.id.text1)).getText().toString())) row = i;
		}
		assertTrue(row >= 0);
		shadowOf(results).performItemClick(row);
		Intent back = shadowOf(local).getNextStartedActivity();
		assertEquals(5, com.zalnevia.app.wordplus.consts.PrefKeyConsts.getSelectedVocaId(local));
		// The intent from the result click is delivered to the stopped MainActivity, which is then
		// brought back to the front.
		main.newIntent(back).restart().start().resume().postResume();
		AppRunner.idle();
		ListFragments list = (ListFragments) main.get().getSupportFragmentManager().findFragmentById(R.id.content);
		waitFor("the word list", () -> list.mEditorAdapter.getCount() > 0);
		// the word list of the word's book, with the word marked
		assertEquals("Sample", ((TextView) MainActivity.customNav.findViewById(R.id.textview_dicname)).getText().toString());
		int marked = -1;
		for (int i = 0; i < list.mEditorAdapter.getCount(); i++) {
			// The adapter marks the searched word's row by setting its "selected" value to the
			// string "true".
			if ("true".equals(list.mEditorAdapter.mData.get(i).get("selected"))) marked = i;
		}
		assertEquals(word, list.mEditorAdapter.mData.get(marked).get("ENG"));

		// The search must treat % as a literal character, not a wildcard. The title gives the
		// query with its match count in brackets, and "100% (1)" means one match.
		DbUtils.addWord(5, "100%", "완전히"); // a word with a percent sign is found by it
		assertEquals("100% (1)", Robolectric.buildActivity(SearchLocalDicActivity.class,
				new Intent().putExtra("query", "100%")).setup().get().getTitle().toString());
	}

	@Test
	public void unknownWordShowsNoResultAndEmptyQueryStartsNothing() throws Exception {
		SearchDicActivity s = lookUp(searchFromDashboard("qwzxv", true));
		assertEquals(WebsiteHtmlParser.S_NO_RESULT, s.wordDataArrayDatas[0].meanList.get(0));

		assertNull(searchFromDashboard("", true));
		// Only the online search shows the "Empty keyword!" alert, and it is checked right after
		// that search.
		assertEquals("Empty keyword!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(searchFromDashboard("", false));
		// a link with no word opens the screen without a lookup
		SearchDicActivity empty = Robolectric.buildActivity(SearchDicActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("wordplus://search/"))).setup().get();
		assertNull(empty.getSupportFragmentManager().findFragmentById(R.id.content));
	}
}
