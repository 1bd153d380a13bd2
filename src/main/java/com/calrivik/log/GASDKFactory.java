package com.calrivik.log;

import android.app.Application;

import com.calrivik.log.builder.GAConfiguration;
import com.calrivik.log.logapi.IGASDK;
import com.calrivik.log.manager.GASDKManager;

import java.util.Map;

public class GASDKFactory {

    /**
     * Gives GASDKManager the application context that the event store uses.
     */
    public static void onApplicationCreate(Application application) {
        GASDKManager.getInstance().setContext(application);
    }

    /**
     * The instance replaces any earlier one with the same project and client id in
     * GASDKManager's container, so acceptPrivacy reaches it.
     */
    public static IGASDK createGASDK(GAConfiguration configuration) {
        // Built before registration, so a constructor that throws leaves the container unchanged.
        GASDKAPI gasdk = new GASDKAPI(configuration);
        Map<String, GASDKAPI> container = GASDKManager.getInstance().getGasdkContainer();
        synchronized (container) {
            // Key example: project "12", client "ab" gives "12_ab"; a null id becomes "null", as
            // in "null_ab".
            container.put(configuration.getProjectId() + "_" + configuration.getClientId(), gasdk);
        }
        return gasdk;
    }
}
