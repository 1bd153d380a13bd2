/*
 * Hosts the Cocos engine and forwards each lifecycle callback to SDKAPI after the superclass call.
 * SDK start-up is split into stages that the game calls: permissions first through
 * reqGamePermission, then initTYSDK, and afterPrivacyInitSDK once consent is given. Push and
 * analytics stay off until that consent call.
 */
package com.cocos.game;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.alritra.gamecenter.android.third.params.UpushParams;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.model.InitParam;
import com.alritra.ninestudio.csapp.mi.R;
import com.alritra.pushbase.PushLifeCycle;
import com.alritra.pushbase.PushSDKManager;
import com.alritra.pushbase.params.PushEnum;
import com.alritra.pushbase.params.PushParams;
import com.calrivik.log.manager.GASDKManager;
import com.cocos.game.SDK.AloneHelper;
import com.cocos.lib.CocosActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's activity: hosts the engine and forwards its lifecycle to the game SDK.
 */
public class AppActivity extends CocosActivity {
  private static final int REQ_PERMISSION = 1001;

  /**
   * Set in onCreate and left set after onDestroy, so it can point at a destroyed activity until
   * the next onCreate.
   */
  public static AppActivity Instance;

  public static Context getContext() {
    return Instance;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Instance = this;
    // Both hooks run after super.onCreate, so the engine is set up before the SDK sees the
    // activity.
    SDKAPI.getIns().onActivityCreate(this);
    SDKAPI.getIns().onLauncherActivityCreate(this);
  }

  /**
   * Runs once the player accepted the privacy policy: analytics may send, push starts.
   */
  public void afterPrivacyInitSDK() {
    // Consent is recorded before push starts, so analytics the push SDK sends are marked as
    // accepted.
    GASDKManager.getInstance().acceptPrivacy();
    // Every push setting comes from string resources; a missing resource makes getString throw
    // here.
    PushSDKManager.getInstance().init(this, new PushParams.builder()
      .withProject(getString(R.string.growsdk_anroid_push_projectId))
      .withClientId(getString(R.string.growsdk_anroid_push_clientId))
      .withGameId(getString(R.string.growsdk_anroid_push_gameId))
      .withAppId(getString(R.string.alritra_appId))
      .withPush(PushEnum.UPUSH)
      .withPushChannelParams(new UpushParams()
        .addXiaomi(getString(R.string.xiaomi_push_appId), getString(R.string.xiaomi_push_appKey)))
      .build());
    // Runs after init so the channels set up by init receive onCreate.
    PushLifeCycle.getIns().onCreate(this);
  }

  /**
   * Called from the JS thread; the SDK starts on the UI thread with the server from gameInfo.
   */
  public void initTYSDK() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        AloneHelper.init(AppActivity.this, AppActivity.this);
        // server is null when gameInfo is missing or has no "server" key, because optString
        // returns the given fallback of null.
        String server = BridgeJS.gameInfo == null ? null : BridgeJS.gameInfo.optString("server", null);
        try {
          // Integer.valueOf throws NumberFormatException for a non-numeric app id resource; the
          // catch logs it and the SDK stays uninitialised.
          SDKAPI.getIns().init(new InitParam.Builder()
            .withActivity(AppActivity.this)
            .withAppId(Integer.valueOf(getString(R.string.alritra_appId)))
            .withClientId(getString(R.string.ty_intClientId))
            .withServerUrl(server)
            .build());
        } catch (Exception e) {
          Log.e("initTYSDK", "sdk init failed: " + e.getMessage());
        }
      }
    });
  }

  /**
   * 1 when the game's permissions are granted; otherwise asks for them and gives 0.
   */
  public int reqGamePermission() {
    List<String> missing = new ArrayList<>();
    List<String> wanted = new ArrayList<>();
    wanted.add(Manifest.permission.READ_PHONE_STATE);
    // Storage write permission is requested only up to Android 10 (API 29).
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
      wanted.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    for (String p : wanted) {
      // Only permissions not yet granted are requested, so a partly granted set asks for the rest.
      if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
        missing.add(p);
      }
    }
    if (missing.isEmpty()) {
      return 1;
    }
    // The answer arrives later in onRequestPermissionsResult; the 0 returned here means "asked",
    // not "denied".
    requestPermissions(missing.toArray(new String[0]), REQ_PERMISSION);
    return 0;
  }

  @Override
  protected void onStart() {
    super.onStart();
    SDKAPI.getIns().onActivityStart(this);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    SDKAPI.getIns().onActivityRestart(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    SDKAPI.getIns().onActivityResume(this);
    SDKAPI.getIns().onLauncherResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    SDKAPI.getIns().onActivityPause(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    SDKAPI.getIns().onActivityStop(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    SDKAPI.getIns().onActivityDestroy(this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // The SDK, launcher and push hooks all see the new intent, in that order.
    SDKAPI.getIns().onNewIntent(intent);
    SDKAPI.getIns().onLauncherNewIntent(intent);
    PushLifeCycle.getIns().onNewIntent(intent);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    SDKAPI.getIns().onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    SDKAPI.getIns().onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onBackPressed() {
    // super is not called, so back does not finish the activity; closing is left to the SDK and
    // the exit check in BridgeJS.
    SDKAPI.getIns().onBackPressed(this);
    BridgeJS.onCheckExitGame();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    SDKAPI.getIns().onActivitySaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    SDKAPI.getIns().onActivityRestoreInstanceState(savedInstanceState);
  }
}
