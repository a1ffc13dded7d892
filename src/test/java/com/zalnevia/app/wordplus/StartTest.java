/*
 * Launches the app from its launcher entry and checks the first screen. The dashboard fragment
 * fills the content area, and the Sample word book (id 5) has been filled and chosen. The action
 * bar shows one of that book's words with its meaning.
 */
package com.zalnevia.app.wordplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.evvovex.android.app.smartvoca_labs.R;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.zalnevia.app.wordplus.db.DbUtils;
import com.zalnevia.app.wordplus.fragments.DashBoardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensDashboardWithSampleWordBook() {
		MainActivity activity = AppRunner.launch().get();

		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof DashBoardFragment);
		assertTrue(MainActivity.isDashboard);
		// the Sample word book was filled on first run and chosen
		assertEquals(5, PrefKeyConsts.getSelectedVocaId(activity));
		assertEquals("Sample", DbUtils.getDicNameById(5L));
		assertTrue(DbUtils.getDicCount(5) > 0);
		// the word of the day is one of its words, with its meaning
		String title = activity.getSupportActionBar().getTitle().toString();
		// The title holds the word with a " * " marker; stripping it leaves the word to look up in
		// book 5.
		String word = title.replace(" * ", "");
		Cursor c = DbProvider.getOpenHelper().getReadableDatabase()
				.rawQuery("select han from dic_contents where dic_id = 5 and eng = ?", new String[] { word });
		assertTrue(title, c.moveToFirst());
		// The subtitle must be that word's meaning from the database, behind the same marker.
		assertEquals(" * " + c.getString(0), activity.getSupportActionBar().getSubtitle().toString());
		c.close();
	}
}
