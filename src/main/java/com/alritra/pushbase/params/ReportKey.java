/*
 * Defines the parameter names used in token reports as constants; ReportPushToken imports them
 * statically and uses them as keys of the form-encoded body, so changing a value changes the field
 * name the server receives.
 */
package com.alritra.pushbase.params;

public interface ReportKey {
    /**
     * 上报全局token常用的key
     */
    String PUSH_TOKEN_TYPE="type";
    String PUSH_TOKEN_TOKEN="token";
    String PUSH_TOKEN_PROJECT_ID = "projectId";
    String PUSH_TOKEN_PRODUCT_ID="productId";
    String PUSH_TOKEN_CLIENT_ID="clientId";
    String PUSH_TOKEN_APP_ID="appId";
    String PUSH_TOKEN_CLOUD_ID="cloudId";
    String PUSH_TOKEN_USER_ID="userId";
    String PUSH_TOKEN_OS_NAME="osName";
    String PUSH_TOKEN_LANGUAGE="language";
    String PUSH_TOKEN_TIMEZONE="timeZone";
    String PUSH_TOKEN_PACKAGE="package";
    String PUSH_TOKEN_PERMISSION = "pushPermission";
    String PUSH_TOKEN_BUNDLEID="bundleId";
    String PUSH_TOKEN_JPUSH_APPKEY="jPushAppKey";
    String PUSH_TOKEN_OPPOPUSH_APPKEY="oppoPushAppKey";
    String PUSH_BASE_VERSION= "sdk_c_version";
    String PUSH_SP_USERID = "push_sp_uid";
}
