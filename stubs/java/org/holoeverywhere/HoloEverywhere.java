/*
 * Stand-in for the HoloEverywhere library (org.holoeverywhere), which is served only as apklib source
 * that needs support-v4 r13 (not served) and does not compile against SDK 35. Written from this
 * project's calls: only the members that the project uses.
 */
package org.holoeverywhere;

public final class HoloEverywhere {
	public enum PreferenceImpl {
		XML, JSON
	}

	public static boolean DEBUG = false;

	/** JSON preferences coerce stored values to the type a read asks for (see PreferenceManager). */
	public static PreferenceImpl PREFERENCE_IMPL = PreferenceImpl.XML;

	private HoloEverywhere() {
	}
}
