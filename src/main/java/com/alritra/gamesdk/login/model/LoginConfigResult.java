/*
 * Builds a LoginConfig from the result JSON. The opt getters make a missing flag false and a
 * missing tips value an empty string. Each entry of the "sdks" array is mapped to a SdkInfo and
 * appended in array order, and the name of the first entry marked force is recorded as forceLogin.
 */
package com.alritra.gamesdk.login.model;

import android.text.TextUtils;

import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginConfigResult extends ResultBase<LoginConfigResult> {

    public LoginConfig loginConfig;

    @Override
    protected void parseResult(JSONObject jsonObject) {

        // A null input leaves loginConfig null rather than an all-false config.
        if(jsonObject != null){

            loginConfig = new LoginConfig();
            loginConfig.local = jsonObject.optBoolean("local");
            loginConfig.snsIdVisible=jsonObject.optBoolean("snsIdVisible");
            loginConfig.account=jsonObject.optBoolean("account");
            loginConfig.single = jsonObject.optBoolean("single");
            loginConfig.tips = jsonObject.optString("tips");

            JSONArray array = jsonObject.optJSONArray("sdks");

            // sdks stays the empty list of LoginConfig when the array is absent or empty.
            if(array!= null && array.length()>0){
                int length = array.length();
                loginConfig.sdks = new ArrayList<>();

                LoginConfig.SdkInfo sdkInfo;
                for(int i = 0;i<length;i++){
                    sdkInfo = Util.fromJson(array.optJSONObject(i).toString(),LoginConfig.SdkInfo.class);
                    // The first forced entry wins: with A (not forced), B (forced) and C (forced),
                    // forceLogin becomes "B", and C does not replace it.
                    if(TextUtils.isEmpty(loginConfig.forceLogin) && sdkInfo.force){
                        loginConfig.forceLogin = sdkInfo.name;
                    }

                    loginConfig.sdks.add(sdkInfo);
                }
            }
        }

    }
}
