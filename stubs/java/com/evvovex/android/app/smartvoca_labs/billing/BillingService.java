/*
 * Stand-in for the in-app billing (market billing) service the older dashboard asks for the
 * premium item. No store is reached and nothing is bought: every purchase request answers unpaid.
 */
package com.evvovex.android.app.smartvoca_labs.billing;

public class BillingService {
	/** What requestPurchase answers: false (not purchased) unless a test sets it. */
	public static boolean purchaseAnswer = false;

	public boolean requestPurchase(String sku, String payload) {
		return purchaseAnswer;
	}
}
