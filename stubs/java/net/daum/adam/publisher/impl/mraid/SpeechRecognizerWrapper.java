/* Stand-in for the AdAM ad SDK's speech recognizer (net.daum.adam.publisher), not served by any registry:
 * it hands the listening to Android's own SpeechRecognizer, which takes no key, and reports the phrases
 * heard, or the end of a run that heard none or was cancelled. */
package net.daum.adam.publisher.impl.mraid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

class SpeechRecognizerWrapper implements RecognitionListener {
	interface SpeechCallback {
		void onResults(String[] phrases);

		void onEnd();
	}

	private final Context context;
	private SpeechRecognizer recognizer;
	private SpeechCallback callback;

	SpeechRecognizerWrapper(Context context) {
		this.context = context;
	}

	void setApiKey(String apiKey) {
	}

	void start(SpeechCallback callback) {
		this.callback = callback;
		if (recognizer == null) {
			recognizer = SpeechRecognizer.createSpeechRecognizer(context);
			recognizer.setRecognitionListener(this);
		}
		recognizer.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).putExtra(
				RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM));
	}

	void cancel() {
		if (recognizer != null)
			recognizer.cancel();
		if (callback != null)
			callback.onEnd();
	}

	@Override
	public void onResults(Bundle results) {
		ArrayList<String> phrases = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		if (phrases == null || phrases.isEmpty())
			callback.onEnd();
		else
			callback.onResults(phrases.toArray(new String[phrases.size()]));
	}

	@Override
	public void onError(int error) {
		callback.onEnd();
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
	}

	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onRmsChanged(float rmsdB) {
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	public void onEndOfSpeech() {
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
	}
}
