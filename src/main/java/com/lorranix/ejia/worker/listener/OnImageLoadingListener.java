/*
 * Callback that receives a Bitmap when an image finishes loading.
 */
package com.lorranix.ejia.worker.listener;

import android.graphics.Bitmap;

public interface OnImageLoadingListener {
	public void loadingComplete(Bitmap bitmap);
}
