/*
 * Declares the operations of one analytics SDK instance: tracking events and profile updates with
 * builder-supplied parameters, user and common parameters, local cache limits and deletion,
 * privacy consent, and pausing or resuming the tracking thread.
 */
package com.calrivik.log.logapi;

import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.EventType;
import com.calrivik.log.ebarton.ProfileType;

public interface IGASDK {
     /**
      * GASDKManager.acceptPrivacy calls this on every registered instance.
      */
     void userAgreePrivacy();

     void track(EventType type, String eventName, ParamsBuilder params);

     void track(String eventName, ParamsBuilder params);

     boolean isMainProcess();

     void setUserId(String userId);

     void deleteAll();

     void profileTrack(ProfileType type, ParamsBuilder params);

     void setMaxCacheLogItems(long maxLogItems);

     long getMaxCacheSize();

     void addCommonParameter(String key, String value);

     void stopTrackTaskThread();

     void resumeTrackTaskThread();
}
