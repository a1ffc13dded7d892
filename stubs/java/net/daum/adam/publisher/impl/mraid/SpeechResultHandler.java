/* Stand-in for the AdAM ad SDK's speech result handler (net.daum.adam.publisher), not served by any
 * registry: it ends the view's recognition and hands the phrases heard to the page as a voice event. */
package net.daum.adam.publisher.impl.mraid;

class SpeechResultHandler implements SpeechRecognizerWrapper.SpeechCallback {
	private final SpeechMraidView view;

	SpeechResultHandler(SpeechMraidView view) {
		this.view = view;
	}

	@Override
	public void onResults(String[] phrases) {
		view.speechActive.set(false);
		view.fireVoiceEvent(phrases);
	}

	@Override
	public void onEnd() {
		view.speechActive.set(false);
	}
}
