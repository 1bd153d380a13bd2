/*
 * Wires the Umeng push SDK into the host app: it reads the app key, secret and resource package
 * from string resources, starts the SDK, registers for a device token and turns each arrival or
 * click into a tracked event plus a call to the stored IPushMessageCallback. Calls must come in
 * order: onApplicationCreate loads the keys, regist stores pushParams, then onCreate runs init and
 * the channel registrations. The token, the cached channel parameters and a pending launch message
 * are kept on the single instance. Token reports go through one background executor.
 */
package com.alritra.growsdk.third;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.calrivik.log.builder.ParamsBuilder;
import com.alritra.gamecenter.android.third.params.UpushParams;
import com.alritra.growsdk.third.manager.UpushSDKRegister;
import com.alritra.pushbase.callback.IPushMessageCallback;
import com.alritra.pushbase.manager.SDKManager;
import com.alritra.pushbase.network.ReportPushToken;
import com.alritra.pushbase.params.PushEnum;
import com.alritra.pushbase.params.PushParams;
import com.alritra.pushbase.util.LogUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class UPush {
    private static final String TAG = UPush.class.getSimpleName();
    /**
     * Event names sent to the tracker; parsePushMsg also compares against PUSH_CLICK to pick
     * onMessageClick or onMessageReceive.
     */
    private final String PUSH_CLICK = "push_click";
    private final String PUSH_RECEIVE = "push_receive";
    private final String channel = "umeng";
    private final String PUSH_TOKEN_UPUSH_APPKEY = "uPushAppKey";

    private Context mContext;
    private String appkey;
    private String appSecret;

    private String resourcePkgName;

    private UpushParams channelParams;
    /**
     * Null until the register callback succeeds; setUserId reports nothing while it is empty.
     */
    private String upushToken;
    private PushParams pushParams;
    /**
     * Launch payload kept until onCreate, which parses it as a click and then clears it.
     */
    private String activtyStartMsg;
    private IPushMessageCallback callback;
    /**
     * One worker thread, so token reports run one at a time in submission order.
     */
    private final ExecutorService reportExecutor = Executors.newSingleThreadExecutor();

    private UPush() {
    }

    /**
     * The nested holder class builds the instance on first call; JVM class initialisation makes
     * that creation happen once even across threads.
     */
    public static UPush getIns() {
        return Holder.ins;
    }

    private static class Holder {
        private static final UPush ins = new UPush();
    }


    /**
     * Logging is forced off here and set from SDKManager later in init. A missing resource gives
     * "" instead of failing.
     */
    public void onApplicationCreate(Context context) {
        mContext = context;

        UMConfigure.setLogEnabled(false);

        appkey = getString(context, "UMENG_APPKEY");
        appSecret = getString(context, "UMENG_APPSECRET");

        resourcePkgName = getString(context, "UMENG_RESPKG");

        preInit(context);
    }

    /**
     * Must run after the key and secret are loaded, since both are passed straight through.
     */
    public void preInit(Context context) {
        //初始化组件化基础库, 统计SDK/推送SDK/分享SDK都必须调用此初始化接口
        PushAgent.setup(context, appkey, appSecret);
        //预初始化
        UMConfigure.preInit(context, appkey, channel);
    }

    /**
     * SDK init comes first, then resource package and registration, then the two handlers; the
     * handlers use PushAgent on mContext, so onApplicationCreate must have run.
     */
    public void init(Context context) {
        // 初始化友盟各模块
        UMConfigure.setLogEnabled(SDKManager.getInstance().isLogEnable());
        UMConfigure.init(context, appkey, channel,
                UMConfigure.DEVICE_TYPE_PHONE, appSecret);

        // 获取消息推送代理示例
        PushAgent mPushAgent = PushAgent.getInstance(context);

        // An empty resource string leaves the SDK default in place.
        if (!TextUtils.isEmpty(resourcePkgName)) {
            mPushAgent.setResourcePackageName(resourcePkgName);
        }

        // 注册推送服务 每次调用register方法都会回调该接口
        mPushAgent.register(new UPushRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                // Stored before reporting so a later setUserId can resend the same token.
                upushToken = deviceToken;
                sendGAMasssage("client_push_token", SDKManager.getInstance().getPushParamsBuilder());

                // 当UserId设置后上传到服务器
                if (!"GROWSDK-PUSHSDK-DEFAULT-USERID".equals(SDKManager.getInstance().getUserId())) {
                    // Reports run on the one report thread, so network work stays off the callback
                    // thread.
                    reportExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            ReportPushToken.getIns().reportToken(upushToken, PushEnum.UPUSH, getChannelParams());
                        }
                    });
                }
            }

            @Override
            public void onFailure(String code, String desc) {
                Log.e(TAG, "register failure：--> " + "code:" + code + ",desc:" + desc);
            }
        });

        //推送消息到达逻辑
        arriveMessage();

        //推送消息点击逻辑
        clickMessage();
    }

    /**
     * Nothing beyond onAppStart happens until Umeng channel parameters exist.
     */
    public void onCreate(Activity activity) {
        // 友盟推送启动接口
        PushAgent.getInstance(mContext).onAppStart();
        // 获取友盟推送渠道参数
        UpushParams params = getUpushParams();

        // Null when pushParams carries a channel object of another type; regist must have run
        // first, since getUpushParams reads pushParams.
        if (params == null) {
            return;
        }

        // 开启推送检查
        setPushCheck();
        init(mContext);

        channelRegist(mContext);

        // Cleared to "" after use so a second onCreate does not report the same click twice.
        if (!TextUtils.isEmpty(activtyStartMsg)) {
            parsePushMsg(PUSH_CLICK, activtyStartMsg);
            activtyStartMsg = "";
        }
    }

    /**
     * Each registered UpushSDK gets the same cached parameters; an empty registry registers
     * nothing.
     */
    private void channelRegist(Context context) {
        for (UpushSDK upushSDK : UpushSDKRegister.getInstance().getAllSDK()) {
            upushSDK.channelRegist(context, getUpushParams());
        }
    }

    /**
     * The userId argument is not used; the call only resends the current token and channel key on
     * the report thread.
     */
    public void setUserId(String userId) {
        if (!TextUtils.isEmpty(upushToken)) {
            reportExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ReportPushToken.getIns().reportToken(upushToken, PushEnum.UPUSH, getChannelParams());
                }
            });
        }
    }

    public void setActivtyStartMsg(String activtyStartMsg) {
        this.activtyStartMsg = activtyStartMsg;
    }

    /**
     * On API 26 and above, posting needs a channel. Creating one whose id already exists does not
     * add a second channel.
     */
    public void regist(Context context, PushParams pushParams) {
        this.pushParams = pushParams;

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //android 26 需要创建 NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "growsdk-android-pushsdk-id";
            String CHANNEL_ONE_NAME = "growsdk-android-pushsdk-name";

            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);

            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    public void unRegist(Context context) {
    }


    public void setMessageHandler(IPushMessageCallback callback) {
        this.callback = callback;
    }

    public IPushMessageCallback getCallback() {
        return callback;
    }

    /**
     * Flattens the message extras into a string map, tracks it and hands the extras JSON (or the
     * exception text) to the callback. The finally block makes the callback run on every path,
     * even an empty msg_id. Example: extra {"lvl":"3"} yields map lvl=3 and ret {"lvl":"3"}.
     */
    private void parsePushMsg(String pushEvent, UMessage uMessage) {
        String ret = "";
        try {
            // An empty msg_id skips tracking, so the callback gets "".
            if (!uMessage.msg_id.isEmpty()) {
                HashMap<String, String> pushParams = new HashMap<String, String>();
                JSONObject jo;
                // No extras means an empty object, so ret becomes "{}".
                if (uMessage.extra == null) {
                    jo = new JSONObject();
                } else {
                    jo = new JSONObject(uMessage.extra);
                }

                Iterator<String> it = jo.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // getString turns numbers and booleans to text, so {"n":5} gives n="5".
                    String value = jo.getString(key);
                    pushParams.put(key, value);
                }
                ret = jo.toString();

                // 上报回执数据
                sendGAMasssage(pushEvent, SDKManager.getInstance().getPushParamsBuilder().append(pushParams));
                if (PUSH_CLICK.equals(pushEvent)) {
                    LogUtils.i(TAG, "onMessageClicked: " + ret);
                } else {
                    LogUtils.i(TAG, "onMessageReceived: " + ret);
                }
            }
        } catch (JSONException e) {
            ret = e.toString();
            e.printStackTrace();
        } catch (Exception e) {
            ret = e.toString();
            e.printStackTrace();
        } finally {
            if (getIns().getCallback() != null) {
                if (PUSH_CLICK.equals(pushEvent)) {
                    getIns().getCallback().onMessageClick(PushEnum.UPUSH, ret);
                } else {
                    getIns().getCallback().onMessageReceive(PushEnum.UPUSH, ret);
                }
            } else {
                LogUtils.e("The callback is null. Please check callback ");
            }
        }
    }

    /**
     * Parses a launch payload as a click. When it has an "extra" key, only that nested object is
     * flattened; otherwise the top-level keys are. ret is always the whole payload. Example:
     * {"extra":{"k":"v"},"id":"1"} gives map k=v only.
     */
    private void parsePushMsg(String pushEvent, String extra) {
        String ret = "";
        try {
            HashMap<String, String> pushParams = new HashMap<String, String>();
            JSONObject jo = new JSONObject(extra);
            if (jo.has("extra")) {
                // If "extra" is not an object this is null and the next line throws; the generic
                // catch then passes the exception text to the callback.
                JSONObject extraContent = jo.optJSONObject("extra");

                Iterator<String> it = extraContent.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    String value = extraContent.getString(key);
                    pushParams.put(key, value);
                }
            } else {
                Iterator<String> it = jo.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    String value = jo.getString(key);
                    pushParams.put(key, value);
                }
            }

            // 上报回执数据
            ret = jo.toString();
            sendGAMasssage(pushEvent, SDKManager.getInstance().getPushParamsBuilder().append(pushParams));
            LogUtils.i(TAG, "onMessageClicked: " + jo);
        } catch (JSONException e) {
            ret = e.toString();
            e.printStackTrace();
        } catch (Exception e) {
            ret = e.toString();
            e.printStackTrace();
        } finally {
            if (getIns().getCallback() != null) {
                // Launch payloads are always passed on as clicks, whatever the event name.
                getIns().getCallback().onMessageClick(PushEnum.UPUSH, ret);
            } else {
                LogUtils.e("The callback is null. Please check callback ");
            }
        }
    }

    private void setPushCheck() {
        PushAgent.getInstance(mContext).setPushCheck(true);
    }

    /**
     * All four click paths report the same click; the first three run the SDK default action
     * first, while dealWithCustomAction only reports.
     */
    private void clickMessage() {
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
                parsePushMsg(PUSH_CLICK, msg);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                super.openUrl(context, msg);
                parsePushMsg(PUSH_CLICK, msg);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
                parsePushMsg(PUSH_CLICK, msg);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                parsePushMsg(PUSH_CLICK, msg);
            }
        };
        PushAgent.getInstance(mContext).setNotificationClickHandler(notificationClickHandler);
    }

    /**
     * Tracks the arrival when the SDK asks for the notification, then returns the default
     * notification unchanged.
     */
    private void arriveMessage() {
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                parsePushMsg(PUSH_RECEIVE, uMessage);
                return super.getNotification(context, uMessage);
            }
        };

        PushAgent.getInstance(mContext).setMessageHandler(messageHandler);
    }

    public boolean isMainProcess(Context context) {
        return UMUtils.isMainProgress(context);
    }

    /**
     * Looks up a string resource by name in the app package; an unknown name gives id 0, getString
     * throws, and the result is "".
     */
    private String getString(Context context, String key) {
        String ret;
        try {
            ret = context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
        } catch (Exception e) {
            ret = "";
            Log.e(TAG, "Can not get Param : " + key);
        }
        return ret;
    }

    /**
     * Holds at most one entry, the Umeng app key under uPushAppKey; empty when no Umeng parameters
     * exist.
     */
    private Map<String, String> getChannelParams() {
        Map<String, String> params = new HashMap<String, String>();
        UpushParams upushParams = getUpushParams();
        if (upushParams != null) {
            params.put(PUSH_TOKEN_UPUSH_APPKEY, upushParams.getUpushAppkey());
        }
        return params;
    }

    /**
     * Caches the first UpushParams found and adds the resource key and secret to it once. A
     * non-matching type leaves the cache null, so the check runs again on the next call.
     */
    private UpushParams getUpushParams() {
        if (channelParams != null) {
            return channelParams;
        }

        if (pushParams.getChannelParams() instanceof UpushParams) {
            channelParams = (UpushParams) pushParams.getChannelParams();
            channelParams.addUpush(appkey, appSecret);
        }

        return channelParams;
    }

    /**
     * A null builder is replaced with a fresh one from SDKManager. push_type is appended every
     * time before the event goes to the tracker.
     */
    private void sendGAMasssage(String event, ParamsBuilder params) {
        if (params == null) {
            params = SDKManager.getInstance().getPushParamsBuilder();
        }
        params.append("push_type", PushEnum.UPUSH.getType());

        SDKManager.getInstance().getGasdk().track(event, params);
    }
}
