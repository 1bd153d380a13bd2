/*
 * Parses a login response. exitSDK is read directly, the whole object is mapped onto LoginInfo,
 * and each object entry in "userList" is converted to ServerUserInfo and appended to bindList in
 * array order.
 */
package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;
import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginResult extends ResultBase<LoginResult> implements Serializable {

    public LoginInfo loginInfo  = null;
    /**
     * Stays null, not empty, when userList is missing or empty or no entry converts, so readers
     * must check for null.
     */
    public ArrayList<ServerUserInfo> bindList = null;
    public String exitSDK = null;

    @Override
    protected void parseResult(JSONObject jsonObject) {

        // optString gives an empty string for a missing key, so exitSDK is never null after
        // parsing.
        exitSDK = jsonObject.optString("exitSDK");

        // The whole response object is mapped, not a nested key, so LoginInfo picks its fields
        // from the top level.
        loginInfo = Util.fromJson(jsonObject.toString(),LoginInfo.class);

        JSONArray userList = jsonObject.optJSONArray("userList");

        if(userList != null && userList.length() > 0){
            ServerUserInfo serverUserInfo;
            for(int i = 0 ; i < userList.length() ; i ++){

                JSONObject userJson = userList.optJSONObject(i);

                // Entries that are not objects, or that convert to null, are skipped and the loop
                // carries on.
                if(userJson != null){
                    serverUserInfo = Util.fromJson(userJson.toString(),ServerUserInfo.class);

                    if(serverUserInfo != null){
                        if(bindList == null){
                            bindList = new ArrayList<>();
                        }
                        bindList.add(serverUserInfo);
                    }


                }
            }
        }

    }
}
