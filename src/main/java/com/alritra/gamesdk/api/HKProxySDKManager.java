/*
 * Holds the proxy-mode configuration in one process-wide instance. It stores the mode, the app,
 * game and client ids, the proxy server host, and a JSON object of proxy user data from which the
 * user id, token and auth code are read. Values are stored and returned as given, except the host,
 * which is made to end in a slash.
 */
package com.alritra.gamesdk.api;

import org.json.JSONObject;

/**
 * 港台代理模式配置工具类
 */
public class HKProxySDKManager {
    /**
     * 正常的直连模式
     */
    public static final int MODE_DIRECT = 0;
    /**
     * 代理模式
     */
    public static final int MODE_PROXY = 1;
    /**
     * 初始化时外部没有传mode值
     */
    public static final int MODE_DEFAULT = -1;

    /**
     * Stays MODE_DEFAULT until setMode runs; isProxyMode treats that value the same as
     * MODE_DIRECT.
     */
    private int mMode = MODE_DEFAULT;
    private String mAppId;
    private String mGameId;
    private String mClientId;
    private String mProxyServerHost;
    private JSONObject mProxyUserInfo;

    /**
     * volatile so that the double-checked locking in ins() never publishes a partly constructed
     * instance to another thread.
     */
    private volatile static HKProxySDKManager sIns = null;

    private HKProxySDKManager() {
    }

    public static HKProxySDKManager ins() {
        if (sIns == null) {
            synchronized (HKProxySDKManager.class) {
                if (sIns == null) {
                    sIns = new HKProxySDKManager();
                }
            }
        }
        return sIns;
    }

    public String getProxyServerHost() {
        return mProxyServerHost;
    }

    public void setProxyServerHost(String proxyServerHost) {
        // Adds a trailing slash when one is missing: "api" becomes "api/", while "api/" is kept as
        // is. A null host throws NullPointerException.
        if (proxyServerHost.endsWith("/")) {
            mProxyServerHost = proxyServerHost;
        } else {
            mProxyServerHost = proxyServerHost + "/";
        }
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getGameId() {
        return mGameId;
    }

    public void setGameId(String gameId) {
        mGameId = gameId;
    }

    public String getClientId() {
        return mClientId;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public JSONObject getProxyUserInfo() {
        return mProxyUserInfo;
    }

    public void setProxyUserInfo(JSONObject proxyUserInfo) {
        mProxyUserInfo = proxyUserInfo;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * 是否为代理模式
     */
    public boolean isProxyMode() {
        return mMode == MODE_PROXY;
    }

    /**
     * 只获取userid
     */
    public String getUserId() {
        // Returns an empty string when no user info is set. optString also returns an empty string
        // when the key is absent; getJwtToken and getAuthCode follow the same rule.
        if (mProxyUserInfo != null) {
            return mProxyUserInfo.optString("userId");
        }
        return "";
    }

    /**
     * 只获取token
     */
    public String getJwtToken() {
        if (mProxyUserInfo != null) {
            return mProxyUserInfo.optString("jwttoken");
        }
        return "";
    }

    /**
     * 只获取authCode
     */
    public String getAuthCode() {
        if (mProxyUserInfo != null) {
            return mProxyUserInfo.optString("authorCode");
        }
        return "";
    }
}
