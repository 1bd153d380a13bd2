/*
 * Routes game and activity events from the EventBus to the third-party SDK adapters kept in
 * per-capability registries. init subscribes one handler per event name, and each handler only
 * forwards its payload to a matching call* method. That method either looks up one adapter by name
 * through getSDK or walks every adapter from getAll. The wrapper is a single shared instance, and
 * init must run before any of these events reach it; the isInit flag keeps a second init from
 * subscribing again. Exit is the one multi-step flow: callExit either exits at once or wraps the
 * game's exit callback, so that a third-party SDK's answer reaches the other SDKs and then
 * forceExit, which picks the exit mode from the "forceExit" config string.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrivik.log.ebarton.EventType;
import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;
import com.alritra.gamecenter.android.thirdSDK.SDKExLifeMore;
import com.alritra.gamecenter.android.thirdSDK.SDKExtend;
import com.alritra.gamecenter.android.thirdSDK.SDKFinalExit;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.SDKLifeMore;
import com.alritra.gamecenter.android.thirdSDK.SDKLogin;
import com.alritra.gamecenter.android.thirdSDK.SDKLogout;
import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;
import com.alritra.gamecenter.android.thirdSDK.SDKPermission;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.util.SDKLog;

import java.util.List;

public class ThirdSDKWrapper {
    /**
     * Created on the first call to get() and returned by every later call; get() does no locking.
     */
    private static ThirdSDKWrapper instance;

    /**
     * Private, so get() is the only way to obtain the wrapper.
     */
    private ThirdSDKWrapper() {
    }

    public static ThirdSDKWrapper get() {
        if (instance == null) {
            instance = new ThirdSDKWrapper();
        }
        return instance;
    }

    /**
     * Stays true after the first init(), so a repeated call returns before the handlers are
     * subscribed a second time.
     */
    private boolean isInit = false;

    /**
     * Each subscription maps one event name to one call* method. The restart, stop and start
     * handlers drop their Activity payload, because the SDKLifeMore calls they reach take no
     * arguments.
     */
    public void init() {
        if (isInit)
            return;

        // Set before any subscription, so init() returns at once if it is entered again while
        // subscribing.
        isInit = true;

        EventBus.subscribe("ACTIVITY_DESTROY", new EventHandler<Activity>() {
            @Override
            public void call(Activity event) {
                callOnActivityDestory(event);
            }
        });

        EventBus.subscribe("THIRD_SWITCH_ACCOUNT", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login data) {
                callSwitchLogin(data);
            }
        });

        EventBus.subscribe("THIRD_LOGIN", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login data) {
                callLogin(data);
            }
        });

        EventBus.subscribe("THIRD_LOGOUT", new EventHandler<String>() {
            @Override
            public void call(String sdkName) {
                callLogout(sdkName);
            }
        });

        EventBus.subscribe("ACTIVITY_PAUSE", new EventHandler<Activity>() {

            @Override
            public void call(Activity data) {
                callOnPause(data);
            }
        });


        EventBus.subscribe("ACTIVITY_RESTART", new EventHandler<Activity>() {
            @Override
            public void call(Activity activity) {
                callOnRestart();
            }
        });

        EventBus.subscribe("ACTIVITY_STOP", new EventHandler<Activity>() {
            @Override
            public void call(Activity activity) {
                callOnStop();
            }
        });

        EventBus.subscribe("ACTIVITY_START", new EventHandler<Activity>() {
            @Override
            public void call(Activity activity) {
                callOnStart();
            }
        });

        EventBus.subscribe("ACTIVITY_NEW_INTENT", new EventHandler<Intent>() {
            @Override
            public void call(Intent intent) {
                callOnNewIntent(intent);
            }
        });

        EventBus.subscribe("ACTIVITY_RESUME", new EventHandler<Activity>() {
            @Override
            public void call(Activity data) {
                callOnResume(data);
            }
        });

        EventBus.subscribe("ACTIVITY_RESULT", new EventHandler<GameEventData.ActivityResult>() {
            @Override
            public void call(GameEventData.ActivityResult data) {
                callOnActivityResult(data);
            }
        });

        EventBus.subscribe("ACTIVITY_SAVEINSTANCE", new EventHandler<Bundle>() {

            @Override
            public void call(Bundle data) {
                callOnSaveInstance(data);
            }
        });

        EventBus.subscribe("ACTIVITY_RESTOREINSTANCE", new EventHandler<Bundle>() {
            @Override
            public void call(Bundle data) {
                callOnRestoreInstance(data);
            }
        });

        // The permission result arrives under the "PERMISSIONS_PAUSE" name, not a result-style
        // name, and goes to the permission registry.
        EventBus.subscribe("PERMISSIONS_PAUSE", new EventHandler<GameEventData.ActivityPermissonResult>() {
            @Override
            public void call(GameEventData.ActivityPermissonResult data) {
                callOnActivityPermissonResult(data);
            }
        });


        // Extension commands reuse the login payload; callCommand uses its sdkName to choose one
        // adapter or all of them.
        EventBus.subscribe("THIRD_EXTEND_INTERFACE", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login data) {
                callCommand(data);
            }
        });

        // Both order events resolve the pay SDK by pay type in the same way. Only the _NEW variant
        // tracks a failure and answers the game when no SDK matches.
        EventBus.subscribe("THIRD_SDK_ORDER", new EventHandler<PayEventData.PayData>() {

            @Override
            public void call(PayEventData.PayData data) {
                callOrder(data);
            }
        });

        EventBus.subscribe("THIRD_SDK_ORDER_NEW", new EventHandler<PayEventData.PayData>() {

            @Override
            public void call(PayEventData.PayData data) {
                callOrderNew(data);
            }
        });


        EventBus.subscribe("THIRD_SDK_EXIT", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login data) {
                callExit(data);
            }
        });


        // The final-exit event is handled apart from THIRD_SDK_EXIT and runs no forceExit.
        EventBus.subscribe("THIRD_SDK_EXIT_FINALLY", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login data) {
                callFinalExit(data);
            }
        });


    }

    /**
     * The four SDKLifeMore fan-outs (new intent, start, stop, restart) read the registry again on
     * every event and skip a null or empty list. Unlike the life and destroy loops, they call each
     * element without a null check.
     */
    private void callOnNewIntent(Intent intent) {
        List<SDKLifeMore> lifeMore = LifeMoreSDKs.get().getAll();
        if (lifeMore != null && lifeMore.size() > 0) {
            for (SDKLifeMore l : lifeMore) {
                l.onNewIntent(intent);
            }
        }
    }

    private void callOnStart() {
        List<SDKLifeMore> lifeMore = LifeMoreSDKs.get().getAll();
        if (lifeMore != null && lifeMore.size() > 0) {
            for (SDKLifeMore l : lifeMore) {
                l.onStart();
            }
        }
    }

    private void callOnStop() {
        List<SDKLifeMore> lifeMore = LifeMoreSDKs.get().getAll();
        if (lifeMore != null && lifeMore.size() > 0) {
            for (SDKLifeMore l : lifeMore) {
                l.onStop();
            }
        }
    }

    private void callOnRestart() {
        List<SDKLifeMore> lifeMore = LifeMoreSDKs.get().getAll();
        if (lifeMore != null && lifeMore.size() > 0) {
            for (SDKLifeMore l : lifeMore) {
                l.onRestart();
            }
        }
    }

    /**
     * Looks the pay SDK up by data.payType.paytype. On a miss it only logs, with an empty SDK
     * name, and the game gets no pay callback from here.
     */
    protected void callOrder(PayEventData.PayData data) {
        SDKPayImpl payImpl = PaySDKs.get().getSDK(data.payType.paytype);
        SDKLog.i("call order for pay type : " + data.payType.paytype + "   sdk : " + (payImpl == null ? "" : payImpl.getClass().getSimpleName()));
        if (payImpl != null)
            payImpl.order(data);
    }

    /**
     * Uses the same lookup as callOrder. On a miss it tracks a pay failure with error code -1 and
     * the order's product id, count, appInfo (sent as the game order id) and the track id from
     * payReq.extra, then reports the failure to the game.
     */
    protected void callOrderNew(PayEventData.PayData data) {
        SDKPayImpl payImpl = PaySDKs.get().getSDK(data.payType.paytype);
        SDKLog.i("call order for pay type : " + data.payType.paytype + "   sdk : " + (payImpl == null ? "" : payImpl.getClass().getSimpleName()));
        if (payImpl != null) {
            payImpl.order(data);
        } else {
            // 打点
            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail", SDKParamsBuilder.newInstance()
                            .append("sdk_pay_type", data.payType.paytype)
                            .append("sdk_error_code", String.valueOf(-1))
                            .append("sdk_error_msg", "pay type [" + data.payType.paytype + "] not exist")
                            .append("sdk_product_id", data.payReq.prodId)
                            .append("sdk_product_count", data.payReq.prodCount)
                            .append("sdk_game_order_id", data.payReq.appInfo)
                            .append("sdk_interface_type", "new_pay")
                            .append("sdk_order_track_id", data.payReq.extra.get("sdk_order_track_id"))
                            .append("sdk_event_type", "abnormal")

            );
            // The game's pay callback gets -1 and the same message as the tracked event; for pay
            // type "x" that message is "pay type [x] not exist".
            SDKCallBacks.getIns().getPayCallBack().callback(-1, "pay type [" + data.payType.paytype + "] not exist");
        }
    }

    /**
     * Reads a string config value from SDKWrapper. forceExit uses it with the key "forceExit" to
     * pick its exit mode.
     */
    protected String getString(String key) {
        return SDKWrapper.getInstance().getStringData(key);
    }

    /**
     * A null registry list returns without work, and null entries are skipped, so each registered
     * destroy SDK sees the activity once.
     */
    protected void callOnActivityDestory(Activity activity) {
        List<SDKDestroy> destroy = DestroySDKs.get().getAll();
        if (destroy == null)
            return;
        for (SDKDestroy s : destroy) {
            if (s != null) {
                s.onActivityDestroy(activity);
            }
        }
    }

    /**
     * Activity results go to the SDKLife registry, the same one that handles resume and pause,
     * skipping null entries.
     */
    protected void callOnActivityResult(GameEventData.ActivityResult data) {
        List<SDKLife> life = LifeSDKs.get().getAll();
        if (life == null)
            return;
        for (SDKLife l : life) {
            if (l != null) {
                l.onActivityResult(data);
            }
        }

    }

    /**
     * Permission results go only to the SDKPermission registry; a null list returns without work.
     */
    protected void callOnActivityPermissonResult(GameEventData.ActivityPermissonResult data) {
        List<SDKPermission> permission = PermissionSDKs.get().getAll();
        if (permission == null)
            return;
        for (SDKPermission p : permission) {
            if (p != null) {
                p.onRequestPermissionsResult(data);
            }
        }

    }

    /**
     * Finds the login SDK by data.sdkName. On a miss it logs and tracks a login failure tagged
     * "lost_callback", and the game gets no login callback from this method.
     */
    protected void callLogin(final LoginEventData.Login data) {
        SDKLogin sdkLogin = LoginSDKs.get().getSDK(data.sdkName);
        if (sdkLogin != null) {
            sdkLogin.login(data);
        } else {
            SDKLog.i("third sdk for login:[" + data.sdkName + "] is null");

            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail", SDKParamsBuilder.newInstance()
                            .append("sdk_login_channel_type", data.sdkName)
                            .append("sdk_error_code", "defualt_params")
                            .append("sdk_error_msg", "third sdk for login:[" + data.sdkName + "] is null")
                            .append("sdk_event_tips", "lost_callback")
                            .append("sdk_event_type", "abnormal")

            );
        }
    }

    /**
     * Unlike callLogin, a missing logout SDK is only logged, with no tracked event.
     */
    protected void callLogout(String sdkName) {
        SDKLogout sdkLogout = LogoutSDKs.get().getSDK(sdkName);
        if (sdkLogout != null) {
            sdkLogout.logout();
        } else {
            SDKLog.i("third sdk for logout:[" + sdkName + "] is null");
        }
    }

    protected void callOnResume(Activity activity) {
        List<SDKLife> life = LifeSDKs.get().getAll();
        if (life == null)
            return;
        for (SDKLife l : life) {
            if (l != null) {
                l.onResume(activity);
            }
        }
    }

    protected void callOnPause(Activity activity) {
        List<SDKLife> life = LifeSDKs.get().getAll();
        if (life == null)
            return;
        for (SDKLife l : life) {
            if (l != null) {
                l.onPause(activity);
            }
        }
    }

    /**
     * Saving and restoring instance state go to the SDKExLifeMore registry, not to SDKLife, so
     * only adapters registered there see the Bundle.
     */
    protected void callOnSaveInstance(Bundle data) {
        List<SDKExLifeMore> life = LifeExMoreSDKs.get().getAll();
        if (life == null)
            return;
        for (SDKExLifeMore l : life) {
            if (l != null) {
                l.onSaveInstanceState(data);
            }
        }
    }

    protected void callOnRestoreInstance(Bundle data) {
        List<SDKExLifeMore> life = LifeExMoreSDKs.get().getAll();
        if (life == null)
            return;
        for (SDKExLifeMore l : life) {
            if (l != null) {
                l.onRestoreInstanceState(data);
            }
        }
    }


    /**
     * A non-empty sdkName sends the command to that one adapter. A null or empty sdkName sends it
     * to every extend adapter, for example to all of them when the game names none.
     */
    protected void callCommand(LoginEventData.Login data) {
        SDKLog.i("thirdExtend info ==>" + data.thirdExtendInfo);
        if (data.sdkName != null && data.sdkName.length() > 0) {
            SDKExtend command = ExtendSDKs.get().getSDK(data.sdkName);
            if (command != null) {
                command.command(data);
            } else {
                SDKLog.i("third sdk for extend:[" + data.sdkName + "] is null");
            }
        } else {
            List<SDKExtend> commands = ExtendSDKs.get().getAll();
            if (commands == null)
                return;
            for (SDKExtend s : commands) {
                if (s != null) {
                    s.command(data);
                }
            }
        }
    }

    /**
     * Every registered final-exit adapter gets the same data in registry order; a null or empty
     * list does nothing.
     */
    protected void callFinalExit(LoginEventData.Login data) {
        SDKLog.w("ThirdSDKWrapper.callFinalExit");
        List<SDKFinalExit> allFinalExits = FinalExitSDKs.get().getAll();
        if (allFinalExits != null && allFinalExits.size() > 0) {
            for (SDKFinalExit finalExit : allFinalExits) {
                finalExit.finalExit(data);
            }
        }
    }

    /**
     * There are two paths. The in-house path exits directly. The third-party path hands the exit
     * to the named SDK and reacts to the code that SDK reports back.
     */
    protected void callExit(LoginEventData.Login data) {
        SDKLog.w("ThirdSDKWrapper.callExit sdk:" + data.sdkName);
        // An empty sdkName or the name "alritra" takes the in-house path. Every destroy SDK is told
        // to exit, then forceExit runs directly with code 0, the code the game exits on.
        if (TextUtils.isEmpty(data.sdkName) || "alritra".equals(data.sdkName)) {
            // The in-house path always passes 0 to forceExit, so modes "2" and the default hand 0
            // to the game.
            int code = 0;
            List<SDKDestroy> allDestroys = DestroySDKs.get().getAll();
            // The in-house exit proceeds only when the game supplied an exit callback. Without
            // one, no destroy SDK is told to exit and forceExit is not called.
            if( data!=null && data.exit!=null ){
            // Both branches end in the same forceExit call; the destroy SDKs are told to exit
            // first only when the list has entries.
            if (allDestroys != null && !allDestroys.isEmpty()) {
                for (SDKDestroy des : allDestroys) {
                    if (des != null) {
                        des.exit();
                    }
                }
                forceExit(data.exit, code);
            } else {
                forceExit(data.exit, code);
            }
           }
        } else {
            // The named SDK is looked up among the destroy SDKs. The game's callback is saved
            // before data.exit is replaced, so the SDK answers the wrapper below instead of the
            // game.
            final SDKDestroy third = DestroySDKs.get().getSDK(data.sdkName);// 退出的第三方的SDK
            final SDKCallBack.Exit exit4Game = data.exit;// 游戏传入的回调参数

            // The SDK's code decides the outcome. -1 drops the exit, and the game's callback is
            // never called. 0 tells the other destroy SDKs to exit and then runs forceExit with 0.
            // Any other code goes straight to forceExit.
            data.exit = new SDKCallBack.Exit() {
                @Override
                public void callback(int code) {
                    switch (code) {
                        case -1:
                            // 取消退出
                            return;
                        case 0:
                            // 退出，关闭其他SDK
                            List<SDKDestroy> allDestroys = DestroySDKs.get().getAll();
                            if (allDestroys != null && !allDestroys.isEmpty()) {
                                for (SDKDestroy des : allDestroys) {
                                    // The SDK that ran the exit dialog is excluded by
                                    // equals(third), so it is not told to exit a second time.
                                    if (des != null && !des.equals(third)) {
                                        des.exit();
                                    }
                                }
                                forceExit(exit4Game, code);
                            }
                            return;
                        // For example, code 2 goes to forceExit unchanged, and the game sees 2
                        // only in mode "2" or the default mode.
                        default:
                            forceExit(exit4Game, code);
                            return;

                    }
                }
            };

            // With no SDK under that name, the wrapper callback never runs, so the game's exit
            // callback is not called either.
            if (third != null) {
                third.exit(data);
            } else {
                SDKLog.i("third sdk for exit:[" + data.sdkName + "] is null");
            }
        }
    }

    /**
     * The user-action callback is told first, then the "forceExit" config picks the mode. A null
     * or unknown value falls to the default mode, which only calls the game. Modes "true"/"1", "3"
     * and "4" never call exit4Game.
     */
    private void forceExit(SDKCallBack.Exit exit4Game, int code) {
        if (SDKCallBacks.getIns().getUserAction() != null) {
            // Code 5 reaches the user-action callback before any mode runs, so the listener hears
            // of the exit even in the modes that kill the process.
            SDKCallBacks.getIns().getUserAction().callback(5);
        }
        // 根据配置 forceExit 选择退出方式：
        // true/1：重新拉起启动页后结束进程
        // 2：回调游戏后结束进程
        // 3：重新拉起 GameActivity 后结束进程
        // 4：回到桌面后退出
        // 其他：只回调游戏
        String forceExitStr = getString("forceExit");
        if (forceExitStr != null && (forceExitStr.equals("true") || forceExitStr.equals("1"))) {
            SDKLog.i("exitGame", "start GameActivity with CHINATELECOM");
            Intent intent = SDKWrapper.getInstance().getContext().getPackageManager().getLaunchIntentForPackage(SDKWrapper.getInstance().getContext().getPackageName());
            // The relaunched launch activity gets FLAG_ACTIVITY_CLEAR_TOP and the ExitGame extra
            // set to true, so it can tell that it was started as part of an exit.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ExitGame", true);
            SDKWrapper.getInstance().getContext().startActivity(intent);
            // The restart is requested before the current activity is finished and the process is
            // killed; after the kill, System.exit follows as a second stop.
            SDKWrapper.getInstance().getAct().finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else if (forceExitStr != null && forceExitStr.equals("2")) {
            if (exit4Game != null) {
                // The game's callback runs synchronously before the process is killed, so anything
                // it needs done must finish inside that call.
                exit4Game.callback(code);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else if (forceExitStr != null && forceExitStr.equals("3")) {
            SDKLog.i("exitGame", "start GameActivity with FLAG_ACTIVITY_CLEAR_TOP");
            // If AppActivity is not found, clazz stays null and no activity is started; the
            // game still exits.
            Class<?> clazz = null;
            try {
                // The activity class is looked up by name at run time; a ClassNotFoundException
                // only prints a stack trace.
                clazz = Class.forName("com.cocos.game.AppActivity");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (clazz != null) {
                Intent intent = new Intent(SDKWrapper.getInstance().getContext(), clazz);
                intent.putExtra("ExitGame", true);
                SDKWrapper.getInstance().getContext().startActivity(intent);
            }
            // The current activity is finished and the process is killed whether or not the
            // activity class was found and started.
            SDKWrapper.getInstance().getAct().finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else if (forceExitStr != null && forceExitStr.equals("4")) {
            // 打开桌面
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            // FLAG_ACTIVITY_NEW_TASK is set because the home screen is started from a Context, not
            // from inside an Activity task.
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SDKWrapper.getInstance().getContext().startActivity(home);
            // Mode 4 ends with System.exit alone; it neither finishes the current activity nor
            // calls killProcess.
            System.exit(0);
        } else {
            // A third-party SDK's exit may come without a game callback.
            if (exit4Game != null) {
                exit4Game.callback(code);
            }
        }
    }


    /**
     * Uses the same lookup as callLogin, but a miss is only logged and no failure event is
     * tracked.
     */
    protected void callSwitchLogin(LoginEventData.Login data) {
        SDKLogin sdkLogin = LoginSDKs.get().getSDK(data.sdkName);
        if (sdkLogin != null) {
            sdkLogin.switchLogin(data);
        } else {
            SDKLog.i("third sdk for switch login:[" + data.sdkName + "] is null");
        }
    }
}
