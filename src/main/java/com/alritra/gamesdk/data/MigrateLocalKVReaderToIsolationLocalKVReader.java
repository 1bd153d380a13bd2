/*
 * Builds an isolated store from the older shared store. An existing isolated file is returned
 * untouched. Otherwise the older files named isolationName and originalName are merged, with
 * originalName taking precedence on shared keys. The merged result is written into the isolated
 * store and committed.
 */
package com.alritra.gamesdk.data;

import com.alritra.gamesdk.util.SDKLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MigrateLocalKVReaderToIsolationLocalKVReader {
    public IsolationLocalKVReader doUpdate(LocalKVReader localKVReader, String isolationName, String originalName) {
        IsolationLocalKVReader isolationLocalKVReader = new IsolationLocalKVReader(isolationName);
        if (isolationLocalKVReader.isExit()){
            SDKLog.d("doUpdate, isExit()");
            return isolationLocalKVReader;
        }

        // get already reloads the file, so refresh reads it a second time. Afterwards the shared
        // reader is left pointing at originalName.
        localKVReader.get(isolationName).refresh();
        JSONObject jsonIsolation = localKVReader.getJson();
        localKVReader.get(originalName).refresh();
        JSONObject jsonOriginal = localKVReader.getJson();

        JSONObject jsonResult = new JSONObject();
        // Order matters. If a key such as "uid" appears in both files, the second merge overwrites
        // it, so the value from originalName wins.
        mergeJson(jsonIsolation,jsonResult);
        mergeJson(jsonOriginal,jsonResult);

        Iterator<String> results = jsonResult.keys();
        while (results.hasNext()) {
            String key = results.next();
            try {
                // Values are read as text. Empty values are dropped by write.
                isolationLocalKVReader.write(key, jsonResult.getString(key));
            } catch (JSONException e) {
                SDKLog.e("doUpdate, e:"+e.getMessage());
            }
        }

        SDKLog.d("doUpdate, commit");
        isolationLocalKVReader.commit();

        return isolationLocalKVReader;
    }

    private static void mergeJson(JSONObject jsonFrom, JSONObject jsonTo){
        // A null source, meaning a missing or unparsed file, adds nothing.
        if (null == jsonFrom){
            return;
        }
        Iterator<String> results = jsonFrom.keys();
        while (results.hasNext()) {
            String key = results.next();
            try {
                jsonTo.put(key,jsonFrom.opt(key));
            } catch (JSONException e) {
                SDKLog.e("doUpdate, e:"+e.getMessage());
            }
        }
    }
}
