/*
 * Holds a single shared string key-value store whose current file is chosen by get(name). Each
 * file holds a JSON object encoded as Base64. Writes stay in memory until commit rewrites the
 * current file and reloads it. Because there is one instance, switching files with get drops any
 * uncommitted changes to the previous file.
 */
package com.alritra.gamesdk.data;

import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.Base64;
import com.alritra.gamesdk.util.SDKLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalKVReader implements Reader {

    private JSONObject json = null;
    private static LocalKVReader reader = null;

    private String rootDir = null;
    private String name = null;

    private File storeFile = null;

    private LocalKVReader() {
        rootDir = SDKWrapper.getInstance().getDBFolderPath(SDKWrapper.getInstance().getContext());
    }

    /**
     * Created lazily on the first call.
     */
    public static LocalKVReader getInstance() {
        if (reader == null) {
            reader = new LocalKVReader();
        }
        return reader;
    }

    @Override
    public Reader get(String name) {
        this.name = name;
        storeFile = new File(rootDir, this.name);
        // json is reset so that a missing or unreadable file reads as empty rather than showing
        // the previous file's data.
        json = null;
        refresh();
        return this;
    }

    @Override
    public void refresh() {

        // storeFile stays null until get() has chosen a file
        if (storeFile != null && storeFile.exists() && storeFile.isFile() && storeFile.canRead()) {
            try (FileInputStream in = new FileInputStream(storeFile)) {
                byte[] buf = new byte[in.available()];
                in.read(buf);
                // Both the bytes-to-text step here and the encoding in commit use the platform
                // default charset.
                byte[] decode = Base64.decode(new String(buf));
                String string = new String(decode);
                json = new JSONObject(string);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String read(String key) {
        SDKLog.i("read key:[" + key + "]");
        if (json != null && !TextUtils.isEmpty(key) && json.has(key)) {
            return json.optString(key);
        }
        return null;
    }

    @Override
    public Reader write(String key, String value) {
        SDKLog.i("write key:[" + key + "]  value:[" + value + "]");
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            SDKLog.e("write key:[" + key + "] value:[" + value + "] failed");
            return this;
        }
        try {
            if (json == null)
                json = new JSONObject();
            json.put(key, value);
        } catch (JSONException e) {
            SDKLog.e(e.getMessage(), e);
        }
        return this;
    }

    @Override
    public Reader clear(String key) {
        if (json != null) {
            json.remove(key);
        }
        return this;
    }

    @Override
    public void commit() {
        // Before the first get, storeFile is null, so commit writes nothing.
        if (json != null && storeFile != null) {
            String jsonStr = json.toString();
            try {
                String str = Base64.encode(jsonStr.getBytes());
                try (FileOutputStream fos = new FileOutputStream(storeFile)) {
                    fos.write(str.getBytes());
                    fos.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        refresh();
    }

    /**
     * Returns the reader's own object, so changes made through it show up in later reads and
     * commits.
     */
    public JSONObject getJson() {
        return json;
    }
}
