/*
 * Central table of server endpoint URLs, each built by prefixing DOMIAN to an action path, so
 * changing DOMIAN retargets every request. All values are compile-time constant expressions, so
 * classes referencing them inline the text and must be recompiled after an edit.
 */
package com.lorranix.ejia.worker.util;

public class UrlString {
    /**
     * Must end with a slash, because each path below is appended directly with no separator.
     */
    public  static final  String DOMIAN="http://203.0.113.24/";

    public static final String APPVERSION = DOMIAN + "appVersionForPhoneAction!showEJiaWorkerAppVersion.action";

    public static final String GETCAPTCHAS=DOMIAN+"memberForPhoneAction!getCaptcha.action";          //获取验证码接口

    public static final String CAPTCHASCODE=DOMIAN+"memberForPhoneAction!validateCaptchaCode.action";         //验证用户填写的验证码是否正确接口

    public static  final String WORKERREGISTER=DOMIAN+"workerRegisterForPhoneAction!registerUser.action";           //注册接口（参数随表单提交）

    /**
     * Login, password reset, password change, profile update and info refresh all go through
     * workerLoginForPhoneAction, so renaming that action affects all five constants.
     */
    public static final String WORKERLOGIN=DOMIAN+"workerLoginForPhoneAction!workerLogin.action";              //登入接口

    public static final String GETAREA=DOMIAN+"areaForPhoneAction!getAreaAllList.action";           //获取全部地址的接口

    public static final String GETCITY=DOMIAN+"areaForPhoneAction!getCityList.action";         //获取城市地址的接口

    public static final String FORGETPASSWORD=DOMIAN+"workerLoginForPhoneAction!forceUpdatePassword.action";    //重置密码接口

    public static final String MODIFYPASSWORD=DOMIAN+"workerLoginForPhoneAction!updatePassword.action";        //修改密码接口

    public static final String MODIFYPERSONAL=DOMIAN+"workerLoginForPhoneAction!updateMechanic.action";        //更新师傅基本信息接口

    /**
     * {0} is a placeholder for the mechanic id that callers must substitute before sending; this
     * is the only URL here that carries a query string.
     */
    public static final String MEMBERHEADIMAGE=DOMIAN+"workerRegisterForPhoneAction!uploadMechanicHeadImage.action?mechanicId={0}";      //上传用户头像接口

    /**
     * Seven order endpoints from here to GRABORDER, all except REFRESHMYINFO, share the
     * mechanicOrderForPhoneAction prefix.
     */
    public static final String NEARBYORDER=DOMIAN+"mechanicOrderForPhoneAction!showNearbyOrderList.action";      //附近订单接口

    public static final String COMPLETERORDER=DOMIAN+"mechanicOrderForPhoneAction!showMyCompleteOrderList.action";      //已完成接口

    public static final String MYNEARBYORDER=DOMIAN+"mechanicOrderForPhoneAction!showMyOrderList.action";        //我抢的订单

    public static final String NOCOMPLETERORDER=DOMIAN+"mechanicOrderForPhoneAction!showMyNoCompleteOrderList.action";      //我未完成接口

    public static final String REFRESHMYINFO=DOMIAN+"workerLoginForPhoneAction!refreshMyInfo.action";    //刷新用户信息接口

    public static final String ABANDONORDER=DOMIAN+"mechanicOrderForPhoneAction!abandonOrder.action";        //抛弃订单接口

    public static final String FINISHORDER=DOMIAN+"mechanicOrderForPhoneAction!finishOrder.action";      //完成订单

    public static final String GRABORDER=DOMIAN+"mechanicOrderForPhoneAction!snatchOrder.action";       //抢单接口

    public static final String FEEDBACK=DOMIAN+"feedbackForPhoneAction!saveFeedback.action";         //意见反馈

    public static final String NAVIGATESTATUS=DOMIAN+"mechanicEditionForPhoneAction!updateNavigateStatus.action";         //更新导航状态接口

    public static final String SHARE=DOMIAN+"shareForPhoneAction!share.action";         //分享接口
}
