/*
 * Declares the operations an MRAID ad view offers its controller. These include sizing, placement,
 * orientation, expand, resize and close, opening URLs, video, calendar events and feature queries,
 * plus reads of size and position returned as JSONObjects. Three nested enums describe the view
 * state, the placement and the optional features.
 */
package net.daum.adam.publisher.impl.mraid;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MraidView를 캡슐화 하기 위한 interface
 */
public interface MraidBridge {
	/**
	 * MRAID version string declared by this bridge.
	 */
	static final String VERSION = "2.0";

	enum ViewState {
		LOADING, DEFAULT, EXPANDED, RESIZED, HIDDEN;

		public boolean isLoading() {
			// compareTo returns 0 only for the same constant, so each isX method is an identity
			// check.
			return compareTo(LOADING) == 0;
		}

		public boolean isDefault() {
			return compareTo(DEFAULT) == 0;
		}

		public boolean isResized() {
			return compareTo(RESIZED) == 0;
		}

		public boolean isHidden() {
			return compareTo(HIDDEN) == 0;
		}

		public boolean isExpanded() {
			return compareTo(EXPANDED) == 0;
		}

		@Override
		public String toString() {
			// Lowercases the constant name, so EXPANDED becomes "expanded".
			return name().toLowerCase();
		}
	}

	enum Placement {
		INLINE, INTERSTITIAL;

		@Override
		public String toString() {
			return name().toLowerCase();
		}

		public boolean isInterstitial() {
			return compareTo(INTERSTITIAL) == 0;
		}
	}

	enum Feature {
		sms, tel, calendar, storePicture, inlineVideo;

		public static Feature fromString(String name) {
			// Matches case-sensitively against the constant names and returns null when nothing
			// matches: "calendar" gives calendar but "Calendar" gives null. A null name throws
			// NullPointerException.
			Feature feature = null;
			if (name.compareTo(sms.toString()) == 0)
				feature = sms;
			if (name.compareTo(tel.toString()) == 0)
				feature = tel;
			if (name.compareTo(calendar.toString()) == 0)
				feature = calendar;
			if (name.compareTo(storePicture.toString()) == 0)
				feature = storePicture;
			if (name.compareTo(inlineVideo.toString()) == 0)
				feature = inlineVideo;
			return feature;
		}
	}

	void setSize(int width, int height);

	void reportError(String message, String action);

	void setOrientation(boolean allowOrientationChange) throws JSONException;

	void setOrientationProperties(JSONObject properties);

	void setUseCustomClose(boolean useCustomClose);

	void setViewState(ViewState viewState) throws JSONException;

	void setExpandProperties(JSONObject properties);

	void open(String url);

	void setResizeProperties(JSONObject properties);

	void createCalendarEvent(JSONObject properties);

	boolean isFeatureSupported(String feature);

	void loadUrl(String url);

	void playVideo(String url);

	String getCurrentUrl();

	ViewState getViewState();

	void hideAdView();

	Placement getPlacement();

	boolean isVisible();

	void close();

	JSONObject getOrientationProperties();

	void expand() throws JSONException;

	JSONObject getDefaultPosition();

	void resize();

	JSONObject getScreenSize();

	JSONObject getMaxSize();

	JSONObject getCurrentPosition();

	JSONObject getCurrentSize();
}
