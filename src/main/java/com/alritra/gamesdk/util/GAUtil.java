/*
 * Each helper appends one login field to a ParamsBuilder only when it is present and non-empty,
 * and returns the same builder so calls chain; the two take their arguments in opposite order.
 */
package com.alritra.gamesdk.util;

import android.text.TextUtils;

import com.calrivik.log.builder.ParamsBuilder;
import com.alritra.gamesdk.event.data.LoginEventData;

/**
 * Adds login facts to analytics parameters; a null login adds nothing.
 */
public class GAUtil {

    public static ParamsBuilder appendInternalChannelName(LoginEventData.Login login, ParamsBuilder builder) {
        if (login != null && !TextUtils.isEmpty(login.internalChannelName)) {
            builder.append("sdk_internal_channel_name", login.internalChannelName);
        }
        return builder;
    }

    public static ParamsBuilder appendLoginUserNameType(ParamsBuilder builder, LoginEventData.Login login) {
        // extras must exist and hold a non-empty sdk_login_user_name_type; otherwise the builder
        // is returned unchanged.
        if (login != null && login.extras != null
                && !TextUtils.isEmpty(login.extras.get("sdk_login_user_name_type"))) {
            builder.append("sdk_login_user_name_type", login.extras.get("sdk_login_user_name_type"));
        }
        return builder;
    }
}
