/*
 * Confirmation screen shown after registration data is submitted; its only button finishes it.
 */
package com.lorranix.ejia.worker;

import android.os.Bundle;
import android.view.View;

/**
 * 注册资料提交成功
 */
public class RegisteredSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_registered_success);
		changeTitle("技师加盟", false, null);
		findViewById(R.id.registered_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.registered_btn) {
			finish();
		}
	}
}
