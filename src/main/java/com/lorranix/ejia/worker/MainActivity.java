/*
 * Hosts the worker app's main screen: a map fragment as the content and a left sliding menu
 * holding the profile, order, settings and share entries. onCreate builds the views, then fills
 * the menu from the cached user. The profile is fetched again from the server when the menu opens
 * and when the personal-data screen returns. Clicks from the menu and from the avatar popup all go
 * to onClick, which launches child screens whose results come back in onActivityResult by request
 * code. Avatar photos pass from camera or gallery through a crop helper into onCrop, which uploads
 * them.
 */
package com.lorranix.ejia.worker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ejia.worker.app.AppUpdate;
import com.lorranix.ejia.worker.app.AppUtils;
import com.lorranix.ejia.worker.app.Constant;
import com.lorranix.ejia.worker.bean.MsgModel;
import com.lorranix.ejia.worker.bean.ShareInfo;
import com.lorranix.ejia.worker.bean.SortModel;
import com.lorranix.ejia.worker.bean.UserInfoModel;
import com.lorranix.ejia.worker.dialog.MapLoadingDialog;
import com.lorranix.ejia.worker.dialog.RemoveDialog;
import com.lorranix.ejia.worker.fragment.MapFrag;
import com.lorranix.ejia.worker.listener.OnGalleryCropListener;
import com.lorranix.ejia.worker.listener.OnMenuOpendListener;
import com.lorranix.ejia.worker.manager.FragmentManager;
import com.lorranix.ejia.worker.manager.LocalStorage;
import com.lorranix.ejia.worker.parser.MsgParser;
import com.lorranix.ejia.worker.parser.ShareInfoParser;
import com.lorranix.ejia.worker.parser.UserInfoParser;
import com.lorranix.ejia.worker.util.ShareUtil;
import com.lorranix.ejia.worker.view.CheckSwitchButton;
import com.lorranix.ejia.worker.widght.PopupWindow;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：App主activity
 *
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements OnGalleryCropListener, SocializeListeners.SnsPostListener ,OnMenuOpendListener,CompoundButton.OnCheckedChangeListener{
	
	/**
	 * Public so other code can open or close the menu; swiping on the content is disabled in
	 * initView, so it moves through calls on this object.
	 */
	public SlidingMenu slidingMenu;
	private RelativeLayout userCity;			//所在城市布局
	private RelativeLayout finishOrder;			//已完成订单布局
	private RelativeLayout unfinishOrder;		//未完成订单布局
	private RelativeLayout userLogin;			//用户登录布局
	private RelativeLayout passwordModify;		//修改密码布局
	private RelativeLayout opinionLayout;		//意见反馈布局
	private RelativeLayout contactOurLayout;	//联系我们布局
	private RelativeLayout checkUpdateLayout;	//版本更新布局
	private LinearLayout personalLayout;			//用户信息布局
	private ImageView shareImg;					//分享按钮
	private ImageView userImage;				//用户头像布局
	private ImageView codesImage;				//公司二维码按钮
	private TextView memberIdText;				//会员ID
	private TextView nickNametext;				//昵称
	private TextView manager;					//接单数
	private TextView concernTimeText;			//等级
	private TextView goldNumber;				//金币数
	private TextView integralNumber;			//可用积分
	private TextView updateTxt;					//当前版本
	private TextView cityTxt;					//所在城市
	private TextView logoutTxt;					//用户退出
	/**
	 * Set just before the camera is launched and passed to the crop helper on every activity
	 * result; null until the camera is first used.
	 */
	private File path;							//拍照数存放路径
	private CheckSwitchButton checkBtn;			//导航开关
	/**
	 * Rebuilt on each openCall; the camera, gallery and cancel cases in onClick dismiss it, and
	 * those views exist only inside this popup.
	 */
	private PopupWindow popW;							//上传头像框
	
	private AppUpdate appUpdate;												//版本更新对象
	private FragmentManager fragmentManager;									//fragment管理类的对象
	private MapFrag mapFrag;													//导航地图fragment
	
	private ScrollView scrollView;
	
	/**
	 * Local file URI of the last cropped avatar, written in onCrop and displayed by IcoHandeler
	 * once the upload succeeds.
	 */
	private String imgPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ShareUtil.configPlatforms(this);							//配置分享平台
		initView();
		// Fills the menu from the user cached in the application object; a null user leaves the
		// fields blank.
		initUserMsg(appContext.userInfo());
	}	
	
	private void initView(){
		
		// Inflated without a parent and handed to SlidingMenu below; its views are looked up with
		// findViewById only after setMenu attaches it to the activity.
		View menu = getLayoutInflater().inflate(R.layout.menu, null);
		
		// Creates the updater and runs the same update check that the check-update row triggers,
		// once per launch.
		appUpdate = new AppUpdate(this).updateBrowser(null);				//APP的版本更新
		fragmentManager = FragmentManager.getInstance();					//fragment管理类实例
		mapFrag = new MapFrag();
		// The map fragment becomes the main content in main_content_layout before the menu wraps
		// the content view.
		fragmentManager.addToStackShow(this, mapFrag, R.id.main_content_layout);
			
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		// TOUCHMODE_NONE disables swipe-to-open on the content, so the menu opens only through
		// calls on slidingMenu.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.secondary_shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		// SLIDING_CONTENT slides the content area only, leaving the window decor in place.
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(menu);
		
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		
		userCity = (RelativeLayout) findViewById(R.id.userCity);
		finishOrder = (RelativeLayout) findViewById(R.id.finishOrder);
		unfinishOrder = (RelativeLayout) findViewById(R.id.unfinishOrder);
		userLogin = (RelativeLayout) findViewById(R.id.userLogin);
		passwordModify = (RelativeLayout) findViewById(R.id.passwordModify);
		opinionLayout = (RelativeLayout) findViewById(R.id.opinionLayout);
		contactOurLayout = (RelativeLayout) findViewById(R.id.contactOurLayout);
		checkUpdateLayout = (RelativeLayout) findViewById(R.id.checkUpdateLayout);
		personalLayout = (LinearLayout) findViewById(R.id.personalLayout);
		shareImg = (ImageView) findViewById(R.id.otherImage);
		userImage = (ImageView) findViewById(R.id.userImage);
		codesImage = (ImageView) findViewById(R.id.codesImage);
		memberIdText = (TextView) findViewById(R.id.memberIdText);
		nickNametext = (TextView) findViewById(R.id.nickNametext);
		manager = (TextView) findViewById(R.id.manager);
		goldNumber = (TextView) findViewById(R.id.goldNumber);
		integralNumber = (TextView) findViewById(R.id.integralNumber);
		concernTimeText = (TextView) findViewById(R.id.concernTimeText);
		updateTxt = (TextView) findViewById(R.id.update_txt);
		cityTxt = (TextView) findViewById(R.id.city_txt);
		logoutTxt = (TextView) findViewById(R.id.logout_txt);
		checkBtn = (CheckSwitchButton) findViewById(R.id.checkBtn);
		
		updateTxt.setText(AppUtils.getPackageInfo(this).versionName);
		// Tag true means no navigation-status request is pending, so navigation() may send one;
		// onCheckedChanged and the response handler toggle it.
		checkBtn.setTag(true);
		
		userCity.setOnClickListener(this);
		finishOrder.setOnClickListener(this);
		unfinishOrder.setOnClickListener(this);
		userLogin.setOnClickListener(this);
		passwordModify.setOnClickListener(this);
		opinionLayout.setOnClickListener(this);
		contactOurLayout.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		personalLayout.setOnClickListener(this);
		shareImg.setOnClickListener(this);
		userImage.setOnClickListener(this);
		codesImage.setOnClickListener(this);
		logoutTxt.setOnClickListener(this);
		checkBtn.setOnCheckedChangeListener(this);
		
		// mapFrag calls back into this activity, and menuOpend then refreshes the profile.
		mapFrag.setListener(this);
	}
	
	private void initUserMsg(UserInfoModel userInfo){
		if (userInfo != null) {
			// The head image path from the server is relative and is appended to the server base
			// address.
			ImageLoader.getInstance().displayImage("http://203.0.113.24/"+userInfo.getMechanic_head_image(), userImage);
			memberIdText.setText(userInfo.getMechanic_id_num());
			nickNametext.setText(userInfo.getMechanic_name());
			concernTimeText.setText("等级："+userInfo.getMechanic_rank());
			manager.setText("接单数："+userInfo.getMechanic_form_count());
			goldNumber.setText(userInfo.getMechanic_gold_count());
			integralNumber.setText(userInfo.getMechanic_usable_points());
			// The city comes from local storage, not the user model; the trailing spaces pad it
			// the same way onActivityResult does.
			cityTxt.setText(LocalStorage.getInstance(MainActivity.this).getString("city", "")+"   ");
			checkBtn.setChecked(userInfo.getMechanic_navigate_status());
		}
	}
	
	//刷新用户个人信息
	private void getMyInfo(){
		// No request without a logged-in user; the null check inside the parameter map repeats
		// this guard.
		if (appContext.userInfo() != null) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("mechanicId", appContext.userInfo()==null?"":appContext.userInfo().getId());
			
			// Posts mechanicId with a loading dialog; the UserInfoParser result arrives in
			// msg.obj.
			httpRequestData("http://203.0.113.24/workerLoginForPhoneAction!refreshMyInfo.action", param, new UserInfoParser(), new MapLoadingDialog(getResources().getString(R.string.loading)), new Handler(){
				@Override
				public void handleMessage(Message msg) {
					UserInfoModel userInfo =(UserInfoModel) msg.obj;
					if (userInfo != null) {
						// A false status leaves the menu unchanged and shows the server's message;
						// a null result is ignored.
						if (userInfo.isStatus()) {
							initUserMsg(userInfo);
						}else {
							Toast.makeText(MainActivity.this, userInfo.getMsg(), Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}
	}
	
	//头像上传对话框
	private void openCall(){
		View view = LayoutInflater.from(this).inflate(R.layout.pop_head_ico, null);
		TextView takePhone = (TextView) view.findViewById(R.id.take_phone_txt);
		TextView gallery = (TextView) view.findViewById(R.id.gallery_txt);
		TextView cancle = (TextView) view.findViewById(R.id.cancle);
		takePhone.setOnClickListener(this);
		gallery.setOnClickListener(this);
		cancle.setOnClickListener(this);
		// Anchored to the sliding menu and shown at the bottom with a 0.9 background alpha; its
		// three rows route their clicks back to onClick.
		popW = new PopupWindow(this,slidingMenu,view, R.style.AnimationPreview);
		popW.showPopupWindow(Gravity.BOTTOM, 0, 0);
		popW.backgroundAlpha(0.9f);
	}
	
	//导航开关
	private void navigation(final CheckSwitchButton view){
		// Sends only while the tag is true; onCheckedChanged sets it false right after calling
		// here, so toggles made before the response arrives send nothing.
		if ((Boolean) checkBtn.getTag()) {
			
			Map<String, String> param = new HashMap<String, String>();
			
			param.put("mechanicId", appContext.userInfo()==null?"":appContext.userInfo().getId());
			// Sent as the text "true" or "false" from the switch's new state.
			param.put("navigateStatus", view.isChecked()+"");

			httpRequestData("http://203.0.113.24/mechanicEditionForPhoneAction!updateNavigateStatus.action", param, new MsgParser(),
					new MapLoadingDialog("更改中"), new Handler() {

						@Override
						public void handleMessage(Message msg) {
							MsgModel modle = (MsgModel) msg.obj;

							//更改失败或请求失败时恢复开关状态
							if (modle == null || !modle.getStatus()) {
								// Flips the switch back: if the user turned it on and the update
								// failed, it is set off again, and vice versa; the tag is still
								// false here, so a listener call from this revert sends no
								// request.
								if (view.isChecked()) {
									checkBtn.setChecked(false);
								}else {
									checkBtn.setChecked(true);
								}
							}
							// Re-arms the switch so the next toggle sends a request, whatever the
							// outcome.
							checkBtn.setTag(true);
						}
					}
					);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Called for every result, not only crop-related ones; path is the camera file, and the
		// cropped result reaches this activity through onCrop.
		AppUtils.systemCropImage(this, null, requestCode, data, path, this);					//图片裁剪
		
		// Code 1 is CityActivity, which returns a SortModel under "city"; the map fragment gets
		// the new city name too.
		if (1 == requestCode && data != null && mapFrag!=null) {
			SortModel city = (SortModel)data.getSerializableExtra("city");
			cityTxt.setText(city.getName()+"   ");
			mapFrag.city = city.getName();
		}else if (3 == requestCode && data != null) {
			initUserMsg((UserInfoModel)data.getSerializableExtra("object"));
		}else if (2 == requestCode && data != null) {
			getMyInfo();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.codesImage:
			intent = new Intent(this,GetCodesActivity.class);
			startActivity(intent);
			break;
		case R.id.userCity:
			intent = new Intent(this,CityActivity.class);
			// Request codes here must match the branches in onActivityResult: 1 for city, 2 for
			// personal data, 3 for login.
			startActivityForResult(intent,1);
			break;
		case R.id.userImage:
			openCall();
			break;
		case R.id.personalLayout:
			startActivityForResult(new Intent(this,PersonalDataActivity.class),2);
			break;
		case R.id.otherImage:
			ShareUtil.openShare(this);								//分享软件
			break;
		case R.id.finishOrder:	
			Intent intentFilledOrder = new Intent(this,OrderFilledActivity.class);
			startActivity(intentFilledOrder);
			break;
		case R.id.unfinishOrder:	
			Intent intentUnFilledOrder = new Intent(this,OrderUnFilledActivity.class);
			startActivity(intentUnFilledOrder);
			break;
		case R.id.userLogin:
			startActivityForResult(new Intent(this,LoginActivity.class),3);
			break;
		case R.id.passwordModify:	
			Intent modifyPassword = new Intent(this,ModifyPasswordActivity.class);
			startActivity(modifyPassword);
			break;
		case R.id.opinionLayout:		
			startActivity(new Intent(MainActivity.this, FeedbackActivity.class));
			break;
		case R.id.contactOurLayout:		
			startActivity(new Intent(MainActivity.this, AboutUsActivity.class));
			break;
		case R.id.checkUpdateLayout:
			// Same update check that initView runs at startup.
			appUpdate.updateBrowser(null);
			break;
		case R.id.logout_txt:
			RemoveDialog dialog = new RemoveDialog("确定退出登录吗？");
			dialog.setListener(new RemoveDialog.OnEnterListener() {
				@Override
				public void onEnter() {
					// Clears both the in-memory user and the persisted "userInfo" copy, so
					// requests that read the user afterwards send an empty id.
					appContext.setUserInfo(null);				//将保存用户信息的内存清空
					appContext.saveObjectTo(null,"userInfo");
					userImage.setImageDrawable(null);			//清空菜单中的用户信息
					memberIdText.setText("");
					nickNametext.setText("");
					concernTimeText.setText("");
					manager.setText("");
					goldNumber.setText("");
					integralNumber.setText("");
					// The city text and the navigation switch keep their values; the menu closes
					// and scrolls back to the top.
					slidingMenu.showContent();
					scrollView.scrollTo(0, 0);	
				}
			});
			dialog.show(getFragmentManager(),null);
			break;
		case R.id.take_phone_txt:				//拍照
			Intent intentPhone = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// A unique name from the current time in the public DCIM folder; the field keeps it
			// for the crop step in onActivityResult.
			path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "temp" + System.currentTimeMillis() + ".jpg");
			intentPhone.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(path));
			startActivityForResult(intentPhone, Constant.TAKEPHOTO_REQ_CODE);
			popW.dismiss();
			break;
		case R.id.gallery_txt:					//从相册中取
			// The gallery result carries the picked image in data, so path is not set here.
			Intent intentGallery = new Intent(Intent.ACTION_PICK,null);
			intentGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
			startActivityForResult(intentGallery, Constant.GALLERY_REQ_CODE);
			popW.dismiss();
			break;
		case R.id.cancle:
			popW.dismiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
		// Only status code 200 reports the share to the server; any other code does nothing.
		if (stCode == 200) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("memberIdNum", appContext.userInfo()==null?"":appContext.userInfo().getMechanic_id_num());
			param.put("sharePattern", "");
			// No loading dialog; a successful response updates the menu's gold count.
			httpRequestData("http://203.0.113.24/shareForPhoneAction!share.action", param, new ShareInfoParser(), null, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					ShareInfo info = (ShareInfo) msg.obj;
					if (info != null) {
						if (info.isSuccess()) {
							goldNumber.setText(info.getTotal_coins());
							String str ="";
							// Coins arrive as a string; "5" appends ",获得5金币!!!" to the server
							// message, while "0" shows the message alone.
							if (Integer.parseInt(info.getCoins())>0) {
								str = ",获得"+info.getCoins()+ "金币!!!";
							}
							Toast.makeText(MainActivity.this, info.getMsg()+str, Toast.LENGTH_LONG).show();
						}else {
							Toast.makeText(MainActivity.this, info.getMsg(), Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes an open menu first; otherwise AppUtils.exitBy2Click handles exiting.
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.showContent();
			}else {
				AppUtils.exitBy2Click(this);					//退出app
			}
		}
		return false;
	}

	@Override
	public void onCrop(String crop_img_path) {
		// Kept as a file URI so IcoHandeler can display the local copy without downloading it.
		imgPath = "file://"+Constant.APPDIR+crop_img_path;
		// MessageFormat fills {0} with the user id, or with an empty string when no user is logged
		// in.
		String url = MessageFormat.format("http://203.0.113.24/workerRegisterForPhoneAction!uploadMechanicHeadImage.action?mechanicId={0}", appContext.userInfo()==null?"":appContext.userInfo().getId());
		Map<String, File> file = new HashMap<String, File>();
		// Uploaded as multipart field "headFile"; this file and imgPath point to the same cropped
		// image.
		file.put("headFile",new File(Constant.APPDIR+crop_img_path));
		httpRequestFile(url,null,file,new MsgParser(),new MapLoadingDialog("上传中"),new IcoHandeler());
	}
	
	/**
	 * Handles the upload response: the avatar changes only on success, the server message is shown
	 * either way, and a null result does nothing.
	 */
	private class IcoHandeler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			MsgModel model = (MsgModel) msg.obj;	
			if (model != null) {
				if (model.getStatus()) {
					ImageLoader.getInstance().displayImage(imgPath,userImage);
				}
				Toast.makeText(MainActivity.this, model.getMsg(), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void menuOpend() {
		// Called through mapFrag's listener when the menu opens, so each opening fetches the
		// profile again.
		getMyInfo();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Calls navigation first and clears the tag afterwards; the order matters, because
		// navigation sends only while the tag is still true.
		navigation(checkBtn);
		checkBtn.setTag(false);
	}
}
