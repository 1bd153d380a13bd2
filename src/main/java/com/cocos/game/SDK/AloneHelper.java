/*
 * Keeps login and payment state for the native game SDK (SDKAPI) and reports results to JS through
 * BridgeJS. init must run first: it stores the context and activity and builds the shared
 * loginCallback that every login method passes to SDKAPI. Payment has two stages. getPayReq caches
 * a request and asks the SDK for the store's payment types. With one type it pays at once; with
 * several, JS is asked to choose and setPayType finishes the purchase. The pay callback clears all
 * cached pay state.
 */
package com.cocos.game.SDK;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.cocos.game.BridgeJS;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.response.ProductInfoResult;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;
import com.alritra.pushbase.PushSDKManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

//登录插件
public class AloneHelper {
  private static final int NOT_OK_LOGIN = 0;
  private static final int OK_LOGIN = 1;
  /**
   * Set by init; copyText, logoutAccount, exitGame and the payment toasts use them, so init must
   * run before any of these.
   */
  private static Activity act;
  private static Context ctx;

  private static Handler mHandler;
  private static Message mMs;
  /**
   * Cached purchase state, filled by getPayReq and getChargeType, read by setPayType and cleared
   * by each new getPayReq and by the pay callback.
   */
  private static PayEventData.PayReq mPayReq;
  private static JSONArray mTypeArray;
  private static PayType curPayType;
  private static ProductInfo mProInfo;

  public static void init(Context _ctx, Activity _act) {
    Log.e("初始化登录 init", "init()");
    ctx = _ctx;
    act = _act;
    // Code 0 means success, 3 means logout and any other code is a failure. Exceptions from the
    // handlers are logged, not thrown back into the SDK.
    loginCallback = new SDKCallBack.Login() {
      @Override
      public void callback(int code, String msg) {
        try {
          Log.e("登录完成 =>" + code, msg);
          if (code == 0) {
            onLoginSuccess(msg);
          } else if (code == 3) {
            onLoginOut(msg);
          } else {
            onLoginFailed(msg);
          }
        } catch (Exception e) {
          SDKLog.i("exception " + e.getMessage());
        }
      }
    };
    _registeSurveyInfoChanged();
  }

  /****** 登录相关*******/
  // 用户信息
  private static JSONObject userInfo = null;
  // 需跳转的webview地址
  private static String shareUrl = "";
  //登录类型
  private static String loginType;
  //token形式登录,loginToken即用户信息
  private static String loginToken;
  //登录回调
  private static SDKCallBack.Login loginCallback;

  public static void loginByToken(final String _loginToken) {
    // loginType is set just above, so only a null token takes the failure branch, which reports
    // code -1 to JS.
    loginToken = _loginToken;
    loginType = "token";
    Log.e("登录loginToken ", String.valueOf(_loginToken));
    if (loginType != null && loginToken != null) {
      SDKAPI.getIns().loginByToken(loginToken, loginCallback);
    } else {
      onLoginFailed("");
    }
  }

  public static void loginByYidunLogin() {
    loginType = "yidunlogin";
    Log.e("登录开始", "yidunlogin");
    // Each loginByXxx method sets loginType to its channel key and reuses the loginCallback built
    // in init.
    SDKAPI.getIns().loginByType(loginType, loginCallback);
  }

  public static void loginByHuawei() {
    loginType = "huawei5";
    Log.e("登录开始", "loginByHuawei");
    SDKAPI.getIns().loginByType(loginType, loginCallback);
  }

  public static void loginByOPPO() {
    loginType = "nearme";
    Log.e("登录开始", "loginByOPPO");
    SDKAPI.getIns().loginByType(loginType, loginCallback);
  }

  public static void loginByVIVO() {
    loginType = "vivo";
    Log.e("登录开始", "loginByVIVO");
    SDKAPI.getIns().loginByType(loginType, loginCallback);
  }

  //小米登录
  public static void loginByXiaoMi() {
    loginType = "mi";
    Log.e("登录开始", "loginByXiaoMi");
    SDKAPI.getIns().loginByType(loginType, loginCallback);
  }

  //荣耀登录
  public static void loginByHonor() {
    loginType = "honor";
    Log.e("登录开始", "yidunlogin");
    SDKAPI.getIns().loginByType(loginType, loginCallback);
  }

