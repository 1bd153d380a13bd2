/*
 * Activity opened through the push library's notification-click handling. When a message arrives,
 * it stores the message body in the UPush singleton, launches this app's own launcher activity and
 * closes itself.
 */
package com.alritra.gamecenter.android.third;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alritra.growsdk.third.UPush;
import com.alritra.pushbase.util.LogUtils;
import com.umeng.message.UmengNotifyClickActivity;

public class PushActivity extends UmengNotifyClickActivity {
    /**
     * Logs from here appear under UPush's class name.
     */
    private static String TAG = UPush.class.getName();

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        try {
            startApp(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, " onMessage catch ");
        }
    }

    /**
     * 打开myself所在包名对应的应用。 @param myself
     */
    public void startApp(Intent myself) {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            //得到应用的启动Intent
            Intent intent = manager.getLaunchIntentForPackage(info.applicationInfo.packageName);
            String msgJson = myself.getStringExtra("body");
            // Stored before startActivity, so the body is already in place when the launched
            // activity starts.
            UPush.getIns().setActivtyStartMsg(msgJson);
            startActivity(intent);
            finishActivity();
        } catch (Exception e) {
            // Finishes even when the lookup or launch fails, so this activity does not stay open.
            finishActivity();
            e.printStackTrace();
        }
    }

    private void finishActivity() {
        finish();
    }
}
