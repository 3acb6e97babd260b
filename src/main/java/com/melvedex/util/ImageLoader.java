/*
 * DisplayImage records the url a view waits for in pending, then takes the image from the memory
 * cache or hands load to the pool, which tries the cache file and then the network. Each path ends
 * in finish, which posts to the activity's UI thread and drops any result whose url is no longer
 * the view's latest. The memory cache, pool and pending map are static, so every ImageLoader
 * shares them.
 */
package com.melvedex.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Downloads an image on a background thread, keeps it in memory and in the app's cache dir, and
 * shows it as the ImageView's image. An empty url or a failed load leaves the view's placeholder
 * and reports false; the callback always runs on the UI thread.
 */
public class ImageLoader {

	/**
	 * Sized in bytes at an eighth of the heap limit, e.g. a 256 MB limit gives 32 MB, with each
	 * bitmap counted by its byte count.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/** The url each view waits for, so a reused view shows only its latest image. */
	private static final Map<ImageView, String> pending = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	private File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final Activity activity,
			final ImageView imageView, int n, boolean b, final ImgloaderUpdate update) {
		// Recorded before any early return, and as "" + url so a null url is stored as "null",
		// matching the comparison in finish.
		pending.put(imageView, "" + url);
		if (url == null || url.trim().length() == 0 || "null".equals(url)) {
			finish(activity, imageView, url, null, update);
			return;
		}
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			finish(activity, imageView, url, cached, update);
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				finish(activity, imageView, url, load(url), update);
			}
		});
	}

	private Bitmap load(String url) {
		// The file is named by the url's hash code; a file that fails to decode falls through to a
		// download.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
		if (bitmap == null) {
			try {
				byte[] data = download(url);
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				// Only bytes that decode to a bitmap are written to the cache file.
				if (bitmap != null) {
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(data);
					fos.close();
				}
			} catch (Exception e) {
				System.out.println("ImageLoader could not load " + url + ": " + e);
			}
		}
		if (bitmap != null)
			memoryCache.put(url, bitmap);
		return bitmap;
	}

	/** The bytes at url. */
	public static byte[] download(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int r; (r = in.read(buf)) != -1;)
			out.write(buf, 0, r);
		in.close();
		conn.disconnect();
		return out.toByteArray();
	}

	private void finish(Activity activity, final ImageView imageView, final String url,
			final Bitmap bitmap, final ImgloaderUpdate update) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// A view reused for another url since this request was made keeps its newer
				// request; this result and its update call are dropped.
				if (!("" + url).equals(pending.get(imageView)))
					return;
				pending.remove(imageView);
				if (bitmap != null)
					imageView.setImageBitmap(bitmap);
				if (update != null)
					update.onUpdate(bitmap != null);
			}
		});
	}
}
