/*
 * Defines the string keys used to name the fields of an analytics event JSON object. Top-level
 * keys sit here, and the two inner interfaces hold the keys for the nested "properties" and "lib"
 * objects. Every field of an interface is implicitly public, static and final, so each key is a
 * compile-time constant.
 */
package com.calrivik.log.ebarton;

public interface GAEventKey {

    /**
     * Keys for top-level fields of the base event object. GAJsonFromatManager.genarateSendJson
     * also puts the nested properties and lib objects into that same object.
     */
    String GA_EVENT = "event";
    String GA_EVENT_TIME = "event_time";
    String GA_USER_ID = "user_id";
    String GA_PROJECT_ID = "project_id";
    String GA_CLIENT_ID = "client_id";
    String GA_TYPE = "type";
    String GA_DEVICE_ID = "device_id";

    /**
     * Keys for the nested properties object, which is itself stored in the base object under
     * GA_PPT_MAIN_KEY.
     */
    interface PropertiesEventKey {
        //json properties
        String GA_PPT_MAIN_KEY = "properties";
        //手机制造商，手机型号，手机os版本，网络情况，包版本，唯一机器码，游戏ID
        String GA_PPT_PHONE_MAKER = "phone_maker";
        String GA_PPT_PHONE_MODEL = "phone_model";
        String GA_PPT_OS_VERSION = "os_version";
        String GA_PPT_VERSION_NAME = "sdk_manifest_version_name";
        String GA_PPT_VERSION_CODE = "sdk_manifest_version_code";
        String GA_PPT_LOCAL_UUID = "sdk_local_uuid";
        String GA_PPT_TRACK_ID = "sdk_track_id";
        String GA_PPT_UUID = "uuid";
        String GA_PPT_GOOGLE_ID = "google_id";
        String GA_PPT_OAID = "oaid";
        String GA_PPT_GAME_ID = "game_id";
        String GA_PPT_PLAY_SERVICE_VERSION = "sdk_google_play_service";
        String GA_PPT_OS_NAME = "os_name";
        String GA_PPT_API_VERSION = "api_version";
        String GA_PPT_ACCEPT_PRIVACY = "sdk_accept_privacy";
        String GA_PPT_NETWORK ="network";
        String GA_PPT_DEVICE_META ="sdk_device_meta";
        String GA_PPT_PHONE_CARRIER ="phone_carrier";
        String GA_PPT_URL = "ga_ppt_url";
        String GA_PPT_PROJECT_CLIENT_ID ="proj_client_id";
        String GA_PPT_PROJECT_ID ="proj_project_id";
    }

    /**
     * Keys for the nested lib object, which is stored in the base object under GA_lib_MAIN_KEY.
     */
    interface LibEventKey {
        //json lib
        String GA_lib_MAIN_KEY = "lib";
        String GA_LIB_VERSION = "lib_version";
        String GA_LIB_TYPE = "lib_type";
    }


}
