/*
 * Singleton that builds log parameter sets for the third-party SDK integration. Each call starts a
 * fresh builder from SDKParamsBuilder and adds the stored business id plus fixed channel fields.
 */
package com.alritra.gamecenter.android.third;

import com.calrivik.log.builder.ParamsBuilder;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;

/**
 * <p>
 * Description :第三方SDK接入各种信息
 */
public class FPSDKLogParams {

    private FPSDKLogParams() {
    }

    public static FPSDKLogParams getInstance() {
        return Holder.ins;
    }

    /**
     * Null until addChannelParams is called, so builders made before that call pass null as the
     * business id.
     */
    private String businessId;

    public ParamsBuilder newParamsBuilder() {
        ParamsBuilder paramsBuilder = SDKParamsBuilder.newInstance();
        paramsBuilder.append("sdk_yidun_business_id", businessId);
        paramsBuilder.append("sdk_get_token_type", "fingerprint");
        paramsBuilder.append("sdk_channel_update_time", "2023-11-28");
        paramsBuilder.append("sdk_channel_version", "v2.5.0");
        paramsBuilder.append("sdk_channel_init_type", "yidunzhiwen");
        return paramsBuilder;
    }


    public void addChannelParams(String businessId) {
        this.businessId = businessId;
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads this class.
     */
    private static class Holder {
        private static final FPSDKLogParams ins = new FPSDKLogParams();
    }

}
