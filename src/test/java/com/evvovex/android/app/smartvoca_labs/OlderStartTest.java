/*
 * Drives the older version from its splash through OlderRunner.start, which hands back the
 * dashboard activity, and checks where each dashboard button leads. Each test starts from the
 * splash again. Results are read from three places: the shell's current tab index in
 * MainActivity.mTabHost, the database rows counted with AppRunner.count, and Robolectric's record
 * of shown dialogs and started activities.
 */
package com.evvovex.android.app.smartvoca_labs;

import static com.zalnevia.app.wordplus.AppRunner.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.evvovex.android.app.smartvoca_labs.misc.CommonListDialog;
import com.evvovex.android.app.smartvoca_labs.module.MainActivity;
import com.evvovex.android.app.smartvoca_labs.module.main.SmartVocaDashBoardActivity;
import com.evvovex.android.app.smartvoca_labs.module.share.LoginActivity;
import com.zalnevia.app.wordplus.activity.DicSelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The older version from its splash: the tab shell and its home tab, the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class OlderStartTest {

	@Test
	public void splashOpensDashboardWhichLoadsBuiltInWordBooks() {
		Activity dash = OlderRunner.start();
		assertTrue(dash instanceof SmartVocaDashBoardActivity);
		// each sheet of the built-in workbook becomes a word book with its rows
		String words = "select count(*) from dic_contents c join dic d on d._id = c.dic_id where d.dic_name = ";
		assertEquals(12, count(words + "'Basic Words'"));
		assertEquals(12, count(words + "'Daily Verbs'"));
		// the notice page can't be reached: no new item is flagged
		assertEquals(View.GONE, dash.findViewById(R.id.imageview_newitems).getVisibility());
	}

	@Test
	public void dashboardTilesOpenTheirTabs() {
		Activity dash = OlderRunner.start();
		// Each pair is a tile's view id and the tab index its click must select; help comes last
		// so tab 9 is still current for the WebView cast after the loop.
		int[][] tiles = { { R.id.imagebutton_global_menu_player, 5 }, { R.id.imagebutton_global_menu_edit, 4 },
				{ R.id.imagebutton_global_menu_agenda, 3 }, { R.id.imagebutton_global_menu_quiz, 2 },
				{ R.id.imagebutton_global_menu_config, 1 }, { R.id.imagebutton_global_menu_soundfile, 7 },
				{ R.id.button_global_menu_help, 9 } };
		for (int[] tile : tiles) {
			dash.findViewById(tile[0]).performClick();
			assertEquals(tile[1], MainActivity.mTabHost.getCurrentTab());
		}
		// the help tab shows the manual page
		WebView help = (WebView) MainActivity.mTabHost.getCurrentView();
		assertEquals(dash.getString(R.string.url_menual), shadowOf(help).getLastLoadedUrl());
		// the editor tab is the newer version's word book editor, inside the tab shell
		Activity editor = OlderRunner.tab((TabActivity) dash.getParent(), 4);
		assertTrue(editor instanceof DicSelectionActivity);
		assertTrue(OlderPlayerTest.containsText(editor.getWindow().getDecorView(), "Basic Words"));
	}

	@Test
	public void downloadMenuOpensExcelImportWordPacksAndSharing() {
		Activity dash = OlderRunner.start();
		// Expected tabs for menu rows 0 and 1; row 2 opens no tab and is checked after the loop
		// through the activity it starts.
		int[] tabs = { 6, 10 };
		for (int row = 0; row < 3; row++) {
			// The menu is opened again for every row, because picking a row dismisses the dialog,
			// as asserted below.
			dash.findViewById(R.id.button_global_menu_plugin).performClick();
			CommonListDialog dialog = (CommonListDialog) ShadowDialog.getLatestDialog();
			ListView list = (ListView) dialog.findViewById(R.id.mylistview);
			// getView builds a fresh row view, and clicking it runs that row's own handler.
			list.getAdapter().getView(row, null, list).performClick();
			assertFalse(dialog.isShowing());
			if (row < 2) {
				assertEquals(tabs[row], MainActivity.mTabHost.getCurrentTab());
			}
		}
		// Read once, after all three rows, this is the sharing row's login screen.
		Intent login = shadowOf(dash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void purchaseButtonStaysUnpaid() {
		Activity dash = OlderRunner.start();
		dash.findViewById(R.id.button_global_menu_email).performClick();
		// the billing stand-in answers unpaid: the dashboard shows its waiting dialog
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The cast would throw if the latest dialog were any other kind of dialog.
		assertEquals(dash.getString(R.string.msg_common_loading), shadowOf((android.app.ProgressDialog) dialog).getMessage());
	}
}
