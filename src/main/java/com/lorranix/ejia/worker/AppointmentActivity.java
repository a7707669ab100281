/*
 * Shows the appointment terms screen, with one button that opens the service-standard page and one
 * that opens the breach-of-contract page. Both buttons report to this activity's onClick, which
 * first passes the click to the base class so the title-bar back button still works.
 */
package com.lorranix.ejia.worker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 
 * 预约页面
 * 
 */
public class AppointmentActivity extends BaseActivity {

	private Button serviceBtn, breakContractBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_appointment);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		changeTitle("服务标准及违约责任约定", true, null);
		serviceBtn = (Button) findViewById(R.id.serviceBtn);
		breakContractBtn = (Button) findViewById(R.id.breakContractBtn);
		serviceBtn.setOnClickListener(this);
		breakContractBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Calling the base class first keeps the back and right title buttons working, because
		// their ids are handled there.
		super.onClick(v);
		switch (v.getId()) {
		// 服务标准
		case R.id.serviceBtn:
			startActivity(new Intent(this, ServiceStandardActivity.class));
			break;
		// 违约责任
		case R.id.breakContractBtn:
			startActivity(new Intent(this, ResponsibilityActivity.class));
			break;
		}
	}
}
