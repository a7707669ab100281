/*
 * Collects a new worker's name, ID number, password and city, checks the required fields, and
 * forwards them to ConfirmDataActivity together with the phone number from this screen's own
 * extras. The city is chosen in CityActivity and returned through onActivityResult, which stores
 * the SortModel and shows its name.
 */
package com.lorranix.ejia.worker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ejia.worker.bean.SortModel;
import com.lorranix.ejia.worker.util.MakeMd5;

/**
 * 个人资料
 */
public class PersonalActivity extends BaseActivity {
	
	private TextView userCity,back_txt;
	private EditText userName,userPassword,userId;
	private Button nextBtn;
	/**
	 * City chosen in CityActivity; it stays null until a result arrives and is then passed on
	 * unchanged.
	 */
	private SortModel city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_personal_data);
		initView();
	}
	
	private void initView(){
		nextBtn = (Button) findViewById(R.id.nextBtn);
		userName = (EditText) findViewById(R.id.userName);
		userCity = (TextView) findViewById(R.id.userCity);
		userId = (EditText) findViewById(R.id.userId);
		userPassword = (EditText) findViewById(R.id.userPassword);
		back_txt = (TextView) findViewById(R.id.back_txt);
		nextBtn.setOnClickListener(this);
		back_txt.setOnClickListener(this);
		userCity.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_txt:
			finish();
			break;
		case R.id.userCity:
			Intent intent = new Intent(this,CityActivity.class);
			// Request code 1 is the one onActivityResult matches.
			intent.putExtra("getCity", false);
			startActivityForResult(intent, 1);
			break;
		case R.id.nextBtn:
			// Checks run in order and stop at the first failure, and the name field is not
			// checked. Length counts chars, so a 6-character password passes the minimum.
			if("".equals(userId.getText().toString())){
				Toast.makeText(this, "身份证不能为空", Toast.LENGTH_LONG).show();
			}else if("".equals(userPassword.getText().toString())){
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
			}else if(userPassword.getText().toString().length()< 6){
				Toast.makeText(this, "密码不能少于6位", Toast.LENGTH_LONG).show();
			}else if("".equals(userCity.getText().toString())){
				Toast.makeText(this, "城市不能为空", Toast.LENGTH_LONG).show();
			}else{
				Intent intent2 = new Intent();
				Bundle getBundle = getIntent().getExtras();
				Bundle bundle = new Bundle();
				bundle.putString("userName", userName.getText().toString());
				bundle.putString("userCity", userCity.getText().toString());
				bundle.putString("userId", userId.getText().toString());
				// Only the MD5 digest of the password is passed on, not the typed text.
				bundle.putString("userPassword", MakeMd5.MD5(userPassword.getText().toString()));
				// The intent that started this screen must carry a phone extra.
				bundle.putString("phone", getBundle.getString("phone"));
				bundle.putSerializable("city", city);
				intent2.putExtras(bundle);
				intent2.setClass(this,ConfirmDataActivity.class);
				startActivity(intent2);
				// Finishing here removes the form, so going back from the confirm screen does not
				// return to it.
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(1 == requestCode && data != null){
			city = (SortModel) data.getSerializableExtra("city");
			userCity.setText(city.getName());
		}
	}

}
