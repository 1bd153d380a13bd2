/*
 * Implements the extension calls by packing each request into a JSON object whose action field
 * names the operation. Its string form is sent through SDKAPI.getIns().thirdExtend. Where the
 * caller supplies a callback, the numeric result becomes an ExtendCallBack code: 0 gives CODE_SUCC
 * with the message as data, and anything else gives CODE_FAIL with the message as msg. Event
 * reporting and login-way configuration only log the result. Opening an address does not use
 * thirdExtend; it starts an ACTION_VIEW intent. One shared instance is reached through getIns().
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.model.QueryAllProductDetailsParams;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扩展 api 的默认实现，具体看 ExtendAPI 接口中定义
 */
public class ExtendAPIImpl implements ExtendAPI {

    /**
     * Protected, so only code in this package or in subclasses reaches the holder-backed instance.
     */
    protected static ExtendAPI getIns() {
        return CREATOR.INS;
    }

    @Override
    public void queryAllProductDetailsAsync(
            QueryAllProductDetailsParams params,
            ExtendCallBack<String> callBack) {
        // Without params nothing is sent, and the failure is reported only if a callback was
        // given.
        if (params == null) {
            if (callBack != null) {
                callBack.onResult(ExtendCallBack.CODE_FAIL, null, "miss param");
            }
            return;
        }

        // A null callback is replaced with one that only logs, so the code below can call it
        // without null checks.
        if (callBack == null) {
            callBack = new ExtendCallBack<String>() {
                @Override
                public void onResult(int code, String data, String msg) {
                    SDKLog.d("code:" + code + ",result:" + data + ",errorMsg:" + msg);
                }
            };
        }

        // 请求内购商品列表
        if (params.getType() == PayEventData.ProductType.SUBS) {
            // 订阅商品
            JSONObject varParams = new JSONObject();
            // Only the SUBS type asks for the subscription list; every other type takes the
            // one-time product branch.
            try {
                varParams.put("action", "ACTION_GET_SUBS_SKU_DETAILS_LIST");
            } catch (JSONException e) {
                e.printStackTrace();
                callBack.onResult(ExtendCallBack.CODE_FAIL, null, e.getMessage());
                return;
            }

            // A final copy is needed because callBack was reassigned above, and the anonymous
            // class can only capture effectively final variables. The copy is raw-typed, so data
            // is not checked as a String here.
            final ExtendCallBack cb = callBack;
            SDKAPI.getIns().thirdExtend(varParams.toString(), new SDKCallBack.Extend() {
                @Override
                public void callback(int ret, String message) {
                    // A result of 0 from thirdExtend delivers the message as data with null error
                    // text. Any other result delivers the message as error text with null data.
                    if (ret == 0) {
                        cb.onResult(ExtendCallBack.CODE_SUCC, message, null);
                    } else {
                        cb.onResult(ExtendCallBack.CODE_FAIL, null, message);
                    }
                }
            });
        } else {
            // 普通一次性商品
            JSONObject varParams = new JSONObject();
            try {
                varParams.put("action", "ACTION_GET_SKU_DETAILS_LIST");
            } catch (JSONException e) {
                e.printStackTrace();
                callBack.onResult(ExtendCallBack.CODE_FAIL, null, e.getMessage());
                return;
            }

            final ExtendCallBack cb = callBack;
            SDKAPI.getIns().thirdExtend(varParams.toString(), new SDKCallBack.Extend() {
                @Override
                public void callback(int ret, String message) {
                    if (ret == 0) {
                        cb.onResult(ExtendCallBack.CODE_SUCC, message, null);
                    } else {
                        cb.onResult(ExtendCallBack.CODE_FAIL, null, message);
                    }
                }
            });
        }
    }

    @Override
    public void getTiktokOpenExtraInfo(ExtendCallBack<String> callBack) {
        JSONObject varParams = new JSONObject();
        try {
            varParams.put("action", "ACTION_GET_OPEN_EXTRA_INFO");
            // callBack is captured directly because this method never reassigns it.
            SDKAPI.getIns().thirdExtend(varParams.toString(), new SDKCallBack.Extend() {
                @Override
                public void callback(int ret, String message) {
                    if (ret == 0) {
                        // Empty strings are passed instead of null.
                        callBack.onResult(ExtendCallBack.CODE_SUCC, message, "");
                    } else {
                        callBack.onResult(ExtendCallBack.CODE_FAIL, "", message);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building or sending the request is printed and dropped, and no
            // failure result is delivered from this path.
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent(String name, JSONObject param) {
        SDKLog.d("onEvent, name:" + name + ", param:" + param);

        JSONObject varParams = new JSONObject();

        try {
            varParams.put("action", "onEvent");
            varParams.put("name", name);
            // param is nested as a JSON object under the param key rather than merged into the
            // request.
            varParams.put("param", param);
            SDKAPI.getIns().thirdExtend(varParams.toString(), new SDKCallBack.Extend() {
                @Override
                public void callback(int ret, String s) {
                    // The outcome is only logged; callers of onEvent receive no result.
                    SDKLog.d("onEvent,code:" + ret + ",msg:" + s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void jumpSpecialUrl(Activity activity, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Failures such as an unparseable address, a null activity or no app able to handle the
        // intent are caught and printed, with nothing reported back.
        try {
            intent.setData(Uri.parse(uri));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void configLoginWay(String flag) {
        JSONObject varParams = new JSONObject();
        try {
            // Follows the same pattern as onEvent: flag is sent under the flag key and the result
            // is only logged.
            varParams.put("action", "yd_config_login_way");
            varParams.put("flag", flag);
            SDKAPI.getIns().thirdExtend(varParams.toString(), new SDKCallBack.Extend() {
                @Override
                public void callback(int ret, String s) {
                    SDKLog.d("configLoginWay, code:" + ret + ", msg:" + s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final static class CREATOR {
        private final static ExtendAPI INS = new ExtendAPIImpl();
    }
}