  /**
   * 登录成功回调
   */
  public static void onLoginSuccess(String msg) {

    // A null message is ignored, so JS gets no login callback at all.
    if (msg != null) {
      try {
        JSONObject json = new JSONObject(msg);
        // The whole result object is kept in userInfo and sent to JS unchanged. A missing result
        // makes res null, and the exception that follows is caught and logged, with no callback to
        // JS.
        JSONObject res = json.optJSONObject("result");
        userInfo = res;
        String userId = res.optString("userId");
        String userCode = res.optString("authorCode");
        String userName = res.optString("userName");
        String ava = res.optString("snsPic");
        String purl = res.optString("purl");

        String isCreate = res.optString("isCreate");
        String mobile = res.optString("mobile");
        String snsId = res.optString("snsId");
        String tuyoToken = res.optString("token");

        //判断是否存在三方头像
        if (ava == null || "".equals(ava)) {
          Log.d("不存在三方头像", "替换为  " + purl);
        }

        //登录成功后,加入推送
        PushSDKManager.getInstance().setUserId(userId);
        //登录成功后，记录userInfo信息

        BridgeJS.onLoginResult(userInfo.toString());

        // 保存用户信息
        _setUserInfo();
        // After JS has the result, the user id is attached to crash reports and, if GA was
        // started, to analytics.
        thirdSDK.setUID(userId);
        if (BridgeJS.galogsdk != null) {
          BridgeJS.galogsdk.setUserId(userId);
        }
      } catch (Exception e) {
        SDKLog.i("exception " + e.getMessage());
      }
    }
  }

  /**
   * 登录失败回调
   */
  public static void onLoginFailed(String msg) {
    Log.e("登录失败 onLoginFailed", msg);
    try {
      JSONObject errorInfo = new JSONObject();
      // The failure payload is always {"code":-1,"userId":0}; msg is only logged.
      errorInfo.put("code", -1);
      errorInfo.put("userId", 0);
      BridgeJS.onLoginResult(errorInfo.toString());
    } catch (Exception e) {
      Log.e("onLoginFailed", e.getMessage());
    }
  }

  public static void onLoginOut(String msg) {
    //退出登录回调
    Log.e("退出登录，onLoginOut", msg);
    // msg is passed to JS raw, so it must be a valid JS expression.
    BridgeJS.onLoginOut(msg);
  }

  /**
   * 登录成功获得用户数据保存参数
   */
  private static void _setUserInfo() {
    Log.d("_setUserInfo", userInfo.optString("userId"));
    Log.d("jwttoken", userInfo.optString("jwttoken"));

    String token = userInfo.optString("jwttoken");
    int uid = Integer.parseInt(userInfo.optString("userId"));
  }

