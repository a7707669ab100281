/*
 * Confirms a finished order by showing the "price" extra and closes on the button tap.
 */
package com.lorranix.ejia.worker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class OrderSuccessActivity extends BaseActivity{
	
	private TextView priceTxt;
	private Button   btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addContentView(R.layout.activity_order_success);
		initView();
	}
	
	private void initView(){
		changeTitle("完成订单", true, null);
		priceTxt=(TextView)this.findViewById(R.id.price_txt);
		btn=(Button)this.findViewById(R.id.loginBtn);
		priceTxt.setText(getIntent().getStringExtra("price"));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	@Override
	public void finish() {
		// Setting result 1 here covers the button and any other path that calls finish, so
		// OrderDetailActivity always gets a result to react to.
		this.setResult(1, new Intent());
		super.finish();
	}
	

}
