package com.zalnevia.app.wordplus;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The device's text-to-speech engine reports a language (the one last set, else the default);
 * Robolectric has no engine, so getLanguage() would be null. Use with @Config(shadows = TtsEngine.class).
 */
@Implements(TextToSpeech.class)
public class TtsEngine extends ShadowTextToSpeech {
	@Implementation
	protected Locale getLanguage() {
		// The shadow has no language until setLanguage is called, so the default locale stands in
		// rather than null.
		return getCurrentLanguage() != null ? getCurrentLanguage() : Locale.getDefault();
	}
}
