/*
 * Stand-in for the Umeng social share SDK (not served by any registry): what was shared.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

	private final String content;

	public SocializeEntity(String content) {
		this.content = content;
	}
}
