/*
 * Uploads a device's push token to the report endpoint of its push channel and tracks the start
 * and outcome of each upload as analytics events. reportToken first refreshes the shared
 * baseParams from SDKManager, copies them, adds type, token, permission and caller parameters,
 * posts them form-encoded through GWHttp and reads the JSON reply. Each outcome, including any
 * exception, becomes a success or fail event through sendGAMasssage instead of being thrown.
 */
package com.alritra.pushbase.network;

import android.text.TextUtils;

import com.calrivik.log.builder.ParamsBuilder;
import com.alritra.pushbase.manager.SDKManager;
import com.alritra.pushbase.params.PushEnum;
import com.alritra.pushbase.params.PushParams;
import com.alritra.pushbase.util.LogUtils;
import com.alritra.pushbase.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import static com.alritra.pushbase.params.ReportKey.*;

/**
 * Lazily created singleton through the holder class; pushParams is read from SDKManager on each
 * report.
 */
public class ReportPushToken {

    /**
     * Shared across calls and overwritten by each generateBaseParams call; reportToken works on a
     * copy, so per-report keys never stay in it.
     */
    private Map<String, String> baseParams=new HashMap<>();
    private final SDKManager sdkManager = SDKManager.getInstance();

    private ReportPushToken() {
    }

    private static class Holder {
        private static final ReportPushToken ins = new ReportPushToken();
    }

    public static ReportPushToken getIns() {
        return Holder.ins;
    }

    /**
     * 上报token到我们的平台
     * @param token 推送token
     * @param pushEnum 推送类型
     * @param params 其他参数
     */
    public void reportToken(final String token, final PushEnum pushEnum, final Map<String, String> params) {
        generateBaseParams();
        // Copying keeps the token and caller keys out of the shared map; the putAll at the end
        // lets caller parameters replace any base or token key of the same name.
        final Map<String, String> urlParams = new HashMap<>(baseParams);
        urlParams.put(PUSH_TOKEN_TYPE, pushEnum.getType());
        urlParams.put(PUSH_TOKEN_TOKEN, token);
        // Only a true check gives PERMISSION_OPEN; false gives PERMISSION_UNKNOWN.
        urlParams.put(PUSH_TOKEN_PERMISSION, Util.getPushPermissionStatus(SDKManager.getInstance().getmContext()) ? SDKManager.PERMISSION_OPEN : SDKManager.PERMISSION_UNKNOWN);
        urlParams.putAll(params);

        try {
            sendGAMasssage("client_push_token_start",pushEnum,token,SDKManager.getInstance().getPushParamsBuilder());
            // Blocking network call; call this off the main thread. An empty tokenUrl, as for
            // DEFAULT, makes connect fail with an exception that is reported as a failed upload.
            // The system property "push.token.url", when set, takes the place of the channel's URL.
            String response=GWHttp.connect(System.getProperty("push.token.url", pushEnum.getTokenUrl())+"/api/push/ga/report_data.json")
                    .setMethod("post")
                    .setData(urlParams)
                    .execute().getBody();
            LogUtils.d("Push,reportToken result:"+response);
            // An empty or null body, which getBody returns on a read error, is reported as
            // "response error"; a body that is not JSON throws and ends in the catch block.
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = new JSONObject(response);
                // optInt gives 0 when code is missing or not numeric, so such a reply also counts
                // as success.
                int result=jsonObject.optInt("code");
                if (result==0) {
                    sendGAMasssage("client_push_token_success",pushEnum,token,SDKManager.getInstance().getPushParamsBuilder());
                } else {
                    sendGAMasssage("client_push_token_fail",pushEnum,token,SDKManager.getInstance().getPushParamsBuilder().append("push_token_errmsg",jsonObject.optString("error")));
                }
            } else {
                sendGAMasssage("client_push_token_fail",pushEnum,token,SDKManager.getInstance().getPushParamsBuilder().append("push_token_errmsg","response error"));
            }

        } catch (Exception e) {
            sendGAMasssage("client_push_token_fail",pushEnum,token,SDKManager.getInstance().getPushParamsBuilder().append("push_token_errmsg",e.getMessage()));
            LogUtils.d("Push,reportToken fail:"+e.getMessage());
        }
    }


    /**
     * 生成基础参数
     */
    public void generateBaseParams() {
        PushParams pushParams = sdkManager.getPushParams();
        baseParams.put(PUSH_TOKEN_PROJECT_ID, pushParams.getProjectId());
        baseParams.put(PUSH_TOKEN_PRODUCT_ID, pushParams.getGameId());
        baseParams.put(PUSH_TOKEN_APP_ID, pushParams.getAppId());
        baseParams.put(PUSH_TOKEN_CLIENT_ID, pushParams.getClientId());
        baseParams.put(PUSH_TOKEN_CLOUD_ID, pushParams.getCloudId());
        baseParams.put(PUSH_TOKEN_USER_ID, sdkManager.getUserId());
        baseParams.put(PUSH_TOKEN_OS_NAME, "Android");
        baseParams.put(PUSH_TOKEN_LANGUAGE, Util.getLanguage());
        baseParams.put(PUSH_TOKEN_TIMEZONE, Util.getCurrentTimeZone());
        baseParams.put(PUSH_TOKEN_PACKAGE, sdkManager.getmContext().getPackageName());
        baseParams.put(PUSH_BASE_VERSION, "1.0.15_1123-RELEASE");
    }


    /**
     * Adds the channel type and token to the builder before tracking, so every event carries them;
     * a null builder is replaced by the one SDKManager returns.
     */
    private void sendGAMasssage(String act, PushEnum pushEnum, String token, ParamsBuilder builder) {
        if (null == builder) {
            builder = SDKManager.getInstance().getPushParamsBuilder();
        }
        builder.append("push_type",pushEnum.getType());
        builder.append("push_channel_token",token);
        SDKManager.getInstance().getGasdk().track(act,builder);
    }
}
