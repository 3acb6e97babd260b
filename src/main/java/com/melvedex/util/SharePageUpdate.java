package com.melvedex.util;

/**
 * Told by CustomWebView when its page has loaded.
 */
public interface SharePageUpdate {
	void onPageUpdate(int pageId, boolean isLoaded);
}
