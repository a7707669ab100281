/*
 * Shows the fixed layout for the service standards and sets its title. The screen has no other
 * behaviour.
 */
package com.lorranix.ejia.worker;

import android.os.Bundle;

/**
 * 服务标准
 */
public class ServiceStandardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.addContentView(R.layout.activity_service_standard);
        initView();
    }

    private void initView() {
        changeTitle("服务标准", true, null);
    }

}
