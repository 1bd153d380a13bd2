/*
 * Describes one share request: the Activity to share from, a result callback, a tracking id, a
 * string map for business data and a map of channel parameters addressed through typed Key
 * objects. The nested subclasses add a single image, text or video payload, or a list of other
 * entries collected by a Builder that refuses to add a media entry directly to another.
 * FBShareConstants collects the Key instances for the channel map, and each entry, including those
 * inside a media list, carries its own extras and callback.
 */
package com.alritra.gamesdk.event.data;

import android.app.Activity;
import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FacebookShareData {
    public static final String ERROR_CODE_UNKNOWN_ERROR = "1000";
    public static final String ERROR_CODE_ILLEGAL_PARAMETER = "1001";
    public static final String ERROR_CODE_CHANNEL_CANCEL = "1002";
    public static final String ERROR_CODE_CHANNEL_ERROR = "1003";

    protected Activity mActivity;
    protected ShareResultCallback shareResultCallback;
    /**
     * Created with each object, so the add and get methods work without any setup; keys and values
     * may be null since it is a HashMap.
     */
    protected Map<String, String> extraForBiz = new HashMap<>();
    /**
     * Keyed by Key.getName, so two Key objects with the same name read and write the same slot
     * whatever their type parameter.
     */
    protected Map<String, Object> extraForChannel = new HashMap<>();
    private String trackID;

    // 添加业务方的数据
    public void addBizData(String key, String value) {
        extraForBiz.put(key, value);
    }

    // 添加业务方的数据
    public void addBizData(Map<String, String> bizData) {
        extraForBiz.putAll(bizData);
    }

    // 获取业务方的数据
    public Map<String, String> getBizData() {
        // Returns the live map, so edits by the caller change this object's data.
        return extraForBiz;
    }

    // 获取业务方的数据
    public String getBizData(String key) {
        return extraForBiz.get(key);
    }

    // 设置渠道方需要的数据
    public <T> FacebookShareData setChannelData(Key<T> key, T data) {
        // Returns this so calls can be chained; a later call with an equal name overwrites the
        // earlier value.
        extraForChannel.put(key.getName(), data);
        return this;
    }

    // 获取渠道方需要的数据
    public <T> T getChannelData(Key<T> key) {
        // The cast is unchecked: if a value was stored under the same name through a Key of
        // another type, the ClassCastException appears only where the caller uses the result.
        return (T)extraForChannel.get(key.getName()); // key不存在时返回null
    }

    // 获取渠道方需要的数据 如果key不存在返回默认值
    public <T> T getChannelData(Key<T> key, T defaultData) {
        // The default is also returned when null was stored explicitly under the key.
        T channelData = (T)extraForChannel.get(key.getName());
        if (channelData == null) {
            return defaultData;
        }
        return channelData;
    }

    public String getTrackID() {
        return trackID;
    }

    public void setTrackID(String trackID) {
        this.trackID = trackID;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public ShareResultCallback getResultCallback() {
        return shareResultCallback;
    }

    public void setShareResultCallback(ShareResultCallback shareResultCallback) {
        this.shareResultCallback = shareResultCallback;
    }

    /**
     * equals and hashCode use only the name, so Key("ref", String.class) equals Key("ref",
     * Integer.class); clazz is exposed through getClazz but plays no part in storage.
     */
    public static final class Key<T> {
        private final String name;
        private final Class<T> clazz;

        public Key(String name, Class<T> clazz) {
            this.name = name;
            this.clazz = clazz;
        }

        public String getName() {
            return name;
        }

        public Class<T> getClazz() {
            return clazz;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Key<?> key = (Key<?>)o;
            return Objects.equals(name, key.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name);
        }

    }

    public interface FBShareConstants {
        //FB参数
        FacebookShareData.Key<String> REF = new Key<>("ref", String.class);
        FacebookShareData.Key<String> PAGE_ID = new Key<>("pageid", String.class);
        FacebookShareData.Key<String> PLACE_ID = new Key<>("placeid", String.class);
        FacebookShareData.Key<String> HASH_TAG = new Key<>("hashtag", String.class);
        @Deprecated
        FacebookShareData.Key<List<String>> PEOPLE_IDS = new Key<>("people_ids", (Class) List.class);
        FacebookShareData.Key<Uri> LINK_URI = new Key<>("link_uri", Uri.class);
        FacebookShareData.Key<String> QUOTE = new Key<>("quote", String.class);
        FacebookShareData.Key<String> CAPTION = new Key<>("caption", String.class);
        FacebookShareData.Key<Boolean> USER_GENERATED = new Key<>("user_generated",
                Boolean.class);
        FacebookShareData.Key<List<FacebookShareData.FacebookShareImageContent>> OTHER_PHOTOS =
                new Key<>("other_photos", (Class) List.class);
        FacebookShareData.Key<FacebookShareData.FacebookShareImageContent> PREVIEW_PHOTO =
                new Key<>("preview_photo", FacebookShareData.FacebookShareImageContent.class);

        //feed参数
        FacebookShareData.Key<String> CONTENT_DESCRIPTION = new Key<>("content_description",
                String.class);
        FacebookShareData.Key<String> CONTENT_TITLE = new Key<>("content_title", String.class);

    }

    public interface ShareResultCallback {
        void onShareSuccess(FacebookShareData data);

        void onShareFail(FacebookShareData data, String error, String msg);
    }

    /**
     * 图片类型的实体
     */
    public static class FacebookShareImageContent extends FacebookShareData {
        private final Uri bitmapUri;

        public FacebookShareImageContent(Uri bitmapUri) {
            this.bitmapUri = bitmapUri;
        }

        public Uri getImageUri() {
            return this.bitmapUri;
        }


    }

    /**
     * 文本类型的实体
     */
    public static class FacebookShareMessageContent extends FacebookShareData {
        private final String content;

        public FacebookShareMessageContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return this.content;
        }
    }

    /**
     * 视频类型的实体
     */
    public static class FacebookShareVideoContent extends FacebookShareData {
        private final Uri videoUri;

        public FacebookShareVideoContent(Uri videoUri) {
            this.videoUri = videoUri;
        }

        public Uri getUri() {
            return this.videoUri;
        }
    }

    public static class FacebookShareMediaContent extends FacebookShareData {

        private final List<FacebookShareData> shareEntities;

        public FacebookShareMediaContent(final List<FacebookShareData> shareEntities) {
            this.shareEntities = shareEntities;
        }

        public List<FacebookShareData> getContents() {
            return shareEntities;
        }

        public static class Builder {
            private final List<FacebookShareData> tyShareBaseContents = new LinkedList<>();

            public Builder addShareContent(FacebookShareData shareBaseContent) {
                // The instanceof test stops a media entry, or a subclass of it, from being added
                // directly; a null argument passes the test and is added. Error is thrown rather
                // than an Exception, so a catch of Exception does not stop it.
                if (shareBaseContent instanceof FacebookShareData.FacebookShareMediaContent) {
                    throw new Error("can't add TyShareMediaContent to TyShareMediaContent");
                }
                tyShareBaseContents.add(shareBaseContent);
                return this;
            }

            public FacebookShareData.FacebookShareMediaContent build() {
                // The builder's own list is handed to the new object without copying, so entries
                // added after build also appear in that built object.
                return new FacebookShareData.FacebookShareMediaContent(tyShareBaseContents);
            }
        }
    }
}
