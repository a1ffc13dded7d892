package com.zalnevia.app.wordplus.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.zalnevia.app.wordplus.MainActivity;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.zalnevia.app.wordplus.db.DbUtils;

import org.holoeverywhere.app.Activity;

/**
 * Searches the word books for the extra "query" (in the word or its meaning). Tapping a result
 * chooses its word book and opens the word list on that word (see word).
 */
public class SearchLocalDicActivity extends Activity {

	/** The word the word list marks and scrolls to the next time it loads; it clears it then. */
	public static String word = "";

	private Cursor mCursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the extra this is null, and the pattern and title read "null".
		String query = getIntent().getStringExtra("query");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// "%query%" matches the text anywhere in the word or the meaning.
		mCursor = DbUtils.getDicContentsWithStarBlockCursor(DbProvider.getOpenHelper().getReadableDatabase(), "%" + query + "%");
		// The title shows the number of matches, e.g. "air (1)".
		setTitle(query + " (" + mCursor.getCount() + ")");

		ListView listView = new ListView(this);
		setContentView(listView);
		// Columns: 0 word, 1 meaning, 2 row id, 3 word book id, 6 word book name.
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, mCursor,
				new String[] { "eng", "han" }, new int[] { android.R.id.text1, android.R.id.text2 });
		// Three columns are named "eng" (the word, the starred and the blocked mark): the word is read by index.
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				((TextView) view).setText(cursor.getString(view.getId() == android.R.id.text1 ? 0 : 1));
				// Returning true tells the adapter this binder has set the text.
				return true;
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions match cursor positions because the adapter is built over this
				// same cursor.
				mCursor.moveToPosition(position);
				// Column 3 is the word book id; it becomes the selected word book the word list
				// opens.
				PrefKeyConsts.setSelectedVocaId(SearchLocalDicActivity.this, mCursor.getInt(3));
				// Set before starting the list, so its next load finds it.
				word = mCursor.getString(0);
				// CLEAR_TOP with SINGLE_TOP brings a running MainActivity to the front and hands
				// it this intent instead of stacking a new one.
				startActivity(new Intent(SearchLocalDicActivity.this, MainActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("menu", 1));
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The adapter reads this cursor until the screen goes, so it is closed only here.
		mCursor.close();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
