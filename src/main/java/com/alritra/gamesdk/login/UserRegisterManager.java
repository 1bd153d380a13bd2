/*
 * Tells a listener when a login created a new account, watching two sources: the EventBus event
 * "REGISTER_SUCCESS_DATA" and the SDK login listener. Each source stores its payload's track in a
 * static field. A source reports only when the tracks differ, which keeps one creation from being
 * reported by both. An event-bus payload with createUser "true" reports at once, without the track
 * check. parseLoginType turns the payload into the login type passed to the listener.
 */
package com.alritra.gamesdk.login;

import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONObject;

public class UserRegisterManager {
    /**
     * Last track seen from each source; they are compared to decide whether an isCreate report is
     * a repeat.
     */
    private static String registerTrack = "";
    private static String listenerTrack = "";

    public interface userRegisterListener {
        void call(Boolean isRegister, String loginType);
    }

    /**
     * Each call registers another event handler and login listener and removes neither, so calling
     * it twice reports each creation twice.
     */
    public static void checkUserIsRegister(final userRegisterListener listener) {
        EventBus.subscribe("REGISTER_SUCCESS_DATA", new EventHandler() {
            @Override
            public void call(Object object) {
                if (object instanceof JSONObject) {
                    SDKLog.i("checkUserIsRegister received REGISTER_SUCCESS_DATA");
                    try {
                        JSONObject result = ((JSONObject) object).optJSONObject("result");
                        // The track is stored before the result check, so a payload without
                        // "result" still updates it.
                        registerTrack = ((JSONObject) object).optString("track");
                        if (result == null) {
                            return;
                        }
                        // Here the type is read from the inner result object.
                        String loginType = parseLoginType(result);
                        // createUser "true" reports without the track check; isCreate "1" is then
                        // not reported a second time.
                        if ("true".equals(result.optString("createUser"))) {
                            listener.call(true, loginType);
                        } else if ("1".equals(result.optString("isCreate"))) {
                            //两处track相同时不回调
                            if (!registerTrack.equals(listenerTrack)) {
                                listener.call(true, loginType);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        SDKCallBacks.getIns().addLoginListener(new SDKCallBack.Login() {
            @Override
            public void callback(int code, String response) {
                SDKLog.d("checkUserIsRegister received addLoginListener msg");
                // Only code 0 responses are inspected.
                if (code == 0) {
                    try {
                        JSONObject data = new JSONObject(response);
                        JSONObject result = data.optJSONObject("result");
                        // Stored before the result check, so the event-bus handler compares
                        // against this track even when no result follows.
                        listenerTrack = data.optString("track");
                        if (result == null) {
                            return;
                        }
                        // Here the type is read from the whole response, not from result.
                        String loginType = parseLoginType(data);
                        if ("1".equals(result.optString("isCreate"))) {
                            if (!registerTrack.equals(listenerTrack)) {
                                listener.call(true, loginType);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Uses the text before the first colon of snsId, else role_user_type; a "channel" type is
     * replaced by userType when that is non-empty. Example: snsId "wx:123" gives "wx". Example:
     * with no snsId, role_user_type "channel" and userType "guest" give "guest". optString returns
     * "" for missing keys, so the result is never null.
     */
    private static String parseLoginType(JSONObject jsonObject) {
        String loginType = "";
        String snsId = jsonObject.optString("snsId");
        String type = jsonObject.optString("role_user_type");
        String type_sns_id = null;
        if (!TextUtils.isEmpty(snsId)) {
            String[] tempSnsId = snsId.split(":");
            // A snsId made only of colons, such as ":", splits to an empty array, so the type
            // falls back to role_user_type.
            if (tempSnsId.length > 0) {
                type_sns_id = tempSnsId[0];
            }
        }

        if (!TextUtils.isEmpty(type_sns_id)) {
            loginType = type_sns_id;
        } else {
            loginType = type;
        }

        if (loginType.equals("channel")) {
            String userType = jsonObject.optString("userType");
            if (!TextUtils.isEmpty(userType)) {
                loginType = userType;
            }
        }
        return loginType;
    }
}
