/*
 * Shows the static about-us layout inside the base activity's frame, with a title and a visible
 * back button.
 */
package com.lorranix.ejia.worker;

import android.os.Bundle;

/**
 * 
 * 关于我们
 * 
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_about_us);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		changeTitle("关于我们", true, null);
	}
}
