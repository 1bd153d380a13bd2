/*
 * Central singleton state of the push library. onApplicationCreate stores the Application, builds
 * the analytics client, and instantiates each SDK class named by ReflectUtil so it can register
 * itself. init then stores the context and params and calls regist on every PushSDK in
 * PushSDKRegister. setUserId and setMessageHanlder broadcast to the same register. The user
 * handler is wrapped in one HookPushCallback, so SDKs hold a fixed object that forwards to
 * whichever handler is current. The user id is kept in memory and also written to
 * SharedPreferences named after the package.
 */
package com.alritra.pushbase.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calrivik.log.GASDK2InnerFactory;
import com.calrivik.log.builder.GAConfiguration;
import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.BaseUrl;
import com.calrivik.log.logapi.IGASDK;
import com.alritra.pushbase.R;
import com.alritra.pushbase.callback.IPushMessageCallback;
import com.alritra.pushbase.params.PushEnum;
import com.alritra.pushbase.params.PushParams;
import com.alritra.pushbase.third.PushSDK;
import com.alritra.pushbase.third.SDK;
import com.alritra.pushbase.third.manager.PushSDKRegister;
import com.alritra.pushbase.util.LogUtils;
import com.alritra.pushbase.util.ReflectUtil;
import com.alritra.pushbase.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SDKManager {
    /**
     * Key under which setUserId writes the id and getSPUserId reads it.
     */
    private static final String SP_UID = "sp_uid";
    /**
     * Collects each SDK instance built in onApplicationCreate.
     */
    private List<SDK> sdks = new ArrayList<>();
    private Context mContext;
    private Application mApplication;
    private PushParams pushParams;
    private IGASDK gasdk;
    private IPushMessageCallback pushMessageCallback;
    /**
     * One wrapper is shared by all SDKs. It reads pushMessageCallback on every event, so a new
     * handler takes effect without registering the SDKs again.
     */
    private final HookPushCallback hookPushCallback = new HookPushCallback();
    private boolean isLogEnable;
    /**
     * Reported as pushPermission when Util.getPushPermissionStatus returns true;
     * PERMISSION_UNKNOWN is reported otherwise.
     */
    public static final String PERMISSION_OPEN = "1";
    public static final String PERMISSION_UNKNOWN = "2";

    private List<PushSDK> allSDK = new ArrayList<>();

    public boolean isLogEnable() {
        return isLogEnable;
    }

    public PushParams getPushParams() {
        return pushParams;
    }

    /**
     * Prefers the context stored by init and falls back to the Application from
     * onApplicationCreate. It returns null if neither has run yet, so methods that open
     * SharedPreferences through it need one of the two first.
     */
    public Context getmContext() {
        if(mContext != null){
            return mContext;
        }
        if(mApplication != null){
            return mApplication;
        }
        return mContext;
    }

    public static SDKManager getInstance() {
        return SDKManager.Holder.holder;
    }

    /**
     * pushParams must be non-null because isLogEnable is read from it; PushSDKManager checks this.
     * allSDK is replaced with the register's current list, so an SDK registered after this call
     * never gets regist.
     */
    public void init(Context context, PushParams pushParams) {
        this.mContext = context;
        this.pushParams = pushParams;
        isLogEnable = pushParams.isLogEnable();
        allSDK = PushSDKRegister.getInstance().getAllSDK();
        for (PushSDK sdk : allSDK) {
            if (sdk != null) {
                sdk.regist(context, pushParams);
            } else {
                LogUtils.e("No corresponding SDK found in init");
            }
        }
    }

    /**
     * The project, client and game ids are read from string resources of the given context. The
     * server is chosen by baseUrl.
     */
    private void initGASDK(Context context) {
        this.gasdk = GASDK2InnerFactory.createGASDK(new GAConfiguration.Builder()
                .withContext(context)
                .withBaseUrl(baseUrl())
                .withProjectId(context.getResources().getString(R.string.growsdk_anroid_push_projectId))
                .withClientId(context.getResources().getString(R.string.growsdk_anroid_push_clientId))
                .withGameId(context.getResources().getString(R.string.growsdk_anroid_push_gameId))
                .build());

    }

    /**
     * Probes the classpath for two classes and returns INTERNATIONAL only when FirebasePush is
     * present and UPush is absent. Firebase only gives INTERNATIONAL. UPush only, both, or neither
     * give INTERNAL.
     */
    private BaseUrl baseUrl() {
        //判断FireBase（海外）是否存在
        Class<?> clazzFirebase = null;
        try {
            clazzFirebase = Class.forName("com.alritra.growsdk.third.FirebasePush");
        } catch (Exception e) {
            LogUtils.i("clazzFirebase:" + clazzFirebase);
        }
        //判断UPush（国内）是否存在
        Class<?> clazzUPush = null;
        try {
            clazzUPush = Class.forName("com.alritra.growsdk.third.UPush");
        } catch (Exception e) {
            LogUtils.i("clazzUPush:" + clazzUPush);
        }
        if (clazzFirebase != null && clazzUPush == null) {
            LogUtils.i("BaseUrl.INTERNATIONAL");
            return BaseUrl.INTERNATIONAL;
        }
        LogUtils.i("BaseUrl.INTERNAL");
        return BaseUrl.INTERNAL;
    }

    public IGASDK getGasdk() {
        return gasdk;
    }

    /**
     * pushPermission and push_sp_uid are always appended. The ids, the package name and the fixed
     * version string are added only once init has stored params.
     */
    public ParamsBuilder getPushParamsBuilder() {
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("pushPermission", Util.getPushPermissionStatus(getInstance().getmContext())?PERMISSION_OPEN:PERMISSION_UNKNOWN)
                .append("push_sp_uid", getSPUserId());
        if(this.pushParams != null){
            paramsBuilder.append("client_id", pushParams.getClientId())
             .append("app_id", pushParams.getAppId())
             .append("project_id", pushParams.getProjectId())
             .append("game_id", pushParams.getGameId())
             .append("cloud_id", pushParams.getCloudId())
             .append("package_name", getmContext().getPackageName())
             .append("sdk_c_version", "1.0.15_1123-RELEASE");
        }
        return paramsBuilder;
    }

    /**
     * Order of steps: store the id, send it to the analytics client, broadcast the raw value to
     * each registered PushSDK, then write it with apply, which saves asynchronously. An empty id
     * is sent to the analytics client as the default id but stored and broadcast as empty.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        setGAUserId();
        for (PushSDK sdk : PushSDKRegister.getInstance().getAllSDK()) {
            if (sdk != null) {
                sdk.setUserId(userId);
            } else {
                LogUtils.e("No corresponding SDK found in setUserId");
            }
        }
        SharedPreferences sharedPreferences = getmContext().getSharedPreferences(getmContext().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(SP_UID, userId);
        edit.apply();
    }

    /**
     * gasdk is assigned only by onApplicationCreate. Before that, the id is not sent to the
     * analytics client.
     */
    private void setGAUserId() {
        if (gasdk != null) {
            gasdk.setUserId(getUserId());
        } else {
            LogUtils.e("The static method setUserId(String userId) should be called before calling init(Context ctx, PushParams paramsBuilder)");
        }
    }

    private String userId;

    /**
     * A null or empty id is replaced by the default constant and kept, so later calls return the
     * same value until setUserId changes it.
     */
    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = "GROWSDK-PUSHSDK-DEFAULT-USERID";
        }
        return userId;
    }

    /**
     * The default constant comes back only when the key was never written. If setUserId stored "",
     * this returns "".
     */
    public String getSPUserId() {
        SharedPreferences sharedPreferences = getmContext().getSharedPreferences(getmContext().getPackageName(), Context.MODE_PRIVATE);
        LogUtils.i(SP_UID+"："+sharedPreferences.getString(SP_UID, ""));
        return sharedPreferences.getString(SP_UID, "GROWSDK-PUSHSDK-DEFAULT-USERID");
    }

    /**
     * The handler is stored before the checks. A call rejected for missing params or a DEFAULT
     * channel therefore still changes what a previously registered hook forwards to.
     */
    public void setMessageHanlder(IPushMessageCallback handler) {
        this.pushMessageCallback = handler;
        if (pushParams == null) {
            LogUtils.e("The static method setMessageHanlder(IPushMessageCallback callback) should be called before calling init(Context ctx, PushParams paramsBuilder)");
            return;
        } else if (pushParams.getPush() == PushEnum.DEFAULT) {
            LogUtils.e("The push channel is not set, please set the correct push channel");
            return;
        }
        for (PushSDK sdk : PushSDKRegister.getInstance().getAllSDK()) {
            if (sdk != null) {
                sdk.setMessageHanlder(hookPushCallback);
            } else {
                LogUtils.e("No corresponding SDK found in setMessageHanlder");
            }
        }
    }

    /**
     * An inner, non-static class, so each event reads the outer pushMessageCallback at the moment
     * it arrives.
     */
    public class HookPushCallback implements IPushMessageCallback {

        @Override
        public void onMessageReceive(PushEnum push, String messageBody) {
            pushMessageCallback.onMessageReceive(push, messageBody);
        }

        @Override
        public void onMessageClick(PushEnum push, String messageBody) {
            pushMessageCallback.onMessageClick(push, messageBody);
        }

        @Override
        public void onMessageComplete(PushEnum push) {
            pushMessageCallback.onMessageComplete(push);
        }
    }

    /**
     * initGASDK runs before any SDK is created. Because the try wraps the whole loop, an exception
     * in initGASDK or at any class ends the loop, and the remaining classes are not instantiated.
     */
    public void onApplicationCreate(Application application) {
        try {
            this.mApplication = application;
            initGASDK(application);
            List<String> list = ReflectUtil.getClassName(application);
            for (String className : list) {
                // Each named class needs an accessible no-argument constructor and must implement
                // SDK. Otherwise the exception is caught below and the loop ends.
                SDK sdk = (SDK) Class.forName(className).newInstance();
                if (sdk != null) {
                    sdk.onApplicationCreate(application);
                    sdks.add(sdk);
                } else {
                    LogUtils.e("No corresponding SDK found in onApplicationCreate");
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The holder's instance is created the first time getInstance is called.
     */
    private static class Holder {
        private static final SDKManager holder = new SDKManager();
    }

}
