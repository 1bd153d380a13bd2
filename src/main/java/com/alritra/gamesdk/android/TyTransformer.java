/*
 * Wraps RxJava 1 streams of SDK server replies with shared handling. The getJsonTransformer
 * overloads subscribe the source on an IO thread and show an optional loading dialog on the main
 * thread. They turn each Gson JsonObject into an org.json JSONObject on the main thread, drop
 * replies that cannot be converted, close the dialog, and report errors by toast or dialog.
 * ydVerifyTransformer is composed onto those JSON streams: when a reply's "result.code" asks for a
 * slider captcha or a face check, it runs that flow through an extension SDK or SDKAPI, writes the
 * outcome into the caller's extraMap and resubscribes to the source.
 */
package com.alritra.gamesdk.android;

import android.app.Dialog;
import android.content.Context;

import com.google.gson.JsonObject;
import com.alritra.gamecenter.android.thirdSDK.SDKExtend;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.exception.YiDunCaptchaError;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * RxJava的便捷方法集合
 */
public class TyTransformer {

    /**
     * JSON返回格式的Transformer, 使用默认loading dialog
     */
    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer() {
        // Uses the SDK-wide context from SDKWrapper, so that context must already be set when the
        // transformer is built.
        return getJsonTransformer(true, SDKWrapper.getInstance().getContext());
    }

    /**
     * JSON返回格式的Transformer, 支持loading dialog选择
     */
    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer(boolean showLoading) {
        return getJsonTransformer(showLoading, SDKWrapper.getInstance().getContext());
    }

    /**
     * JSON返回格式的Transformer, 使用默认loading dialog，Context为自定义的
     */
    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer(Context context) {
        return getJsonTransformer(true, context);
    }

    /**
     * JSON返回格式的Transformer, 自定义loading dialog
     */
    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer(final boolean showLoading, final Context context){
        // Each call returns a new transformer instance, and the loading field below belongs to
        // that instance.
        return new Observable.Transformer<JsonObject, JSONObject>() {

            // Written when the stream is subscribed and read by the map and error steps; it stays
            // null when showLoading is false, when the context is null, or when creating the
            // dialog throws.
            Dialog loading = null;
            @Override
            public Observable<JSONObject> call(Observable<JsonObject> tempObservable) {
                // The last subscribeOn in the chain decides where subscription starts, so
                // doOnSubscribe and the dialog run on the main thread, while the earlier
                // subscribeOn(io) moves only the source's own work onto IO.
                return tempObservable
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                // When the dialog cannot be created, the failure is only logged
                                // and the request still proceeds without a dialog.
                                if(showLoading){
                                    try{
                                        if(context != null){
                                            loading = DialogFactory.loading(context);
                                        }
                                    }catch (Exception e){
                                        SDKLog.i(e.getMessage());
                                    }
                                }
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io())
                        .map(new Func1<JsonObject, JSONObject>() {
                            @Override
                            public JSONObject call(JsonObject jsonObject) {
                                if(showLoading){
                                    // The dialog closes on the first reply, before conversion, so
                                    // it also closes when the reply turns out null or unparsable.
                                    dismissLoading(loading);
                                }
                                try {
                                    // A null reply shows a localized toast and becomes null, which
                                    // the filter below removes.
                                    if(jsonObject==null){
                                        SDKToast.Toast(ThirdSDKManager.getString("ty_sdk_json_data_exception"));
                                        return null;
                                    }
                                    // Logs the full reply body at info level.
                                    SDKLog.i("json : " + jsonObject.toString());
                                    // Converts from the Gson type to org.json by writing the
                                    // object out as text and parsing it again.
                                    return new JSONObject(jsonObject.toString());
                                } catch (JSONException e) {
                                    // A parse failure is silent here: the item becomes null and is
                                    // filtered out, so subscribers see completion with no item and
                                    // no error.
                                    return null;
                                }
                            }
                        })
                        .filter(new Func1<JSONObject, Boolean>() {
                            @Override
                            public Boolean call(JSONObject jsonObject) {
                                // Removes the nulls produced by the map, so downstream steps and
                                // ydVerifyTransformer never receive a null JSONObject.
                                return jsonObject != null;
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            // doOnError only adds side effects, and the original throwable still
                            // reaches the subscriber's onError.
                            @Override
                            public void call(Throwable throwable) {
                                // Called whatever showLoading is, because dismissLoading ignores a
                                // null or already hidden dialog.
                                dismissLoading(loading);
                                if(throwable instanceof ConnectException){
                                    // A connection failure shows a toast only outside the overseas
                                    // mode, and overseas it passes without any message; every
                                    // other error goes to onError.
                                    if(!SDKAPI.getIns().isOverSea()) {
                                        SDKToast.Toast(ThirdSDKManager.getString("ty_sdk_net_error_0"));
                                    }
                                }else
                                    onError(throwable,showLoading,context);
                            }
                        });

            }
        };
    }

