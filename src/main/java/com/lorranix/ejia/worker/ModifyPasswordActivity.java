/*
 * Lets the logged-in worker change the login password. onClick checks the two fields in order (old
 * not empty, new not empty, new at least six characters) and only then calls modifyPassword. That
 * method sends both passwords as MD5 hashes with the user id. The response handler closes the
 * screen on success and otherwise stays open with a toast.
 */
package com.lorranix.ejia.worker;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorranix.ejia.worker.bean.MsgModel;
import com.lorranix.ejia.worker.parser.MsgParser;
import com.lorranix.ejia.worker.util.MakeMd5;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：更改登陆密码页面
 * 
 */
public class ModifyPasswordActivity extends BaseActivity {
	private Button submitBtn;					//提交按钮
	private EditText oldPassword;				//旧密码框
	private EditText newPassword;				//新密码框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_modify_password);
		initView();
	}

	private void initView() {
		changeTitle("修改密码",true,null);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		oldPassword = (EditText) findViewById(R.id.oldPassword);
		newPassword = (EditText) findViewById(R.id.newPassword);

		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submitBtn:
			// Text is compared untrimmed, so spaces count as input; "abc12" passes here but fails
			// the length check below with five characters.
			if ("".equals(oldPassword.getText().toString())) {
				Toast.makeText(ModifyPasswordActivity.this, "原密码不能为空",
						Toast.LENGTH_LONG).show();
			} else {
				if ("".equals(newPassword.getText().toString())) {
					Toast.makeText(ModifyPasswordActivity.this, "新密码不能为空",
							Toast.LENGTH_LONG).show();
				} else {
					if (newPassword.getText().toString().length() < 6) {
						Toast.makeText(ModifyPasswordActivity.this, "新密码不能少于6位",
								Toast.LENGTH_LONG).show();
					} else {
						modifyPassword();
					}
				}
			}

			break;
		default:
			break;
		}
	}
	
	//更改密码
	private void modifyPassword(){
		Map<String, String> param = new HashMap<String, String>();
		
		// Empty id when no user is cached; the request is still sent.
		param.put("mechanicId", appContext.userInfo()==null?"":appContext.userInfo().getId());
		// Both passwords are sent as MakeMd5.MD5 hashes rather than as typed text.
		param.put("oldPassword", MakeMd5.MD5(oldPassword.getText().toString()));
		param.put("password", MakeMd5.MD5(newPassword.getText().toString()));

		httpRequestData("http://203.0.113.24/workerLoginForPhoneAction!updatePassword.action", param, new MsgParser(), null,
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						MsgModel modle = (MsgModel) msg.obj;

						if (modle != null) {
							if (modle.getStatus()) {
								Toast.makeText(
										ModifyPasswordActivity.this,
										modle.getMsg(),
										Toast.LENGTH_LONG).show();
								// Only a true status closes the screen; a false one keeps the
								// inputs for another try.
								finish();
							} else {
								Toast.makeText(
										ModifyPasswordActivity.this,
										modle.getMsg(),
										Toast.LENGTH_LONG).show();
							}
						} else {
							// A null result gets a generic system-error toast instead of a server
							// message.
							Toast.makeText(
									ModifyPasswordActivity.this,
									"系统异常",
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}
}
