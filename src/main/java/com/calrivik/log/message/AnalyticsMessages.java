/*
 * Stores event JSON objects in the local database and uploads the stored events to a server in
 * batches, from one low-priority background thread. getInstance hands out one instance per
 * application context. enqueueEventMessage, setPaused and deleteAll only post messages to the
 * worker's Handler, whose thread then runs sendData or deletes all events. sendData reads batches
 * from DbAdapter and POSTs each one through sendHttpRequest. A batch is deleted only after a 200
 * response, so any failure leaves it stored for a later flush.
 */
package com.calrivik.log.message;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.calrivik.log.adapter.DbAdapter;
import com.calrivik.log.ebarton.BaseUrl;
import com.calrivik.log.exceptions.ConnectErrorException;
import com.calrivik.log.utils.GASDKLog;
import com.calrivik.log.utils.NetworkUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsMessages {

    /**
     * Keyed by application context, so every Context of one app shares a single instance and a
     * single worker thread.
     */
    private static final Map<Context, AnalyticsMessages> S_INSTANCES = new HashMap<>();

    private static final String TAG = "GA.AnalyticsMessages";
    private static final String UPLOAD_PATH = "api/bilog5/ga";
    private static final int FLUSH_QUEUE = 3;
    private static final int DELETE_ALL = 4;
    /**
     * Maximum number of events requested from DbAdapter.generateDataString for each upload.
     */
    private static final int EVENT_UPLOAD_NUM_ONCE = 10;

    private final Worker mWorker;
    private final Context mContext;
    private final DbAdapter mDbAdapter;
    private String serverUrl;
    /**
     * Volatile because callers set it on their own threads while the worker thread reads it in
     * sendData.
     */
    private volatile boolean paused;

    private AnalyticsMessages(Context context) {
        mContext = context;
        mDbAdapter = DbAdapter.getInstance();
        mWorker = new Worker();
    }

    public static AnalyticsMessages getInstance(Context messageContext) {
        synchronized (S_INSTANCES) {
            // Normalising to the application context makes activities and services of the same app
            // map to one entry.
            Context appContext = messageContext.getApplicationContext();
            AnalyticsMessages ret;
            if (!S_INSTANCES.containsKey(appContext)) {
                ret = new AnalyticsMessages(appContext);
                S_INSTANCES.put(appContext, ret);
            } else {
                ret = S_INSTANCES.get(appContext);
            }

            return ret;
        }

    }

    public void init(String baseUrl) {
        // baseUrl is joined to UPLOAD_PATH with no separator, so it must end with "/".
        this.serverUrl = baseUrl + UPLOAD_PATH;
    }

    /**
     * The event is saved before the flush is posted, so a failed upload still leaves it stored. A
     * negative addJSON result is only logged and the flush is still posted. Any exception is
     * printed and swallowed.
     */
    public void enqueueEventMessage(JSONObject payload) {
        try {
            // Holding the adapter lock keeps this insert from interleaving with the batch read in
            // sendData.
            synchronized (mDbAdapter) {
                int ret = mDbAdapter.addJSON(payload);
                if (ret < 0) {
                    GASDKLog.d(TAG, "Failed to enqueue the event: " + payload);
                }
                Message m = Message.obtain();
                m.what = FLUSH_QUEUE;

                mWorker.runMessage(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // While paused, flushes leave the events stored; resuming flushes them.
    public void setPaused(boolean paused) {
        this.paused = paused;
        // Pausing posts nothing; a flush that is already queued sees the flag and returns.
        if (!paused) {
            Message m = Message.obtain();
            m.what = FLUSH_QUEUE;
            mWorker.runMessage(m);
        }
    }

    //删除本地所有存储数据
    public void deleteAll() {
        // Runs on the worker thread, so the delete is ordered after any flush already queued.
        Message m = Message.obtain();
        m.what = DELETE_ALL;

        mWorker.runMessage(m);
    }

    private class Worker {
        private static final String TAG = "GA.AnalyticsMessages";
        private final Object mHandlerLock = new Object();
        private final Handler mHandler;

        Worker() {
            // Started before getLooper, which blocks until the thread's Looper is ready.
            HandlerThread thread = new HandlerThread("com.gasdk.worker", Thread.MIN_PRIORITY);
            thread.start();
            mHandler = new AnalyticsMessageHandler(thread.getLooper());
        }

        void runMessage(Message msg) {
            synchronized (mHandlerLock) {
                if (mHandler == null) {
                    GASDKLog.i(TAG, "Dead worker dropping a message: " + msg.what);
                } else {
                    mHandler.sendMessage(msg);
                }
            }
        }

        private class AnalyticsMessageHandler extends Handler {
            AnalyticsMessageHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                // Catching RuntimeException keeps one failing flush or delete from propagating out
                // of the Looper and ending the worker thread.
                try {
                    if (msg.what == FLUSH_QUEUE) {
                        sendData();
                    } else if (msg.what == DELETE_ALL) {
                        try {
                            mDbAdapter.deleteAllEvents();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        GASDKLog.i(TAG, "Unexpected message received by SensorsData worker: " + msg);
                    }
                } catch (RuntimeException e) {
                    GASDKLog.i(TAG, "Worker threw an unhandled exception :" + e);
                }
            }
        } // AnalyticsMessageHandler
    } // Worker


    /**
     * Runs on the worker thread, looping over batches. Each pass reads up to EVENT_UPLOAD_NUM_ONCE
     * events and sends them. On success it deletes them with cleanupEvents, whose result becomes
     * the new count, and the loop goes on while count is above zero. No data, or the first failure
     * (which sets count to 0), ends the flush.
     */
    private void sendData() {
        if (paused) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            GASDKLog.i(TAG, "Please check your network ！！！");
            return;
        }

        int count = 100;
        while (count > 0) {
            boolean deleteEvents = true;
            String[] eventsData;
            synchronized (mDbAdapter) {
                // In the returned array, [0] is the id passed to cleanupEvents and [1] is the
                // request body sent to the server.
                eventsData = mDbAdapter.generateDataString("events", EVENT_UPLOAD_NUM_ONCE);
            }
            if (eventsData == null) {
                return;
            }
            String lastId = eventsData[0];

            GASDKLog.i(TAG, "sendData: ================>>" + mDbAdapter.cacheItems());

            try {
                sendHttpRequest(eventsData);
            } catch (ConnectErrorException ce) {
                GASDKLog.i(TAG, "Connection error: " + ce.getMessage());
                deleteEvents = false;
            } catch (Exception ex) {
                ex.printStackTrace();
                deleteEvents = false;
            } finally {
                // Because the delete sits in finally, only a normal return from sendHttpRequest
                // removes the batch; any caught exception keeps it.
                if (deleteEvents) {
                    count = mDbAdapter.cleanupEvents(lastId);
                } else {
                    count = 0;
                }
            }
        }
    }

    private void sendHttpRequest(String[] eventsData) throws ConnectErrorException {
        // If init was never called, falls back to BaseUrl.INTERNAL plus UPLOAD_PATH and keeps it for
        // later calls.
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = BaseUrl.INTERNAL.getBaseUrl() + UPLOAD_PATH;
        }
        sendHttpRequest(serverUrl, eventsData[1]);
    }

    /**
     * Sends msg as the raw POST body in UTF-8, under a form-urlencoded content type, with
     * 10-second connect and read timeouts. Any exception raised inside is rethrown as
     * ConnectErrorException, including the IOException for a non-200 code.
     */
    private void sendHttpRequest(String url, String msg) throws ConnectErrorException {

        URL endpointUrl = null;
        HttpURLConnection connection = null;
        OutputStream out = null;
        InputStream in = null;
        BufferedOutputStream bout = null;

        GASDKLog.i(TAG, "--------------------------------- server url:" + url + "\n");
        long start = System.currentTimeMillis();
        try {
            endpointUrl = new URL(url);
            connection = (HttpURLConnection) endpointUrl.openConnection();

            if (connection == null) {
                GASDKLog.i(TAG, String.format("can not connect %s, it shouldn't happen", endpointUrl.toString()));
                return;
            } else {
                // With redirects disabled, a 3xx reply reaches the response-code check and fails
                // the batch.
                connection.setInstanceFollowRedirects(false);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(10000);
            }

            connection.connect();
            out = connection.getOutputStream();
            bout = new BufferedOutputStream(out);
            bout.write(msg.getBytes(StandardCharsets.UTF_8));
            bout.flush();

            // HttpURLConnection.getInputStream throws FileNotFoundException for replies such as
            // 404, so the error stream is read instead to consume the body.
            try {
                in = connection.getInputStream();
            } catch (FileNotFoundException e) {
                in = connection.getErrorStream();
            }
            final byte[] response = slurp(in);
            // Closed here, then set to null so that closeStream in finally skips it.
            in.close();
            in = null;

            String ret_content = new String(response, StandardCharsets.UTF_8);
            final int responseCode = connection.getResponseCode();

            // A non-200 code throws, so sendData keeps the batch.
            if (responseCode != 200) {
                GASDKLog.printJson(TAG, msg, "invalid message");
                throw new IOException("response code " + responseCode);
            }
            GASDKLog.d(TAG, "sendHttpRequest your report msg is : \n");

            GASDKLog.d(TAG, "\n========================================GA Log========================================\n" +
                    msg);
            GASDKLog.d(TAG, "\n========================================GA Log========================================\n\n");

            Log.i(TAG, String.format(Locale.CHINA, "---------------------------------ret_content: %s", ret_content));
            Log.i(TAG, String.format(Locale.CHINA, "---------------------------------ret_code: %d", responseCode));
            Log.i(TAG, String.format(Locale.CHINA, "---------------------------------time: %d", System.currentTimeMillis() - start));

        } catch (Exception e) {
            e.printStackTrace();
            throw new ConnectErrorException(e);
        } finally {
            closeStream(bout, out, in, connection);
        }
    }

    //转换输入流为二进制码
    private byte[] slurp(final InputStream inputStream) throws IOException {

        // Reads in chunks of up to 8192 bytes until read returns -1. For example, a 20000-byte
        // body may arrive as 8192 + 8192 + 3616 bytes, though read may return fewer bytes per
        // call.
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        byte[] data = new byte[8192];

        while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }
        buffer.flush();
        return buffer.toByteArray();
    }

    //关闭流正常步骤
    private void closeStream(BufferedOutputStream bout, OutputStream out, InputStream in, HttpURLConnection connection) {
        if (bout != null) {
            try {
                bout.close();
            } catch (Exception e) {
                GASDKLog.i(TAG, e.getMessage());
            }
        }

        if (out != null) {
            try {
                out.close();
            } catch (Exception e) {
                GASDKLog.i(TAG, e.getMessage());
            }
        }

        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
                GASDKLog.i(TAG, e.getMessage());
            }
        }
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                GASDKLog.i(TAG, e.getMessage());
            }
        }
    }
}
