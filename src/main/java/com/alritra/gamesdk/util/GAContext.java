/*
 * Carries channel facts and a login track id for analytics. The five strings are fixed at
 * construction, while extra is a mutable map handed out by reference, so callers add entries
 * through getExtra and every later reader sees them.
 */
package com.alritra.gamesdk.util;

import java.util.HashMap;
import java.util.Map;

/**
 * What a channel SDK's analytics events carry (SDKGAReportProxy).
 */
public class GAContext {
    private final String channelType;
    private final String channelVersion;
    private final String channelUpdateTime;
    private final String eventTips;
    private final String loginTrackId;
    /**
     * Each instance owns its own map, which starts empty.
     */
    private final Map<String, String> extra = new HashMap<String, String>();

    public GAContext(String channelType, String channelVersion, String channelUpdateTime,
                     String eventTips, String loginTrackId) {
        this.channelType = channelType;
        this.channelVersion = channelVersion;
        this.channelUpdateTime = channelUpdateTime;
        this.eventTips = eventTips;
        this.loginTrackId = loginTrackId;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public String getChannelUpdateTime() {
        return channelUpdateTime;
    }

    public String getEventTips() {
        return eventTips;
    }

    public String getLoginTrackId() {
        return loginTrackId;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
