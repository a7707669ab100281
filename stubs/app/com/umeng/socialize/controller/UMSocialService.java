/*
 * Stand-in for the Umeng social share SDK (not served by any registry): the share service. openShare shows the configured platforms in a list dialog;
 * picking one reports onStart() and onComplete(platform, 200, entity) to the listener.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSocialService {

	private String content;
	private SHARE_MEDIA[] platforms = SHARE_MEDIA.values();

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
	}

	public void openShare(Activity activity, final SocializeListeners.SnsPostListener listener) {
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			names[i] = platforms[i].name();
		}
		new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onStart();
					listener.onComplete(platforms[which], 200, new SocializeEntity(content));
				}
			}
		}).show();
	}
}
