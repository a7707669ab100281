/*
 * Values shared across screens: storage and intent-extra keys, payment method and result strings,
 * request and type codes, and the list page size.
 */
package com.lorranix.ejia.worker.app;

import android.os.Environment;

/**
 * 常量类
 */
public class Constant {

    /**
     * Computed once when the class loads. It is the app's folder on external storage and ends with
     * a slash so file names can be appended directly.
     */
    public final static String APPDIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath()
            + "/ejia_worker/";

    /**
     * The photo request codes 1000, 2000 and 3000 differ, so pick, crop and camera results can be
     * told apart.
     */
    public static final int GALLERY_REQ_CODE = 1000;

    public static final int GALLERY_CROP_CODE = 2000;

    public static final int TAKEPHOTO_REQ_CODE = 3000;

    //数据共享
    //定位的城市
    public static final String CITY = "city";

    public static final String CITYID = "cityId";

    public static final String CITYPARENTID = "cityParentId";

    //消息
    public static final String NOTIFICATION = "notification";

    //用户信息
    public static final String USERINFO = "userInfo";

    //页面跳转
    public static final String ISLOGIN = "isLogin";

    public static final String PAYORDER = "order";

    public static final String PAYACCOUNT = "accout";

    public static final String OBJECT = "object";

    public static final String ALIPAY = "ALIPAY";//支付宝支付

    public static final String WEIXIN_PAY = "WEIXIN_PAY";//微信支付

    public static final String UN_SURE = "UN_SURE";

    public static final String SUCCESS = "SUCCESS";//支付成功

    public static final String FAIL = "FAIL";//支付失败

    /**
     * StartActivity checks this key. True sends startup to MainActivity; otherwise startup goes to
     * GuideActivity.
     */
    public static final String GUIDE = "guide";

    /**
     * Intent extra holding the launching activity's class name, as OrderAdapter sets it.
     */
    public static final String ACTIVITY = "activity";

    /**
     * Has the same value, 2, as REQUEST2 and TYPE2, so a handler comparing only by value matches
     * any of them.
     */
    public static final int REQUEST_ORDER_LOGIN = 2;//定单管理

    public static final int REQUEST_MY_LOGIN = 1;//我的订单

    public static final int PAGESIZE = 20;

    public static final int REQUEST1 = 1;

    public static final int REQUEST2 = 2;

    public static final int REQUEST3 = 3;

    public static final int TYPE1 = 1;

    public static final int TYPE2 = 2;

    public static final int TYPE3 = 3;

}
