/*
 * Keeps one analytics instance and the appId_clientId key it was built for. Each getGASDK call
 * builds the current key and makes a new instance on any change, handing it to IDMappingManager at
 * once.
 */
package com.alritra.gamesdk.log.gasdk;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.IDMappingManager;
import com.calrivik.log.GASDKFactory;
import com.calrivik.log.builder.GAConfiguration;
import com.calrivik.log.ebarton.BaseUrl;
import com.calrivik.log.logapi.IGASDK;

/**
 * The game SDK's own analytics instance, made again when the app or client id changes.
 */
public class GASDKMnanger {
    private static IGASDK gasdk;
    private static String key;

    public static synchronized IGASDK getGASDK() {
        SDKWrapper w = SDKWrapper.getInstance();
        String k = w.getAppId() + "_" + w.getClientId();
        // Example: built for app 10 and client 2 the key is "10_2"; once the client id becomes 3
        // the key "10_3" differs, so a new instance replaces the old one.
        if (gasdk == null || !k.equals(key)) {
            gasdk = GASDKFactory.createGASDK(new GAConfiguration.Builder()
                    .withContext(w.getContext())
                    .withBaseUrl(BaseUrl.INTERNAL)
                    .withProjectId(w.getAppId())
                    .withClientId(w.getClientId())
                    .withGameId(w.getGameId())
                    .build());
            IDMappingManager.instance().injectGAInstance(gasdk);
            key = k;
        }
        return gasdk;
    }
}
