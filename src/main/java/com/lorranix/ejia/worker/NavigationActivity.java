/*
 * Shows an order's address as the navigation destination and opens the map screen on request.
 * onCreate expects the launching intent to carry an OrderInfo under "object". The current-location
 * field is not filled here. The navigation button starts MapActivity with no extras, so the text
 * of neither field is passed on.
 */
package com.lorranix.ejia.worker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorranix.ejia.worker.bean.OrderInfo;

/**
 * 描述：导航页面
 *
 */
public class NavigationActivity extends BaseActivity {

	private EditText location;				//所在位置
	private EditText toLoaction;			//订单位置
	private TextView navigation;			//导航btn
	private OrderInfo info;					//订单信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_navigation);
		
		changeTitle(getResources().getString(R.string.navigation), true, null);
		
		location = (EditText) findViewById(R.id.location);
		toLoaction = (EditText) findViewById(R.id.tolocation);
		navigation = (TextView) findViewById(R.id.navigation);
		
		// Callers must put an OrderInfo under "object"; it is read on the next line.
		info = (OrderInfo) getIntent().getSerializableExtra("object");
		
		toLoaction.setText(info.getOrder_address());
		
		navigation.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.navigation:
			Intent intent = new Intent(this,MapActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