  public static void logoutAccount() {
    // logout(true) is posted to the stored activity's UI thread.
    act.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        SDKAPI.getIns().logout(true);
      }
    });
  }

  //缓存支付请求参数
  public static void getPayReq(final String productIdSpecial, final String dollar, final String prodName, final String vCoins, final String qudao, final String extraAppInfo) {
    Log.e("getPayReq", "extraAppInfo:" + extraAppInfo);
    // Clears the previous purchase first, so a stale product or pay type is never reused.
    mPayReq = null;
    mTypeArray = null;
    curPayType = null;
    mProInfo = null;
    PayEventData.PayReq req = new PayEventData.PayReq();
    req.prodId = productIdSpecial;
    req.prodName = prodName;
    req.prodCount = vCoins;
    req.prodPrice = dollar;
    req.appInfo = extraAppInfo;
    HashMap<String, String> extra = new HashMap<>();
    // appInfo is set both as a field and in the extra map.
    extra.put("appInfo", extraAppInfo);
    req.extra = extra;
    mPayReq = req;
    getChargeType();
  }

  //缓存支付产品信息，查询支付方式
  private static void getChargeType() {
    // Payment types arrive in the result's store_payment array. A missing or empty array does
    // nothing further, and JS gets no reply.
    SDKAPI.getIns().charge(mPayReq, new SDKCallBack.Base1() {
      @Override
      public void callback(int code, String msg) {
        SDKLog.e("getChargeType====> code= " + code + "  msg= " + msg);
        if (code == 0) {
          try {
            JSONObject msgJson = new JSONObject(msg);
            JSONObject res = msgJson.getJSONObject("result");
            JSONArray array = res.optJSONArray("store_payment");
            // Product info is parsed again from the full message and kept for the later pay call.
            mProInfo = new ProductInfoResult().parse(msg).productInfo;
            if (array != null && array.length() > 0) {
              // With several types, JS is offered a map: weixin goes under "1" and ali.cn.app
              // under "2". So [weixin, ali.cn.app] becomes {"1":"weixin","2":"ali.cn.app"}. Other
              // types are left out of the map but stay in mTypeArray.
              if (array.length() > 1) {
                mTypeArray = array;
                JSONObject jo = new JSONObject();
                for (int i = 0; i < mTypeArray.length(); i++) {
                  PayType payType = Util.fromJson(mTypeArray.optJSONObject(i).toString(), PayType.class);
                  SDKLog.e("支付paytype " + payType.paytype);
                  if (payType.paytype.equals("weixin")) {
                    jo.put("1", payType.paytype);
                  } else if (payType.paytype.equals("ali.cn.app")) {
                    jo.put("2", payType.paytype);
                  }
                }
                BridgeJS.onSelectPayType(jo.toString());
              } else {

                // A single type is used directly, with no choice offered to JS.
                curPayType = Util.fromJson(array.optJSONObject(0).toString(), PayType.class);
                pay(mPayReq, curPayType, mProInfo);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          // A non-zero code only shows a toast; JS is not called back.
          Toast.makeText(act, "获取支付方式失败，请稍后再试", Toast.LENGTH_SHORT).show();
          return;
        }
      }
    });
  }

  /**
   * data must equal a paytype string from mTypeArray, such as weixin. No match returns silently,
   * and missing cached state shows a toast.
   */
  public static void setPayType(String data) {
    if (mTypeArray != null && mPayReq != null && mProInfo != null) {
      for (int i = 0; i < mTypeArray.length(); i++) {
        PayType payType = Util.fromJson(mTypeArray.optJSONObject(i).toString(), PayType.class);
        if (payType.paytype.equals(data)) {
          curPayType = payType;
          pay(mPayReq, curPayType, mProInfo);
          return;
        }
      }
    } else {
      Toast.makeText(act, "支付失败，请稍后再试", Toast.LENGTH_SHORT).show();
      return;
    }
  }

  private static void pay(PayEventData.PayReq payReq, PayType payType, ProductInfo productInfo) {
    PayEventData.PayData payData = new PayEventData.PayData();
    payData.payReq = payReq;
    payData.productInfo = productInfo;
    SDKCallBack.Pay cb = new SDKCallBack.Pay() {
      @Override
      public void callback(int code, String msg) {
        //支付回调
        mPayReq = null;
        // State is cleared before reporting, so a later setPayType shows the failure toast until
        // getPayReq runs again.
        mTypeArray = null;
        curPayType = null;
        mProInfo = null;
        SDKLog.e("支付结果 code = " + code +" \n msg = "+msg);
        // msg may be JSON or plain text; onPayResponse quotes plain text before it reaches JS.
        BridgeJS.onPayResponse(msg);
      }
    };

    SDKAPI.getIns().payNew(payData, payType, cb);
  }

  //copy text to Clipboard
  public static void copyText(String data) {

    // Uses the context stored by init; the clip has no label.
    ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
    // 将带ClipData内容的对象放到系统剪贴板里。
    cm.setPrimaryClip(ClipData.newPlainText(null, data));


  }

  public static void refreshSurveyInfo() {

  }

  private static void _registeSurveyInfoChanged() {

  }

  public static void getSurveyInfo() {

  }

  public static void setRealNameAuthentication(final String cname, final String uuid) {


  }


  public static void resetRealNameAuthentication(final String cname, final String uuid, String mobile, final String verifyCode) {


  }

  public static void exitGame() {
    // Code 0 finishes the activity and ends the process; any other code leaves the game running.
    SDKAPI.getIns().exit(new SDKCallBack.Exit() {
      @Override
      public void callback(int code) {
        //退出游戏回调
        if (code == 0) {
          act.finish();
          System.exit(0);
        }
      }
    });
  }


}
