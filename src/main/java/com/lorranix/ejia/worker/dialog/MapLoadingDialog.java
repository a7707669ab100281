/*
 * Loading dialog built on AbsDialog that inflates dialog_loading and shows the message passed to
 * its constructor. A DialogFragment like this can be given to HttpTask, which shows it before the
 * request and dismisses it when the result is posted.
 */
package com.lorranix.ejia.worker.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorranix.ejia.worker.R;

/**
 * 加载中对话框
 */
public class MapLoadingDialog extends AbsDialog {

	private String message;

	public MapLoadingDialog(String message) {
		this.message = message;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.dialog_loading, container, false);
		((TextView) view.findViewById(R.id.message_txt)).setText(message);
		return view;
	}
}
