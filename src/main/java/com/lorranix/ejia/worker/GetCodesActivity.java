/*
 * Shows the signed-in mechanic's QR code card. The head image and the QR image load through the
 * shared ImageLoader from paths on the server, and the name and id number are set as text.
 */
package com.lorranix.ejia.worker;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorranix.ejia.worker.bean.UserInfoModel;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Description：二维码显示 <br>
 */
public class GetCodesActivity extends BaseActivity {

	//用户头像
	private ImageView codesUserImage = null;
	//用户名称
	private TextView userName =null;
	//用户身份证号
	private	TextView userId = null;
	//二维码图像
	private	ImageView codesImage = null;
	//用户信息类
	private UserInfoModel userInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_codes);
		changeTitle("二维码",true,null);
		initView();
		initData();
	}
	
	private void initView(){
		// The user is read here, before initData dereferences it, so this screen needs a stored
		// user; a null one would fail in initData.
		userInfo = appContext.userInfo();
		
		codesUserImage = (ImageView) findViewById(R.id.codesUserImage);
		userName = (TextView) findViewById(R.id.userName);
		userId = (TextView) findViewById(R.id.userId);
		codesImage = (ImageView) findViewById(R.id.codesImage);
		
	}

	private void initData(){
		// Stored image paths are relative, so the server base is put in front of each one.
		ImageLoader.getInstance().displayImage("http://203.0.113.10/" + userInfo.getMechanic_head_image(), codesUserImage);
		ImageLoader.getInstance().displayImage("http://203.0.113.10/" + userInfo.getMechanic_qr_code(), codesImage);
		userName.setText(userInfo.getMechanic_name());
		userId.setText(userInfo.getMechanic_id_num());
	}
}
