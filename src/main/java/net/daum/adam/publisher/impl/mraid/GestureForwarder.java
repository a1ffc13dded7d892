/*
 * Relays each GestureDetector callback to the matching listener held by an AdContainer. The
 * listener is fetched again on every event, so listeners set or replaced later take effect at
 * once. When a listener is absent, the boolean callbacks return false to tell the detector the
 * gesture was not consumed, and the void callbacks do nothing.
 */
package net.daum.adam.publisher.impl.mraid;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureForwarder implements GestureDetector.OnGestureListener {
	/**
	 * Container whose gesture listeners receive the events; it is read on each callback.
	 */
	final AdContainer adView;

	GestureForwarder(AdContainer adView) {
		this.adView = adView;
	}

	public boolean onDown(MotionEvent e) {
		return adView.getOnGestureDownListener() != null
				&& adView.getOnGestureDownListener().onDown(e);
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return adView.getOnGestureFlingListener() != null
				&& adView.getOnGestureFlingListener().onFling(e1, e2, velocityX,
						velocityY);
	}

	public void onLongPress(MotionEvent e) {
		if (adView.getOnGestureLongPressListener() != null)
			adView.getOnGestureLongPressListener().onLongPress(e);
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return adView.getOnGestureScrollListener() != null
				&& adView.getOnGestureScrollListener().onScroll(e1, e2, distanceX,
						distanceY);
	}

	public void onShowPress(MotionEvent e) {
		if (adView.getOnGestureShowPressListener() != null)
			adView.getOnGestureShowPressListener().onShowPress(e);
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return adView.getOnGestureSingleTapUpListener() != null
				&& adView.getOnGestureSingleTapUpListener().onSingleTapUp(e);
	}
}
