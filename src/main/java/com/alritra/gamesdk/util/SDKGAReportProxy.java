/*
 * Reports the start, failure and success of channel SDK initialization and login to the analytics
 * SDK obtained from GASDKMnanger. Every report starts from getParamsBuilder, which copies the
 * channel fields and the extra map from the GAContext while skipping empty keys or values. Each
 * event then adds its own fields before calling track. Init events go under EventType.SDK and
 * login events under EventType.LOGIN.
 */
package com.alritra.gamesdk.util;

import android.text.TextUtils;

import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.EventType;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;

import java.util.Map;

public class SDKGAReportProxy {

    /**
     * 上报渠道SDK开始初始化事件
     *
     * @param gaContext 埋点所需要的上下文信息
     */
    public void reportInitStart(GAContext gaContext) {
        GASDKMnanger.getGASDK().track(EventType.SDK,
                "sdk_c_channel_init_start", getParamsBuilder(gaContext));
    }

    /**
     * 上报渠道SDK初始化失败事件
     *
     * @param gaContext 埋点所需要的上下文信息
     * @param code      渠道的事件错误码
     * @param msg       渠道事件错误信息
     */
    public void reportInitFail(GAContext gaContext, String code, String msg) {
        // The error code and message are appended directly, so unlike the context fields they are
        // not filtered for emptiness.
        GASDKMnanger.getGASDK().track(EventType.SDK,
                "sdk_c_channel_init_fail",
                getParamsBuilder(gaContext)
                        .append("sdk_channel_error_msg", msg)
                        .append("sdk_channel_error_code", code));
    }

    public void reportInitSucc(GAContext gaContext) {
        GASDKMnanger.getGASDK().track(EventType.SDK,
                "sdk_c_channel_init_succ", getParamsBuilder(gaContext));
    }

    /**
     * 上报渠道获取用户信息开始事件
     *
     * @param gaContext 埋点所需要的上下文信息
     */
    public void reportLoginStart(GAContext gaContext) {
        // Login events also carry the track id and channel type, and mark start and success as
        // normal and failure as abnormal.
        GASDKMnanger.getGASDK().track(EventType.LOGIN,
                "sdk_c_login_by_channel_start",
                getParamsBuilder(gaContext)
                        .append("sdk_login_track_id", gaContext.getLoginTrackId())
                        .append("sdk_login_channel_type", gaContext.getChannelType())
                        .append("sdk_event_type",
                                "normal"));
    }

    /**
     * 上报渠道获取用户信息失败事件
     *
     * @param gaContext 埋点所需要的上下文信息
     * @param code      渠道错误码
     * @param msg       渠道错误信息
     */
    public void reportLoginFail(GAContext gaContext, String code, String msg) {
        GASDKMnanger.getGASDK().track(EventType.LOGIN,
                "sdk_c_login_by_channel_fail",
                getParamsBuilder(gaContext)
                        .append("sdk_channel_error_code", code)
                        .append("sdk_channel_error_msg", msg)
                        .append("sdk_login_track_id", gaContext.getLoginTrackId())
                        .append("sdk_login_channel_type", gaContext.getChannelType())
                        .append("sdk_event_type",
                                "abnormal"));
    }

    /**
     * 上报渠道获取用户信息成功事件
     *
     * @param gaContext 埋点所需要的上下文信息
     */
    public void reportLoginSucc(GAContext gaContext) {
        GASDKMnanger.getGASDK().track(EventType.LOGIN,
                "sdk_c_login_by_channel_succ",
                getParamsBuilder(gaContext)
                        .append("sdk_login_track_id", gaContext.getLoginTrackId())
                        .append("sdk_login_channel_type", gaContext.getChannelType())
                        .append("sdk_event_type",
                                "normal"));
    }

    /**
     * Channel type is sent here as sdk_channel_init_type, and login events send it again under
     * their own key. getExtra must return a non-null map, since it is iterated without a check.
     */
    private ParamsBuilder getParamsBuilder(GAContext gaContext) {
        ParamsBuilder paramsBuilder = SDKParamsBuilder.newInstance();
        appendKeyValue(paramsBuilder, "sdk_channel_version", gaContext.getChannelVersion());
        appendKeyValue(paramsBuilder, "sdk_channel_update_time", gaContext.getChannelUpdateTime());
        appendKeyValue(paramsBuilder, "sdk_channel_init_type", gaContext.getChannelType());
        appendKeyValue(paramsBuilder, "sdk_event_tips", gaContext.getEventTips());

        Map<String, String> extra = gaContext.getExtra();
        for (Map.Entry<String, String> entry : extra.entrySet()) {
            appendKeyValue(paramsBuilder, entry.getKey(), entry.getValue());
        }

        return paramsBuilder;
    }

    /**
     * Null and empty keys or values are both skipped, so a missing context field leaves its key
     * out of the event.
     */
    private void appendKeyValue(ParamsBuilder paramsBuilder, String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            paramsBuilder.append(key, value);
        }
    }


}
