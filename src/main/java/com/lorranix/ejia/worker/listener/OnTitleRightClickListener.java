/*
 * Callback fired when the right button of a title bar is clicked.
 */
package com.lorranix.ejia.worker.listener;

public interface OnTitleRightClickListener {
	public void onRightClick();
}
