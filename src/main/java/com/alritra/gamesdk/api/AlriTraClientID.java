/*
 * Parses a client ID of the form sys_version_login.pay.special.main.sub into its parts, and holds
 * the string keys that name login, pay, ad and other channels. The constructor stores the string
 * and runs parse at once, so the getters return values from that parse, while the setters change
 * single fields without parsing again. On a malformed ID, parse logs an error and stops, leaving
 * any field it had not reached null. Two static methods fill a caller-owned HashMap, keyed by the
 * same channel constants, with display labels or with SDK names; they add or overwrite entries and
 * do not clear the map.
 */
package com.alritra.gamesdk.api;

import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

/**
 * 客户端ClientID的规则
 * 	格式: sys_version_区段1.区段2.区段3.区段4.区段5
 * 
 * 区段划分
 * 	区段和区段间通过.来分割
 * 	区段1 适配登录的渠道[多个用,分割]
 * 	区段2 适配支付的渠道[多个用,分割]
 * 	区段3 特种渠道
 * 	区段4 主渠道
 * 	区段5 子渠道
 * 
 */

public class AlriTraClientID {
	/**
	 * The raw ID as given to the constructor or setClientId; sys and version are its first two
	 * underscore-separated parts.
	 */
	String clientId;
	String sys;
	String version;

	/**
	 * Filled by parse from the first two dot segments split on commas, so one segment such as
	 * "tyGuest,weixin" gives two entries; stays null if parse stopped before reaching it.
	 */
	String[] loginType;
	String[] payType;
	String special;
	String mainChannel;
	String subChannel;

	/**
	 * Channel key constants; initSdkLabel and initSDKMap use them as map keys.
	 */
	public static final String tyGuest = "tyGuest";
	public static final String tyGuestPro = "tyGuestPro";
	public static final String tyAccount = "tyAccount";  

	public static final String Weixin = "weixin";
	public static final String WeixinPay = "weixinPay";
	public static final String weixinPap = "weixinPap";
	public static final String weixinWap = "weixinWap";
	public static final String weixinShare = "weixinShare";
	public static final String weixinCode = "wxcode";
	public static final String yingyongbao = "yingyongbao";
	
	public static final String alipay = "alipay";
	public static final String alipayFree = "alipayFree";
	public static final String ucdj = "ucdanji";        // UC单机
	public static final String uc = "uc";               // UC网游
	public static final String mi = "mi";
	public static final String qihoo = "360";
	public static final String midanji = "midanji";
	public static final String qihoodj = "360dj";
	public static final String m4399 = "4399";
	public static final String m4399wy = "4399wy";
	public static final String nearme = "nearme";  // OPPO
	public static final String vivo = "vivo";  // VIVO
	public static final String oaid = "oaid";
	public static final String bdgame = "bdgame";
    public static final String alipayweb = "alipayweb";
	public static final String tyOneKey = "tyOneKey";  // 手机号码登录
	public static final String tyDwGuest = "tyDwGuest";

	public static final String Meizu = "meizu";
	public static final String MeizuDanji = "meizudj";

	public static final String ly233 = "233";
	public static final String sanxing = "sanxing"; //三星登录

	public static final String YueWen = "yuewen";  // 阅文

	public static final String YinLian = "yinlian";

	public static final String ysdk = "ysdk";

	public static final String douyu = "douyu";

	// 腾讯联盟
	public static final String tencentad = "tencentad";

	// vivoad联盟
	public static final String vivoad = "vivoad";

	// oppoad联盟
	public static final String oppoad = "oppoad";

    /**
     * Gets the same label and the same SDK name as vivo in both maps.
     */
    public static final String vivounion4240 = "vivounion4240";

