/*
 * Keeps three device identifiers and adds them as one JSON parameter to outgoing OkHttp requests.
 * Callers set the identifiers through the setters, and the interceptor reads them on each request,
 * so the current values go out and the defaults are sent until a setter runs. Clients get the
 * interceptor by passing their builder to injectOkhttpClientBuilder. Separately, it holds a list
 * of IGASDK instances registered through injectGAInstance.
 */
package com.alritra.gamesdk.data;

import android.text.TextUtils;

import com.calrivik.log.logapi.IGASDK;
import com.alritra.gamesdk.util.SDKLog;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * id映射
 */
public class IDMappingManager {
    /**
     * The identifier fields are volatile so that a value set on one thread is seen by the
     * interceptor running on OkHttp's threads.
     */
    private volatile String originalDeviceId = "default_device_id";
    private static final String KEY_ORIGINAL_DEVICE_ID = "original_deviceid";
    private volatile String oaid = "default_oaid";
    private static final String KEY_OAID = "oaid";
    private volatile String googleId = "default_gaid";
    private static final String KEY_GOOGLE_ID = "google_id";
    /**
     * Name of the form field or query parameter that carries the identifier JSON.
     */
    private static final String KEY_ID_MAPPING_PARAMETER = "BIParams";
    //所有的埋点 sdk
    private final List<IGASDK> GASdkList = new LinkedList<>();
    private static final String HTTP_METHOD_POST = "POST";
    private static final String HTTP_METHOD_GET = "GET";

    private static volatile IDMappingManager sIns = null;

    /**
     * Double-checked locking; sIns must stay volatile so no thread sees a half-built instance.
     */
    public static IDMappingManager instance() {
        if (sIns == null) {
            synchronized (IDMappingManager.class) {
                if (sIns == null) {
                    sIns = new IDMappingManager();
                }
            }
        }
        return sIns;
    }

    private IDMappingManager() {
    }

    /**
     * 给okhttp注入http 拦截器 new Okhttp请求的时候使用
     */
    public OkHttpClient.Builder injectOkhttpClientBuilder(OkHttpClient.Builder builder) {
        // Each call adds the same cached interceptor instance to the given builder and returns the
        // builder for chaining.
        return builder.addInterceptor(getHttpInterceptor());
    }

    private Interceptor okhttpInterceptor;
    /**
     * Built on the first call and reused afterwards.
     */
    private Interceptor getHttpInterceptor() {
        if (okhttpInterceptor == null) {
            okhttpInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request originRequest = chain.request();
                    Request request = originRequest;
                    // The JSON is built anew for each request, giving for example
                    // {"original_deviceid":"default_device_id","oaid":"default_oaid","google_id":"default_gaid"}
                    // before any setter runs. A null identifier leaves its key out, because
                    // JSONObject.put with a null value removes the mapping.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put(KEY_ORIGINAL_DEVICE_ID, originalDeviceId);
                        jsonObject.put(KEY_OAID, oaid);
                        jsonObject.put(KEY_GOOGLE_ID, googleId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String method = originRequest.method();
                    if (HTTP_METHOD_POST.equals(method)) {
                        // A FormBody cannot be changed, so a new one is built from the encoded
                        // pairs. Pairs with an empty name are only logged and dropped, and a null
                        // value becomes "". BIParams is added last through add, which encodes it.
                        if (originRequest.body() instanceof FormBody) {
                            FormBody.Builder newFormBody = new FormBody.Builder();
                            FormBody oidFormBody = (FormBody) originRequest.body();
                            for (int i = 0; i < oidFormBody.size(); i++) {
                                if (!TextUtils.isEmpty(oidFormBody.encodedName(i))) {
                                    newFormBody.addEncoded(oidFormBody.encodedName(i), oidFormBody.encodedValue(i) == null ? "" : oidFormBody.encodedValue(i));
                                } else {
                                    SDKLog.i("[REQUEST].[PARAMS].[POST KEY NULL]", oidFormBody.encodedName(i) + " = " + oidFormBody.encodedValue(i) + "\n");
                                }
                            }
                            newFormBody.add(KEY_ID_MAPPING_PARAMETER, jsonObject.toString());
                            Request.Builder oidRequestBuilder = originRequest.newBuilder().post(newFormBody.build());
                            request = oidRequestBuilder.build();
                        } else {
                            // Other POST bodies, such as JSON or multipart, are kept as they are,
                            // and the parameter goes into the query string instead.
                            // setQueryParameter replaces any existing BIParams value.
                            HttpUrl.Builder oidUrlBuilder = originRequest.url().newBuilder();
                            oidUrlBuilder.setQueryParameter(KEY_ID_MAPPING_PARAMETER, jsonObject.toString());
                            Request.Builder oidRequestBuilder = originRequest.newBuilder().url(oidUrlBuilder.build()).post(originRequest.body());
                            request = oidRequestBuilder.build();
                        }
                    } else if (HTTP_METHOD_GET.equals(method)) {
                        HttpUrl.Builder oidUrlBuilder = originRequest.url().newBuilder();
                        oidUrlBuilder.setQueryParameter(KEY_ID_MAPPING_PARAMETER, jsonObject.toString());
                        Request.Builder oidRequestBuilder = originRequest.newBuilder().url(oidUrlBuilder.build());
                        request = oidRequestBuilder.build();
                    }
                    return chain.proceed(request);
                }
            };
        }
        return okhttpInterceptor;
    }

    /**
     * 埋点 sdk注入
     */
    public void injectGAInstance(IGASDK gaSdk) {
        // contains uses equals, so registering the same SDK twice keeps only one entry.
        synchronized (GASdkList) {
            if (!GASdkList.contains(gaSdk)) GASdkList.add(gaSdk);
        }
    }

    public void setOriginalDeviceId(String originalDeviceId) {
        this.originalDeviceId = originalDeviceId;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public String getOriginalDeviceId() {
        return originalDeviceId;
    }

    public String getOaid() {
        return oaid;
    }

    public String getGoogleId() {
        return googleId;
    }
}
