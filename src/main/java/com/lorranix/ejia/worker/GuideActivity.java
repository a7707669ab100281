/*
 * Shows the first-launch guide screen: tapping its button stores the Constant.GUIDE flag as true
 * in LocalStorage, opens MainActivity and closes this screen.
 */
package com.lorranix.ejia.worker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorranix.ejia.worker.app.Constant;
import com.lorranix.ejia.worker.manager.LocalStorage;

/**
 * 首次启动的引导页
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_guide);
		hideTitle(true);
		findViewById(R.id.guide_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.guide_btn) {
			LocalStorage.getInstance(this).putBoolean(Constant.GUIDE, true);
			startActivity(new Intent(this, MainActivity.class));
			// Finishing removes the guide from the back stack, so Back from MainActivity does not
			// return here.
			finish();
		}
	}
}
