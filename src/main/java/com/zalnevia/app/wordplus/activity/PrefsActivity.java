package com.zalnevia.app.wordplus.activity;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.evvovex.android.app.smartvoca_labs.R;
import com.zalnevia.app.wordplus.fragments.SettingsFragment;

import org.holoeverywhere.app.Activity;

/**
 * The settings screen (R.xml.preferences), opened from the dashboard.
 */
public class PrefsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses this layout only for its R.id.content container.
		setContentView(R.layout.content_dic_search);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// After recreation the restored fragment is kept.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.content, SettingsFragment.newInstance()).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up closes the screen instead of starting a parent activity.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
