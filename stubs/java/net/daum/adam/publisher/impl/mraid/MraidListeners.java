/* Stand-in for the AdAM ad SDK's listener types (net.daum.adam.publisher), not served by any registry. */
package net.daum.adam.publisher.impl.mraid;

public interface MraidListeners {
	interface ViewEventListener {
	}

	interface ViewStateListener {
	}

	interface OnCloseListener {
		void onClose();
	}
}
