package com.evvovex.lib.google.imagebean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.evvovex.lib.dicparser.UrlUtil;
import com.evvovex.lib.utils.RemoteFileDownloadUtil;

import java.io.File;
import java.net.URL;

/**
 * Loads images from the internet into image views off the UI thread. Each image is kept in
 * cacheDir under the hashCode of its url; cacheDir lies in IMAGE_PATH so that a cached image can be
 * moved there by renaming.
 */
public class ImageLoader {

	public static File cacheDir = new File(RemoteFileDownloadUtil.IMAGE_PATH, "cache");

	public void displayImage(final String url, final ImageView imageView) {
		// The tag marks the url this view waits for. A later call on the same view replaces it, so
		// an earlier result is dropped.
		imageView.setTag(url);
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				imageView.post(new Runnable() {
					public void run() {
						// a recycled view may show another url by now
						if(bitmap!=null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	private static Bitmap getBitmap(String url) {
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			cacheDir.mkdirs();
			// With cover false an already cached file is decoded again without fetching.
			if(UrlUtil.saveFileFromUrl(new URL(url), f.getPath(), false)) {
				return BitmapFactory.decodeFile(f.getPath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
