/*
 * Confirmation dialog that shows a message with enter and cancel buttons. The caller sets an
 * OnEnterListener to act on confirmation.
 */
package com.lorranix.ejia.worker.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorranix.ejia.worker.R;

/**
 * 确认对话框，确定时回调OnEnterListener
 */
public class RemoveDialog extends AbsDialog implements View.OnClickListener {

	private String message;
	private OnEnterListener listener;

	public interface OnEnterListener {
		void onEnter();
	}

	public RemoveDialog(String message) {
		this.message = message;
	}

	public void setListener(OnEnterListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.dialog_remove, container, false);
		((TextView) view.findViewById(R.id.message_txt)).setText(message);
		view.findViewById(R.id.enter_btn).setOnClickListener(this);
		view.findViewById(R.id.cancel_btn).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Dismisses first for either button. Only the enter button then calls the listener, and
		// with no listener set the dialog just closes.
		dismiss();
		if (v.getId() == R.id.enter_btn && listener != null) {
			listener.onEnter();
		}
	}
}
