package com.lorranix.ejia.worker.listener;

/**
 * 侧滑菜单打开监听器
 */
public interface OnMenuOpendListener {
	/** 侧滑菜单打开的事件 */
	public void menuOpend();
}