	/**
	 * clientID must be non-null, because parse calls split on it.
	 */
	public AlriTraClientID(String clientID) {
		this.clientId = clientID;
		parse();
	}
	
	
	/**
	 * Adds a user-facing label for each channel key. Several keys share one label, for example
	 * qihoo and qihoodj get the same label. Keys with no entry here, such as tyGuestPro or oaid,
	 * get no label from this map.
	 */
	public static void initSdkLabel(HashMap<String, String> sdkLabelMap){
		sdkLabelMap.put(qihoo, "360登录");
		sdkLabelMap.put(qihoodj, "360登录");
		sdkLabelMap.put(mi, "小米登录");
		sdkLabelMap.put(midanji, "小米登录");
		sdkLabelMap.put(nearme, "OPPO登录");
		sdkLabelMap.put(vivo, "VIVO登录");
		sdkLabelMap.put(uc, "UC登录");
		sdkLabelMap.put(Meizu, "魅族登录");
		sdkLabelMap.put(MeizuDanji, "魅族登录");

		sdkLabelMap.put(JinRiTouTiao, "今日头条");
		sdkLabelMap.put(alipay, "支付宝");

		sdkLabelMap.put(tyGuest, "快速开始");
		// Unlike the fixed labels, this one is computed from the app ID read through
		// ThirdSDKManager each time the method runs.
		sdkLabelMap.put(tyAccount, getTyAccountLabel());
		sdkLabelMap.put(tyOneKey, "手机一键登录");
		sdkLabelMap.put(ucdj, "UC登录");
		sdkLabelMap.put(Weixin, "微信登录");
		sdkLabelMap.put(WeixinPay, "微信登录");
		sdkLabelMap.put(m4399, "4399登录");

		sdkLabelMap.put(bdgame, "百度游戏");
		sdkLabelMap.put(ysdk, "应用宝登录");
		sdkLabelMap.put(sanxing, "三星登录");
		sdkLabelMap.put(m4399wy, "4399网游");

		sdkLabelMap.put(douyu, "斗鱼登录");

		sdkLabelMap.put(vivounion4240, "VIVO登录");
		sdkLabelMap.put(ly233, "233登录");
        sdkLabelMap.put(bilibili, "哔哩哔哩登录");
		sdkLabelMap.put(douyin, "抖音");
        sdkLabelMap.put(huawei5, "华为登陆");
        sdkLabelMap.put(huawei5_v2, "华为登陆");
        sdkLabelMap.put(YinXiangHy, "印象互娱");
		sdkLabelMap.put(YueWen, "阅文");
		sdkLabelMap.put(KuaiShou, "快手");

		sdkLabelMap.put(TikTokLive, "抖音直播");
        sdkLabelMap.put(alipayweb, "支付宝");
        sdkLabelMap.put(weixinWap, "微信登录");
		sdkLabelMap.put(alipayFree, "支付宝");
		sdkLabelMap.put(YinLian, "银联支付");
		sdkLabelMap.put(jingdong, "京东");
		sdkLabelMap.put(huaweicar, "华为登录");
		sdkLabelMap.put(huaweipay, "华为钱包支付");
        sdkLabelMap.put(HuYa, "虎牙登陆");
		sdkLabelMap.put(yidunCaptcha, "易盾行为验证码");
		sdkLabelMap.put(yidunLiveDetect, "易盾人脸识别");
        sdkLabelMap.put(honor, "荣耀");
		sdkLabelMap.put(huaweiScreen, "华为智慧屏");
		sdkLabelMap.put(tyDwGuest, "电玩游客");
	}
	/**
	 * Picks between two labels by app ID. An ID that is present and above 9999, for example
	 * "10001", gives the first label. An empty or missing ID, or one such as "9999", gives the
	 * second. A present ID must be a decimal integer in int range, since Integer.parseInt throws
	 * NumberFormatException otherwise.
	 */
	private static String getTyAccountLabel(){
		String appId = ThirdSDKManager.getString("alritra_appId");
		if(!TextUtils.isEmpty(appId) && Integer.parseInt(appId) > 9999){
			return  "手机登录";
		}else{
			return  "账号登录";
		}
	}
	/**
	 * Maps each channel key to an SDK name string. Several keys map to one name: qihoo and qihoodj
	 * to QihooSDK, WeixinPay, weixinCode and weixinPap to WeiXinPaySDK, and huawei5 and huawei5_v2
	 * to HuaWeiSDK.
	 */
	public static void initSDKMap(HashMap<String, String> map) {
		map.put(qihoo,      "QihooSDK");
		map.put(qihoodj,    "QihooSDK");
		map.put(mi,         "XiaomiSDK");
		map.put(midanji,    "XiaomiDanJiSDK");
		map.put(nearme,     "OppoSDK");
		map.put(vivo,       "VivoSDK");
		map.put(uc,         "UCSDK");
		map.put(Meizu,      "MeizuSDK");
		map.put(MeizuDanji, "MeizuDanjiSDK");
		map.put(JinRiTouTiao, "JinRiTouTiaoSDK");
		map.put(alipay,     "AliPayEasySDK");
		map.put(tyGuest,    "TyGuestSDK");
		map.put(tyAccount,  "TyAccountSDK");
		map.put(tyOneKey,   "TyOneKeySDK");
		map.put(ucdj,   "UCDJSDK");  					// UC单机
		map.put(Weixin,   "WeiXinSDK");
		map.put(WeixinPay, "WeiXinPaySDK");
		map.put(m4399,   "M4399SDK");
		map.put(tyGuestPro, "TyGuestProSDK");

		map.put(bdgame, "BDGameSdk");
		map.put(ysdk, "YsdkSDK");
		map.put(yingyongbao, "YingyongbaoSDK");
		map.put(sanxing, "SanxingSDK");
		map.put(m4399wy,      "M4399wySDK");
		map.put(weixinCode, "WeiXinPaySDK");

		map.put(douyu, "DouYuSDK");

		map.put(tencentad, "TencentAdSDK");
		map.put(vivoad, "VivoAdSDK");
		map.put(oppoad, "OppoAdSDK");
		map.put(vivounion4240, "VivoSDK");
		map.put(ly233, "TwoThreeSDK");
		map.put(bilibili, "BilibiliSDK");
		map.put(vivohutui, "HutuiSDK");
		map.put(douyin, "DouYinSDK");
        map.put(huawei5, "HuaWeiSDK");
        map.put(huawei5_v2, "HuaWeiSDK");

        map.put(TTFenBao, "TTFenBaoSDK");
        map.put(GDTFenBao, "GDTFenBaoSDK");
        map.put(GDTClickID, "GDTClickIDSDK");
        map.put(GDTAction, "GDTActionSDK");
        map.put(YinXiangHy, "YinXiangHySDK");
        map.put(YueWen, "YueWenSDK");
		map.put(yidunlogin,"YiDunLoginSDK");
		// This key and "oaidv2" below are string literals with no matching constant in this class.
		map.put("yidunloginV2","YiDunLoginSDK");
        map.put(KuaiShou, "KuaiShouSDK");
        map.put(TikTokLive, "TikTokLiveSDK");
        map.put(alipayweb, "AliPayWebSDK");
        map.put(weixinWap, "WeixinWapSDK");
        map.put(weixinPap,"WeiXinPaySDK");
		map.put(alipayFree, "AliPayFreeSDK");
		map.put(weixinShare,"WeixinShareSDK");
		map.put(oaid,"OaidSDK");
		map.put("oaidv2","OaidV2SDK");
		map.put(YinLian, "YinLianSDK");
		map.put(jingdong, "JingDongSDK");
		map.put(yidunzhiwen,"YiDunZhiWenSDK");
		map.put(yidunjiagu,"YiDunJiaGuSDK");
		map.put(huaweicar, "HuaWeiCarSDK");
		map.put(huaweipay, "HuaWeiPaySDK");
		map.put(douyinPay,"DouYinPaySDK");
		map.put(tyProt,"TyProtSDK");
        map.put(HuYa,"HuYaSDK");
		map.put(yidunCaptcha,"YiDunCaptchaSDK");
		map.put(yidunLiveDetect,"YiDunLiveDetectSDK");
        map.put(honor,"HonorSDK");
		map.put(huaweiScreen,"HuaWeiScreenSDK");
		map.put(applog,"AppLogSDK");
		map.put(tyDwGuest, "TyDwGuestSDK");
		map.put(kuaishouFenBao, "KuaishouFenBaoSDK");
	}
	
