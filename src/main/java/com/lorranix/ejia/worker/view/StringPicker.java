/*
 * A NumberPicker that shows strings from a list held in one static field, shared by every
 * instance. SetData must therefore be called before a picker is constructed, because the
 * constructor reads that list to set the range and the displayed labels. When the list has more
 * than one entry the picker starts on index 1, otherwise on index 0. getSelectItem returns the
 * current position together with the string that the static list holds at that position. Each
 * change of value tells the listener that a selection was made.
 */
package com.lorranix.ejia.worker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * 字符串选择器，数据由SetData设置，从第二项开始选择
 */
public class StringPicker extends NumberPicker implements NumberPicker.OnValueChangeListener {

	/**
	 * The list is static, so calling SetData again changes what every picker created afterwards
	 * shows, and also what getSelectItem returns on any existing picker.
	 */
	private static ArrayList<String> data = new ArrayList<String>();

	private OnSelectingListener listener;

	public interface OnSelectingListener {
		void selected(boolean selected);
	}

	/** 选中的项，id为其位置 */
	public static class Item {
		public int id;
		public String name;
	}

	public StringPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With an empty list no range or labels are set here, so getSelectItem would index into an
		// empty list.
		if (!data.isEmpty()) {
			setMinValue(0);
			setMaxValue(data.size() - 1);
			setDisplayedValues(data.toArray(new String[data.size()]));
			// For example, a single entry gives Math.min(1, 0) = 0, so the picker stays in range.
			setValue(Math.min(1, data.size() - 1));
		}
		setWrapSelectorWheel(false);
		setOnValueChangedListener(this);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void SetData(ArrayList list) {
		// The raw list is copied into a new ArrayList, so later changes to the caller's list do
		// not reach the picker.
		data = new ArrayList<String>(list);
	}

	public void setOnSelectingListener(OnSelectingListener listener) {
		this.listener = listener;
	}

	public Item getSelectItem() {
		Item item = new Item();
		item.id = getValue();
		item.name = data.get(item.id);
		return item;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (listener != null) {
			// The listener always receives true; the old and new values are not passed on.
			listener.selected(true);
		}
	}
}
