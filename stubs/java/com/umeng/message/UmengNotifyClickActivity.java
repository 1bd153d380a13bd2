// Stand-in for Umeng push's vendor-channel click activity (com.umeng.message.UmengNotifyClickActivity).
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The vendor's system notification opens this activity with the Umeng message JSON in the "body" extra. */
public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onMessage(intent);
    }

    /** Umeng's own click statistics are not kept here. */
    public void onMessage(Intent intent) {
    }
}
