/*
 * Resets a forgotten password in two steps. The captcha label requests an SMS code for the typed
 * phone and starts a countdown on itself. The submit button then sends the phone, the hashed new
 * password and the code. Both requests go through httpRequestData with a MsgParser, and each
 * Handler casts msg.obj to MsgModel and toasts its message, or a generic error when it is null.
 * Only a successful password change closes the screen.
 */
package com.lorranix.ejia.worker;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ejia.worker.bean.MsgModel;
import com.lorranix.ejia.worker.dialog.MapLoadingDialog;
import com.lorranix.ejia.worker.parser.MsgParser;
import com.lorranix.ejia.worker.util.MakeMd5;
import com.lorranix.ejia.worker.view.TimeCount;

import java.util.HashMap;
import java.util.Map;

/**
 * Description：忘记密码 <br>
 */
@SuppressLint("HandlerLeak")
public class ForgrtPasswordActivity  extends BaseActivity {

	// 手机号
	private EditText phone_txt = null;
	// 获取验证码
	private TextView getCaptchas = null;
	// 新密码
	private EditText password_txt = null;
	// 验证码
	private EditText captchas_txt = null;
	// 提交密码
	private Button	 submitPasswordBtn = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_forget_password);
		initView();
	}
	/**
	 * Created once in initView and reused for every captcha request; the TextView it drives is
	 * bound again just before each start.
	 */
	private TimeCount time;
	private void initView() {
		changeTitle("忘记密码", true, null);
		phone_txt = (EditText) findViewById(R.id.phone_txt);
		password_txt = (EditText) findViewById(R.id.password_txt);
		captchas_txt = (EditText) findViewById(R.id.captchas_txt);
		getCaptchas = (TextView) findViewById(R.id.getCaptchas);
		submitPasswordBtn = (Button) findViewById(R.id.submitPasswordBtn);
		time = new TimeCount(60000, 1000);
		getCaptchas.setOnClickListener(this);
		submitPasswordBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The base class handles the click first, before the ids handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.getCaptchas:
			// 判断手机号码是否为空
			if("".equals(phone_txt.getText().toString())){
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
			}else{
				time.setTextView(getCaptchas);
				// The countdown starts before the code is requested, so it runs whether or not the
				// request succeeds.
				time.start();
				// 获取验证码
				getCaptchas();
			}
			
			break;
		case R.id.submitPasswordBtn:
			// Phone and password are checked together before the captcha, so an empty code is
			// reported only once both are filled.
			if("".equals(phone_txt.getText().toString())||"".equals(password_txt.getText().toString())){
				Toast.makeText(this, "请输入手机号或密码", Toast.LENGTH_LONG).show();
			}else if("".equals(captchas_txt.getText().toString())){
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
			}else{
				// 验证验证码
				validateCaptchaCode();
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 验证验证码
	 * Description：
	 */
	private void validateCaptchaCode(){
		Map<String, String> param = new HashMap<>();
		param.put("phone", phone_txt.getText().toString());

		// The new password is sent as its MD5 digest from MakeMd5, the same form the login request
		// uses.
		param.put("password", MakeMd5.MD5(password_txt.getText().toString()));
		param.put("captchaCode", captchas_txt.getText().toString());
		httpRequestData("http://203.0.113.10/workerLoginForPhoneAction!forceUpdatePassword.action", param, new MsgParser(), new MapLoadingDialog("修改密码中，请稍后！"), new Handler() {
			public void handleMessage(Message msg) {
				MsgModel mode = (MsgModel) msg.obj;

				if (mode != null) {
					// Only a true status closes the screen; a false one keeps the typed fields for
					// another try.
					if (mode.getStatus()) {
						Toast.makeText(ForgrtPasswordActivity.this, mode.getMsg(), Toast.LENGTH_LONG).show();
						finish();
					} else {
						Toast.makeText(ForgrtPasswordActivity.this, mode.getMsg(), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(ForgrtPasswordActivity.this, "系统异常", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * 获取验证码
	 * Description：
	 */
	private void getCaptchas() {
		Map<String, String> param = new HashMap<>();
		param.put("phone", phone_txt.getText().toString());
		param.put("smsType", "REGISTER");
		// Passing null for the dialog means this request runs without a loading dialog.
		httpRequestData("http://203.0.113.10/memberForPhoneAction!getCaptcha.action", param, new MsgParser(), null, new Handler() {
			public void handleMessage(Message msg) {
				MsgModel mode = (MsgModel) msg.obj;

				if (mode != null) {
					// Both status branches show the server's message the same way, so success and
					// failure differ only in its text.
					if (mode.getStatus()) {
						Toast.makeText(ForgrtPasswordActivity.this, mode.getMsg(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(ForgrtPasswordActivity.this, mode.getMsg(), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(ForgrtPasswordActivity.this, "系统异常", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

}
