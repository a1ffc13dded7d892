/*
 * Adjusts WebView chrome behaviour for the ad: it logs when a page finishes loading, shows
 * JavaScript alerts as native dialogs, and takes a VideoView out of a custom view and starts it
 * playing.
 */
package net.daum.adam.publisher.impl.mraid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import net.daum.adam.publisher.impl.AdCommon;

class MraidChromeClient extends WebChromeClient {
	final AdContainer adView;

	MraidChromeClient(AdContainer adView) {
		this.adView = adView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100)
			AdCommon.debug(AdContainer.TAG, "Contents has been loaded");
	}

	@Override
	public boolean onJsAlert(WebView view, String url, final String message,
			final JsResult result) {
		boolean ret = false;

		if (view != null) {
			// Returning true tells the WebView that this client handles the alert, so the page
			// waits until result.confirm runs from the OK button. The dialog cannot be cancelled,
			// which leaves OK as the only way out.
			ret = true;

			try {
				new AlertDialog.Builder(view.getContext())
						.setTitle(url)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								}).setCancelable(false).create().show();
			} catch (Exception e) {
			}
		}

		return ret;
	}

	public void onShowCustomView(View view, CustomViewCallback callback) {
		super.onShowCustomView(view, callback);

		if (view instanceof FrameLayout) {
			FrameLayout frameLayout = (FrameLayout) view;
			View focusedChild = frameLayout.getFocusedChild();

			// 비디오 데이터는 special handling
			if (focusedChild instanceof VideoView) {
				VideoView videoView = (VideoView) focusedChild;
				// The video is detached from its frame before playback starts.
				frameLayout.removeView(videoView);
				videoView.start();
			}
		}
	}
}
