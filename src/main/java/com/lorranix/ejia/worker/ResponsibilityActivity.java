/*
 * Shows the fixed layout for the breach-of-contract liability terms and sets its title. The screen
 * has no other behaviour.
 */
package com.lorranix.ejia.worker;

import android.os.Bundle;

/**
 * 违约责任约定
 */
public class ResponsibilityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.addContentView(R.layout.activity_responsibility);
        initView();
    }

    private void initView() {
        changeTitle("违约责任约定", true, null);
    }

}
