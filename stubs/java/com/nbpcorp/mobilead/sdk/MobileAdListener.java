/* Stand-in for the AdPost listener (com.nbpcorp.mobilead.sdk), not served by any registry. */
package com.nbpcorp.mobilead.sdk;

public interface MobileAdListener {
	void onReceive(int error);
}
