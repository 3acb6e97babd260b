package com.melvedex.util;

import java.io.File;
import java.io.FileOutputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Keeps the brand's splash image in a file on the external (else internal) app storage, so the
 * next start can show it before the layout loads.
 */
public class SplashUtil {

	private static final String SPLASH_FILE = "splash_image";

	private static File getCacheFile(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null)
			dir = context.getFilesDir();
		return new File(dir, SPLASH_FILE);
	}

	/** The cached splash bitmap, or null when none is saved. */
	public static Bitmap loadFromCacheFile(Context context) {
		File file = getCacheFile(context);
		if (!file.exists())
			return null;
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/** Saves the downloaded splash image's bytes; a failure is only logged. */
	public static void saveToCacheFile(Context context, byte[] imageData) {
		try {
			FileOutputStream out = new FileOutputStream(getCacheFile(context));
			out.write(imageData);
			out.close();
		} catch (Exception e) {
			System.out.println("SplashUtil could not save the splash image: " + e);
		}
	}
}
