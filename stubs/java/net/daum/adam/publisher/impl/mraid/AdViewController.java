/* Stand-in for the AdAM ad SDK's ad controller (net.daum.adam.publisher), not served by any registry; no
 * screen of the app shows these ads. It keeps the ad's state and the properties the page sets, tells the
 * page through its view's script (window.mraidbridge) and opens the phone's own screens for links,
 * videos, calendar events and pictures. */
package net.daum.adam.publisher.impl.mraid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.ViewGroup;

import net.daum.adam.publisher.impl.loader.ResourceLoader;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdViewController {
	private final AdContainer view;
	private MraidBridge.ViewState viewState = MraidBridge.ViewState.LOADING;
	private final OrientationProperties orientationProperties = new OrientationProperties();
	private JSONObject expandProperties;
	private JSONObject resizeProperties;

	public AdViewController(AdContainer view) {
		this.view = view;
	}

	public AdViewController(AdContainer view, MraidListeners.ViewEventListener viewEventListener) {
		this(view);
	}

	public AdViewController(AdContainer view, MraidListeners.ViewStateListener viewStateListener) {
		this(view);
	}

	protected abstract AdContainer createView(Context context);

	public AdContainer getView() {
		return view;
	}

	public AdContainer getAdView() {
		return getView();
	}

	public Context getContext() {
		return view.getContext();
	}

	public MraidBridge.ViewState getViewState() {
		return viewState;
	}

	public OrientationProperties getOrientationProperties() {
		return orientationProperties;
	}

	/** The page has loaded: the ad is shown in its default state. */
	public void onPageLoaded() {
		setViewState(MraidBridge.ViewState.DEFAULT);
	}

	public void fireErrorEvent(String message, String action) {
		fire("fireErrorEvent", JSONObject.quote(message) + "," + JSONObject.quote(action));
	}

	public void reportError(String message, String action) {
		fireErrorEvent(message, action);
	}

	public void fireCommandCompleted(String command) {
		fire("fireCommandCompleted", JSONObject.quote(command));
	}

	public void fireOrientationChange(int orientation) {
		fire("fireOrientationChange", String.valueOf(orientation));
	}

	public void setExpandProperties(JSONObject properties) {
		expandProperties = properties;
	}

	public void setResizeProperties(JSONObject properties) {
		resizeProperties = properties;
	}

	public void setOrientationProperties(JSONObject properties) {
		orientationProperties.allowOrientationChange = properties.optBoolean("allowOrientationChange", true);
	}

	/** With apply, an ad that allows no orientation change keeps the screen as it is; else the lock is let go. */
	public void applyOrientation(boolean apply) {
		if (getContext() instanceof Activity)
			((Activity) getContext()).setRequestedOrientation(apply && !orientationProperties.isAllowOrientationChange()
					? ActivityInfo.SCREEN_ORIENTATION_LOCKED : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	/** This stand-in draws no close button of its own. */
	public void setUseCustomClose(boolean useCustomClose) {
	}

	public void expand() throws JSONException {
		applySize(expandProperties);
		setViewState(MraidBridge.ViewState.EXPANDED);
	}

	public void resize() {
		applySize(resizeProperties);
		setViewState(MraidBridge.ViewState.RESIZED);
	}

	/** An expanded or resized ad goes back to its default state; a default one is hidden. */
	public void close() {
		if (viewState.isExpanded() || viewState.isResized()) {
			setViewState(MraidBridge.ViewState.DEFAULT);
		} else if (viewState.isDefault()) {
			view.setVisibility(AdContainer.GONE);
			setViewState(MraidBridge.ViewState.HIDDEN);
		}
	}

	public void open(String url) {
		start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void playVideo(String url) {
		start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*"));
	}

	public void createCalendarEvent(JSONObject properties) {
		start(new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
				.putExtra(CalendarContract.Events.TITLE, properties.optString("description"))
				.putExtra(CalendarContract.Events.EVENT_LOCATION, properties.optString("location")));
	}

	/** Shows the picture in ImageSaveDialog, which saves it to the gallery. */
	public void storePicture(String uri, Bundle dialogProperties) {
		new ResourceLoader(new ImageSaveDialog(this, dialogProperties)).loadBitmap(uri);
	}

	private void start(Intent intent) {
		getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	private void applySize(JSONObject properties) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (properties != null && params != null) {
			params.width = properties.optInt("width", params.width);
			params.height = properties.optInt("height", params.height);
			view.setLayoutParams(params);
		}
	}

	private void setViewState(MraidBridge.ViewState state) {
		viewState = state;
		fire("fireStateChange", JSONObject.quote(state.toString()));
	}

	private void fire(String function, String arguments) {
		view.injectJavascript("window.mraidbridge." + function + "(" + arguments + ");");
	}

	public static class OrientationProperties {
		private boolean allowOrientationChange = true;

		public boolean isAllowOrientationChange() {
			return allowOrientationChange;
		}
	}
}
