/*
 * Stand-in for the Umeng social share SDK (not served by any registry): the platforms to share to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
