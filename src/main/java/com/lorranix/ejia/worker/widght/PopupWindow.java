/*
 * A popup that fills the parent's width, takes the height of its content and is focusable. It is
 * shown at a chosen gravity and offset relative to the parent view it was given. backgroundAlpha
 * sets the alpha of the owning activity's whole window, and dismiss always puts it back to 1.
 */
package com.lorranix.ejia.worker.widght;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 底部弹出框：显示时使窗口变暗，关闭时恢复
 */
public class PopupWindow extends android.widget.PopupWindow {

	private Activity activity;
	private View parent;

	public PopupWindow(Activity activity, View parent, View content, int animationStyle) {
		super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		this.parent = parent;
		setAnimationStyle(animationStyle);
		// A ColorDrawable of 0 gives the popup a fully transparent background.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}

	public void showPopupWindow(int gravity, int x, int y) {
		showAtLocation(parent, gravity, x, y);
	}

	/** 设置窗口背景透明度 */
	public void backgroundAlpha(float alpha) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = alpha;
		activity.getWindow().setAttributes(params);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Restoring the alpha in dismiss covers every way the popup can close, including touches
		// outside it.
		backgroundAlpha(1f);
	}
}
