/*
 * Obtains a device fingerprint id (fpid) and its companion value (enfpid) for the game SDK. A
 * cached pair is loaded from local storage if one exists. Otherwise a NTESCSDevice token and
 * EagleEye attribute data are gathered on a Handler and posted to the server named by
 * fp_server_url. On success the id is stored, published as common analytics and HTTP parameters,
 * and tied to login-success events; on failure the token is either retried after intervals seconds
 * or the process ends with a non-zero geStatus. Callers of command and getYiDunZhiWenInfo are
 * answered at once when the outcome is known, otherwise queued until callbackCommandFaction runs,
 * and init must run first because it creates the queues.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.netease.mobsec.deviceid.NECallback;
import com.netease.mobsec.deviceid.NTESCSConfig;
import com.netease.mobsec.deviceid.NTESCSDevice;
import com.netease.mobsec.xs.network.Result;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.data.IsolationLocalKVReader;
import com.alritra.gamesdk.data.LocalKVReader;
import com.alritra.gamesdk.data.Reader;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.util.Base64;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class YiDunZhiWen {

    /**
     * Static, so every instance shares it. fpid is read from it under the plain key dunfpid, and
     * under a JSON entry whose keys are the opaque strings used in saveLocalFPID and getLocalFPID.
     */
    private static Reader userSource = IsolationLocalKVReader.fromLocalKVReader((LocalKVReader) LocalKVReader.getInstance().get("KVReaderDunFP")
            , "KVReaderDunFP", "user_source");

    /**
     * 在没有获取到fp之前，添加到该集合中，当获取到fp之后进行回掉
     */
    private Set<SDKCallBack.Extend> commandCallbackList;
    /**
     * Info callbacks wait under the same rule. Being a HashSet, it keeps a callback added twice
     * only once, so that callback is answered a single time.
     */
    private Set<SDKCallBack.FingerPointInfo> fingerPointInfoCallbackList;

    /**
     * fpid is the server's deviceId and enfpid its sdk_f1 value; an empty fpid means the id is not
     * known yet, and geStatus stays 0 until a final failure sets it.
     */
    private String fpid;
    private String enfpid;

    /**
     * 标记 获取fpid 过程中的状态
     */
    private int geStatus;

    /**
     * Message kinds posted to the consume handler built in init: token ready, EagleEye info ready,
     * and the wait for EagleEye timed out.
     */
    private static final int WHAT_NOTIFY_YD_TOKEN = 1;
    private static final int WHAT_NOTIFY_Z_INFO = 2;
    private static final int WHAT_NOTIFY_TIME_OUT = 3;

    private Activity mAct;

    /**
     * 获取失败后重试的间隔（秒）
     */
    private int intervals;


    /**
     * Only initResultCode 200 counts as a started SDK; any other code is tracked and, when no id
     * is cached, ends the process with 7000005 and no token request. The handler below is bound to
     * Looper.myLooper(), so init has to run on a thread that has a Looper, such as the main
     * thread.
     */
    public void init(Activity act) {
        mAct = act;
        NTESCSConfig config = new NTESCSConfig();
        String channelId = ThirdSDKManager.getString("yidun_fingerprint_id");
        FPSDKLogParams.getInstance().addChannelParams(channelId);
        GASDKMnanger.getGASDK().track("sdk_c_channel_init_start", FPSDKLogParams.getInstance().newParamsBuilder());
        int initResultCode = NTESCSDevice.get().initV2(act, channelId, "channel_info", config);
        SDKLog.i("fpid", "initResultCode \uff1a" + initResultCode);
        if (initResultCode == 200) {
            GASDKMnanger.getGASDK().track("sdk_c_channel_init_succ", FPSDKLogParams.getInstance().newParamsBuilder());
        } else {
            GASDKMnanger.getGASDK().track("sdk_c_channel_init_fail", FPSDKLogParams.getInstance().newParamsBuilder().append("sdk_channel_error_code", String.valueOf(initResultCode)));
        }
        intervals = 60;

        commandCallbackList = new HashSet<>();
        fingerPointInfoCallbackList = new HashSet<>();
        // A cached id skips the whole network path below.
        getLocalFPID();
        if (TextUtils.isEmpty(fpid)) {
            if (initResultCode == 200) {

                // Gathers both inputs on one thread, so its fields need no locking: the token and
                // EagleEye callbacks only post messages to it.
                final Handler consumeHandler = new Handler(Looper.myLooper()) {
                    /**
                     * 网易易盾的Token信息
                     */
                    private boolean mReceivedYDToken = false;
                    private String ydToken;

                    /**
                     * EagleEye 的info信息
                     */
                    private boolean mReceivedZInfo = false;
                    private String eagleInfo;

                    private boolean mZTimeOut = false;

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case WHAT_NOTIFY_YD_TOKEN:
                                mReceivedYDToken = true;
                                ydToken = (String) msg.obj;
                                break;
                            case WHAT_NOTIFY_Z_INFO:
                                mReceivedZInfo = true;
                                eagleInfo = (String) msg.obj;
                                break;
                            case WHAT_NOTIFY_TIME_OUT:
                                mZTimeOut = true;
                                break;
                        }
                        // Every message, the timeout included, checks again whether the server
                        // request can go out.
                        notifyServerIfOk();
                    }

                    private void notifyServerIfOk() {
                        SDKLog.e("notifyServerIfOk", "mReceivedYDToken:" + mReceivedYDToken
                                + ",mReceivedZInfo:" + mReceivedZInfo + ",mZTimeOut:" + mZTimeOut);
                        // A token is required, but EagleEye data is awaited only until the
                        // timeout. Example: token at 300 ms with no info yet holds; the timeout at
                        // 1700 ms sends with eagleInfo null, so device_attr is left out. The info
                        // and timeout flags are never cleared, so tokens from later retries go out
                        // at once.
                        if (mReceivedYDToken && (mReceivedZInfo || mZTimeOut)) {
                            getDeviceByToken(ydToken, eagleInfo, this);
                            // Only the token is consumed, so a further request waits for a fresh
                            // token from a retry while eagleInfo is reused.
                            mReceivedYDToken = false;
                            ydToken = null;
                        }
                    }
                };
                // Both fetches start together; the timeout is posted 200 ms after EagleEye's own
                // limit.
                getFingerPointToken(consumeHandler);
                getEagleInfo(consumeHandler);
                consumeHandler.sendMessageDelayed(Message.obtain(consumeHandler, WHAT_NOTIFY_TIME_OUT), GET_EAGLE_INFO_TIME_OUT + 200);
            } else {
                // No token is requested after a failed start; this status is what waiting and
                // later callers receive.
                geStatus = 7000005;
                callbackCommandFaction("", "");
            }
        } else {
            // Cached path: the id is published and callers are answered with no network request.
            addGAAndHttpCommondParams(fpid, enfpid);
            callbackCommandFaction(fpid, enfpid);
            registerAfterGetFpid();
        }
    }

    /**
     * 是否已订阅登录成功事件
     */
    private boolean mRegisteredGetFpidEvent = false;

    /**
     * Subscribes at most once per instance. The handler keeps mAct and fpid as they are now, so
     * every later login success passes that same id to CYHandler.onLoginSucc.
     */
    private void registerAfterGetFpid() {
        if (mRegisteredGetFpidEvent) {
            return;
        }
        final Activity actFinal = mAct;
        final String fpidFinal = fpid;
        EventBus.subscribe("LOGIN_SUCCESS_DATA", new EventHandler<LoginInfo>() {

            @Override
            public void call(LoginInfo data) {
                SDKLog.i("---LOGIN_SUCCESS_DATA:--- ");
                CYHandler.onLoginSucc(actFinal, fpidFinal);
            }
        });
        mRegisteredGetFpidEvent = true;
    }

    /**
     * A message is always posted, with an empty string when EagleEye returns no object;
     * getDeviceByToken treats empty as absent and omits device_attr.
     */
    private void getEagleInfo(final Handler consumeHandler) {
        EagleEye.getAction(mAct, new SDKCallBack<JSONObject>() {
            @Override
            public void call(int code, JSONObject object, String msg) {
                String eagleInfoStr = "";
                if (object != null) {
                    // EagleEye's threads may still be writing it
                    synchronized (object) {
                        eagleInfoStr = object.toString();
                    }
                }
                Message.obtain(consumeHandler, WHAT_NOTIFY_Z_INFO, eagleInfoStr).sendToTarget();
            }
        }, GET_EAGLE_INFO_TIME_OUT);
    }

    /**
     * Returns while a token request or server round trip runs or a retry is already waiting, so a
     * second retry is not scheduled on top of one.
     */
    private void getFingerPointTokenWithDelay(final Handler consumeHandler) {
        if (isGetTokening || isGetTokenDelaying) {
            return;
        }
        isGetTokenDelaying = true;
        // Each retry has a single-thread scheduler of its own, shut down once the retry has run,
        // and the delay is read from intervals when scheduled, so 60 seconds as set in init.
        ScheduledExecutorService retryExecutor = Executors.newSingleThreadScheduledExecutor();
        retryExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                isGetTokenDelaying = false;
                getFingerPointToken(consumeHandler);
            }
        }, intervals, TimeUnit.SECONDS);
        retryExecutor.shutdown();
    }

    /**
     * isGetTokening stays set from the token request until the server reply clears it, covering
     * the whole round trip; isGetTokenDelaying covers the wait before a retry.
     */
    private boolean isGetTokenDelaying;
    private boolean isGetTokening;

    /**
     * synchronized together with the isGetTokening check, so two callers cannot both start a
     * request.
     */
    private synchronized void getFingerPointToken(final Handler consumeHandler) {
        if (isGetTokening) {
            return;
        }
        isGetTokening = true;
        GASDKMnanger.getGASDK().track("sdk_c_get_yidun_token_start", FPSDKLogParams.getInstance().newParamsBuilder());
        NTESCSDevice.get().getToken(new NECallback() {
            @Override
            public void onResult(Result result) {

                // Both 200 and 201 count as a usable token.
                if (result.getCode() == 200 || result.getCode() == 201) {
                    GASDKMnanger.getGASDK().track("sdk_c_get_yidun_token_succ", FPSDKLogParams.getInstance().newParamsBuilder());
                    Message.obtain(consumeHandler, WHAT_NOTIFY_YD_TOKEN, result.getToken()).sendToTarget();
                } else {

                    GASDKMnanger.getGASDK().track("sdk_c_get_yidun_token_fail", FPSDKLogParams.getInstance().newParamsBuilder().append("sdk_channel_error_code", String.valueOf(result.getCode()))
                            .append("sdk_channel_error_msg", result.toString()));
                    // 401 and 410 end the process with 7000004, and isGetTokening stays set, so
                    // later calls here return without a request. Other codes clear it first,
                    // because getFingerPointTokenWithDelay returns early while it is set.
                    if (result.getCode() == 401 || result.getCode() == 410) {
                        geStatus = 7000004;
                        callbackCommandFaction("", "");
                    } else {
                        isGetTokening = false;
                        getFingerPointTokenWithDelay(consumeHandler);
                    }
                }
            }
        });
    }

    private void getDeviceByToken(String yidunToken, String eagleInfoStr, final Handler consumeHandler) {
        Bundle params = new Bundle();
        // The token is sent as Base64 of its UTF-8 bytes; a null or empty token is passed on
        // unchanged.
        String encodedToken = !TextUtils.isEmpty(yidunToken)
                ? Base64.encode(yidunToken.getBytes(StandardCharsets.UTF_8)) : yidunToken;
        params.putString("dun_token", encodedToken);
        params.putString("user_id", SDKWrapper.getInstance().getUid());
        params.putString("client_id", SDKWrapper.getInstance().getClientId());
        params.putString("app_id", SDKWrapper.getInstance().getAppId());
        params.putString("game_id", SDKWrapper.getInstance().getGameId());
        params.putString("cloud_id", SDKWrapper.getInstance().getCloudId());
        params.putString("device_id", SDKWrapper.getInstance().getDeviceId());
        params.putString("package_name", SDKWrapper.getInstance().getPackageName());

        // A fresh random id ties this request's start, success and failure events together.
        String trackId = UUID.randomUUID().toString();
        params.putString("dun_token_track_id", trackId);
        if (!TextUtils.isEmpty(eagleInfoStr)) {
            params.putString("device_attr", eagleInfoStr);
            params.putString("device_attr_ver", EagleEye.getVersion());
        }

        // A slash is appended only when missing, so a base value of either x or x/ yields
        // x/api/dun-server/device/v1/queryInfo.
        String serverUrl = ThirdSDKManager.getString("fp_server_url").endsWith("/") ? ThirdSDKManager
                .getString("fp_server_url") : ThirdSDKManager.getString("fp_server_url").concat("/");
        GASDKMnanger.getGASDK().track("sdk_c_get_yidun_device_start", FPSDKLogParams.getInstance().newParamsBuilder().append("sdk_yidun_device_track_id", trackId));

        // The post runs on an io thread and results arrive on the main thread, where fpid, enfpid
        // and the callbacks are then handled.
        ApiHelper.getInstance().plainPost(serverUrl.concat("api/dun-server/device/v1/queryInfo"), params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                GASDKMnanger.getGASDK().track("sdk_c_get_yidun_device_fail"
                        , FPSDKLogParams.getInstance().newParamsBuilder()
                                .append("sdk_yidun_device_track_id", trackId)
                                .append("sdk_error_code", "defualt_params")
                                .append("sdk_error_msg", e.getMessage()));
                // Cleared before retrying, since the retry is skipped while it is set.
                isGetTokening = false;
                getFingerPointTokenWithDelay(consumeHandler);
            }

            @Override
            public void onNext(JSONObject data) {
                // Cleared on every reply. Success needs code "0" and a data object; a "0" without
                // data falls through to the failure path and a retry.
                isGetTokening = false;
                if ("0".equals(data.optString("code"))) {
                    JSONObject subData = data.optJSONObject("data");

                    if (subData != null) {
                        fpid = subData.optString("deviceId");
                        enfpid = subData.optString("sdk_f1");

                        // The id is cached first, then added to common params so later requests
                        // and events carry it, and only then are waiting callers answered.
                        saveLocalFPID(fpid, enfpid);
                        addGAAndHttpCommondParams(fpid, enfpid);
                        GASDKMnanger.getGASDK().track("sdk_c_get_yidun_device_succ", FPSDKLogParams.getInstance().newParamsBuilder().append("sdk_yidun_device_track_id", trackId));
                        callbackCommandFaction(fpid, enfpid);
                        return;
                    }
                }
                GASDKMnanger.getGASDK().track("sdk_c_get_yidun_device_fail"
                        , FPSDKLogParams.getInstance().newParamsBuilder()
                                .append("sdk_yidun_device_track_id", trackId)
                                .append("sdk_error_code", data.optString("code"))
                                .append("sdk_error_msg", data.toString()));
                // 101004 ends the process with 7000002; any other code retries after intervals
                // seconds.
                if ("101004".equals(data.optString("code"))) {
                    geStatus = 7000002;
                    callbackCommandFaction("", "");
                } else {
                    getFingerPointTokenWithDelay(consumeHandler);
                }
            }
        });
    }

    /**
     * Each value goes through desEncodeString, and both are written as one JSON string under a
     * single key before commit. CYHandler then receives the id and the login subscription is set
     * up.
     */
    private void saveLocalFPID(String fpid, String enfpid) {
        JSONObject ret = new JSONObject();
        addParamToJson(ret, "rtYg/JgnRpQThaXJCs9XWxntr+egOhZ02R9KNTBtsBhIWmAsIy2fMAWibM39tiwi", AlriTraUtil.desEncodeString(fpid));
        addParamToJson(ret, "rtYg/JgnRpToh3qKFYWRk8XBKQVzLWYUC1rAmIrbCNo=", AlriTraUtil.desEncodeString(enfpid));
        userSource.write("GT/AhUoDMhNrqpXu5gj8y2LWSI7Nh2o7BUvgIjZbi/F9j21l0qlNNg==", ret.toString()).commit();
        CYHandler.save(mAct, fpid);
        registerAfterGetFpid();
    }

    /**
     * Does nothing if fpid is set. The dunfpid entry wins and supplies only fpid, leaving enfpid
     * unset; otherwise the entry written by saveLocalFPID is decoded. A parse failure is printed
     * and leaves fpid empty, so init takes the network path.
     */
    private void getLocalFPID() {
        if (fpid != null && !fpid.isEmpty()) return;
        String storedFpid = userSource.read("dunfpid");
        if (!TextUtils.isEmpty(storedFpid)) {
            fpid = storedFpid;
        } else {
            try {
                String storedJson = userSource.read("GT/AhUoDMhNrqpXu5gj8y2LWSI7Nh2o7BUvgIjZbi/F9j21l0qlNNg==");
                if (!TextUtils.isEmpty(storedJson)) {
                    JSONObject json = new JSONObject(storedJson);
                    fpid = AlriTraUtil.desDecodeString(json.optString("rtYg/JgnRpQThaXJCs9XWxntr+egOhZ02R9KNTBtsBhIWmAsIy2fMAWibM39tiwi"));
                    enfpid = AlriTraUtil.desDecodeString(json.optString("rtYg/JgnRpToh3qKFYWRk8XBKQVzLWYUC1rAmIrbCNo="));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * enfpid is added only when non-empty, so an empty sdk_f1 is never published.
     */
    private void addGAAndHttpCommondParams(String fpid, String enfpid) {
        SDKParamsBuilder.addGACommonParams("sdk_yidun_device_id", fpid);
        SDKWrapper.getInstance().addCommonParams("sdk_yidun_device_id", fpid);
        if (!TextUtils.isEmpty(enfpid)) {
            SDKParamsBuilder.addGACommonParams("sdk_f1", enfpid);
            SDKWrapper.getInstance().addCommonParams("sdk_f1", enfpid);
        }
    }

    /**
     * Callers are answered from a copy so entries can be removed from the set while iterating.
     * With an empty id, info callbacks are answered only once geStatus is non-zero, i.e. after a
     * final failure; otherwise they keep waiting. Command callbacks get 0 and the id, or the status
     * after a final failure.
     */
    private void callbackCommandFaction(String fpid, String enfpid) {
        if (fingerPointInfoCallbackList != null) {
            List<SDKCallBack.FingerPointInfo> fingerPointInfoCallbacks = new ArrayList<>(fingerPointInfoCallbackList.size());
            fingerPointInfoCallbacks.addAll(fingerPointInfoCallbackList);
            for (SDKCallBack.FingerPointInfo fp : fingerPointInfoCallbacks) {
                if (fp != null) {
                    JSONObject jsonObject = new JSONObject();
                    if (!TextUtils.isEmpty(fpid)) {
                        if (addParamToJson(jsonObject, "sdk_yidun_device_id", fpid)) {
                            if (!TextUtils.isEmpty(enfpid)) {
                                addParamToJson(jsonObject, "sdk_f1", enfpid);
                            }
                            fp.onFingerPointInfo(0, jsonObject.toString(), "");
                        } else {
                            // 7000003 is returned when the id could not be put into the JSON.
                            fp.onFingerPointInfo(7000003, jsonObject.toString(), "");
                        }
                        fingerPointInfoCallbackList.remove(fp);
                    } else if (geStatus != 0) {
                        fp.onFingerPointInfo(geStatus, jsonObject.toString(), "");
                        fingerPointInfoCallbackList.remove(fp);
                    }
                }
            }
        }
        // Example: an empty fpid with geStatus 0 leaves every command callback queued; fpid abc
        // gives callback(0, "abc"); an empty fpid with geStatus 7000004 gives callback(7000004,
        // "").
        if (commandCallbackList != null && (!TextUtils.isEmpty(fpid) || geStatus != 0)) {
            List<SDKCallBack.Extend> commandCallbacks = new ArrayList<>(commandCallbackList.size());
            commandCallbacks.addAll(commandCallbackList);
            for (SDKCallBack.Extend command : commandCallbacks) {
                if (command != null) {
                    command.callback(TextUtils.isEmpty(fpid) ? geStatus : 0, fpid);
                    commandCallbackList.remove(command);
                }
            }
        }
    }

    /**
     * Only GET_FINGERPOINT_ID is handled and a null extend is ignored. The reply is 0 with the id,
     * or the final status with an empty string; otherwise the callback waits in
     * commandCallbackList.
     */
    public void command(LoginEventData.Login loginRequest) {
        if ("GET_FINGERPOINT_ID".equals(loginRequest.thirdExtendInfo)) {
            if (loginRequest.extend != null) {
                if (!TextUtils.isEmpty(fpid)) {
                    loginRequest.extend.callback(0, fpid);
                } else if (geStatus != 0) {
                    loginRequest.extend.callback(geStatus, "");
                } else {
                    commandCallbackList.add(loginRequest.extend);
                }
            }
        }
    }

    /**
     * Passed to EagleEye as its limit; plus 200 it is the delay in milliseconds of init's timeout
     * message.
     */
    private static final long GET_EAGLE_INFO_TIME_OUT = 1500L;

    /**
     * A null callback is ignored. On success the code is 0 with a JSON string such as
     * {"sdk_yidun_device_id":"abc","sdk_f1":"x"}; after a final failure it is geStatus with "{}";
     * otherwise the callback waits for callbackCommandFaction.
     */
    public void getYiDunZhiWenInfo(SDKCallBack.FingerPointInfo callBack) {

        if (callBack != null) {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(fpid)) {
                if (addParamToJson(jsonObject, "sdk_yidun_device_id", fpid)) {
                    if (!TextUtils.isEmpty(enfpid)) {
                        addParamToJson(jsonObject, "sdk_f1", enfpid);
                    }
                    callBack.onFingerPointInfo(0, jsonObject.toString(), "");
                } else {
                    callBack.onFingerPointInfo(7000003, jsonObject.toString(), "");
                }
            } else {
                if (geStatus != 0) {
                    callBack.onFingerPointInfo(geStatus, jsonObject.toString(), "");
                } else {
                    fingerPointInfoCallbackList.add(callBack);
                }
            }
        }
    }


    /**
     * Returns true only when the key is non-empty and put succeeds; failures are logged or
     * printed, never thrown.
     */
    private boolean addParamToJson(JSONObject obj, String key, String value) {
        if (obj == null) {
            obj = new JSONObject();
        }
        if (TextUtils.isEmpty(key)) {
            SDKLog.e("Key can not be null or \"\".");
            return false;
        }
        try {
            obj.put(key, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
