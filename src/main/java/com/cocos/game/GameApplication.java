/*
 * Application subclass that publishes itself as the static Instance in onCreate and passes
 * base-context attach, creation and configuration changes to the game SDK. The GA factory and push
 * manager get the creation event as well. Code reading Instance before onCreate sees null.
 */
package com.cocos.game;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.calrivik.log.GASDKFactory;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.pushbase.PushSDKManager;

public class GameApplication extends Application {

  public static GameApplication Instance;

  @Override
  public void onCreate() {
    super.onCreate();
    Instance = this;
    GASDKFactory.onApplicationCreate(this);
    SDKAPI.getIns().onApplicationCreate(this);
    PushSDKManager.getInstance().applicationCreate(this);
    initSDK();
  }
  //Context 初始化
  @Override
  protected void attachBaseContext(Context base){
    super.attachBaseContext(base);
    // Runs before onCreate, so the SDK receives the base context before its creation hook.
    SDKAPI.getIns().onAttachBaseContext(base, this);
  }

  //修改配置会的回调
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    SDKAPI.getIns().onConfigurationChanged(newConfig);
  }

  /***
   * 初始化第三方库
   ***/
  public void initSDK() {


  }
}
