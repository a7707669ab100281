/*
 * A CheckBox subclass that adds nothing of its own beyond the two-argument constructor, which is
 * the one layout inflation calls.
 */
package com.lorranix.ejia.worker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮
 */
public class CheckSwitchButton extends CheckBox {

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
