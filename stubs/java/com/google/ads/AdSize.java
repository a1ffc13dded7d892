/* Stand-in for the AdMob banner size (com.google.ads), not served by any registry. */
package com.google.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
