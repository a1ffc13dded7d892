package com.evvovex.android.app.smartvoca_labs;

import static com.evvovex.android.app.smartvoca_labs.OlderPlayerTest.clickRow;
import static com.evvovex.android.app.smartvoca_labs.OlderPlayerTest.words;
import static com.zalnevia.app.wordplus.AppRunner.count;
import static com.zalnevia.app.wordplus.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovex.android.app.smartvoca_labs.module.MyApplication;
import com.evvovex.android.app.smartvoca_labs.module.share.ChatRoomActivity;
import com.evvovex.android.app.smartvoca_labs.module.share.FriendActivity;
import com.evvovex.android.app.smartvoca_labs.module.share.LoginActivity;
import com.zalnevia.app.wordplus.AppRunner;
import com.zalnevia.app.wordplus.MainActivity;
import com.zalnevia.app.wordplus.vo.Dic;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Sharing word books through the share server (its stand-in), from the dashboard's download menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceHttpClient.class)
public class OlderShareTest {

	@Before
	public void server() throws IOException {
		// The tests expect the server's book ids to start at 1 in each test (serverId = 1, result
		// "2" after two books).
		AppRunner.startStubServer();
	}

	@After
	public void stop() {
		AppRunner.stopStubServer();
	}

	/** What another user's phone sends or asks the share server. */
	static String call(String path, String form) throws IOException {
		// The host is never looked up: the http proxy properties set by startStubServer send the
		// request to the stub server.
		HttpURLConnection c = (HttpURLConnection) new URL("http://vocabapp.example/openapi/" + path).openConnection();
		// With a form the request becomes a POST (setDoOutput); without one it stays a GET.
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		// getInputStream throws IOException on an error status, which fails the calling test.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** From the dashboard's download menu to the share screens' first tab. */
	static Activity openSharing(Activity dash) {
		dash.findViewById(R.id.button_global_menu_plugin).performClick();
		// Row 2 of the download menu is sharing. Rows 0 and 1 only switch tabs (see
		// OlderStartTest).
		pickRow(2);
		// The menu starts LoginActivity, not a tab shell, so next returns it as it is.
		return OlderRunner.next(dash);
	}

	static void pickRow(int row) {
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mylistview);
		// Clicks a row view built by the adapter, so that row's own click listener runs.
		rows.getAdapter().getView(row, null, rows).performClick();
	}

	/** A user who registered a name earlier: the share screens open at once. */
	static FriendActivity openSharingAs(String user) {
		Activity dash = OlderRunner.start();
		// With a name already saved, the login screen moves on without a submit. The share screens
		// start after its own work, hence the wait.
		MyApplication.mEditor.putString("username", user).commit();
		LoginActivity login = (LoginActivity) openSharing(dash);
		waitFor("the share screens", () -> shadowOf(login).peekNextStartedActivity() != null);
		return OlderRunner.next(login);
	}

	@Test
	public void registerUserName() throws IOException {
		LoginActivity login = (LoginActivity) openSharing(OlderRunner.start());
		((TextView) login.findViewById(R.id.edittext_username)).setText(" sora ");
		login.findViewById(R.id.button_submit).performClick();
		waitFor("the share screens", () -> shadowOf(login).peekNextStartedActivity() != null);
		// The name is saved trimmed of the spaces typed around it.
		assertEquals("sora", MyApplication.mPref.getString("username", ""));
		FriendActivity friend = OlderRunner.next(login);
		// the name is taken now
		assertEquals("{\"result\":\"0\"}", call("putuser", "username=sora"));

		// a book shared right away goes out under that name
		clickRow((ListView) friend.findViewById(R.id.listview_friend_list), "Basic Words");
		// The first pick opens a second list, the categories.
		pickRow(0); // share
		pickRow(0); // in the first category
		// Shared means the local book now carries the server's id and the upload's progress bar is
		// gone.
		waitFor("the shared book", () -> count("select count(*) from dic where dic_name = 'Basic Words' and serverId = 1") == 1
				&& friend.findViewById(R.id.progress_share).getVisibility() == View.GONE);
		assertTrue(call("getdic?keyword=basic&groupId=0", null).contains("\"owner\":\"sora\""));
	}