	/**
	 * Fills the fields in two stages. sys and version are set before the dot segments are checked,
	 * so an ID whose third part has the wrong segment count keeps sys and version but leaves
	 * loginType through subChannel null.
	 */
	void parse(){
		// Exactly three parts are required, so sys and version must not contain "_". For example,
		// "Android_4.0_tyGuest,weixin.alipay.0.alritra.0" gives sys "Android" and version "4.0".
		String[] parts = clientId.split("_");
		if(parts.length!=3){
			SDKLog.e("ClientID Format Err!!!");
			return;
		}
		sys = parts[0]; 
		version = parts[1];
		
		// split takes a regex, so the dot is escaped. String.split drops trailing empty strings,
		// so a third part such as "a.b.c.d." yields four segments and fails the check below.
		String[] segments = parts[2].split("\\.");
		if(segments.length!=5){
			SDKLog.e("ClientID Format Err!!!");
			return;
		}
		// Continuing the example above, "tyGuest,weixin.alipay.0.alritra.0" gives loginType
		// {tyGuest, weixin}, payType {alipay}, special "0", mainChannel "alritra" and subChannel
		// "0". An empty segment gives a one-element array holding the empty string.
		loginType = segments[0].split(",");
		payType = segments[1].split(",");
		special = segments[2];
		mainChannel = segments[3];
		subChannel = segments[4];
	}
	
