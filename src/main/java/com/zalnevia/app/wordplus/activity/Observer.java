package com.zalnevia.app.wordplus.activity;

/**
 * Interface for an Observer, which a Subject notifies when its state changes.
 * 
 * @see Subject
 * 
 */
public interface Observer {

	/**
	 * Called by the Subject on each notification.
	 * 
	 * @param interest
	 *            - what the Subject reports; 0 when it reports nothing in particular.
	 */
	public void update(float interest);
}
