/*
 * Fragment base with an empty onClick, so subclasses can register themselves as click listeners
 * and override only what they handle.
 */
package com.lorranix.ejia.worker.fragment;

import android.app.Fragment;
import android.view.View;

/**
 * Fragment基类
 */
public class BaseFrag extends Fragment implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	}
}
