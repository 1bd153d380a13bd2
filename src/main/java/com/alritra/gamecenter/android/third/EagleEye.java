package com.alritra.gamecenter.android.third;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.alritra.component.device.DeviceUtils;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func2;

public class EagleEye {

    private static void putStr(JSONObject jo, String key, String value){
        try {
            // the cpu thread and the network callback write the same object
            synchronized (jo) {
                jo.put(key, value);
            }
        }catch (JSONException e) {
            SDKLog.e(e.getMessage());
        }
    }

    public static void getAction(final Context ctx, SDKCallBack<JSONObject> cb, long timeout){
        // base data
        final JSONObject resJo = action(ctx);
        Observable.zip(
                Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(final Subscriber<? super String> subscriber) {
                        SDKCallBack<String> cpuCb = new SDKCallBack<String>() {
                            @Override
                            public void call(int code, String cpuVendor, String data) {
                                // cpu vendor
                                putStr(resJo, "g1", cpuVendor);
                                subscriber.onNext(cpuVendor);
                                subscriber.onCompleted();
                            }
                        };
                        getCpuVendor(cpuCb);
                    }
                }),
                Observable.create(new Observable.OnSubscribe<JSONObject>() {
                    @Override
                    public void call(Subscriber<? super JSONObject> subscriber) {
                        if(!EventBus.containObservable("TU_PROT_GET_Z")){
                            putStr(resJo, "z_e", "miss sdk");
                            subscriber.onNext(resJo);
                            subscriber.onCompleted();
                            return;
                        }

                        SDKCallBack<String> netCb = new SDKCallBack<String>() {
                            @Override
                            public void call(int code, String data, String msg) {
                                if(code == 0){
                                    putStr(resJo, "z", data);
                                }else {
                                    putStr(resJo, "z_e", msg);
                                }
                                subscriber.onNext(resJo);
                                subscriber.onCompleted();
                            }
                        };

                        EventBus.publish("TU_PROT_GET_Z", netCb);
                    }
                }),
                new Func2<String, JSONObject, JSONObject>() {
                    @Override
                    public JSONObject call(String s, JSONObject jsonObject) {
                        return jsonObject;
                    }
                }
        ).timeout(timeout, TimeUnit.MILLISECONDS, Observable.just(resJo))
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        if(cb != null){
                            cb.call(0, resJo, e.getMessage());
                        }
                    };

                    @Override
                    public void onNext(JSONObject jo) {
                        if(cb != null){
                            cb.call(0, jo, "");
                        }
                    }
                });
    }

    private static JSONObject action(Context ctx){
        JSONObject jo = new JSONObject();
        try {
            jo.put("a1", Build.HARDWARE);
        } catch (Exception e) {
            putStr(jo, "a1_e", e.getMessage());
        }

        try {
            jo.put("a2", getProperty(decode("")));
        } catch (Exception e) {
            putStr(jo, "a2_e", e.getMessage());
        }

        try {
            jo.put("a3", Build.MODEL);
        } catch (Exception e) {
            putStr(jo, "a3_e", e.getMessage());
        }

        try {
            jo.put("a4", Build.MANUFACTURER);
        } catch (Exception e) {
            putStr(jo, "a4_e", e.getMessage());
        }

        try {
            jo.put("a5", Build.BOARD);
        } catch (Exception e) {
            putStr(jo, "a5_e", e.getMessage());
        }

        try {
            jo.put("a6", getProperty(decode("")));
        } catch (Exception e) {
            putStr(jo, "a6_e", e.getMessage());
        }

        try {
            jo.put("a7", getProperty(decode("")));
        } catch (Exception e) {
            putStr(jo, "a7_e", e.getMessage());
        }

        try {
            jo.put("a8", getProperty(decode("")));
        } catch (Exception e) {
            putStr(jo, "a8_e", e.getMessage());
        }

        try {
            jo.put("a9", getProperty(decode("")));
        } catch (Exception e) {
            putStr(jo, "a9_e", e.getMessage());
        }

        try {
            jo.put("b1", String.valueOf(getSensorNumber(ctx)));
        } catch (Exception e) {
            putStr(jo, "b1_e", e.getMessage());
        }
        try {
            jo.put("b2", String.valueOf(supportCameraFlash(ctx)));
        } catch (Exception e) {
            putStr(jo, "b2_e", e.getMessage());
        }

        try {
            jo.put("b3", String.valueOf(supportCamera(ctx)));
        } catch (Exception e) {
            putStr(jo, "b3_e", e.getMessage());
        }

        try {
            jo.put("b4", String.valueOf(supportBluetooth(ctx)));
        } catch (Exception e) {
            putStr(jo, "b4_e", e.getMessage());
        }

        try {
            jo.put("b5", String.valueOf(hasLightSensor(ctx)));
        } catch (Exception e) {
            putStr(jo, "b5_e", e.getMessage());
        }

        try {
            jo.put("c", findXH());
        } catch (Exception e) {
            putStr(jo, "c_e", e.getMessage());
        }

        try {
            jo.put("d1", Build.VERSION.RELEASE);
        } catch (Exception e) {
            putStr(jo, "d1_e", e.getMessage());
        }
        try {
            jo.put("d2", String.valueOf(Build.VERSION.SDK_INT));
        } catch (Exception e) {
            putStr(jo, "d2_e", e.getMessage());
        }

        // boot
        try {
            jo.put("e1", getElapsedRealtime());
        } catch (Exception e) {
            putStr(jo, "e1_e", e.getMessage());
        }
        try {
            jo.put("e2", getUptimeMillis());
        } catch (Exception e) {
            putStr(jo, "e2_e", e.getMessage());
        }

        // net
        try {
            jo.put("f1", getMccMnc(ctx));
        } catch (Exception e) {
            putStr(jo, "f1_e", e.getMessage());
        }

        try {
            jo.put("f2", DeviceUtils.getNetworkType(ctx));
        } catch (Exception e) {
            putStr(jo, "f2_e", e.getMessage());
        }

        // device info
        try {
            jo.put("g2", getPhysicsScreenSize(ctx));
        } catch (Exception e) {
            putStr(jo, "g2_e", e.getMessage());
        }

        try {
            jo.put("g3", simState(ctx));
        } catch (Exception e) {
            putStr(jo, "g3_e", e.getMessage());
        }

        try {
            jo.put("g4", usbState(ctx));
        } catch (Exception e) {
            putStr(jo, "g4_e", e.getMessage());
        }

        try {
            jo.put("g5", chargeState(ctx));
        } catch (Exception e) {
            putStr(jo, "g5_e", e.getMessage());
        }

        try {
            jo.put("g6", getTotalMemory(ctx));
        } catch (Exception e) {
            putStr(jo, "g6_e", e.getMessage());
        }

        try {
            jo.put("g7", getAvailMemory(ctx));
        } catch (Exception e) {
            putStr(jo, "g7_e", e.getMessage());
        }

        try {
            jo.put("g8", getSDTotalSize());
        } catch (Exception e) {
            putStr(jo, "g8_e", e.getMessage());
        }

        try {
            jo.put("g9", getSdAvaliableSize());
        } catch (Exception e) {
            putStr(jo, "g9_e", e.getMessage());
        }

        // simulator
        try {
            jo.put("x1", isMark(bsAppName));
        } catch (Exception e) {
            putStr(jo, "x1_e", e.getMessage());
        }

        try {
            jo.put("x2", isMark(mmAppName));
        } catch (Exception e) {
            putStr(jo, "x2_e", e.getMessage());
        }

        try {
            jo.put("x3", isMark(xyAppName));
        } catch (Exception e) {
            putStr(jo, "x3_e", e.getMessage());
        }

        try {
            jo.put("x4", isMark(ttAppName));
        } catch (Exception e) {
            putStr(jo, "x4_e", e.getMessage());
        }

        try {
            jo.put("x5", isMark(ldAppName));
        } catch (Exception e) {
            putStr(jo, "x5_e", e.getMessage());
        }

        try {
            jo.put("x6", isMark(ysAppName));
        } catch (Exception e) {
            putStr(jo, "x6_e", e.getMessage());
        }

        try {
            jo.put("x7", isMark(geAppName));
        } catch (Exception e) {
            putStr(jo, "x7_e", e.getMessage());
        }

        try {
            jo.put("x8", isMark(itoolsAppName));
        } catch (Exception e) {
            putStr(jo, "x8_e", e.getMessage());
        }

        try {
            jo.put("x9", isMark(lbAppName));
        } catch (Exception e) {
            putStr(jo, "x9_e", e.getMessage());
        }


        try {
            jo.put("x10", isMark(w1AppName));
        } catch (Exception e) {
            putStr(jo, "x10_e", e.getMessage());
        }

        try {
            jo.put("x11", isMark(hmwAppName));
        } catch (Exception e) {
            putStr(jo, "x11_e", e.getMessage());
        }

        try {
            jo.put("x12", isMark(asAppName));
        } catch (Exception e) {
            putStr(jo, "x12_e", e.getMessage());
        }

        try {
            jo.put("x13", isMark(suPaths));
        } catch (Exception e) {
            putStr(jo, "x13_e", e.getMessage());
        }

        return jo;
    }

    private static String getProperty(String key) {
        String pro = null;
        try {
            Class<?> cls = Class.forName(decode(""));
            Object value = cls.getMethod("get", new Class[]{String.class}).invoke(null, new Object[]{key});
            if (value != null) {
                pro = (String) value;
            }
        } catch (Throwable e) {}
        return pro;
    }

    /**
     * 获取传感器个数
     */
    private static int getSensorNumber(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ALL);
        return list.size();
    }

    /**
     * 后置摄像头是否有闪光灯
     */
    private static boolean supportCameraFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * 是否有摄像头
     */
    private static boolean supportCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * 是否有蓝牙
     */
    private static boolean supportBluetooth(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
    }

    /**
     * 是否有光感应器
     */
    private static boolean hasLightSensor(Context context) {
        return ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }

    private static String isMark(String[] paths) {
        StringBuilder sb = new StringBuilder();
        for (String path : paths) {
            if (FileUtil.checkPath(path).equals("1")) {
                sb.append("1");
            } else {
                sb.append("0");
            }
        }
        return sb.toString();
    }

    private static final String[] bsAppName = new String[]{FileUtil.getSdCardPath(decode("")),
            FileUtil.getSdCardPath(decode("")) + decode(""),
            FileUtil.getSdCardPath(decode("")),
            decode(""),
    };

    private static final String[] mmAppName = new String[]{
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

    private static final String[] xyAppName = new String[]{
            decode(""),
            decode(""),
            decode(""),
            decode(""),

            decode(""),
            decode(""),
    };

    private static final String[] ttAppName = new String[]{
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

    private static final String[] ldAppName = new String[]{
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };
    private static final String[] ysAppName = new String[]{
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

    private static final String[] geAppName = new String[]{
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private static final String[] itoolsAppName = new String[]{
            decode(""),
            decode(""),
            decode(""),
    };

    private static final String[] lbAppName = new String[]{
            decode(""),
            decode(""),
            decode(""),
    };

    private static final String[] w1AppName = new String[]{
            decode(""),
            FileUtil.getSdCardPath("") + decode(""),
    };

    private static final String[] hmwAppName = new String[]{
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };


    private static final String[] asAppName = new String[]{
            decode(""),
            decode(""),
    };

    private static final String[] suPaths = new String[]{
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

    // Looks for a marker class in the current call stack
    private static String findXH() {
        String xh;
        String par = decode("");
        try {
            throw new Exception("");
        }catch (Exception e){
            StackTraceElement[] elements = e.getStackTrace();
            boolean found = false;
            int count = elements.length;

            for(int i = 0; i < count; ++i) {
                StackTraceElement ste = elements[i];
                if (ste.toString().contains(par)) {
                    found = true;
                    break;
                }
            }
            xh = found ? "1" : "0";
        }
        return xh;
    }

    private static String getElapsedRealtime() {
        return String.valueOf(SystemClock.elapsedRealtime());
    }

    private static String getUptimeMillis() {
        return String.valueOf(SystemClock.uptimeMillis());
    }

    private static String getMccMnc(Context ctx) {
        try {
            return String.valueOf(ctx.getResources().getConfiguration().mcc*100 + ctx.getResources().getConfiguration().mnc);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static void getCpuVendor(final SDKCallBack<String> cb){
        ExecutorService cpuExecutor = Executors.newSingleThreadExecutor();
        cpuExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String cpuInfo = "";
                Process process = null;
                try {
                    String[] command = {"/system/bin/cat", "/proc/cpuinfo"};
                    ProcessBuilder processBuilder = new ProcessBuilder(command);
                    process = processBuilder.start();

                    StringBuffer buffer = new StringBuffer();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(process.getInputStream(), "utf-8"));

                    String line;
                    while((line = reader.readLine()) != null){
                        buffer.append(line);
                    }
                    reader.close();
                    cpuInfo = buffer.toString().toLowerCase();
                }catch (Exception e) {
                }finally {
                    // also closes the process's streams
                    if (process != null) {
                        process.destroy();
                    }
                }

                String cpuVendor = "0";
                if(cpuInfo.contains("intel")){
                    cpuVendor = "intel";
                }

                if(cpuInfo.contains("amd")){
                    cpuVendor += "amd";
                }else {
                    cpuVendor += "0";
                }

                if(cb != null){
                    cb.call(0, cpuVendor, "");
                }
            }
        });
        cpuExecutor.shutdown();
    }

    private static String getPhysicsScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point appUsableSize = new Point();
        wm.getDefaultDisplay().getRealSize(appUsableSize);
        return appUsableSize.y + "x" + appUsableSize.x;
    }

    private static String simState(Context ctx){
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return String.valueOf(tm.getSimState());
    }

    private static String usbState(Context ctx){
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction("android.hardware.usb.action.USB_STATE");
        Intent usbState = ctx.registerReceiver(null, ifilter);

        boolean stateConnected = usbState.getBooleanExtra("connected", false);
        boolean stateMTP= usbState.getBooleanExtra("mtp", false);
        boolean statePTP= usbState.getBooleanExtra("ptp", false);
        boolean stateADB= usbState.getBooleanExtra("adb", false);

        String result = "";
        if(stateConnected){
            result += "connected,";
        }
        if(stateMTP){
            result += "mtp,";
        }
        if(statePTP){
            result += "ptp,";
        }
        if(stateADB){
            result += "adb";
        }

        return result;
    }

    private static String chargeState(Context ctx){
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = ctx.registerReceiver(null, ifilter);

        //充电状态
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

        // 充电方式
        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean acCharging = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
        boolean usbCharging = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;

        String res = "";
        res = res + isCharging + ",";
        res = res + usbCharging + "," + acCharging;

        // 电池电量
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        res = res + "," + level + "," + scale;
        return res;
    }

    private static String getTotalMemory(Context ctx) {
        ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        long totalMem = memoryInfo.totalMem;
        return String.valueOf(totalMem);
    }


    private static String getAvailMemory(Context ctx) {
        ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        long availableMem = memoryInfo.availMem;
        return String.valueOf(availableMem);
    }

    private static String getSDTotalSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return String.valueOf(totalBlocks * blockSize);
    }

    private static String getSdAvaliableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return String.valueOf(availableBlocks * blockSize);
    }

    private static String decode(String s) {
        return AlriTraUtil.desDecodeString(s);
    }

    private static final String version = "v1";

    public static String getVersion(){
        return version;
    }
}
