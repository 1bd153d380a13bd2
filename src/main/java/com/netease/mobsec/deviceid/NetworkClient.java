/*
 * Sends a request body by HTTP POST and turns the reply into a Result with a numeric code.
 * fetchToken gets the body bytes from com.netease.mobsec.xs.poly.a, checks the URL, calls post,
 * reads the status field of the JSON reply, and hands the reply's data object to a second method
 * of that class. Codes 1000 and above mark local failures. Code 201 returns the request body
 * Base64-encoded when no usable reply arrives, and 200 carries the processed data.
 */
package com.netease.mobsec.deviceid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.mobsec.xs.network.Result;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkClient {
    public final Context context;
    public final String url;
    public final int timeoutMs;

    /**
     * Clamps the timeout to the range 500 to 10000 ms, so 20000 becomes 10000 and 100 becomes 500.
     * post uses this value for both the connect and the read timeout.
     */
    public NetworkClient(Context context, String serverUrl, int timeout) {
        this.context = context;
        this.url = serverUrl;
        if (timeout >= 10000) {
            timeout = 10000;
        } else if (timeout < 500) {
            timeout = 500;
        }
        this.timeoutMs = timeout;
    }

    public Result fetchToken(String oaid, String vendorId, String clientId, String secret, boolean collectDevInfo, boolean overseas, boolean collectWifiInfo, boolean collectLocationInfo, boolean collectGatewayInfo) {
        byte[] requestData;
        int resultCode;
        String resultString;
        Context context = this.context;
        // A null context or an empty clientId skips building the body, which then yields error
        // 1000 below.
        if (context == null || TextUtils.isEmpty(clientId)) {
            requestData = null;
        } else {
            requestData = com.netease.mobsec.xs.poly.a.aec4f0df9b91(context, oaid, vendorId, clientId, secret, collectDevInfo, overseas,  0, collectWifiInfo, collectLocationInfo, collectGatewayInfo);
        }
        if (requestData == null || requestData.length <= 0) {
            return Result.error(1000);
        }
        try {
            if (!DeviceIdentity.isValidUrl(this.url)) {
                return Result.error(1003);
            }
            String responseString = post(this.url, this.timeoutMs, requestData);
            // post returns null on a non-200 status, on any exception and on a blank charset, so
            // all of these land here. The result is code 201 with the body encoded using flags 10,
            // which is Base64.URL_SAFE plus NO_WRAP.
            if (TextUtils.isEmpty(responseString)) {
                String base64 = Base64.encodeToString(requestData, 10);
                return new Result(201, base64);
            }
            JSONObject json = new JSONObject(responseString);
            // A missing or non-integer status field throws JSONException, which is caught below as
            // 1002.
            int ntCode = json.getInt(decodeString(new char[]{}, ""));
            if (ntCode != 200) {
                // Any server status other than 200 is passed through unchanged with an empty
                // payload.
                return new Result(ntCode, "");
            }
            JSONObject dataObj = json.getJSONObject(decodeString(new char[]{}, ""));
            String dataStr = dataObj.toString();
            // A null context already returned 1000 above, so in practice only an empty data string
            // skips the second call.
            if (context != null && !dataStr.isEmpty()) {
                resultString = com.netease.mobsec.xs.poly.a.wwy66f7bc987(context, dataStr);
            } else {
                resultString = null;
            }
            // A null or empty result from that call becomes error 1005 with an empty string.
            if (TextUtils.isEmpty(resultString)) {
                resultString = "";
                resultCode = 1005;
            } else {
                resultCode = 200;
            }
            return new Result(resultCode, resultString);
        } catch (JSONException e) {
            return Result.error(1002);
        } catch (Exception e) {
            String fallbackData = Base64.encodeToString(requestData, 10);
            return new Result(201, fallbackData);
        }
    }

    /**
     * Returns the body as text only for HTTP 200 with a non-blank charset name, and null in every
     * other case, including any exception. The connection is disconnected on every path.
     */
    public final String post(String serverUrl, int timeout, byte[] body) {
        HttpURLConnection connection = null;
        try {
            try {
                // Proxy.NO_PROXY sends the request directly and ignores any system proxy.
                connection = (HttpURLConnection) new URL(serverUrl).openConnection(Proxy.NO_PROXY);
                if (connection instanceof HttpsURLConnection) {
                    SSLContext sslContext = SSLContext.getInstance(decodeString(new char[]{}, ""));
                    // Null key and trust managers make the SSLContext use the platform defaults,
                    // so server certificates are checked against the system trust store.
                    sslContext.init(null, null, new SecureRandom());
                    ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
                }
                connection.setRequestMethod(decodeString(new char[]{}, ""));
                connection.setRequestProperty(decodeString(new char[]{}, ""), decodeString(new char[]{}, ""));
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                connection.setUseCaches(false);
                // Fixed-length streaming sends a Content-Length header and avoids buffering the
                // whole body in memory.
                connection.setFixedLengthStreamingMode(body.length);
                DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
                dataOutputStream.write(body);
                dataOutputStream.flush();
                dataOutputStream.close();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream responseStream = connection.getInputStream();
                    String charsetName = decodeString(new char[]{}, "");
                    String result = null;
                    if (responseStream != null) {
                        // Only decode the body when the charset name is not blank.
                        int length = charsetName.length();
                        boolean empty = true;
                        int i = 0;
                        while (true) {
                            if (i >= length) {
                                break;
                            }
                            char c = charsetName.charAt(i);
                            if (!Character.isWhitespace(c)) {
                                empty = false;
                                break;
                            }
                            i++;
                        }
                        if (!empty) {
                            try {
                                result = new String(DeviceIdentity.readAllBytes(responseStream), charsetName);
                            } catch (UnsupportedEncodingException e) {
                            }
                        }
                    }
                    return result;
                }
                return null;
            } catch (Exception e) {
                return null;
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Uses the same in-place scheme as the other decodeString methods, with the constants 187 and
     * 69 in the byte-wide branch.
     */
    public static String decodeString(char[] chars, String key) {
        int keyLength = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > '\u00ff') {
                chars[i] = (char) ((c ^ 0xff & key.charAt(i % keyLength)) & 0xffff);
            } else {
                int rotated = ((((c << 7 | c >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 187 & 0xff;
                int mixed = ((rotated << 7 & 0xff ^ rotated >> 1 & 0xff) & 0xff) - 69 & 0xff;
                chars[i] = (char) (((mixed << 5 & 0xff | mixed >> 3 & 0xff) & 0xff ^ key.charAt(i % keyLength)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }
}
