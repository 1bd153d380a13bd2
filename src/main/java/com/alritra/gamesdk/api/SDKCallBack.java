package com.alritra.gamesdk.api;

/**
 * Result callbacks of the game SDK; code 0 means success unless an interface says otherwise.
 */
public interface SDKCallBack<T> {

    /**
     * Generic form: data carries the typed result and msg the text, following the code-0 rule
     * above.
     */
    void call(int code, T data, String msg);

    /** 0 logged in, 3 logged out, anything else failed. */
    interface Login {
        void callback(int code, String msg);
    }

    /** 0 paid, 1 failed, -1 no such pay type, -2 timed out (msg null). */
    interface Pay {
        void callback(int code, String msg);
    }

    interface Base {
        void callback(int code);
    }

    interface Base1 {
        /**
         * In some calls msg carries the payload: getDeviceId passes the id and checkDevice a JSON
         * map.
         */
        void callback(int code, String msg);
    }

    /** -1 cancelled, 0 confirmed, anything else forced. */
    interface Exit {
        void callback(int code);
    }

    interface Extend {
        void callback(int code, String msg);
    }

    /** Returning 18 hands the result back to the SDK. */
    interface Sns {
        int callback(int code, String msg);
    }

    interface FingerPointInfo {
        void onFingerPointInfo(int code, String json, String msg);
    }

    /**
     * On code 0 the result is in json and msg is empty. Otherwise json is null and msg holds the
     * error text.
     */
    interface LiveDetectInfo {
        void onLiveDetectInfo(int code, String json, String msg);
    }

    interface DeviceInfo {
        /**
         * Code 1 means the device id is not ready yet; json is still filled.
         */
        void onDeviceInfo(int code, String json, String msg);
    }

    interface Successful {
        void result(boolean success);
    }

    interface Cpp {
        void result(boolean success);
    }

    interface SyncThird {
        void callback(int code, String msg);
    }

    interface GetThirdCommon {
        void callback(int code, String msg);
    }

    interface UserAction {
        void callback(int action);
    }
}
