/* Stand-in for the AdAM ad SDK's ad view (net.daum.adam.publisher), not served by any registry; no screen
 * of the app shows these ads. A WebView for the ad page: the page's mraid: links go to handleUri, script
 * goes in through injectJavascript, its alerts to MraidChromeClient, and the end of a page load to the
 * controller. It takes no close or gesture listeners. */
package net.daum.adam.publisher.impl.mraid;

import android.content.Context;
import android.view.GestureDetector;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URI;

public abstract class AdContainer extends WebView {
	static final String TAG = AdContainer.class.getSimpleName();
	/** The MRAID script each page gets; MraidJsHandler sets it once downloaded. */
	static String mraidJs;

	protected AdViewController viewController;

	public AdContainer(Context context, boolean isInterstitial) {
		super(context);
		initViewController(isInterstitial);
		getSettings().setJavaScriptEnabled(true);
		setWebChromeClient(new MraidChromeClient(this));
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith("mraid:"))
					return false;
				handleUri(URI.create(url));
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (mraidJs != null)
					injectJavascript(mraidJs);
				viewController.onPageLoaded();
			}
		});
		OrientationWatcher.getInstance(context).addView(this);
	}

	protected abstract void initViewController(boolean isInterstitial);

	protected abstract void handleUri(URI uri);

	protected AdViewController getViewController() {
		return viewController;
	}

	public synchronized void injectJavascript(String script) {
		loadUrl("javascript:" + script);
	}

	@Override
	public void destroy() {
		OrientationWatcher.getInstance(getContext()).removeView(this);
		super.destroy();
	}

	MraidListeners.OnCloseListener getOnCloseListener() {
		return null;
	}

	GestureDetector.OnGestureListener getOnGestureDownListener() {
		return null;
	}

	GestureDetector.OnGestureListener getOnGestureFlingListener() {
		return null;
	}

	GestureDetector.OnGestureListener getOnGestureLongPressListener() {
		return null;
	}

	GestureDetector.OnGestureListener getOnGestureScrollListener() {
		return null;
	}

	GestureDetector.OnGestureListener getOnGestureShowPressListener() {
		return null;
	}

	GestureDetector.OnGestureListener getOnGestureSingleTapUpListener() {
		return null;
	}
}
