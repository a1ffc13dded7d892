package com.zalnevia.app.wordplus.activity;

/**
 * Interface for a Subject, the subject who the Observers observe to know about
 * the state of the Subject.
 * 
 * @see Observer
 * 
 */

public interface Subject {

	/**
	 * Attach an Observer to be notified.
	 * 
	 * @param observer
	 *            - the obervser to add to notification list.
	 */
	public void registerObserver(Observer observer);

	/**
	 * Remove an observer from the notification list.
	 * 
	 * @param observer
	 *            - the obeserver to remove from the notification list.
	 */
	public void removeObserver(Observer observer);

	/**
	 * Called when the Subject needs to notify all Observers of the change.
	 */
	public void notifyObservers();
}
