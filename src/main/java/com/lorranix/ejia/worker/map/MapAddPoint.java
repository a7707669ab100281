/*
 * Builds a map marker image for one order. initView inflates a small layout, and initData fills in
 * the member's name, booking time, phone and service name. addListener then loads the member's
 * avatar from a fixed server prefix plus the order's image path. Once the load completes or fails,
 * the whole layout is rendered to a Bitmap and passed to the OnImageLoadingListener. On a failed
 * load the bitmap is made without the avatar. A cancelled load calls nothing back.
 */
package com.lorranix.ejia.worker.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorranix.ejia.worker.R;
import com.lorranix.ejia.worker.bean.OrderInfo;
import com.lorranix.ejia.worker.listener.OnImageLoadingListener;
import com.lorranix.ejia.worker.util.ViewToUtil;
import com.lorranix.ejia.worker.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class MapAddPoint implements ImageLoadingListener {

	private OrderInfo info;
	private View view;
	private Context context;
	private CircleImageView imageImg;
	private TextView nameTxt, phoneTxt, serviceNameTxt;
	private OnImageLoadingListener listener;
	
	public MapAddPoint(Context context, OrderInfo info) {
		this.context = context;
		this.info = info;
		initView();
		initData();
	}
	
	private void initView() {
		// The view is inflated with no parent, so it never goes on screen. It exists only to be
		// drawn into a Bitmap.
		view = LayoutInflater.from(context).inflate(R.layout.map_order, null);
		imageImg = (CircleImageView) view.findViewById(R.id.image);
		nameTxt = (TextView) view.findViewById(R.id.name);
		phoneTxt = (TextView) view.findViewById(R.id.phone);
		serviceNameTxt = (TextView) view.findViewById(R.id.service_name);
	}
	
	private void initData() {
		nameTxt.setText(info.getMember_name() + "   " + info.getSubscribe_time());
		phoneTxt.setText("电话：" + info.getMember_phone());
		serviceNameTxt.setText(info.getMaintenance_name());
	}
	
	public void addListener(OnImageLoadingListener listener) {
		// The listener is stored before loadImage is called, because the loader's callbacks use
		// it.
		this.listener = listener;
		ImageLoader.getInstance().loadImage("http://203.0.113.10/" + info.getMember_image_url(), this);
	}
	
	@Override
	public void onLoadingCancelled(String imageUri, View loadingView) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View loadingView, Bitmap loadedImage) {
		// The avatar is set before the view is rendered, so the bitmap shows it.
		imageImg.setImageBitmap(loadedImage);
		listener.loadingComplete(ViewToUtil.convertViewToBitmap(view));
	}

	@Override
	public void onLoadingFailed(String imageUri, View loadingView, FailReason failReason) {
		listener.loadingComplete(ViewToUtil.convertViewToBitmap(view));
	}

	@Override
	public void onLoadingStarted(String imageUri, View loadingView) {
	}

}
