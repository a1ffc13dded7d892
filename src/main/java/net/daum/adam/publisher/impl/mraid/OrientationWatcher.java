package net.daum.adam.publisher.impl.mraid;

import android.content.Context;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * device orientation 을 구하기 위한 singleton 객체(static)
 * 
 * @see OrientationEventListener#onOrientationChanged(int)
 */
final class OrientationWatcher extends OrientationEventListener {
	static final String TAG = OrientationWatcher.class.getSimpleName();

	/**
	 * singleton instance
	 */
	private static OrientationWatcher instance = null;
	/**
	 * orientation 변경 감시할 View 리스트
	 */
	private final List<View> views;
	/**
	 * display 객체를 구하기 위한 변수
	 */
	private final Display display;
	/**
	 * 마지막으로 호출된 orientation 값 주의) 이 값은 onOrientationChanged() 에 전달되는 값이 아닌,
	 * Display#getOrientation() 으로 부터 구해진 orientation 값임
	 */
	private int lastOrientation = -1;

	/**
	 * instance constructor
	 * 
	 * @param context
	 *            activity object
	 */
	private OrientationWatcher(Context context) {
		// The listener is enabled at construction, even before any view is registered.
		super(context);

		// enable orientation change watch
		super.enable();

		// get view display
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();

		// initialize
		views = new ArrayList<View>();
	}

	/**
	 * singleton factory method
	 * 
	 * @param context
	 *            instance Android Context
	 */
	public static OrientationWatcher getInstance(Context context) {
		// Lazy creation with no lock; the first caller's context is kept for the life of the
		// process.
		if (OrientationWatcher.instance == null) {
			OrientationWatcher.instance = new OrientationWatcher(context);
		}
		return OrientationWatcher.instance;
	}

	/**
	 * orientation 변경을 watch 할 view 객체 추가
	 * 
	 * @param view
	 *            orientation 변경 비교를 수행할 View 객체
	 */
	public synchronized void addView(View view) {
		// Re-enables sensor events when the first view is added after the list was emptied;
		// duplicate views are ignored.
		if (views.isEmpty()) {
			super.enable();
		}

		if (!views.contains(view)) {
			views.add(view);
		}
	}

	/**
	 * remove a view from `views` watchlist
	 * 
	 * @param view
	 *            deleted view
	 */
	public synchronized void removeView(View view) {
		views.remove(view);
		// Sensor events are turned off once the last view leaves the list.
		if (views.isEmpty()) {
			super.disable();
		}
	}

	/**
	 * remove all views in the list
	 */
	public void clear() {
		// Disables first, so no callbacks arrive while views are being removed.
		super.disable();
		if (views.isEmpty())
			return;
		// iterate over a copy, removeView() modifies the list
		for (final View view : new ArrayList<View>(views))
			removeView(view);
	}

	/**
	 * Let the listener know the orientation of the device has changed. This method is called when the orientation of
	 * the device has changed. The idea behind this implementation is that we also check if the view controller allows
	 * the orientation change and if so, update all registered views about the orientation change.
	 * 
	 * 주의) display#getOrientation() 은 ROTATION_XXX 상수들이 반환되지만, 이 클래스 내부에서는 onOrientationChanged() 에
	 * 적용된 orientation 값으로 사용하기 위해 ROTATION_XXX 를 제거하고 0, 90, 180, -90 값으로 변환하여 반환하도록 한다.
	 * 
	 * @param sensorOrientation
	 *            device orientation (-1, 0, 90, 180, 270)
	 */
	@Override
	public void onOrientationChanged(int sensorOrientation) {
		// views is final and set in the constructor, so this branch cannot run once construction
		// finishes.
		if (views == null) {
			clear();
		} else {
			synchronized (this) {
				// Display rotation is read instead of the sensor angle, so views are updated only
				// when the screen actually rotates, not on every sensor tick.
				int orientation = display.getOrientation();
				switch (orientation) {
				case Surface.ROTATION_0:
					orientation = 0;
					break;
				case Surface.ROTATION_90:
					orientation = 90;
					break;
				case Surface.ROTATION_180:
					orientation = 180;
					break;
				case Surface.ROTATION_270:
					// ROTATION_270 maps to -90, not 270.
					orientation = -90; // -90 으로 전달해야 최종 목적지가 맞음
					break;
				}

				// Views are notified only when the rotation changes; repeated sensor events with
				// the same rotation do nothing.
				if (orientation != lastOrientation) {
					lastOrientation = orientation;

					for (final View view : views) {
						if (view == null)
							continue;

						// Each view re-lays out right away, but the MRAID orientation event is
						// posted 300 ms later.
						view.requestLayout();
						view.postInvalidate();

						// Update current orientation state
						view.postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									// The callback reads lastOrientation when it runs, not when it
									// was posted, so a second rotation within 300 ms sends the
									// newer value. Views that disallow orientation change get no
									// event, and any exception is dropped.
									if (view instanceof AdContainer
											&& ((AdContainer) view).getViewController().getOrientationProperties()
													.isAllowOrientationChange()) {
										((AdContainer) view).getViewController().fireOrientationChange(lastOrientation);
									}
								} catch (Exception e) {
								}
							}
						}, 300); // post delayed 300ms
					}
				}
			}
		}
	}
}
