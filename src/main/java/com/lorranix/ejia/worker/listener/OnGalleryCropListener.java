/*
 * Callback that receives the file path of a cropped gallery image.
 */
package com.lorranix.ejia.worker.listener;

public interface OnGalleryCropListener {
	public void onCrop(String path);
}
