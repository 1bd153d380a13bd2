/*
 * Stores string key-value pairs in one file in the SDK's database folder. The file name passes
 * through FileEncryptor, and the content is a JSON object encoded by AlriTraUtil.desEncodeString.
 * Loading happens in the constructor and in refresh. write and clear change only the in-memory
 * JSON, and commit rewrites the whole file and then reloads it. Each instance is bound to one
 * file, so get is not supported.
 */
package com.alritra.gamesdk.data;

import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.FileEncryptor;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class IsolationLocalKVReader implements Reader {
    private JSONObject json = null;

    private final String rootDir;
    private String name = null;
    private final File storeFile;

    public IsolationLocalKVReader(String name) {
        rootDir  = SDKWrapper.getInstance().getDBFolderPath(SDKWrapper.getInstance().getContext());
        // If the name transform throws, the raw name is used, so the data then lives in a
        // different file than the transformed name would give.
        try {
            this.name = FileEncryptor.encryptFileName(name);
        } catch (Exception e) {
            e.printStackTrace();
            this.name = name;
        }
        storeFile = new File(rootDir, this.name);
        // Loads any existing content. If the file is missing or fails to load, json stays null
        // until the first write.
        refresh();
    }

    /**
     * Copies data from the older Base64 store into an isolated one, unless the isolated file
     * already exists.
     */
    public static IsolationLocalKVReader fromLocalKVReader(LocalKVReader reader,String isolationName,String originalName) {
        return new MigrateLocalKVReaderToIsolationLocalKVReader().doUpdate(reader,isolationName,originalName);
    }

    @Override
    public Reader get(String name) {
        throw new UnsupportedOperationException("dont support get method");
    }

    @Override
    public void refresh() {
        if (storeFile.exists() && storeFile.isFile() && storeFile.canRead()) {
            try (FileInputStream in = new FileInputStream(storeFile)) {
                // The buffer size comes from available(), and the file is read in one call.
                byte[] buf = new byte[in.available()];
                in.read(buf);
                String cipheredString = new String(buf, StandardCharsets.UTF_8);
                // Any decode or parse failure is caught, which leaves json as it was before.
                String string = AlriTraUtil.desDecodeString(cipheredString);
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
        // optString returns non-string values as their text.
        if (json != null && !TextUtils.isEmpty(key) && json.has(key)) {
            return json.optString(key);
        }
        return null;
    }

    public Reader write(String key, String value) {
        SDKLog.i("write key:[" + key + "]  value:[" + value + "]");
        // An empty key or value is ignored; use clear to remove a key.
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
        // The removal is only in memory until commit.
        if (json != null) {
            json.remove(key);
        }
        return this;
    }

    @Override
    public void commit() {
        // Nothing is written if no data was loaded or written.
        if (json != null && storeFile != null) {
            String jsonStr = json.toString();
            try {
                // encoded before the file is opened, which empties it
                String ciphered = AlriTraUtil.desEncodeString(jsonStr);
                try (FileOutputStream fos = new FileOutputStream(storeFile)) {
                    fos.write(ciphered.getBytes(StandardCharsets.UTF_8));
                    fos.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If writing failed, refresh rereads the old file, and a failed parse leaves the unsaved
        // in-memory changes in place.
        refresh();
    }


    /**
     * True as soon as the file exists, even if it cannot be read; migration uses this to skip
     * copying.
     */
    public boolean isExit() {
        return storeFile.exists();
    }
}
