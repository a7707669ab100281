/*
 * Sets up and opens the share panel through one static UMSocialService. configPlatforms sets the
 * app name as the share text and picks four platforms, and it should run before openShare.
 */
package com.lorranix.ejia.worker.util;

import android.app.Activity;

import com.lorranix.ejia.worker.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 友盟分享
 */
public class ShareUtil {

	private static final UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");

	/** 配置分享平台和内容 */
	public static void configPlatforms(Activity activity) {
		controller.setShareContent(activity.getString(R.string.app_name));
		controller.setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA);
	}

	/** 打开分享面板，分享结果交给实现了SnsPostListener的activity */
	public static void openShare(Activity activity) {
		// An activity that does not implement SnsPostListener passes null, so its share results
		// are not reported back.
		controller.openShare(activity, activity instanceof SocializeListeners.SnsPostListener
				? (SocializeListeners.SnsPostListener) activity : null);
	}
}
