/*
 * Static bridge between the game's JavaScript layer and native Android code: the game calls these
 * methods to start SDKs, log in, pay, vibrate and send analytics, and most of them pass the work
 * to AloneHelper or thirdSDK. Results go back by building a script of the form
 * and.SDK.name(payload); and evaluating it on the game thread through runCocos2dxJSOnGLThread. All
 * state is static. gameInfo comes from initSDK. galogsdk comes from initNativeGA and is read by
 * nativeGA and by AloneHelper after login. mVibrator is fetched on first use. Many methods read
 * AppActivity.Instance, so the activity must exist before they run.
 */
package com.cocos.game;

import android.app.Service;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.calrivik.log.GASDKFactory;
import com.calrivik.log.builder.GAConfiguration;
import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.BaseUrl;
import com.calrivik.log.ebarton.EventType;
import com.calrivik.log.logapi.IGASDK;
import com.cocos.game.SDK.AloneHelper;
import com.cocos.game.SDK.thirdSDK;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.alritra.ninestudio.csapp.mi.R;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeJS {
  /**
   * Parsed game settings, set only by initSDK; stays null if the first parse fails.
   */
  public static JSONObject gameInfo;

  /**
   * Null until initNativeGA runs, so nativeGA and AloneHelper.onLoginSuccess check it before use.
   */
  public static IGASDK galogsdk;

  /**
   * Fetched lazily by initVibrator on the first playVibrate call and reused afterwards.
   */
  private static Vibrator mVibrator;
  /**
   * 高版本设备 创建震动效果
   */

  public static void playVibrate(int milliseconds) {
    // 得到振动器系统服务
    if (mVibrator == null)
      initVibrator();
    // API 26 and up take an effect; older releases take the duration.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Amplitude 1 is the weakest level on the platform's 1 to 255 scale, so the pulse is short
      // and soft.
      VibrationEffect mVibrationEffect = VibrationEffect.createOneShot(milliseconds, 1);
      mVibrator.vibrate(mVibrationEffect);
    } else {
      mVibrator.vibrate(milliseconds);
    }
  }

  /**
   * 初始化 Vibrator
   */
  private static void initVibrator() {
    // Needs AppActivity.Instance to exist; the returned system service is cast to Vibrator.
    mVibrator = (Vibrator) AppActivity.Instance.getSystemService(Service.VIBRATOR_SERVICE);
  }


  // 同意隐私政策
  public static void onAgreePrivicy() {
    Log.d("java onAgreePrivicy", "onAgreePrivicy");
    // Posts the post-privacy SDK setup to the UI thread, so it runs there whatever thread the
    // bridge call arrived on.
    AppActivity.Instance.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        AppActivity.Instance.afterPrivacyInitSDK();
      }
    });
  }

  public static void initSDK(String _gameInfo) {
    try {
      Log.d("java initSDK", _gameInfo);
      // If the text is not valid JSON, the exception is only logged, gameInfo keeps its old value,
      // and SDK setup below still goes ahead.
      gameInfo = new JSONObject(_gameInfo);
    } catch (Exception e) {
      Log.e("initSDK exception ", e.getMessage());
    }
    // initTYSDK runs at once on the calling thread, while thirdSDK.initSDK is queued and runs
    // later on the UI thread.
    AppActivity.Instance.initTYSDK();
    AppActivity.Instance.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        thirdSDK.initSDK();
      }
    });

  }

  public static int checkPermission() {
    // A result of 0 counts as refusal: login failure (code -1) is reported to JS and 0 is
    // returned; any other value returns 1.
    int idx = AppActivity.Instance.reqGamePermission();
    if (idx == 0) {
      AloneHelper.onLoginFailed("");
      return 0;
    } else {
      return 1;
    }
  }

  public static void loginByToken(String loginToken) {
    AloneHelper.loginByToken(loginToken);
  }

  public static void loginByHonor() {
    Log.d("登录开始 ", "loginByHonor");
    AloneHelper.loginByHonor();
  }

  public static void loginByHuawei() {
    Log.d("登录开始 ", "loginByHuawei");
    AloneHelper.loginByHuawei();
  }


  public static void loginByOPPO() {
    Log.d("登录开始 ", "loginByOPPO");
    AloneHelper.loginByOPPO();
  }

  public static void loginByVIVO() {
    Log.d("登录开始 ", "loginByVIVO");
    AloneHelper.loginByVIVO();
  }

  public static void loginByXiaoMi() {
    Log.d("登出 ", "loginByXiaoMi");
    AloneHelper.loginByXiaoMi();
  }

  public static void logoutAccount() {
    Log.d("登出 ", "logoutAccount");
    AloneHelper.logoutAccount();
  }

  public static String getNativeClientID() {
    // Client id comes from the ty_intClientId string resource, not from gameInfo.
    return AppActivity.getContext().getString(R.string.ty_intClientId);
  }

  public static void getPayReq(String productId, String dollar, String prodName, String vCoins, String qudao, String extraAppInfo) {
    // Starts the two-stage purchase in AloneHelper; the result reaches JS later through
    // onSelectPayType or onPayResponse.
    AloneHelper.getPayReq(productId, dollar, prodName, vCoins, qudao, extraAppInfo);
  }

  public static void setRealNameAuthentication(String userName, String UserID) {
    AloneHelper.setRealNameAuthentication(userName, UserID);
  }

  public static void resetRealNameAuthentication(String userName, String UserID, String mobile, String verifyCode) {
    AloneHelper.resetRealNameAuthentication(userName, UserID, mobile, verifyCode);
  }

  public static void refreshSurveyInfo() {
    AloneHelper.refreshSurveyInfo();
  }

  public static void getSurveyInfo() {
    AloneHelper.getSurveyInfo();
  }

  public static void copyText(String word) {
    AloneHelper.copyText(word);
  }

  public static void onExitGame() {
    AloneHelper.exitGame();
  }

  public static void exitGameProgram(String data) {
    AloneHelper.exitGame();
  }

  public static void setPayType(String data) {
    AloneHelper.setPayType(data);
  }

  public static void nativeLog(String tag, String msg) {
    thirdSDK.nativeLog(tag, msg);
  }

  public static void firebaseAnalytics(String eventType, String data) {
  }

  public static void appsflyer(String eventType, String data) {
  }

  public static void initNativeGA(String platform, String channel, String version) {


    // The three arguments map to project, client and game id in that order; calling again replaces
    // galogsdk with a new instance.
    galogsdk = GASDKFactory.createGASDK(new GAConfiguration.Builder()
      .withContext(AppActivity.Instance)
      .withBaseUrl(BaseUrl.INTERNAL)
      .withProjectId(platform)
      .withClientId(channel)
      .withGameId(version)
      .build());

    // Sends the c_native_start event right after creation, with stage set to start.
    galogsdk.track(EventType.TRACK, "c_native_start",
      ParamsBuilder.newInstance()
        .append("stage", "start"));
  }

  public static void endForceUpdate() {
  }

  /**
   * Each top-level value is turned into text with toString, so {"lv":3,"ok":true} is sent as
   * lv="3" and ok="true", and nested objects go as JSON text. Bad JSON prints a stack trace and
   * sends nothing; a null galogsdk skips the call silently.
   */
  public static void nativeGA(String name, String data) {
    if (galogsdk != null) {
      try {
        JSONObject jsonObject = new JSONObject(data);
        ParamsBuilder builder = ParamsBuilder.newInstance();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
          String key = keys.next();
          String value = jsonObject.get(key).toString();
          builder.append(key, value);
        }
        galogsdk.track(EventType.TRACK, name, builder);
      } catch (JSONException e) {
        e.printStackTrace();
      }

    }
  }

  /***
   * 回调事件给JS
   ***/
  public static void onBindResult(String result) {
    // result is pasted into the script as is, so it must be a valid JS expression. For example,
    // {"code":0} gives and.SDK.onBindResult({"code":0});.
    String js = "and.SDK.onBindResult(" + result + ");";
    runCocos2dxJSOnGLThread(js);
  }

  public static void onLoginResult(String result) {
    // Called with the login result object on success and with {"code":-1,"userId":0} on failure.
    String js = "and.SDK.onLoginResult(" + result + ");";
    runCocos2dxJSOnGLThread(js);
  }

  /**
   * Replies by calling and.SDK.onGetSystemInfo instead of returning a value. Fields keep "unknown"
   * and version code 1 only for the steps before an exception in the inner try, so a failing
   * package lookup still sends model, OS release and maker.
   */
  public static void getSystemInfo() {
    try {
      JSONObject jobj = new JSONObject();
      String model = "unknown";
      String appVersion = "unknown";
      String sdkVersion = "unknown";
      String brand = "unknown";
      long versionCode = 1;
      try {
        model = Build.MODEL;
        sdkVersion = Build.VERSION.RELEASE;
        brand = Build.MANUFACTURER;
        // -- 获取版本号
        String packageName = GameApplication.Instance.getPackageName();
        PackageInfo packageInfo =
          GameApplication.Instance.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
        // From API 28, getLongVersionCode gives the full long code; older releases only have the
        // int field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          versionCode = packageInfo.getLongVersionCode();
          Log.d("cocos1", String.valueOf(versionCode));
        } else {
          versionCode = packageInfo.versionCode;
          Log.d("cocos2", String.valueOf(versionCode));
        }
      } catch (Exception e) {
        Log.e("", e.getMessage());
      }
      // 标识此包是debug版本还是release版本(true为debug，false为release)
      String debug = AppActivity.getContext().getString(R.string.debug);
      // appVersion holds the numeric version code as text (code 12 gives "12"), not the version
      // name.
      appVersion = String.valueOf(versionCode);
      // isDebug is sent as the resource's text, so JS receives a string, not a boolean.
      jobj.put("isDebug", debug);
      jobj.put("model", model);
      jobj.put("sdkVersion", sdkVersion);
      jobj.put("brand", brand);
      jobj.put("appVersion", appVersion);
      String result = jobj.toString();
      Log.d("onGetSystemInfo", result);
      String js = "and.SDK.onGetSystemInfo(" + result + ");";
      runCocos2dxJSOnGLThread(js);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void onFreshSurveyInfo(String result) {
    String js = "and.SDK.onFreshSurveyInfo(" + result + ");";
    runCocos2dxJSOnGLThread(js);
  }

  public static void onSurveyResult(String result) {
    String js = "and.SDK.onSurveyResult(" + result + ");";
    runCocos2dxJSOnGLThread(js);
  }

  public static void onResurveyResult(String result) {
    String js = "and.SDK.onResurveyResult(" + result + ");";
    runCocos2dxJSOnGLThread(js);
  }

  public static void onLoginOut(String result) {
    String js = "and.SDK.onLoginOut(" + result + ");";
    runCocos2dxJSOnGLThread(js);
  }

  public static void setExitGame(String result) {
    String js = "and.SDK.exitGame(" + result + ");";
    runCocos2dxJSOnGLThread(js);
  }

  public static void onPayResult(String result) {
    String js = "and.SDK.onPayResult(" + result + ");";
    runCocos2dxJSOnGLThread(js);
  }

  public static void onSelectPayType(String result) {
    String js = "and.SDK.onSelectPayType(" + result + ");";
    runCocos2dxJSOnGLThread(js);
  }

  public static void onPayResponse(String result) {
    // A failure may come as plain text, which goes to JS as a string.
    String js = "and.SDK.onPayResponse(" + (result == null || result.startsWith("{") ? result : JSONObject.quote(result)) + ");";
    runCocos2dxJSOnGLThread(js);
  }

  public static void onCheckExitGame() {
    String js = "and.SDK.onCheckExitGame();";
    runCocos2dxJSOnGLThread(js);
  }

  public static void runCocos2dxJSOnGLThread(final String script) {
    // Every callback to JS goes through here; the script is queued and evaluated on the Cocos game
    // thread, not on the caller's thread.
    CocosHelper.runOnGameThread(new Runnable() {
      @Override
      public void run() {
        CocosJavascriptJavaBridge.evalString(script);
      }
    });
  }

}
