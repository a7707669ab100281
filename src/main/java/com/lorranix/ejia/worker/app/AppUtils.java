/*
 * Static helpers for package info, a photo crop flow and a press-twice-to-exit check.
 * systemCropImage is called from onActivityResult at each step. A gallery or camera result starts
 * the system crop activity with request code GALLERY_CROP_CODE, and that crop's own result is
 * written as a JPEG under Constant.APPDIR.
 */
package com.lorranix.ejia.worker.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.lorranix.ejia.worker.listener.OnGalleryCropListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用工具类
 */
public class AppUtils {

	private static long exitTime = 0;

	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The app looks up its own package here, so this exception is wrapped as unchecked
			// rather than handled.
			throw new IllegalStateException(e);
		}
	}

	/** 当前版本号 */
	public static int getCurrentVersion(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * 系统图片裁剪：相册或拍照返回后启动裁剪，裁剪返回后保存到APPDIR并回调文件名
	 */
	public static void systemCropImage(Activity activity, Fragment fragment, int requestCode, Intent data,
			File photo, OnGalleryCropListener listener) {
		Uri uri = null;
		if (requestCode == Constant.GALLERY_REQ_CODE && data != null) {
			uri = data.getData();
		} else if (requestCode == Constant.TAKEPHOTO_REQ_CODE && photo != null && photo.exists()) {
			uri = Uri.fromFile(photo);
		} else if (requestCode == Constant.GALLERY_CROP_CODE && data != null) {
			// The crop request asks for return-data, so the cropped image comes back as a Bitmap
			// extra named data.
			Bitmap bitmap = data.getParcelableExtra("data");
			if (bitmap != null) {
				// The listener gets only this file name, not a path, so callers resolve it against
				// Constant.APPDIR.
				String name = "crop" + System.currentTimeMillis() + ".jpg";
				File dir = new File(Constant.APPDIR);
				dir.mkdirs();
				try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
					// The listener is called after compress, but not when opening or writing the
					// file throws.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					listener.onCrop(name);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (uri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// Requests a square crop scaled to 200 by 200 pixels.
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			intent.putExtra("return-data", true);
			if (fragment != null) {
				fragment.startActivityForResult(intent, Constant.GALLERY_CROP_CODE);
			} else {
				activity.startActivityForResult(intent, Constant.GALLERY_CROP_CODE);
			}
		}
	}

	/** 两秒内连按两次返回键退出程序 */
	public static void exitBy2Click(Activity activity) {
		long now = System.currentTimeMillis();
		// exitTime starts at 0, so the first press always shows the toast. Example: a second press
		// 1500 ms later finishes all activities, while one 2500 ms later shows the toast again and
		// restarts the window.
		if (now - exitTime > 2000) {
			Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = now;
		} else {
			AppManager.getAppManager().finishAllActivity();
		}
	}
}
