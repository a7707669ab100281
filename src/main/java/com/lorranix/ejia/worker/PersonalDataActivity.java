/*
 * Shows the signed-in worker's profile and lets them change their name. On create it asks the
 * server to refresh the profile and fills the ID number, name, phone and head image from the
 * reply. The modify button posts the edited name; on success it updates the cached user info,
 * saves it under the key userInfo, returns result code 2 and closes.
 */
package com.lorranix.ejia.worker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorranix.ejia.worker.bean.MsgModel;
import com.lorranix.ejia.worker.bean.UserInfoModel;
import com.lorranix.ejia.worker.dialog.MapLoadingDialog;
import com.lorranix.ejia.worker.parser.MsgParser;
import com.lorranix.ejia.worker.parser.UserInfoParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息
 */
public class PersonalDataActivity extends BaseActivity {
	
	/**
	 * Cached user read once in initView; modifyPersonal edits and saves this same object.
	 */
	private UserInfoModel userInfo;
	private ImageView personalUserImage;
	private EditText userId_txt,userName_txt,userPhone_txt;
	private Button modifyPersonalBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_personal_data);
		initView();
		getWorkerData();
	}
	
	private void initView(){
		changeTitle("个人资料", true, null);
		userInfo = appContext.userInfo();
		personalUserImage = (ImageView) findViewById(R.id.personalUserImage);
		userId_txt = (EditText) findViewById(R.id.userId_txt);
		userName_txt = (EditText) findViewById(R.id.userName_txt);
		userPhone_txt = (EditText) findViewById(R.id.userPhone_txt);
		modifyPersonalBtn = (Button) findViewById(R.id.modifyPersonalBtn);
		modifyPersonalBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.modifyPersonalBtn:
			modifyPersonal();
			break;
		default:
			break;
		}
	}
	
	private void getWorkerData(){
		Map<String, String> param = new HashMap<String, String>();
		param.put("mechanicId", appContext.userInfo()==null?"":appContext.userInfo().getId());
		// Reply handler gets the parsed UserInfoModel in msg.obj. A null model is reported as a
		// system error, and a false status shows the server message.
		httpRequestData("http://203.0.113.24/workerLoginForPhoneAction!refreshMyInfo.action", param, new UserInfoParser(), new MapLoadingDialog("获取信息中"), new Handler(){
			@Override
			public void handleMessage(Message msg) {
				UserInfoModel model = (UserInfoModel) msg.obj;
				if(null != model){
					if(model.isStatus()){
						userId_txt.setText(model.getMechanic_id_num());
						userName_txt.setText(model.getMechanic_name());
						userPhone_txt.setText(model.getMechanic_phone());
						// The head image path from the reply is appended to the server root to
						// form the image URL.
						ImageLoader.getInstance().
						displayImage("http://203.0.113.24/" + model.getMechanic_head_image(), personalUserImage);
					}else{
						Toast.makeText(PersonalDataActivity.this, model.getMsg(), Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(PersonalDataActivity.this, "系统异常", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	private void modifyPersonal(){
		Map<String, String> param = new HashMap<String, String>();
		// Only the id and the new name are sent, so edits to the ID number or phone fields are not
		// submitted.
		param.put("mechanicId", userInfo.getId());
		param.put("mechanicName", userName_txt.getText().toString());
		httpRequestData("http://203.0.113.24/workerLoginForPhoneAction!updateMechanic.action", param, new MsgParser(), new MapLoadingDialog("提交中"), new Handler(){
			@Override
			public void handleMessage(Message msg) {
				MsgModel model = (MsgModel) msg.obj;
				if(null != model){
					if(model.getStatus()){
						// After the server confirms, the cache takes the name from the text field,
						// not from the reply.
						userInfo.setMechanic_name(userName_txt.getText().toString());
						appContext.saveObject(userInfo, "userInfo");
						Toast.makeText(PersonalDataActivity.this, model.getMsg(), Toast.LENGTH_LONG).show();
						// Result code 2 tells the caller the name changed; the intent carries no
						// data.
						setResult(2, new Intent());
						finish();
					}else{
						Toast.makeText(PersonalDataActivity.this, model.getMsg(), Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(PersonalDataActivity.this, "系统异常", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

}
