/*
 * Controller for a SpeechMraidView that adds the custom commands dispatched by the command
 * classes. On page load it injects identifying properties into the page's JavaScript bridge and
 * then runs the base handling. makeCall opens the dialer through a PendingIntent, sendSms starts
 * the SMS app with extras, and recognizeVoice starts speech recognition on the view. createView
 * builds the view in MRAID mode. Failures are reported through fireErrorEvent, a toast or a debug
 * log, depending on the method.
 */
package net.daum.adam.publisher.impl.mraid;

import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import net.daum.adam.publisher.impl.AdCommon;
import net.daum.adam.publisher.impl.AdUtils;

import org.json.JSONObject;

/**
 * internal use only 에 추가된 메소드 구현체
 */
class MraidBridge2 extends AdViewController implements MraidCommandTarget {

	private static final String TAG = MraidBridge2.class.getSimpleName();

	public MraidBridge2(SpeechMraidView view) {
		super(view);
	}

	public MraidBridge2(SpeechMraidView view, MraidListeners.ViewEventListener viewEventListener) {
		super(view, viewEventListener);
	}

	public MraidBridge2(SpeechMraidView view, MraidListeners.ViewStateListener viewStateListener) {
		super(view, viewStateListener);
	}

	@Override
	public SpeechMraidView getView() {
		// The cast relies on the view being the SpeechMraidView passed to the constructor or built
		// by createView.
		return (SpeechMraidView) super.getView();
	}

	/**
	 * adam client 를 인식하도록 property 설정
	 */
	@Override
	public void setAdamProperties() {
		// The injected script passes an object literal to window.mraidbridge.setAdamProperties,
		// marking the page as running in the app and giving the SDK type and version.
		getView().injectJavascript("window.mraidbridge.setAdamProperties(" + "{" + "'isApp':true, " + "'sdkType':'AA',"
				+ "'sdkVersion':'2.2.2.0'" + "});");
	}

	@Override
	public void onPageLoaded() {
		// The properties are injected first, so they are in place before the base class's
		// page-load handling runs.
		setAdamProperties();

		super.onPageLoaded();
	}

	/**
	 * Move to calling application with telephone number
	 * 
	 * @param url
	 *            telephone number ("tel:" uri)
	 */
	@Override
	public void makeCall(String url) {
		// A null url reports an error and returns without starting anything. MakeCallCommand
		// always passes a non-null "tel:" string.
		if (url == null) {
			fireErrorEvent("\uc62c\ubc14\ub978 \uc804\ud654\ubc88\ud638\uac00 \uc544\ub2d9\ub2c8\ub2e4.", "mraid.makeCall()");
			return;
		}

		try {
			// 전화 걸기
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			// FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that may not be an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// send() launches the wrapped dial intent; a CanceledException is only logged.
			PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, 0);
			try {
				pendingIntent.send();
			} catch (CanceledException e) {
				AdCommon.debug(TAG, e.toString());
			}
		} catch (ActivityNotFoundException e) {
			// A missing dialer activity gets its own error message, and any other Throwable falls
			// to the generic one below. Both are tagged "mraid.makeCall()".
			fireErrorEvent("\uc804\ud654 \uae30\ub2a5\uc774 \uc9c0\uc6d0\ub418\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.", "mraid.makeCall()");
		} catch (Throwable t) {
			fireErrorEvent("\uc804\ud654 \uae30\ub2a5\uc744 \uc0ac\uc6a9\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.", "mraid.makeCall()");
		}
	}

	/**
	 * Move to SMS application with recipient and message body
	 * 
	 * @param jsonObj
	 *            { "body" : "content", "recipient" : "telephone no" }
	 */
	@Override
	public void sendSms(JSONObject jsonObj) {
		// Probes with a sample smsto URI. If no app can handle it, the method shows a toast and
		// returns.
		if (!AdUtils.canHandleUri(getContext(), "smsto:+82xxxxxxxx")) {
			Toast.makeText(getContext(), "This device cannot handle SMS data.", Toast.LENGTH_SHORT).show();
			return;
		}

		// Returns only when both keys are missing.
		if (!jsonObj.has("body") && !jsonObj.has("recipient")) {
			Toast.makeText(getContext(), "Need more information to launch SMS application.", Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
			smsIntent.putExtra("address", jsonObj.getString("recipient"));
			smsIntent.putExtra("sms_body", jsonObj.getString("body"));
			// The mms-sms type targets the messaging app, which reads the "address" and "sms_body"
			// extras to prefill the message.
			smsIntent.setType("vnd.android-dir/mms-sms");
			smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(smsIntent);
		} catch (Exception e) {
		}
	}

	/**
	 * 음성 인식 시작
	 */
	@Override
	public void recognizeVoice() {
		try {
			// Failures are only logged and are not reported to the page.
			getView().startSpeechRecognition();
		} catch (Exception e) {
			AdCommon.debug(TAG, "!!! " + e.toString());
		}
	}

	@Override
	protected AdContainer createView(Context context) {
		SpeechMraidView view = new SpeechMraidView(context);
		view.setMraidMode(true);

		return view;
	}
}
