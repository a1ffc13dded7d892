/*
 * Short-lived activity that either opens the platform's voice input settings or runs speech
 * recognition and passes the top transcription to the dictionary search screen. onCreate picks the
 * path from the boolean "config" extra. The recognition path waits for onActivityResult, which
 * finishes the activity whatever the outcome.
 */
package com.evvovex.android.app.smartvoca_labs.module.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import com.evvovex.android.app.smartvoca_labs.module.MyApplication;
import com.zalnevia.app.wordplus.activity.SearchDicActivity;

import java.util.ArrayList;

public class VoiceRecognition extends Activity {

	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	private static final int VOICE_LANGUAGE_REQUEST_CODE = 4321;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// In config mode the settings screen is started without waiting for a result, and this
		// activity closes at once; an exception from either launch, for example when no activity
		// handles the intent, is printed and the activity finishes.
		if (getIntent().getBooleanExtra("config", false)) {
			try {
				startVoiceLanguageActivity();
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		} else {
			try {
				startVoiceRecognitionActivity();
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		}
	}

	private void startVoiceRecognitionActivity() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition");
		// The request code lets onActivityResult recognize the recognizer's reply; the free-form
		// model accepts arbitrary words rather than short commands.
		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}

	private void startVoiceLanguageActivity() {
		startActivity(MyApplication.getVoiceSettingIntent());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
			// Index 0 is the recognizer's best match and becomes the search query; an empty list
			// starts no search.
			ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			Intent dicSearchIntent = new Intent(this, SearchDicActivity.class);

			// search the dictionary for the best match
			if (thingsYouSaid.size() > 0) {
				dicSearchIntent.putExtra("query", thingsYouSaid.get(0));
				startActivity(dicSearchIntent);
			}
		} else if (requestCode == VOICE_LANGUAGE_REQUEST_CODE && resultCode == RESULT_OK) {
			Toast.makeText(this, "hul", Toast.LENGTH_LONG).show();
		}
		// Runs for every reply, including cancellation, so the activity does not linger after the
		// recognizer returns.
		finish();
	}

}
