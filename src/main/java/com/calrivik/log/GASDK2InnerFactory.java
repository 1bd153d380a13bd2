package com.calrivik.log;

import com.calrivik.log.builder.GAConfiguration;
import com.calrivik.log.logapi.IGASDK;

/**
 * The push SDK's factory; it makes instances the same way GASDKFactory does.
 */
public class GASDK2InnerFactory {

    public static IGASDK createGASDK(GAConfiguration configuration) {
        // Goes through GASDKFactory so these instances are also registered in GASDKManager's
        // container.
        return GASDKFactory.createGASDK(configuration);
    }
}
