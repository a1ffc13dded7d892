/* Stand-in for the AdAM ad SDK's download helper (net.daum.adam.publisher), not served by any registry:
 * it fetches a text or an image on its own thread and tells its handler what 0 (downloading),
 * 1 (failed) or 2 (done, the text or Bitmap in obj), with the url as "uri" in the message's data. */
package net.daum.adam.publisher.impl.loader;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class ResourceLoader {
	private final Handler handler;
	private final Bundle data;

	public ResourceLoader(Handler handler) {
		this(handler, null);
	}

	/** data: more values every message carries, or null. */
	public ResourceLoader(Handler handler, Bundle data) {
		this.handler = handler;
		this.data = data;
	}

	public void loadString(String url) {
		load(url, false);
	}

	public void loadBitmap(String url) {
		load(url, true);
	}

	private void load(final String url, final boolean bitmap) {
		send(0, null, url);
		new Thread() {
			@Override
			public void run() {
				Object result = null;
				try {
					InputStream in = new URL(url).openStream();
					try {
						result = bitmap ? BitmapFactory.decodeStream(in) : new Scanner(in, "UTF-8").useDelimiter("\\A").next();
					} finally {
						in.close();
					}
				} catch (Exception e) {
				}
				send(result == null ? 1 : 2, result, url);
			}
		}.start();
	}

	private void send(int what, Object obj, String url) {
		Message message = handler.obtainMessage(what, obj);
		Bundle bundle = data == null ? new Bundle() : new Bundle(data);
		bundle.putString("uri", url);
		message.setData(bundle);
		handler.sendMessage(message);
	}
}
