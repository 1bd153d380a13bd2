/*
 * Process-wide singleton that keeps a string-keyed map of SDK instances and one shared Context. It
 * forwards privacy consent to every instance in that map.
 */
package com.calrivik.log.manager;

import android.content.Context;

import com.calrivik.log.GASDKAPI;

import java.util.HashMap;
import java.util.Map;

public class GASDKManager {

    /*****************************************单例模式**********************************************************/

    private static class Holder {
        private static final GASDKManager ins = new GASDKManager();
    }

    private GASDKManager() {
    }

    public static GASDKManager getInstance() {
        return Holder.ins;
    }

    /*************************************************SDK多实例的管理*******************************************************/

    private final Map<String, GASDKAPI> gasdkContainer = new HashMap<>();

    /**
     * Returns the live map itself, so callers register or remove instances by changing it
     * directly.
     */
    public Map<String, GASDKAPI> getGasdkContainer() {
        return gasdkContainer;
    }


    /******************************************其他***********************************************************/
    private Context context;

    /**
     * Only the first non-null context is kept; later calls are ignored once one is set.
     */
    public void setContext(Context context) {
        if (this.context == null) {
            this.context = context;
        }
    }

    public Context getContext() {
        return context;
    }

    public void acceptPrivacy() {
        for (Map.Entry<String, GASDKAPI> entry : gasdkContainer.entrySet()) {
            entry.getValue().userAgreePrivacy();
        }
    }

}
