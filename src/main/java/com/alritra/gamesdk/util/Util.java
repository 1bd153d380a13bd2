/*
 * Static helpers for the SDK. They check input formats with regular expressions, read device facts
 * such as the SIM carrier, locale, time zone, local IPv4 address, notification permission and
 * process or task state, and send HTTP requests through Retrofit and RxJava, with fallback to
 * backup URLs. Carrier, phone and request helpers depend on SDKWrapper's context and Retrofit, and
 * the push check depends on ThirdSDKManager's context, so those must be set up first. Shared
 * static state is limited to a lazily built Gson and an in-memory order map filled by
 * saveOrderInfo and read by getOrderInfo.
 */
package com.alritra.gamesdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.compat.NotificationManagerCompat;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.gameutil.GameUtilService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Retrofit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Util {
    /**
     * Carrier labels returned by transformPhoneType and compared by getPhoneTypeInt; OTHER is what
     * any unlisted operator code yields.
     */
    public static final String CHINAMOBILE = "chinaMobile";
    public static final String CHINATELECOM = "chinaTelecom";
    public static final String CHINAUNION = "chinaUnion";
    public static final String OTHER = "";

    static String TAG = Util.class.getSimpleName();

    public static boolean emailFormat(String email) {
        Pattern pattern = Pattern
                .compile("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        Matcher mc = pattern.matcher(email);
        return mc.matches();
    }

    /**
     * Exactly 11 digits with a leading 1, for example "13812345678"; no spaces, dashes or country
     * prefix.
     */
    public static boolean phoneFormat(String phone) {
        Pattern pattern = Pattern.compile("^(1[0-9][0-9])\\d{8}$");
        Matcher mc = pattern.matcher(phone);
        return mc.matches();
    }

    /**
     * Letters and digits only, 5 to 21 long, and the two lookaheads reject strings made purely of
     * digits or purely of letters, so "abc12" passes while "12345" and "abcde" fail.
     */
    public static boolean passwordFormat(String password) {
        Pattern pattern = Pattern
                .compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{5,21}$");
        Matcher mc = pattern.matcher(password);
        return mc.matches();
    }

    /**
     * One letter or digit followed by 5 to 21 word characters, so the total length is 6 to 22 and
     * underscores are allowed after the first position.
     */
    public static boolean passwordLoginFormat(String password) {
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9]\\w{5,21}$");
        Matcher mc = pattern.matcher(password);
        return mc.matches();
    }

    /**
     * The first digit plus 3 to 10 more gives 4 to 11 digits in total: "1234" passes, "123" fails.
     */
    public static boolean alritraIdFormat(String alritraId) {
        Pattern pattern = Pattern.compile("^([0-9])\\d{3,10}$");
        Matcher mc = pattern.matcher(alritraId);
        return mc.matches();
    }

    /**
     * Created on the first fromJson call and reused afterwards.
     */
    private static Gson gson;

    /**
     * Orders kept only in memory for the life of the process; created by the first saveOrderInfo,
     * so getOrderInfo returns null before that.
     */
    private static HashMap<String, PayEventData.PayData> orderlist;

    /**
     * Returns null when no TelephonyManager or operator string is available, otherwise one of the
     * carrier labels.
     */
    public static String getPhoneType() {
        TelephonyManager telephonyManager = (TelephonyManager) SDKWrapper.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }

        String simOperator = telephonyManager.getSimOperator();
        if (simOperator == null) {
            return null;
        }

        // A comma-separated operator string is treated as a dual-SIM report and handed to
        // getdualphoenType.
        if (simOperator.contains(",")) {
            return getdualphoenType(simOperator);
        } else {
            return transformPhoneType(simOperator);
        }
    }

    /**
     * Picks the first operator code when getSimState reports SIM_STATE_READY, and the second code
     * for any other state.
     */
    public static String getdualphoenType(String simOperator) {
        String[] split = simOperator.split(",");
        if (getSimState() == TelephonyManager.SIM_STATE_READY) {
            return transformPhoneType(split[0]);
        } else {
            return transformPhoneType(split[1]);
        }
    }

    /**
     * Returns 0 when no TelephonyManager is available, otherwise the state the manager reports.
     */
    public static int getSimState() {
        TelephonyManager telephonyManager = (TelephonyManager) SDKWrapper.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return 0;
        }
        return telephonyManager.getSimState();
    }

    /**
     * Exact string matches only: each listed operator code maps to one of the three labels, and
     * every other value, including an empty string, maps to OTHER.
     */
    private static String transformPhoneType(String simOperator) {
        if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")) {
            return CHINAMOBILE;
        } else if (simOperator.equals("46001") || simOperator.equals("46006") || simOperator.equals("46009")) {
            return CHINAUNION;
        } else if (simOperator.equals("46003") || simOperator.equals("46005") || simOperator.equals("46011")) {
            return CHINATELECOM;
        }
        return OTHER;
    }

    /**
     * Encodes the carrier as 0, 1 or 2, with 3 for null or anything unrecognised. It reads
     * AlriTraUtil.getPhoneType, not the method in this class.
     */
    public static int getPhoneTypeInt() {
        int phoneTypeInt = 3;
        String phoneTypes = AlriTraUtil.getPhoneType();
        if (phoneTypes != null) {
            if (phoneTypes.equals(CHINAMOBILE)) {
                phoneTypeInt = 0;
            } else if (phoneTypes.equals(CHINAUNION)) {
                phoneTypeInt = 1;
            } else if (phoneTypes.equals(CHINATELECOM)) {
                phoneTypeInt = 2;
            }
        }
        return phoneTypeInt;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The short name for standard time, because the false argument ignores daylight saving, and it
     * is rendered in the default locale.
     */
    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * Starts at true and only an explicit check can turn it false, so devices below KitKat and any
     * reflection failure report notifications as enabled.
     */
    public static boolean checkPushPermission() {
        Context context = ThirdSDKManager.getIns().getContext();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String pkg = context.getPackageName();
        int uid = applicationInfo.uid;
        boolean isOpened = true;
        Class<?> appOpsClass = null;
        try {
            // From Android O on, the answer comes from the compat manager's
            // areNotificationsEnabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManagerCompat manager = NotificationManagerCompat.from(context);
                isOpened = manager.areNotificationsEnabled();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From KitKat up to before O, the hidden OP_POST_NOTIFICATION op code and
                // checkOpNoThrow are reached by reflection, and only MODE_ALLOWED counts as
                // enabled.
                AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // The field is static, so the argument passed to get is ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                int result = (int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg);
                isOpened = result == AppOpsManager.MODE_ALLOWED;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return isOpened;
    }

    /**
     * Returns an empty string when no address qualifies or the interface list cannot be read.
     */
    public static String getLocalIP() {
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            // 遍历所用的网络接口
            while (en.hasMoreElements()) {
                // 得到每一个网络接口绑定的所有ip
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                // 遍历每一个接口绑定的所有ip
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    // Each qualifying address overwrites the previous one, so the result is the
                    // last non-loopback IPv4 address in enumeration order.
                    if (!ip.isLoopbackAddress() && (ip instanceof Inet4Address)) {
                        ipaddress = ip.getHostAddress().toString();
                    }

                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ipaddress;
    }

    /**
     * Turns the dotted address into a 12-digit string with every octet padded to three digits.
     */
    public static String getLocalIPAddress() {
        String ip = getLocalIP();

        return ip.replaceAll("(\\d{1,3})", "00$1").replaceAll("0*(\\d{3})",
                "$1").replace(".", "");
    }

    /**
     * Returns an empty string when the line-1 number is null or empty.
     */
    public static String getPhoneNum() {
        TelephonyManager telephonyManager = (TelephonyManager) SDKWrapper.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNum = telephonyManager.getLine1Number();
        if (TextUtils.isEmpty(phoneNum)) {
            return "";
        } else {
            return phoneNum;
        }
    }

    static final long maxtime = 4000000000l;
    static long currentTime = 0;

    /**
     * Convenience overload that passes isEncrty as false.
     */
    public static void sendMsg(final String sendUrl,
                               final Bundle parameters, final Util.RequestListener requestListener,
                               final ArrayList<String> backup, String... method) {
        sendMsg(sendUrl, parameters, false, requestListener, backup, method);
    }

    /**
     * Sends a POST only when the first method argument is exactly "POST", case-sensitive; a
     * missing, empty or other method sends a GET. Results arrive on the main thread through
     * requestListener, so the listener must not be null.
     */
    public static void sendMsg(final String sendUrl,
                               final Bundle parameters, final boolean isEncrty, final Util.RequestListener requestListener,
                               final ArrayList<String> backup, String... method) {
        boolean isGet = false;
        if (method != null && method.length > 0 && method[0].equals("POST")) {
            isGet = false;
        } else {
            isGet = true;
        }
        SDKLog.d("notice:this request need not encrty parameters!===>" + sendUrl + "===>params===>" + parameters.toString());
        // The Retrofit instance is chosen by the encryption flag and the URL, and the service
        // built from it carries the full URL into each call.
        Retrofit retrofit = SDKWrapper.getInstance().getRetrofit(isEncrty, sendUrl);
        Set<String> keySet = parameters.keySet();
        HashMap<String, String> hashMap = new HashMap<>();
        for (String key : keySet) {
            // Bundle.getString yields null for a key whose value is not a String, so such entries
            // enter the map with a null value.
            hashMap.put(key, parameters.getString(key));
        }

        GameUtilService gameUtilService = retrofit.create(GameUtilService.class);
        // The GET path drops entries with a null key or value through getRetrofitAcceptableMap
        // before sending.
        if (isGet) {
            gameUtilService.sendMsg(sendUrl, getRetrofitAcceptableMap(hashMap))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new EventHandler<JsonObject>() {
                        @Override
                        public void call(JsonObject jsonObject) {
                            SDKLog.d("JSON====>" + jsonObject.toString());
                            requestListener.onComplete(sendUrl, jsonObject.toString());
                        }
                    }, new EventHandler<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Each retry goes to the next backup URL with the same method and
                            // hands on the rest of the list, so every entry is tried once per
                            // request. The listener hears onIOException(null) only when no backup
                            // is left.
                            if (backup != null && backup.size() > 0) {
                                sendMsg(backup.get(0), parameters, isEncrty, requestListener, new ArrayList<>(backup.subList(1, backup.size())), method);
                            } else {
                                requestListener.onIOException(null);
                            }
                            throwable.printStackTrace();
                        }
                    });
        } else {
            // The POST path sends the map through Http.addCommonParames, and its failure handling
            // matches the GET path.
            gameUtilService.sendMsgPost(sendUrl, Http.addCommonParames(hashMap))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new EventHandler<JsonObject>() {
                        @Override
                        public void call(JsonObject jsonObject) {
                            SDKLog.d("JSON====>" + jsonObject.toString());
                            requestListener.onComplete(sendUrl, jsonObject.toString());
                        }
                    }, new EventHandler<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (backup != null && backup.size() > 0) {
                                sendMsg(backup.get(0), parameters, isEncrty, requestListener, new ArrayList<>(backup.subList(1, backup.size())), method);
                            } else {
                                requestListener.onIOException(null);
                            }
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Returns false for a null or empty list, otherwise whether SDKValid.IsValidString accepts the
     * first element.
     */
    private static boolean requestMoreProcess(List<String> result) {
        boolean isContain = true;
        if (result == null || result.size() == 0) {
            return false;
        }
        if (SDKValid.IsValidString(result.get(0))) {
            isContain = true;
        } else {
            isContain = false;
        }
        return isContain;
    }

    /**
     * Returns null when nothing has been saved yet or the id is unknown.
     */
    public static PayEventData.PayData getOrderInfo(String orderId) {
        SDKLog.d("orderId===>" + orderId);
        if (null == orderlist) {
            return null;
        }
        return orderlist.get(orderId);
    }

    /**
     * Saving again under the same order id replaces the earlier data.
     */
    public static void saveOrderInfo(String orderId, PayEventData.PayData payData) {
        if (null == orderlist) {
            orderlist = new HashMap<String, PayEventData.PayData>();
        }
        orderlist.put(orderId, payData);
    }


    public interface RequestListener {

        public void onComplete(String url, String response);

        public void onIOException(IOException e);

        public void onFileNotFoundException(FileNotFoundException e);

        public void onMalformedURLException(MalformedURLException e);
    }

    /**
     * Parses with the shared Gson, so any parse exception from Gson reaches the caller.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (gson == null) {
            gson = new Gson();
        }
        return gson.fromJson(json, classOfT);
    }


    /**
     * Reads every field declared on the object's runtime class, static ones included, but not
     * inherited fields, and stores each non-null value's toString under the field name, so null
     * fields are left out.
     */
    public static HashMap<String, String> toMap(Object obj) {
        HashMap<String, String> map = new HashMap<String, String>();
        Field[] declaredFields = obj.getClass().getDeclaredFields();
        for (int i = 0, len = declaredFields.length; i < len; i++) {
            String key = declaredFields[i].getName();
            String value = "";
            try {
                // The accessible flag is restored after reading so the Field object is left as it
                // was found; if get throws, the error is logged and that field is skipped.
                boolean flag = declaredFields[i].isAccessible();
                declaredFields[i].setAccessible(true);
                Object o = declaredFields[i].get(obj);
                if (o != null) {
                    value = o.toString();
                    map.put(key, value);
                }
                declaredFields[i].setAccessible(flag);
            } catch (IllegalArgumentException e) {
                SDKLog.e(e.getLocalizedMessage(), e);
            } catch (IllegalAccessException e) {
                SDKLog.e(e.getLocalizedMessage(), e);
            }
        }
        return map;
    }

    /**
     * Masks characters 3 to 6: "13812345678" becomes "138****5678". Input of 3 to 6 characters has
     * its tail replaced, so "12345" becomes "123****"; null or empty input is returned unchanged.
     */
    public static String formatPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return phoneNumber;
        }
        return new StringBuilder(phoneNumber).replace(3, 7, "****").toString();
    }

    /**
     * Large and extra-large screen size classes both count as tablets, because the masked size
     * value is compared with >=.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isActivityTop(Activity activity) {
        if (activity == null || SDKWrapper.getInstance().getContext() == null) {
            SDKLog.e("====> 初始化不完整，请检查初始化的接入");
            return false;
        }
        // Fetch the currently running task.
        ActivityManager.RunningTaskInfo runningTaskInfo = ((ActivityManager) SDKWrapper.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1).get(0);
        // Only the first entry of the running tasks is inspected, and its top activity's fully
        // qualified class name is compared with the given activity's class name.
        String topActivityName = runningTaskInfo.topActivity.getClassName();
        SDKLog.i("====> " + topActivityName);
        SDKLog.i("====> " + activity.getClass().getName());

        return topActivityName.equals(activity.getClass().getName());
    }

    /**
     * 当前进程是否为主进程
     *
     * @param context
     * @return
     */
    public static boolean isMainProcess(final Context context) {
        // Returns false when the ActivityManager or its process list is unavailable.
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return false;
        }
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // True only when an entry both matches this process's pid and is named exactly as the
            // package, so processes with a suffix such as ":push" return false.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    //处理在retrofit添加value为null的钩子时，HashMap中存在null的问题
    public static HashMap<String, String> getRetrofitAcceptableMap(HashMap<String, String> originMap) {
        // Always returns a new map, never the input: an empty one for null or empty input,
        // otherwise a copy without entries that have a null key or value.
        if (originMap == null || originMap.isEmpty()) {
            return new HashMap<>();
        }
        HashMap<String, String> newMap = new HashMap<>();
        for (Map.Entry<String, String> entry: originMap.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                newMap.put(entry.getKey(), entry.getValue());
            }
        }
        return newMap;
    }
}