	@Test
	public void shareAndUnshareWordBook() throws IOException {
		FriendActivity friend = openSharingAs("mina");
		ListView books = (ListView) friend.findViewById(R.id.listview_friend_list);
		clickRow(books, "Basic Words");
		pickRow(0); // share
		pickRow(0); // in the first category
		waitFor("the shared book", () -> count("select count(*) from dic where dic_name = 'Basic Words' and fixed = 'U' and serverId = 1") == 1
				&& friend.findViewById(R.id.progress_share).getVisibility() == View.GONE); // the upload ends: while its bar shows, rows take no clicks
		// The assertion message is the whole answer, so a failure shows what the server listed.
		String shared = call("getdic?keyword=basic&groupId=0", null);
		assertTrue(shared, shared.contains("\"dicName\":\"Basic Words\",\"owner\":\"mina\""));
		assertTrue(call("getdiccontents?dicId=1", null).contains("{\"dicId\":1,\"word\":\"airport\",\"mean\":\"공항\"}"));

		clickRow(books, "Basic Words");
		pickRow(1); // unshare
		// The book's fixed flag reads 'U' while shared, 'F' after unsharing and 'D' once
		// downloaded.
		waitFor("the unshared book", () -> count("select count(*) from dic where dic_name = 'Basic Words' and fixed = 'F'") == 1);
		// Empty keyword and group list every book, so an empty result shows the server dropped it.
		assertEquals("{\"result\":[]}", call("getdic?keyword=&groupId=", null));
	}

	@Test
	public void findFriendsWordBookAndDownloadIt() throws IOException {
		// jun's phone shares two word books
		call("putdic", "dicName=Daily+Talk&groupId=0&serverId=0&owner=jun&description=talk&fixed=U");
		// The second book gets id 2, which the words below and the download's serverId refer to.
		assertEquals("{\"result\":\"2\"}", call("putdic", "dicName=Travel+English&groupId=0&serverId=0&owner=jun&description=trip&fixed=U"));
		// The word list goes as one URL-encoded form field named json.
		call("putdiccontents?dicId=2", "json=" + URLEncoder.encode(
				"{\"command\":[{\"word\":\"passport\",\"mean\":\"여권\"},{\"word\":\"ticket\",\"mean\":\"표\"}]}", "UTF-8"));
		FriendActivity friend = openSharingAs("mina");
		// The friend screen's parent is the share shell; its tab 1 is the search room.
		ChatRoomActivity room = OlderRunner.tab((TabActivity) friend.getParent(), 1);

		((TextView) room.findViewById(R.id.auto_search)).setText("travel");
		room.findViewById(R.id.imagebutton_search).performClick();
		ListView found = (ListView) room.findViewById(R.id.listview_chatroom_list);
		waitFor("the search result", () -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		clickRow(found, "Travel English");
		// This asks for a preview. The wait below ends once the latest dialog's positive button
		// carries the preview's label.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the preview", () -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().equals("다운로드"));
		AlertDialog preview = ShadowAlertDialog.getLatestAlertDialog();
		// The title counts the two words put on the server above.
		assertEquals("Travel English\n총단어수 : 2 개", shadowOf(preview).getTitle().toString());
		preview.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the downloaded words", () -> count(words("Travel English")) == 2);
		assertEquals(1, count("select count(*) from dic where dic_name = 'Travel English' and fixed = 'D' and serverId = 2"));
		assertEquals(1, count("select count(*) from dic_contents where eng = 'passport' and han = '여권'"));
	}

	@Test
	public void newestVersionListsSharedWordBooks() throws IOException {
		call("putdic", "dicName=Daily+Talk&groupId=0&serverId=0&owner=jun&description=talk&fixed=U");
		call("putdic", "dicName=Travel+English&groupId=0&serverId=0&owner=jun&description=trip&fixed=U");
		// The newer version's launcher, started without the older runner.
		MainActivity main = AppRunner.launch().get();
		shadowOf(main).clickMenuItem(R.id.menu_shared_dic);
		AppRunner.idle();
		ListView shared = (ListView) main.findViewById(R.id.listview1);
		waitFor("the shared books", () -> shared.getAdapter().getCount() == 2);
		assertEquals("Daily Talk", ((Dic) shared.getAdapter().getItem(0)).getDicName());
		assertEquals("trip", ((Dic) shared.getAdapter().getItem(1)).getDescription());
		// the box filters the list
		((TextView) main.findViewById(R.id.edittext_search)).setText("Travel");
		// Typing alone filters: no search button is pressed.
		waitFor("the filtered list", () -> shared.getAdapter().getCount() == 1);
		assertEquals("Travel English", ((Dic) shared.getAdapter().getItem(0)).getDicName());

		// opened again after Back, the screen lists them all again
		main.onBackPressed();
		// Runs what Back posted before the menu item is clicked again.
		AppRunner.idle();
		shadowOf(main).clickMenuItem(R.id.menu_shared_dic);
		AppRunner.idle();
		// Looked up again, since the reopened screen may hold a new list view.
		ListView again = (ListView) main.findViewById(R.id.listview1);
		waitFor("the shared books again", () -> again.getAdapter().getCount() == 2);
		// The empty view stays hidden once the list has rows again.
		assertEquals(View.GONE, main.findViewById(R.id.empty).getVisibility());
	}
}