    /**
     * JSON返回格式的Transformer, 自定义loading dialog，需指定超时时间
     */
    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer(final boolean showLoading, final Context context, final int seconds){
        // Same chain as the two-argument overload, with a timeout added after doOnSubscribe.
        return new Observable.Transformer<JsonObject, JSONObject>() {

            // Per-instance slot for the loading dialog, shared by the subscribe, map and error
            // steps of this transformer.
            Dialog loading = null;
            @Override
            public Observable<JSONObject> call(Observable<JsonObject> tempObservable) {
                // timeout(seconds) fails the stream with TimeoutException if no reply arrives in
                // time; for example with seconds = 10 and a reply at 12 s, the dialog is dismissed
                // and only a log line is written.
                return tempObservable
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                // As in the other overload, the dialog is shown only when
                                // requested and a context exists, and a creation failure is only
                                // logged.
                                if(showLoading){
                                    try{
                                        if(context != null){
                                            loading = DialogFactory.loading(context);
                                        }
                                    }catch (Exception e){
                                        SDKLog.i(e.getMessage());
                                    }
                                }
                            }
                        })
                        .timeout(seconds, TimeUnit.SECONDS)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io())
                        .map(new Func1<JsonObject, JSONObject>() {
                            @Override
                            public JSONObject call(JsonObject jsonObject) {
                                // Dismissing before the null and parse checks ensures the dialog
                                // closes for any reply that arrives before the timeout.
                                if(showLoading){
                                    dismissLoading(loading);
                                }

                                try {
                                    if (jsonObject == null) {
                                        SDKToast.Toast(ThirdSDKManager.getString("ty_sdk_json_data_exception"));
                                        return null;
                                    }
                                    SDKLog.i("json : " + jsonObject.toString());
                                    // Round-trips through text to build the org.json object, and
                                    // the catch below turns a parse error into a null that the
                                    // filter drops.
                                    return new JSONObject(jsonObject.toString());
                                } catch (JSONException e) {
                                    return null;
                                }
                            }

                        })
                        .filter(new Func1<JSONObject, Boolean>() {
                            @Override
                            public Boolean call(JSONObject jsonObject) {
                                // Drops null results, so the stream can complete without ever
                                // emitting an item.
                                return jsonObject != null;
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                dismissLoading(loading);
                                // A timeout is only logged and shows no toast or dialog, unlike
                                // connection failures in the domestic mode and the general errors
                                // handled by onError.
                                if(throwable instanceof TimeoutException){
                                    SDKLog.e("TyTransformer, order timeout");
                                }else if(throwable instanceof  ConnectException){
                                    if(!SDKAPI.getIns().isOverSea()) {
                                        SDKToast.Toast(ThirdSDKManager.getString("ty_sdk_net_error_0"));
                                    }
                                }else{
                                    onError(throwable,showLoading,context);
                                }
                            }
                        });

            }
        };
    }


    private static void dismissLoading(Dialog loading){
        // Safe to call with null, and it dismisses only a dialog that is still on screen.
        if(loading!=null && loading.isShowing())
            loading.dismiss();
    }

    /**
     * Always logs the error; with showLoading set it shows a one-button dialog with the raw
     * throwable text, but only when SDKWrapper reports the error as not handled and the SDK is not
     * in overseas mode.
     */
    private static void onError(Throwable throwable, boolean showLoading, Context context){
        SDKLog.e(throwable.toString());
        if (showLoading) {
            // Failures while building the dialog, for example from an unusable context, are logged
            // and not rethrown.
            try {
                //处理网络异常
                if (!SDKWrapper.getInstance().handledNetworkError(throwable) && !SDKAPI.getIns().isOverSea()) {
                    DialogFactory.createOneButtonDialog(context, throwable.toString(), null);
                }
            } catch (Exception e) {
                SDKLog.i(e.toString());
            }
        }
    }

    /**
     * 易盾验证码和人脸识别Transformer
     */
    public static Observable.Transformer<JSONObject, JSONObject> ydVerifyTransformer(final HashMap<String, String> extraMap){

        // extraMap is changed in place, so the caller's map holds the captcha or face-check fields
        // after a retry.
        return new Observable.Transformer<JSONObject, JSONObject>() {
            @Override
            public Observable<JSONObject> call(Observable<JSONObject> jsonObjectObservable) {
                return jsonObjectObservable
                        .flatMap(new Func1<JSONObject, Observable<JSONObject>>() {
                            @Override
                            public Observable<JSONObject> call(final JSONObject jsonObject) {
                                // A reply without a "result" object, or without a "code" in it,
                                // gets code 1 and passes through unchanged.
                                final JSONObject ydCaptchaInfo = jsonObject.optJSONObject("result");
                                // For example {"result":{"code":11394,...}} becomes a captcha
                                // error and {"result":{"code":11978,...}} a face-check error, with
                                // the result object attached for the retry step; any other code
                                // such as 0 is emitted as is.
                                int code = ydCaptchaInfo == null ? 1 :ydCaptchaInfo.optInt("code",1);
                                //普通验证码分支
                                if(code == 11394){
                                    SDKLog.i("需要进行行为验证码");
                                    return Observable.error(new YiDunCaptchaError(11394, "Need 2nd verify", ydCaptchaInfo));
                                //人脸识别验证码分支
                                }else if(code == 11978){
                                    SDKLog.i("需要进行人脸识别");
                                    return Observable.error(new YiDunCaptchaError(11978, "Need live detect verify", ydCaptchaInfo));
                                }else{
                                    return Observable.just(jsonObject);
                                }
                            }
                        })
                        //根据不同错误码走不同的Observables
                        .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                            @Override
                            public Observable<?> call(final Observable<? extends Throwable> observable) {
                                // Each throwable from upstream, including network errors as well
                                // as the two verification errors, is mapped here one by one.
                                return observable.flatMap(new Func1<Throwable, Observable<?>>() {

                                    @Override
                                    public Observable<?> call(final Throwable throwable) {
                                        //普通验证码分支
                                        if(throwable instanceof  YiDunCaptchaError
                                                && ((YiDunCaptchaError) throwable).getCode() == 11394){
                                            // Runs the captcha UI first; if it fails, its error
                                            // ends the whole stream, and on success the params are
                                            // updated before the retry.
                                            return getYidunValidate(((YiDunCaptchaError) throwable).getExtraData())
                                                    .flatMap(new Func1<String, Observable<?>>() {
                                                        @Override
                                                        public Observable<?> call(String yidunValidate) {
                                                            // The params must be updated before the item is
                                                            // emitted, because emitting it triggers
                                                            // resubscription to the source.
                                                            processYDCaptchaParams(extraMap,
                                                                    ((YiDunCaptchaError) throwable).getExtraData(),
                                                                    yidunValidate);

                                                            // The emitted value is never used, since only the
                                                            // fact that an item arrives triggers the retry.
                                                            return Observable.just(observable);
                                                        }
                                                    });
                                            //人脸识别验证码分支
                                        }else if(throwable instanceof  YiDunCaptchaError
                                                && ((YiDunCaptchaError) throwable).getCode() == 11978){
                                            // Gets a face-check token, and as with the captcha
                                            // branch a failure here ends the stream.
                                            return getYDDetectToken(((YiDunCaptchaError) throwable).getExtraData())
                                                    .flatMap(new Func1<String, Observable<?>>() {
                                                        @Override
                                                        public Observable<?> call(String dunToken) {
                                                            // Stores the token and removes the captcha fields
                                                            // before the retry is triggered.
                                                            processYDDetectParams(extraMap,
                                                                    ((YiDunCaptchaError) throwable).getExtraData(),
                                                                    dunToken);

                                                            return Observable.just(observable);
                                                        }
                                                    });
                                        }else {
                                            // Any other error, including non-verification errors
                                            // from the JSON transformer, ends the stream without a
                                            // retry.
                                            return Observable.error(throwable);
                                        }
                                    }
                                });
                            }
                        });
            }
        };
    }

    /**
     * 获取普通验证码的validate
     */
    private static Observable<String> getYidunValidate(final JSONObject result) {
        // Emits exactly one validate string or an error, and does nothing until the extension SDK
        // calls back.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // The captcha runs through the extension SDK registered as "yidunCaptcha", and if
                // none is registered the stream fails at once.
                SDKExtend yidunCaptchaSdk = ExtendSDKs.get().getSDK("yidunCaptcha");

                if(yidunCaptchaSdk != null){
                    // The request travels as a login event whose thirdExtendInfo carries an action
                    // and the captcha id as a JSON string.
                    LoginEventData.Login loginData = new LoginEventData.Login();

                    JSONObject yidunEventData = new JSONObject();
                    try {
                        yidunEventData.put("action", "REQUEST_YIDUN_CAPTCHA");
                        // The server's "ydc" value selects the captcha id, and the id from the
                        // string resources is used only when "ydc" is absent.
                        yidunEventData.put("yidunCaptchaId", result.optString("ydc",
                                ThirdSDKManager.getString("yidun_captcha_id")));

                        loginData.thirdExtendInfo = yidunEventData.toString();
                        loginData.extend = new SDKCallBack.Extend() {
                            @Override
                            public void callback(int resultCode, String message) {
                                // Result code 0 means success, and the message then holds the
                                // validate value; any other code becomes a YiDunCaptchaError with
                                // that code.
                                if(resultCode == 0){
                                    subscriber.onNext(message);
                                    subscriber.onCompleted();
                                }else {
                                    subscriber.onError(new YiDunCaptchaError(resultCode, message));
                                }
                            }
                        };

                        // Starts the captcha, and the stream's result depends only on the callback
                        // above.
                        yidunCaptchaSdk.command(loginData);

                    } catch (Exception e) {
                        SDKLog.e(e.getMessage());
                        e.printStackTrace();
                        // A failure while building or sending the command is logged and passed on
                        // as the stream's error.
                        subscriber.onError(e);
                    }
                }else{
                    subscriber.onError(new Throwable("缺少yidunCaptcha SDK"));
                }
            }
        });
    }

    /**
     * 适配普通验证码字段到易盾
     */
    private static void processYDCaptchaParams(HashMap<String,String> extraMap,
                                               JSONObject yidunData,
                                               String yidunValidate){
        // The track id defaults to an empty string when the server result lacks it.
        extraMap.put("yidunCaptchaTrackId",
                yidunData.optString("yidunCaptchaTrackId", ""));
        // Also records the track id as a common analytics parameter for later SDK events.
        SDKParamsBuilder.addGACommonParams("sdk_yidun_captcha_track_id",
                yidunData.optString("yidunCaptchaTrackId"));

        // Uses the same "ydc"-or-resource fallback as the captcha request, so the id sent back
        // matches the one that was shown.
        extraMap.put("yidunCaptchaId",
                yidunData.optString("ydc", ThirdSDKManager.getString("yidun_captcha_id")));
        extraMap.put("yidunValidate", yidunValidate);
        // Removes the face-check fields, so a retried request carries only the captcha fields even
        // after an earlier face check.
        extraMap.remove("dun_token");
        extraMap.remove("sdk_yidun_face_track_id");
    }

    /**
     * 适配人脸识别字段到易盾的
     */
    private static void processYDDetectParams(HashMap<String,String> extraMap,
                                               JSONObject yidunData,
                                               String dunToken){
        // Stores the face track id from the server result, with an empty string when it is absent.
        extraMap.put("sdk_yidun_face_track_id",
                yidunData.optString("sdk_yidun_face_track_id", ""));
        // Records the face track id as a common analytics parameter.
        SDKParamsBuilder.addGACommonParams("sdk_yidun_face_track_id",
                yidunData.optString("sdk_yidun_face_track_id"));

        extraMap.put("dun_token", dunToken);
        // Removes the captcha validate and track id, so they do not travel with the face-check
        // token.
        extraMap.remove("yidunValidate");
        extraMap.remove("yidunCaptchaTrackId");
    }

    /**
     * 获取易盾人脸识别的DunToken
     */
    private static Observable<String> getYDDetectToken(final JSONObject result){

        // Emits the face-check result string or an error, and nothing happens until SDKAPI calls
        // back.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                SDKCallBack.LiveDetectInfo liveDetectInfo = new SDKCallBack.LiveDetectInfo() {
                    @Override
                    public void onLiveDetectInfo(int result, String json, String message) {
                        // Result 0 delivers the json string as the token, and any other result
                        // becomes a YiDunCaptchaError carrying the message.
                        if(result == 0){
                            subscriber.onNext(json);
                            subscriber.onCompleted();
                        }else {
                            subscriber.onError(new YiDunCaptchaError(result, message));
                        }
                    }
                };

                // Passes on the track id and the two authorize messages from the server result,
                // and missing ones become empty strings.
                JSONObject info = new JSONObject();
                try {
                    info.put("sdk_yidun_face_track_id",
                            result.optString("sdk_yidun_face_track_id"));
                    info.put("authorize_msg",
                            result.optString("authorize_msg"));
                    info.put("authorize_msg2",
                            result.optString("authorize_msg2"));

                    // Starts the face check, and the stream waits for onLiveDetectInfo.
                    SDKAPI.getIns().getLiveDetectInfo(liveDetectInfo, info);
                } catch (JSONException e) {
                    SDKLog.e(e.getMessage());
                    e.printStackTrace();
                    // The put calls only fail in rare cases, and such a failure is logged and
                    // delivered as the stream's error.
                    subscriber.onError(e);
                }

            }
        });
    }
}
