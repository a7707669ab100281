/*
 * Second registration step for a technician: it collects a certificate name, two service areas
 * inside the city passed in, and a cropped certificate photo, then posts them as a multipart form.
 * The area list for the city is fetched when the screen opens, and the area pickers and submission
 * both depend on it having arrived. The photo comes from the camera or the gallery through
 * AppUtils.systemCropImage, which calls onCrop and so sets imgFile. The shared type field tells
 * the picker callbacks and the OK button which of the two area fields is being edited. The
 * server's reply decides between the success screen and one of several messages.
 */
package com.lorranix.ejia.worker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ejia.worker.app.AppUtils;
import com.lorranix.ejia.worker.app.Constant;
import com.lorranix.ejia.worker.bean.AreaListModel;
import com.lorranix.ejia.worker.bean.MsgModel;
import com.lorranix.ejia.worker.bean.SortModel;
import com.lorranix.ejia.worker.dialog.MapLoadingDialog;
import com.lorranix.ejia.worker.fragment.MapFrag;
import com.lorranix.ejia.worker.listener.OnGalleryCropListener;
import com.lorranix.ejia.worker.parser.AreaParser;
import com.lorranix.ejia.worker.parser.MsgParser;
import com.lorranix.ejia.worker.view.StringPicker;
import com.lorranix.ejia.worker.widght.PopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConfirmDataActivity extends BaseActivity implements
		OnGalleryCropListener, StringPicker.OnSelectingListener {

	private Button submitBtn;

	/**
	 * The file the camera writes to; it is set only when the photo option is chosen and is passed
	 * to the cropping step on every activity result.
	 */
	private File path;

	private TextView back_txt, ok;
	private EditText certificate;
	private EditText userLfProvince;
	private EditText userRgProvince;
	private EditText userLfCity;
	private EditText userRgCity;
	private ImageView userCertificate;

	private Context mContext = null;

	private String fileUrl = null;

	/**
	 * Index into areas.getAreaList() for the first area. Both indices start at 1 and change only
	 * through the picker's selected callback.
	 */
	private int index = 1;

	private int indexTwo = 1;

	/**
	 * 1 while the first area field is being edited, 2 for the second; selected() and the OK button
	 * read it to know which index and field to update.
	 */
	private int type;

	private StringPicker stringPicker;

	/**
	 * Filled asynchronously from the area request; while it is null the pickers do not open and
	 * submission stops with an error message.
	 */
	private AreaListModel areas;

	private PopupWindow popW;

	private PopupWindow popCity;

	private MapFrag mapFrag;

	/**
	 * Stays null until a cropped image exists, and submitBtn refuses to submit while it is null.
	 */
	private File imgFile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The whole screen layout is set directly rather than added through addContentView.
		setContentView(R.layout.fragment_authentication_data);
		initView();
	}

	private void initView() {
		changeTitle("欢迎使用e家快服技师版", false, null);
		mContext = this;
		mapFrag = new MapFrag();
		submitBtn = (Button) findViewById(R.id.submitBtn);
		certificate = (EditText) findViewById(R.id.certificate);
		userLfProvince = (EditText) findViewById(R.id.userLfProvince);
		userRgProvince = (EditText) findViewById(R.id.userRgProvince);
		userLfCity = (EditText) findViewById(R.id.userLfCity);
		userRgCity = (EditText) findViewById(R.id.userRgCity);

		userCertificate = (ImageView) findViewById(R.id.userCertificate);

		back_txt = (TextView) findViewById(R.id.back_txt);
		submitBtn.setOnClickListener(this);
		userCertificate.setOnClickListener(this);
		back_txt.setOnClickListener(this);
		userLfCity.setOnClickListener(this);
		userRgCity.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		// The caller must pass a SortModel under "city"; its name fills both province fields and
		// its id is used as the parent id for the area request.
		SortModel city = (SortModel) bundle.getSerializable("city");
		userLfProvince.setText(city.getName());
		userRgProvince.setText(city.getName());
		Map<String, String> params = new HashMap<String, String>();
		params.put("parentId", city.getId());
		httpRequestData("http://203.0.113.24/areaForPhoneAction!getAreaAllList.action", params, new AreaParser(),
				new MapLoadingDialog(getResources()
						.getString(R.string.loading)), new Handler() {
					@Override
					public void handleMessage(Message msg) {
						areas = (AreaListModel) msg.obj;
					}
				});
	}

	/**
	 * 地区选择
	 */
	private void initPop() {
		if (areas != null) {
			// The picker data is set through a static method, so it is shared by every
			// StringPicker and is reloaded each time the popup opens.
			StringPicker.SetData((ArrayList) areas.getList());

			View layout = LayoutInflater.from(this).inflate(
					R.layout.pop_service_time, null);
			ok = (TextView) layout.findViewById(R.id.ok);
			stringPicker = (StringPicker) layout.findViewById(R.id.stringpicker);
			stringPicker.setOnSelectingListener(this);
			ok.setOnClickListener(this);

			// A new popup is created for every tap on an area field and is anchored to the
			// linearlayout view.
			popCity = new PopupWindow(this, findViewById(R.id.linearlayout),
					layout, R.style.AnimationPreview);
			popCity.showPopupWindow(Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_txt:
			finish();
			break;

		case R.id.submitBtn:
			if (imgFile != null) {
				submitInformation();
			} else {
				Toast.makeText(this, "请上传证书正面照！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.userLfCity:
			type = 1;
			initPop();
			break;
		case R.id.userRgCity:
			type = 2;
			initPop();
			break;
		case R.id.userCertificate:
			openCall();
			break;
		// 拍照获取照片
		case R.id.take_phone_txt:
			Intent intentPhone = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			path = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
					"tempRegistere" + System.currentTimeMillis() + ".jpg");
			intentPhone.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(path));
			startActivityForResult(intentPhone, Constant.TAKEPHOTO_REQ_CODE);
			popW.dismiss();
			break;
		// 从手机相册中获取照片
		case R.id.gallery_txt:
			Intent intentGallery = new Intent(Intent.ACTION_PICK,
					null);
			intentGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intentGallery, Constant.GALLERY_REQ_CODE);
			popW.dismiss();
			break;
		case R.id.cancle:
			popW.dismiss();
			break;
		case R.id.ok:
			if (type == 1) {
				// The picker's item id is used directly as a list position, so both must follow
				// the same numbering.
				userLfCity.setText(areas.getAreaList().get(index).getAreaName());
			} else if (type == 2) {
				userRgCity.setText(areas.getAreaList().get(indexTwo)
						.getAreaName());
			}
			popCity.dismiss();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the crop helper with the camera path, including gallery results,
		// and the helper is responsible for telling the two request codes apart.
		AppUtils.systemCropImage(this, null, requestCode, data, path, this);
		// Request code 1 hands the returned city name to mapFrag.
		if (1 == requestCode) {
			if (data != null && mapFrag != null) {
				mapFrag.city = data.getStringExtra("city");
			}
		}
	}

	/**
	 * 提交信息
	 */
	private void submitInformation() {
		if (areas == null) {
			Toast.makeText(this, "系统异常", Toast.LENGTH_LONG).show();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		Bundle bundle = getIntent().getExtras();
		SortModel city = (SortModel) bundle.getSerializable("city");
		// 注册信息随表单提交，不放在地址中
		String url = "http://203.0.113.24/workerRegisterForPhoneAction!registerUser.action";
		params.put("provinceId", city.getParentId());
		params.put("cityId", city.getId());
		// Both area ids come from the positions last chosen in the picker, or from position 1 for
		// a field that was never changed.
		params.put("areaId", areas.getAreaList().get(index).getId());
		params.put("areaIdTwo", areas.getAreaList().get(indexTwo).getId());
		// Name, password, ID card and phone come from the extras of the previous registration
		// step.
		params.put("mechanicName", bundle.getString("userName"));
		params.put("certificateName", certificate.getText().toString());
		params.put("password", bundle.getString("userPassword"));
		params.put("iDcard", bundle.getString("userId"));
		params.put("phone", bundle.getString("phone"));
		Map<String, File>  file = new HashMap<String, File>();
		// The certificate photo is sent under the form field "headFile".
		file.put("headFile", imgFile);
		httpRequestFile(url, params, file, new MsgParser(),
				new MapLoadingDialog("提交信息中"), new Handler() {
					@Override
					public void handleMessage(Message msg) {
						MsgModel model = (MsgModel) msg.obj;
						if (model != null) {
							// A true status opens the success screen and closes this one.
							// Otherwise value 0 means the request is awaiting review, 1 means the
							// phone is already registered, 2 means a parameter was empty and 3
							// means a server failure; any other value shows nothing.
							if (model.getStatus()) {
								Intent intent = new Intent();
								intent.setClass(ConfirmDataActivity.this,
										RegisteredSuccessActivity.class);
								startActivity(intent);
								finish();
							} else {
								if (model.getValue() == 0) {
									Toast.makeText(
											ConfirmDataActivity.this,
											"已提交待审核,稍后我们会以短信方式通知您!",
											Toast.LENGTH_LONG).show();
								} else if (model.getValue() == 1) {
									Toast.makeText(ConfirmDataActivity.this,
											"您的手机号已经注册过了！", Toast.LENGTH_LONG).show();
								} else if (model.getValue() == 2) {
									Toast.makeText(ConfirmDataActivity.this,
											"参数不能为空", Toast.LENGTH_LONG).show();
								} else if (model.getValue() == 3) {
									Toast.makeText(ConfirmDataActivity.this,
											"后台异常，获取失败！", Toast.LENGTH_LONG).show();
								}
							}
						} else
							Toast.makeText(ConfirmDataActivity.this, "系统异常",
									Toast.LENGTH_LONG).show();
					}
				});
	}

	private void openCall() {
		View layout = LayoutInflater.from(mContext).inflate(
				R.layout.pop_head_ico, null);
		TextView takePhone = (TextView) layout
				.findViewById(R.id.take_phone_txt);
		TextView gallery = (TextView) layout.findViewById(R.id.gallery_txt);
		TextView cancle = (TextView) layout.findViewById(R.id.cancle);
		takePhone.setOnClickListener(this);
		gallery.setOnClickListener(this);
		cancle.setOnClickListener(this);

		// The popup's three options report back to this activity's onClick under take_phone_txt,
		// gallery_txt and cancle.
		popW = new PopupWindow(this, findViewById(R.id.linearlayout), layout,
				R.style.AnimationPreview);
		popW.showPopupWindow(Gravity.BOTTOM, 0, 0);
		popW.backgroundAlpha(0.9f);
	}

	@Override
	public void onCrop(String crop_img_path) {
		ImageLoader.getInstance().displayImage(
				"file://" + Constant.APPDIR + crop_img_path, userCertificate);
		fileUrl = crop_img_path;
		imgFile = new File(Constant.APPDIR + fileUrl);
	}

	@Override
	public void selected(boolean selected) {
		// Stores the picker's current item id in the index for the field being edited; the text
		// field changes only when OK is pressed.
		if (type == 1) {
			index = stringPicker.getSelectItem().id;
		} else if (type == 2) {
			indexTwo = stringPicker.getSelectItem().id;

		}
	}
}
