/*
 * Callback fired when the left button of a title bar is clicked.
 */
package com.lorranix.ejia.worker.listener;

public interface OnTitleLeftClickListener {
	public void onLeftClick();
}
