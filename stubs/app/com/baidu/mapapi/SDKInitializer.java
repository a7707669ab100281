/*
 * Stand-in for the Baidu map SDK (not served by any registry): the SDK needs no key or native library here.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
