/*
 * Loads third-party SDK plug-ins whose short names are listed in a string resource, maps each name
 * to a class name and builds it by reflection, then passes application, activity and configuration
 * events to every plug-in it created. One shared instance holds the plug-in list:
 * onAttachBaseContext or onPluginCreate fill it, init fills it itself if it is still empty, and
 * onActCreate later calls each plug-in. It also collects the device id, advertising id and OAID,
 * reports each step as a tracking event and then starts launch tracking. Other methods check SDK
 * names, login types and sub-login types, and small helpers turn SMS and email code types into
 * action strings.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.calrivik.log.builder.ParamsBuilder;
import com.alritra.component.device.DeviceInfo;
import com.alritra.component.listener.UniqueIdListener;
import com.alritra.gamecenter.android.thirdSDK.SDK;
import com.alritra.gamecenter.android.thirdSDK.SDKExLogin;
import com.alritra.gamecenter.android.thirdSDK.SDKExtend;
import com.alritra.gamecenter.android.thirdSDK.SDKPlugin;
import com.alritra.gamesdk.adtrack.TYTracking;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.api.AlriTraClientID;
import com.alritra.gamesdk.data.IDMappingManager;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ThirdSDKManager {
    /**
     * The three contexts are kept apart: getContext prefers the activity, then the application,
     * then this base context, and onDestory clears all three.
     */
    private Context mContext;
    private Activity mActivity;
    private Application app;
    /**
     * Maps a short SDK name to a class name under the thirdSDK package; it is filled once, in the
     * constructor.
     */
    private final HashMap<String, String> mapSDK = new HashMap<>();
    /**
     * Filled by initSdkLabel during init; putLoginLabel can add entries or replace them.
     */
    private final HashMap<String, String> sdkLabelMap = new HashMap<>();
    /**
     * Every plug-in createSdk built, in creation order; each lifecycle forwarder walks this list
     * in that order.
     */
    private final List<SDK> sdks = new ArrayList<>();
    /**
     * Short names that match sdks one to one and in the same order, because createSdk adds to both
     * lists together.
     */
    private final List<String> sdkNames = new ArrayList<>();

    public List<String> getAllLoginTypes() {
        return LoginSDKs.get().getKeys();
    }

    /**
     * Both are read from string resources in initAidAndNameSpace, and neither is applied unless
     * both are non-empty.
     */
    private String ads_namespace, ads_aid;
    public static ThirdSDKManager getIns() {
        return CREATOR.ins;
    }

    /**
     * Private, so only CREATOR builds the instance; the name map is filled here, before any attach
     * call needs to look up a name.
     */
    private ThirdSDKManager() {
        AlriTraClientID.initSDKMap(mapSDK);
    }

    /**
     * Returns null before any context is stored and again after onDestory.
     */
    public Context getContext() {
        if (mActivity != null) {
            return mActivity;
        } else if (app != null) {
            return app;
        } else {
            return mContext;
        }
    }

    /**
     * Entries in alritra_all_sdk are comma-separated; anything after the first underscore is
     * dropped, so "abc_2" attaches as "abc". Empty entries are skipped.
     */
    public void onAttachBaseContext(Context context, Application application) {
        // Stored so that getContext still has a fallback before an application or activity is
        // known.
        mContext = context;
        // If the lookup fails, getString returns an empty string, and then no plug-in is attached.
        String sdkTypes = getString(context, "alritra_all_sdk");
        SDKLog.d("alritra_all_sdk:" + sdkTypes);
        if (!TextUtils.isEmpty(sdkTypes)) {
            String[] arrays = sdkTypes.split(",");
            if (arrays.length > 0) {
                // Entries are not trimmed, so a space after a comma stays part of the name used to
                // look up mapSDK.
                for (String name : arrays) {
                    if (name.contains("_")) {
                        name = name.split("_")[0];
                    }
                    if (!TextUtils.isEmpty(name)) {

                        attachSdk(context, application, name);

                    }
                }
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // The sdks list is never null, so only the size test matters; the calls are not wrapped in
        // try, so an exception from one plug-in stops the rest.
        if (sdks != null && sdks.size() > 0) {
            for (SDK sdk : sdks) {
                sdk.onConfigurationChanged(newConfig);
            }
        } else {
            SDKLog.i("perform onConfigurationChanged: failed cause no sdk initialized yet");
        }
    }

    public void attachSdk(Context context, Application application, String name) {
        // createSdk already records the plug-in in sdks and sdkNames, so it stays registered even
        // if its onAttachBaseContext later throws.
        SDK sdk = createSdk(name);
        if (sdk == null) {
            return;
        }
        sdk.onAttachBaseContext(context, application);
    }

    /**
     * Only a name whose plug-in was created is recorded in sdkNames, for validateSdkName.
     */
    private SDK createSdk(String name) {
        // A name missing from mapSDK, or mapped to an empty class name, is logged and rejected
        // here, before any reflection.
        String className = mapSDK.get(name);
        if (TextUtils.isEmpty(className)) {
            SDKLog.e("can not find sdk by type =>" + name);
            return null;
        }
        SDK sdk = null;
        try {
            // The class must be in the thirdSDK package and have an accessible no-argument
            // constructor; reflection errors and a ClassCastException for a non-SDK class are
            // caught and turned into null.
            Class<?> sdkClass = Class.forName("com.alritra.gamecenter.android.thirdSDK." + className);
            sdk = (SDK) sdkClass.newInstance();
        } catch (Exception e) {
            SDKLog.e(e.toString());
            sdk = null;
        }
        if (sdk == null) {
            SDKLog.e("can not find sdk =>" + className);
            return null;
        }
        // Nothing checks for repeats, so creating the same name twice adds a second instance and a
        // duplicate name.
        sdks.add(sdk);
        sdkNames.add(name);
        SDKLog.i("create sdk ==>type:[" + name + "]\tname:[" + className + "]");
        return sdk;
    }

    public void init(Application app) {
        this.app = app;
        // The label map is filled again on every call to init.
        AlriTraClientID.initSdkLabel(sdkLabelMap);
        // If no attach step has run yet, this runs the whole attach path with the application
        // context before onApplicationCreate is sent to each plug-in.
        if (sdks == null || sdks.size() == 0) {

            onAttachBaseContext(app.getApplicationContext(), app);
        }
        for (SDK sdk : sdks) {
            sdk.onApplicationCreate(app);
        }

    }

    /**
     * 初始化aid和namespace
     */
    public void initAidAndNameSpace() {
        try {
            //渠道统计 设置aid 和namespace
            ads_namespace = getString("adTrace_namespace");
            ads_aid = getString("adTrace_aid");

            // If either value is empty, neither the phone info nor the common tracking parameters
            // change, though both fields keep what was read.
            if (!TextUtils.isEmpty(ads_namespace) && !TextUtils.isEmpty(ads_aid)) {
                SDKWrapper.getInstance().getPhoneInfo().setNameSpace(ads_namespace);
                SDKWrapper.getInstance().getPhoneInfo().setAid(ads_aid);
                SDKParamsBuilder.addGACommonParams("sdk_c_aid", ads_aid);
                SDKParamsBuilder.addGACommonParams("sdk_c_namespace", ads_namespace);
                // The channel segment is added to the common parameters only when it has content.
                if (TYTracking.getInstance().getSegment().length() > 0) {
                    SDKParamsBuilder.addGACommonParams("sdk_channel_segment", TYTracking.getInstance().getSegment().toString());
                }
            }
        } catch (
                Exception e) {
            // Failures are printed and swallowed, and any values already set stay in place.
            e.printStackTrace();
        }

    }

    /**
     * 初始化统计依赖的唯一标识
     */
    public synchronized void initDeviceUniqueId(final CountDownLatch countdownLatch) {
        // Starts the device id lookup and returns at once, with results coming back through the
        // listener; the latch is counted down only in onGAID, so a caller that waits on it waits
        // for the advertising id alone.
        GASDKMnanger.getGASDK().track("sdk_c_oaid_get_start", SDKParamsBuilder.newInstance());
        // One-element arrays let the anonymous listener update a counter and remember the first
        // OAID, because captured locals must be effectively final.
        final int[] oaidSetTime = {0};
        final String [] firstSetOaid = new String[1];
        DeviceInfo.getInstance().getDeviceId(new UniqueIdListener() {
            @Override
            public void onDeviceId(String id) {
                IDMappingManager.instance().setOriginalDeviceId(id);
                SDKWrapper.getInstance().setDeviceId(id);
                // Whether an OAID is already stored here depends on onOAIDAvalid having run first;
                // if one is stored and the API path is not forced, launch tracking starts with it.
                if (!TextUtils.isEmpty(SDKWrapper.getInstance().getOaid()) && !SDKLog.isForceApiOaid()) {
                    ParamsBuilder paramsBuilder = SDKParamsBuilder.newInstance()
                            .append("sdk_c_ga_oaid", SDKWrapper.getInstance().getOaid());
                    GASDKMnanger.getGASDK().track("sdk_c_oaid_get_by_ga_succ", paramsBuilder);
                    AppLaunch();
                } else {
                    // The OAID is requested from the extension plug-in registered under oaid; the
                    // request travels as a login event whose thirdExtendInfo is getOaid, with the
                    // answer coming back through extend.
                    final SDKExtend oaidSDK = ExtendSDKs.get().getSDK("oaid");
                    if (oaidSDK != null) {
                        GASDKMnanger.getGASDK().track("sdk_c_oaid_get_by_api_start", SDKParamsBuilder.newInstance());
                        LoginEventData.Login loginData = new LoginEventData.Login();
                        loginData.thirdExtendInfo = "getOaid";
                        loginData.extend = new SDKCallBack.Extend() {
                            @Override
                            public void callback(int requestCode, String oaid) {
                                ParamsBuilder paramsBuilder = SDKParamsBuilder.newInstance()
                                        .append("sdk_c_ga_oaid", SDKWrapper.getInstance().getOaid())
                                        .append("sdk_c_api_oaid", oaid)
                                        .append("sdk_c_ga_first_oaid", firstSetOaid[0]);
                                // Both OAIDs and the first value seen are reported before the
                                // outcome is judged; requestCode 0 with a non-empty oaid counts as
                                // success.
                                GASDKMnanger.getGASDK().track("sdk_c_oaid_report", paramsBuilder);
                                if (requestCode == 0 && !TextUtils.isEmpty(oaid)) {
                                    ParamsBuilder paramsBuilder2 = SDKParamsBuilder.newInstance()
                                            .append("sdk_c_ga_oaid", SDKWrapper.getInstance().getOaid())
                                            .append("sdk_c_api_oaid", oaid)
                                            .append("sdk_c_ga_first_oaid", firstSetOaid[0]);
                                    GASDKMnanger.getGASDK().track("sdk_c_oaid_get_by_api_succ", paramsBuilder2);
                                    // On success the API value replaces whatever onOAIDAvalid
                                    // stored, and launch tracking uses it directly.
                                    IDMappingManager.instance().setOaid(oaid);
                                    SDKWrapper.getInstance().setOaid(oaid);
                                    AppLaunch(oaid);
                                } else {
                                    // On failure, launch tracking uses whatever OAID SDKWrapper
                                    // currently holds.
                                    AppLaunch();
                                    ParamsBuilder paramsBuilder2 = SDKParamsBuilder.newInstance()
                                            .append("sdk_c_ga_oaid", SDKWrapper.getInstance().getOaid())
                                            .append("sdk_c_api_oaid", oaid)
                                            .append("sdk_c_ga_first_oaid", firstSetOaid[0]);
                                    GASDKMnanger.getGASDK().track("sdk_c_oaid_get_by_api_fail", paramsBuilder2);
                                }
                            }
                        };
                        oaidSDK.command(loginData);
                    } else {
                        // Even without an oaid plug-in, launch tracking still starts, with the
                        // stored OAID.
                        AppLaunch();
                        GASDKMnanger.getGASDK().track("sdk_c_oaid_get_only_ga_fail", SDKParamsBuilder.newInstance());
                    }
                }
            }

            @Override
            public void onGAID(boolean enable, String id) {
                // The id is stored whatever enable says, and then the waiting caller is released.
                IDMappingManager.instance().setGoogleId(id);
                SDKWrapper.getInstance().setGAID(id);
                countdownLatch.countDown();
            }

            @Override
            public void onOAIDAvalid(boolean enableOAID, String oaid, String region, String idCCode) {
                // Counts deliveries, so a second call reports a count of 2 while firstSetOaid
                // keeps the value from the first call; every call still overwrites the stored
                // OAID.
                oaidSetTime[0] += 1;
                if (oaidSetTime[0] == 1) {
                    firstSetOaid[0] = oaid;
                }
                IDMappingManager.instance().setOaid(oaid);
                SDKWrapper.getInstance().setOaid(oaid);
                ParamsBuilder paramsBuilder = SDKParamsBuilder.newInstance()
                        .append("sdk_c_oaid_set_count", String.valueOf(oaidSetTime[0]))
                        .append("sdk_c_ga_oaid", oaid);
                GASDKMnanger.getGASDK().track("sdk_c_oaid_available", paramsBuilder);
            }
        });
    }

    private void AppLaunch() {
        // Uses the OAID that SDKWrapper holds at the moment of the call.
        AppLaunch(SDKWrapper.getInstance().getOaid());
    }

    private void AppLaunch(String oaid) {
        // Every branch of onDeviceId reaches this method, the oaid plug-in branch from inside its
        // callback, so the device is registered just before launch tracking starts.
        registerDeviceId();
        TYTracking.getInstance().AppLaunch(oaid);
    }

    /**
     * 设备激活
     */
    public void registerDeviceId() {
        try {
            // Needs mActivity, so it depends on onActCreate having run; if the activity is null,
            // the exception is caught and printed and nothing is tracked.
            SharedPreferences sharedPreferences = mActivity.getSharedPreferences("device_register_tag", Context.MODE_PRIVATE);
            String tag = sharedPreferences.getString("hasReg", "");
            // An empty hasReg flag means the device has not been registered yet, so the event is
            // sent at most once per install while the preference survives.
            if (TextUtils.isEmpty(tag)) {
                ParamsBuilder builder = SDKParamsBuilder.newInstance();
                //渠道数据不为空
                if (TYTracking.getInstance().getSegment().length() > 0) {
                    builder.append("sdk_channel_segment", TYTracking.getInstance().getSegment().toString());

                }
                GASDKMnanger.getGASDK().track("sdk_c_device_register", builder);
                // The flag is written only after track returns without throwing; apply writes it
                // to disk in the background.
                sharedPreferences.edit().putString("hasReg", "hasRegist").apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onPluginCreate(Application app) {
        this.app = app;
        // Unlike onAttachBaseContext, this only creates plug-ins and does not call their
        // onAttachBaseContext; empty names also reach createSdk, which rejects any name missing
        // from mapSDK.
        if (sdks == null || sdks.size() == 0) {
            String sdkTypes = getString(app, "alritra_all_sdk");
            if (!TextUtils.isEmpty(sdkTypes)) {
                String[] arrays = sdkTypes.split(",");
                if (arrays.length > 0) {
                    for (String name : arrays) {
                        if (name.contains("_")) {
                            name = name.split("_")[0];
                        }
                        createSdk(name);
                    }
                }
            }
        }

        // Plug-ins are asked in order, and the first one that returns true ends the loop with
        // true, so plug-ins after it are not called.
        List<SDKPlugin> sdkPlugins = PluginSDKs.get().getAll();
        if (sdkPlugins != null) {
            for (SDKPlugin sdkPlugin : sdkPlugins) {
                boolean killMe = sdkPlugin.onPluginCreate(app);
                if (killMe) {
                    return killMe;
                }
            }
        }
        return false;
    }

    public void onActCreate(Activity activity) {
        // The activity is stored even when it is null, and that null later makes registerDeviceId
        // fail.
        mActivity = activity;
        if (mActivity != null && sdks.size() > 0) {
            for (SDK sdk : sdks) {
                SDKLog.i("sdk:[" + sdk.getClass().getSimpleName() + "]" + " init on ActivityCreate");
                // An exception from one plug-in is logged so that the remaining plug-ins still get
                // onActivityCreate.
                try {
                    sdk.onActivityCreate(mActivity);
                } catch (Exception e) {
                    SDKLog.e(e.toString(), e);
                }
            }
        }

    }

    public static String getString(Context context, String name) {
        // Any lookup failure leaves the empty string, so callers test the result with
        // TextUtils.isEmpty.
        String result = "";
        try {
            result = ResourceUtil.getString(context, name);
        } catch (Exception e) {
            Log.e("ERROR LOG", "can not find key:" + name + "  in strings.xml! please check!");
            e.printStackTrace();
        }
        return result;
    }

    public static String getString(String name) {
        String result = "";
        try {
            // Same lookup, but against SDKWrapper's context instead of a context passed in.
            result = ResourceUtil.getString(SDKWrapper.getInstance().getContext(), name);
        } catch (Exception e) {
            Log.e("ERROR LOG", "can not find key:" + name + "  in strings.xml! please check!");
            e.printStackTrace();
        }
        return result;
    }

    public List<String> getSdkNames() {
        // Returns the live list rather than a copy.
        return sdkNames;
    }

    public void putLoginLabel(String key, String value) {
        sdkLabelMap.put(key, value);
    }

    public String getSDKLabel(String key) {
        // Returns null both for an unknown key and for a key stored with a null value.
        if (sdkLabelMap.containsKey(key)) {
            return sdkLabelMap.get(key);
        }
        return null;
    }

    /**
     * 验证sdk name
     *
     * @param sdk
     * @return true ---> 透传成功
     * false ---> 不存在某个sdkName的插件,透传失败
     */
    public boolean validateSdkName(String sdk) {
        // Exact, case-sensitive match against every name in alritra_all_sdk whose plug-in loaded.
        if (TextUtils.isEmpty(sdk)) {
            return false;
        }

        // Every name here belongs to a plug-in that createSdk built, so a name listed in the
        // resource that failed to load never matches.
        if (sdkNames.size() > 0) {
            for (String name : sdkNames) {
                if (name.equals(sdk)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 验证loginStype
     *
     * @param loginType
     * @return true ---> 透传成功
     * false ---> 验证失败
     */
    public boolean validateLoginType(String loginType) {
        if (TextUtils.isEmpty(loginType)) {
            return false;
        }
        // True only when the login registry has a plug-in under exactly this type.
        return LoginSDKs.get().getSDK(loginType) != null;
    }

    /**
     * 验证是否是一个扩展登录方式
     */
    public boolean exLoginTypeSupported(String sdk) {
        // Requires a loaded plug-in with this name and at least one sub-login type from its
        // ExLogin entry; a name not registered in ExLoginSDKs gives null and therefore false.
        if (!validateSdkName(sdk)) return false;

        ArrayList<LoginConfig.SdkInfo> subs = getSubLoginTypes(sdk);
        return subs != null && subs.size() > 0;
    }

    /**
     * 验证sdk下子登录方式
     */
    public boolean validateSubLoginType(String sdk, String subLoginType) {


        // The sub type must be both a registered login type and listed by name under this SDK's
        // extended login types.
        if (!validateSdkName(sdk)) {
            return false;
        }

        // After this check subLoginType is non-empty, so calling equals on it below cannot hit
        // null.
        if (!validateLoginType(subLoginType)) {
            return false;
        }

        List<LoginConfig.SdkInfo> list = getSubLoginTypes(sdk);
        if (list != null && list.size() > 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                LoginConfig.SdkInfo item = list.get(i);
                // Matches each SdkInfo name exactly, with case counting.
                if (subLoginType.equals(item.name)) {
                    return true;
                }
            }
        }
        return false;

    }

    public ArrayList<LoginConfig.SdkInfo> getSubLoginTypes(String sdk) {

        // Returns null when no SDKExLogin is registered under the name; otherwise it returns what
        // the plug-in gives, which may be null or empty.
        SDKExLogin sdkExLogin = ExLoginSDKs.get().getSDK(sdk);
        if (sdkExLogin != null) {
            return sdkExLogin.getExLoginType();
        }

        SDKLog.i("sdk : " + sdk + " is not a SDKExLogin or has not regist yet");
        return null;
    }

    public String getSMSCodeType(String type) {
        // String codes map to actions, for example "2" gives login, while an unknown code such as
        // "5" comes back unchanged and null or empty gives an empty string.
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        if ("0".equals(type)) {
            return "register";
        } else if ("1".equals(type)) {
            return "change_password";
        } else if ("2".equals(type)) {
            return "login";
        } else if ("3".equals(type)) {
            return "bind";
        } else {
            return type;
        }
    }

    /**
     * Pay types in the order they were added; duplicates are kept, and the getter returns the live
     * list.
     */
    private final List<String> specialPayType = new ArrayList<>();

    public void addSpecialPayType(String type) {
        specialPayType.add(type);
    }

    public List<String> getSpecialPayType() {
        return specialPayType;
    }

    public void onDestory() {
        // Only the context references are dropped; sdks, sdkNames and the maps stay filled, so a
        // later init or onPluginCreate does not create the plug-ins again.
        app = null;
        mActivity = null;
        mContext = null;
    }

    public String getEmailCodeType(int type) {
        // Integer codes here differ from getSMSCodeType: 1 is login, 2 is bind and 3 is
        // change_pwd, and any other value, 0 included, gives unknown.
        switch (type) {
            case 1:
                return "login";
            case 2:
                return "bind";
            case 3:
                return "change_pwd";
        }
        return "unknown";
    }

    /**
     * Holder class: the JVM builds the instance the first time getIns touches CREATOR, and only
     * once per class loader.
     */
    private static final class CREATOR {
        private static final ThirdSDKManager ins = new ThirdSDKManager();
    }


}
