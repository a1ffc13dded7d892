/*
 * An AdContainer whose controller is a MraidBridge2 and which adds speech recognition. URIs from
 * the ad become a command name plus string arguments and are handed to MraidCommandExecutor.
 * JavaScript is injected only while MRAID mode is on, and that also gates voice events sent back
 * to the page. The speech recognizer is created on first use and tracked by an atomic flag until
 * destroy cancels it.
 */
package net.daum.adam.publisher.impl.mraid;

import android.content.Context;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.daum.adam.publisher.impl.AdCommon;
import net.daum.adam.publisher.impl.AdUtils;
import net.daum.adam.publisher.impl.loader.ResourceLoader;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechMraidView extends AdContainer {
	static final String TAG = SpeechMraidView.class.getSimpleName();

	static {
		// Starts loading the MRAID script and a close-button image once, when the class is first
		// loaded and before any view exists.
		new ResourceLoader(new MraidJsHandler(), null)
				.loadString("http://static.adsdk.example/js/mraid_v2.0.js");

		new ResourceLoader(new CloseButtonImageHandler(), null)
				.loadBitmap("http://static.adsdk.example/images/rm_x_and_v1.png");
	}

	private boolean mraidMode = false;
	private SpeechRecognizerWrapper speechRecognizer = null;
	/**
	 * True while a recognition run started here is in progress; destroy sets it to null.
	 */
	AtomicBoolean speechActive = new AtomicBoolean(false);
	private SpeechRecognizerWrapper.SpeechCallback speechListener = new SpeechResultHandler(this);

	public SpeechMraidView(Context context) {
		this(context, false);
	}

	public SpeechMraidView(Context context, boolean isInterstitial) {
		super(context, isInterstitial);
	}

	@Override
	protected MraidBridge2 getViewController() {
		return (MraidBridge2) viewController;
	}

	@Override
	protected void initViewController(boolean isInterstitial) {
		viewController = new MraidBridge2(this);
	}

	@Override
	public synchronized void injectJavascript(String url) {
		try {
			if (isMraidMode())
				super.injectJavascript(url);
		} catch (Exception e) {
			AdCommon.debug(TAG, e.toString());
		}
	}

	@Override
	public void destroy() {
		super.destroy();

		if (speechRecognizer != null)
			speechRecognizer.cancel();

		speechRecognizer = null;
		speechActive = null;
	}

	@Override
	protected void handleUri(URI u) {
		String command = u.getHost();
		// Each query pair becomes a string entry, and a repeated name keeps its last value. For
		// example, host "open" with url=x gives the command "open" and args {"url":"x"}.
		List<NameValuePair> params = URLEncodedUtils.parse(u, "UTF-8");
		JSONObject args = new JSONObject();
		try {
			for (NameValuePair p : params) {
				args.put(p.getName(), p.getValue());
			}
		} catch (JSONException e) {

		}

		if (command != null) {
			MraidCommandExecutor.dispatch(command, args, getViewController());
		}
	}

	public boolean isMraidMode() {
		return mraidMode;
	}

	public void setMraidMode(boolean mraidMode) {
		this.mraidMode = mraidMode;
	}

	/**
	 * 음성인식을 시작한다. 이미 진행 중이면 중단한다.
	 * 
	 * @return 음성인식이 시작되었으면 true
	 */
	public boolean startSpeechRecognition() {
		if (speechRecognizer == null) {
			speechRecognizer = new SpeechRecognizerWrapper(getContext());
			speechRecognizer
					.setApiKey(AdUtils.AppInfo.getApiKey(getContext()));
		}

		boolean success = false;

		// A call made while a run is active cancels that run and returns false.
		if (speechActive.get()) {
			speechRecognizer.cancel();
		} else {
			// The flag is set before start and cleared if start throws, so the value returned
			// below is false when starting fails.
			speechActive.set(true);
			try {
				speechRecognizer
						.start(speechListener);
			} catch (Exception e) {
				speechActive.set(false);
				AdCommon.debug(TAG, "[runSpeechRecognizer] " + e.toString());
			}

			success = speechActive.get();
		}

		return success;
	}

	/**
	 * Voice Recognizer 를 발동할때 보내줄 메세지
	 * 
	 * @param commands
	 */
	public void fireVoiceEvent(String[] commands) {
		List<String> commandList = new ArrayList<String>();

		Collections.addAll(commandList, commands);

		JSONArray commandArray = new JSONArray(commandList);
		// JSONArray prints a quoted list, so {"next","stop"} gives
		// window.mraidbridge.fireVoiceEvent(["next","stop"]); and commands must not be null.
		String url = "window.mraidbridge.fireVoiceEvent(" + commandArray + ");";
		injectJavascript(url);
	}
}
