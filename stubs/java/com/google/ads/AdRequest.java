/* Stand-in for the AdMob ad request (com.google.ads), not served by any registry: it requests nothing. */
package com.google.ads;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public void addTestDevice(String device) {
	}
}
