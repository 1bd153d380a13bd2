/*
 * Singleton register of PushSDK entries that uses the base class map unchanged; the instance is
 * built on the first getInstance call.
 */
package com.alritra.pushbase.third.manager;

import com.alritra.pushbase.third.PushSDK;

public class PushSDKRegister extends SDKRegister<PushSDK> {

    public static PushSDKRegister getInstance() {
        return Holder.holder;
    }

    private static class Holder {
        private static final PushSDKRegister holder = new PushSDKRegister();
    }
}