	public String getClientId() {
		return clientId;
	}
	/**
	 * Replaces only the stored string. parse does not run again, so sys, version and the segment
	 * fields still reflect the earlier ID.
	 */
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	/**
	 * Returns the array itself, so changes a caller makes to its elements are seen by this object.
	 */
	public String[] getLoginType() {
		return loginType;
	}
	public void setLoginType(String[] loginType) {
		this.loginType = loginType;
	}
	public String[] getPayType() {
		return payType;
	}
	public void setPayType(String[] payType) {
		this.payType = payType;
	}
	public String getSpecial() {
		return special;
	}
	public void setSpecial(String special) {
		this.special = special;
	}
	public String getMainChannel() {
		return mainChannel;
	}
	public void setMainChannel(String mainChannel) {
		this.mainChannel = mainChannel;
	}
	public String getSubChannel() {
		return subChannel;
	}
	public void setSubChannel(String subChannel) {
		this.subChannel = subChannel;
	}


	public String getSys() {
		return sys;
	}


	public void setSys(String sys) {
		this.sys = sys;
	}


	public String getVersion() {
		return version;
	}


	public void setVersion(String version) {
		this.version = version;
	}


	/**
	 * Further channel keys used by the two static map builders. Several of them, such as TTFenBao
	 * and the GDT keys, appear only in initSDKMap.
	 */
	public static final String douyinPay = "douyinPay";

	public static final String huaweiScreen = "huaweiScreen";
	public static final String huaweipay = "huaweiPay";

	public static final String huaweicar = "huaweiCar";
	public static final String yidunjiagu = "yidunjiagu";
	public static final String yidunzhiwen = "yidunzhiwen";

	public static final String tyProt = "tyProtect";

	public static final String jingdong = "jingdong";

    /**
     * The value contains dots, so it cannot sit inside a clientId login or pay segment: parse
     * would count extra segments and reject the ID.
     */
    public static final String huawei5_v2 = "huawei5.cn.app.v2";
	public static final String hwProxy = "hwProxy";
	public static final String hwProxyFacebook = "hwProxyFacebook";
	public static final String hwProxyGoogle = "hwProxyGoogle";
	public static final String bilibili = "bilibili";
	// 今日头条
	public static final String JinRiTouTiao = "jinritoutiao";
	public static final String TikTokLive = "tiktoklive";
	// 快手
    public static final String KuaiShou = "kuaishou";
    public static final String kuaishouFenBao = "kuaishouFenBao";
	// 华为5.0
	public static final String huawei5 = "huawei5";
	public static final String honor = "honor";
	//印象互娱
	public static final String YinXiangHy = "yinxianghuyu";
	public static final String douyin = "douyin";

	//虎牙
	public static final String HuYa = "huya";
	// vivo 互推
    public static final String vivohutui = "vivohutui";

    //抖音分包参数：
	public static final String TTFenBao = "TTFenBao";
	//广点通分包参数：
	public static final String GDTFenBao = "GDTFenBao";
	//广点通点击参数：
	public static final String GDTClickID = "GDTClickID";
	//广点通转换参数：
	public static final String GDTAction = "GDTAction";
    // 易盾登录
    public static final String yidunlogin = "yidunlogin";
    // 易盾验证码
	public static final String yidunCaptcha = "yidunCaptcha";
	// 易盾人脸识别
	public static final String yidunLiveDetect = "yidunLiveDetect";
	/**
	 * initSDKMap maps this key to AppLogSDK, and initSdkLabel gives it no label.
	 */
	public static final String applog = "applog";
}
