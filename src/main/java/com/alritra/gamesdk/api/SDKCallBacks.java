package com.alritra.gamesdk.api;

import com.alritra.gamesdk.android.SnsCallbackHook;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the game's callbacks; login results fan out to every registered listener.
 */
public class SDKCallBacks {
    /**
     * Copy-on-write lets listeners be added or removed while onLoginResult iterates, because each
     * loop walks a snapshot.
     */
    private final CopyOnWriteArrayList<SDKCallBack.Login> loginListeners = new CopyOnWriteArrayList<>();
    /**
     * Each of these holds a single value, and its setter replaces the one before.
     */
    private SDKCallBack.Pay payCallBack;
    private SnsCallbackHook snsCallbackHook;
    private SDKCallBack.UserAction userAction;

    private SDKCallBacks() {
    }

    public static SDKCallBacks getIns() {
        return Holder.INS;
    }

    /**
     * One listener per class: a caller that registers a new instance on each call (AloneHelper.init,
     * UserRegisterManager) replaces its older one, so a result reaches it once.
     */
    public void addLoginListener(SDKCallBack.Login listener) {
        if (listener != null) {
            // Removing inside this loop is allowed because the iterator walks a snapshot.
            for (SDKCallBack.Login l : loginListeners) {
                if (l != listener && l.getClass() == listener.getClass()) {
                    loginListeners.remove(l);
                }
            }
            // Adding the same instance again keeps a single entry. A null listener is ignored.
            loginListeners.addIfAbsent(listener);
        }
    }

    /** code: 0 logged in, 3 logged out, anything else failed. */
    public void onLoginResult(int code, String msg) {
        // Listeners are called in registration order on the caller's thread. An exception from one
        // propagates, and the listeners after it are not called.
        for (SDKCallBack.Login l : loginListeners) {
            l.callback(code, msg);
        }
    }

    public SDKCallBack.Pay getPayCallBack() {
        return payCallBack;
    }

    public void setPayCallBack(SDKCallBack.Pay payCallBack) {
        this.payCallBack = payCallBack;
    }

    public SnsCallbackHook getSnsCallbackHook() {
        return snsCallbackHook;
    }

    public void setSnsCallbackHook(SnsCallbackHook snsCallbackHook) {
        this.snsCallbackHook = snsCallbackHook;
    }

    public SDKCallBack.UserAction getUserAction() {
        return userAction;
    }

    public void setUserAction(SDKCallBack.UserAction userAction) {
        this.userAction = userAction;
    }

    private static final class Holder {
        private static final SDKCallBacks INS = new SDKCallBacks();
    }
}
