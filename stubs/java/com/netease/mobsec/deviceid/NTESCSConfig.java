// Stand-in for the NetEase device SDK's settings (com.netease.mobsec.deviceid.NTESCSConfig), which no registry serves.
package com.netease.mobsec.deviceid;

/**
 * Defaults as NTESCSDevice's fields give them; no host or url means the SDK's own default url.
 */
public class NTESCSConfig {

    private final String host = null;
    private final String url = null;
    private final boolean devInfo = true;
    private final boolean overseas = false;
    private final boolean collectWifiInfo = false;
    private final boolean collectLocationInfo = false;
    private final boolean collectGatewayInfo = true;
    private final int timeout = 5000;
    private final int cacheTime = 0;

    public String getHost() {
        return host;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDevInfo() {
        return devInfo;
    }

    public boolean isOverseas() {
        return overseas;
    }

    public boolean getCollectWifiInfo() {
        return collectWifiInfo;
    }

    public boolean getCollectLocationInfo() {
        return collectLocationInfo;
    }

    public boolean getCollectGatewayInfo() {
        return collectGatewayInfo;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getCacheTime() {
        return cacheTime;
    }
}
