/*
 * Callback that receives the index of the newly selected ViewPager page.
 */
package com.lorranix.ejia.worker.listener;

public interface OnViewPageChangeListener {
	public void onPageChange(int index);
}
