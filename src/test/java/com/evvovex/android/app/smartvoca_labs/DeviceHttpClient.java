package com.evvovex.android.app.smartvoca_labs;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * What the device's org.apache.http does and httpclient 4.5 does not: a DefaultHttpClient routes
 * its requests through the system's proxy settings (ProxySelector), as the platform's own
 * createHttpRoutePlanner does, so the share screens reach the stand-in server like every other
 * outside service.
 */
@Implements(AbstractHttpClient.class)
public class DeviceHttpClient {
	/**
	 * The client this shadow stands in for; its scheme registry is reused.
	 */
	@RealObject
	private AbstractHttpClient client;

	@Implementation
	protected HttpRoutePlanner createHttpRoutePlanner() {
		// A null selector makes the planner use the JVM's default ProxySelector on each request.
		return new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), null);
	}
}
