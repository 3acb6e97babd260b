package com.melvedex.util;

/**
 * Told on the UI thread whether ImageLoader put the image on its view.
 */
public interface ImgloaderUpdate {
	void onUpdate(boolean isImageLoaded);
}
