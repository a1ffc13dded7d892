package com.zalnevia.app.wordplus.activity;

import android.os.Bundle;

import com.evvovex.android.app.smartvoca_labs.R;
import com.zalnevia.app.wordplus.fragments.PrefsWidgetFragment;

import org.holoeverywhere.app.Activity;

/**
 * The widget's settings (R.xml.preferences_widget), opened from the widget's config button.
 */
public class PrefsWidgetActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses this layout for its R.id.content container.
		setContentView(R.layout.content_dic_search);

		// After recreation the restored fragment is kept.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.content, PrefsWidgetFragment.newInstance()).commit();
		}
	}
}
