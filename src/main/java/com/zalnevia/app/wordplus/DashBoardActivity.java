/*
 * Shows the main dashboard layout and makes the volume keys adjust the music stream while this
 * activity is in front.
 */
package com.zalnevia.app.wordplus;

import android.media.AudioManager;
import android.os.Bundle;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.utils.Logger;

import org.holoeverywhere.app.Activity;

public class DashBoardActivity extends Activity {

	private static final String TAG = DashBoardActivity.class.getSimpleName();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.e(TAG, "onCreate ==========");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smartvoca_main_dashboard_activity);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
}
