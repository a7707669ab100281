/*
 * Signs a mechanic in with phone and password, and also opens registration, password reset and the
 * agreement page. A successful login stores the returned UserInfoModel in the app context and on
 * disk. It then hands the model back to the caller as result code 3 under the extra "object".
 */
package com.lorranix.ejia.worker;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ejia.worker.bean.UserInfoModel;
import com.lorranix.ejia.worker.dialog.MapLoadingDialog;
import com.lorranix.ejia.worker.parser.UserInfoParser;
import com.lorranix.ejia.worker.util.MakeMd5;

import java.util.HashMap;
import java.util.Map;

/**
 * Description：登录
 * <br>
 */
public class LoginActivity extends BaseActivity{

	// 技师入驻
	private TextView mechanicJoin = null;
	// 忘记密码
	private TextView forgetPassword = null; 
	// 技师入驻协议
	private TextView textAgreement = null;
	// 手机号
	private EditText phoneNumber = null;
	// 用户密码
	private EditText userPassword = null;
	// 登录按钮
	private Button loginBtn = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.fragment_login);
		initView();
	}
	
	private void initView(){
		changeTitle("欢迎使用e家快服技师版", false, null);
		mechanicJoin = (TextView) findViewById(R.id.mechanicJoin);
		forgetPassword = (TextView) findViewById(R.id.forgetPassword);
		textAgreement = (TextView) findViewById(R.id.textAgreement);
		textAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		phoneNumber = (EditText) findViewById(R.id.phoneNumber);
		userPassword = (EditText) findViewById(R.id.userPassword);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		
		textAgreement.setOnClickListener(this);
		mechanicJoin.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		// One Intent is built per click and given a target class only by the navigation cases; the
		// login case never uses it.
		Intent intent = new Intent();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.loginBtn:
			// Only the password is checked: empty or shorter than six characters stops here, so
			// "12345" gets a toast, while an empty phone still goes to the server.
			if("".equals(userPassword.getText().toString())){
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
			}else if(userPassword.getText().toString().length()<6){
				Toast.makeText(this, "密码最少6位", Toast.LENGTH_LONG).show();
			}else{
				
				userLogin();
				
			}
			
			break;
		case R.id.mechanicJoin:
			intent.setClass(this, RegisteredActivity.class);
			startActivity(intent);
			break;
		case R.id.forgetPassword:
			intent.setClass(this, ForgrtPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.textAgreement:
			intent.setClass(this, AppointmentActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	private void userLogin(){
		Map<String,String> param = new HashMap<String,String>();
		param.put("userName", phoneNumber.getText().toString());
		// The password leaves the device as its MD5 digest from MakeMd5, not as typed.
		param.put("password", MakeMd5.MD5(userPassword.getText().toString()));
		httpRequestData("http://203.0.113.10/workerLoginForPhoneAction!workerLogin.action", param, new UserInfoParser(), new MapLoadingDialog("登录中"), new Handler(){
			public void handleMessage(Message msg) {
				UserInfoModel mode =(UserInfoModel) msg.obj;

				if(mode != null){
					
					if(mode.isStatus()){
						// 记录登录信息
						appContext.saveLogin();
						appContext.setUserInfo(mode);
						appContext.saveObjectTo(mode, "userInfo");
						
						// The result is set before finish so the caller receives code 3 with the
						// model attached.
						setResult(3, new Intent().putExtra("object", mode));
						finish();
					}else{
						// A false status keeps the screen open and shows the server's message.
						Toast.makeText(LoginActivity.this, mode.getMsg(), Toast.LENGTH_LONG).show();	
					}
					
				}else{
					Toast.makeText(LoginActivity.this, "系统异常", Toast.LENGTH_LONG).show();	
				}
			};
		});
		
	}

}
