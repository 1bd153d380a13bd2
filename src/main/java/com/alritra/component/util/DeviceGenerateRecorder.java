/*
 * Collects diagnostics for device-id generation: start and end marks with a status for each of the
 * GAID and OAID fetches, the OAID retry count, reasons, invalid value and error text, and which
 * source built the device id. Callers mark each event as it happens, then getJsonStr snapshots
 * everything into one JSON string.
 */
package com.alritra.component.util;

import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceGenerateRecorder {
    /**
     * Slot 0 holds the start mark and slot 1 the end mark, both from SystemClock.elapsedRealtime,
     * so durations are not affected by wall-clock changes.
     */
    private final long[] mGaidGenerateTimeArray = new long[2];
    private static final int S_GENERATE_START_TIME_INDEX = 0;
    private static final int S_GENERATE_END_TIME_INDEX = 1;

    private final long[] mOaidGenerateTimeArray = new long[2];
    /**
     * These status codes are reported as oaid_status and gaid_status: a fetch goes from INIT to
     * LOADING at its start mark and to LOADED or TIMEOUT at its end mark.
     */
    private static final int S_STATUS_INIT = 0;
    private static final int S_STATUS_LOADING = 1;
    private static final int S_STATUS_LOADED = 2;
    private static final int S_STATUS_TIMEOUT = 3;

    public static final int S_GET_OAID_TIMEOUT = 1;
    public static final int S_GET_OAID_FAIL = 2;

    public static final int S_DVID_GENERATE_BY_GAID = 0;
    public static final int S_DVID_GENERATE_BY_OAID = 1;
    public static final int S_DVID_GENERATE_BY_LOCAL_UUID = 2;

    private int mGaidGenerateStatus = S_STATUS_INIT;
    private int mOaidGenerateStatus = S_STATUS_INIT;

    /**
     * Stays -1 in the JSON until markDvidGenerateType records a type.
     */
    private int mDeviceIDGenerateType = -1;

    private int mOaidRetryCount = 0;
    private String mOaidRetryReason = "";

    private String mOaidInvalidValue = "";
    private String mOaidErrorMsg = "";

    public DeviceGenerateRecorder() {

    }

    public void markGetGAIDStart() {
        mGaidGenerateTimeArray[S_GENERATE_START_TIME_INDEX] = SystemClock.elapsedRealtime();
        mGaidGenerateStatus = S_STATUS_LOADING;
    }

    public void markGetGAIDEnd(boolean isTimeout) {
        mGaidGenerateTimeArray[S_GENERATE_END_TIME_INDEX] = SystemClock.elapsedRealtime();
        if (isTimeout) {
            mGaidGenerateStatus = S_STATUS_TIMEOUT;
        } else {
            mGaidGenerateStatus = S_STATUS_LOADED;
        }
    }

    public void markGetOAIDStart() {
        mOaidGenerateTimeArray[S_GENERATE_START_TIME_INDEX] = SystemClock.elapsedRealtime();
        mOaidGenerateStatus = S_STATUS_LOADING;
    }

    public void markGetOAIDEnd(boolean isTimeout) {
        mOaidGenerateTimeArray[S_GENERATE_END_TIME_INDEX] = SystemClock.elapsedRealtime();
        if (isTimeout) {
            mOaidGenerateStatus = S_STATUS_TIMEOUT;
        } else {
            mOaidGenerateStatus = S_STATUS_LOADED;
        }
    }

    public void markDvidGenerateType(int type) {
        mDeviceIDGenerateType = type;
    }

    /**
     * End minus start. With neither mark set this gives 0; with only the start set, the end is
     * still 0, so the result is the negated start time.
     */
    private long calculateTimeArrayDuration(long[] timeArray) {
        return timeArray[S_GENERATE_END_TIME_INDEX] - timeArray[S_GENERATE_START_TIME_INDEX];
    }

    /**
     * 记录oaid无效情况<br>
     *
     * @param oaid
     */
    public void markGetInvalidOaid(String oaid) {
        mOaidInvalidValue = oaid;
    }

    public void markOaidRetryCountPlus() {
        mOaidRetryCount++;
    }

    public void markOaidRetryReason(String reason) {
        // Reasons accumulate, each followed by a comma: two calls with "timeout" leave
        // "timeout,timeout,".
        mOaidRetryReason += reason + ",";
    }

    /**
     * 记录oaid获取失败情况
     *
     * @param oaidErrorMsg
     */
    public void markGetOAIDErrorMsg(String oaidErrorMsg) {
        mOaidErrorMsg = oaidErrorMsg;
    }

    public String getJsonStr() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oaid_duration", calculateTimeArrayDuration(mOaidGenerateTimeArray));
            jsonObject.put("oaid_status", mOaidGenerateStatus);
            jsonObject.put("oaid_retry_count", mOaidRetryCount);
            jsonObject.put("oaid_retry_reason", mOaidRetryReason);
            jsonObject.put("oaid_invalied_value", mOaidInvalidValue);
            jsonObject.put("oaid_error_msg", mOaidErrorMsg);
            jsonObject.put("gaid_duration", calculateTimeArrayDuration(mGaidGenerateTimeArray));
            jsonObject.put("gaid_status", mGaidGenerateStatus);
            jsonObject.put("dvid_generate_type", mDeviceIDGenerateType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
