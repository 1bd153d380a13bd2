/*
 * Wraps Bugly crash reporting: starting it, tagging reports with the logged-in user, and writing
 * verbose log lines.
 */
package com.cocos.game.SDK;

import com.cocos.game.GameApplication;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

public class thirdSDK {
  public static void initSDK() {
    /*****初始化第三方*****/

    // 初始化Bugly
    String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    // The false argument starts Bugly with its debug mode off.
    CrashReport.initCrashReport(GameApplication.Instance, BUGLY_APP_ID, false);
  }

  public static void setUID(String UID) {
    CrashReport.setUserId(UID);
  }

  public static void nativeLog(String tag, String msg) {
    BuglyLog.v(tag, msg);
  }

}
