/*
 * Holds the message, attachments, photo list, int flags and owner id of one share request together
 * with a callback, exposed through plain getters and setters.
 */
package com.alritra.gamesdk.event.data;

import android.net.Uri;

import com.alritra.gamesdk.api.SDKCallBack;

import java.util.ArrayList;
import java.util.List;

public class VkShareData {
    private String message;
    /**
     * attachments starts as an empty string and photos as an empty list, while message stays null
     * until set.
     */
    private String attachments = "";
    private List<Uri> photos = new ArrayList<Uri>();
    /**
     * The int fields all default to 0 when not set.
     */
    private int friendsOnly = 0;
    private int fromGroup = 0;
    private int ownerId = 0;

    private SDKCallBack.Base1 callback;

    public void setMessage(String msg) {
        this.message = msg;
    }

    public String getMessage() {
        return message;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setPhotos(List<Uri> photoUris) {
        // The list is stored as given, not copied, and may be replaced with null.
        this.photos = photoUris;
    }

    public List<Uri> getPhotos() {
        return photos;
    }

    public int getFriendsOnly() {
        return friendsOnly;
    }

    public void setFriendsOnly(int friendsOnly) {
        this.friendsOnly = friendsOnly;
    }

    public int getFromGroup() {
        return fromGroup;
    }

    public void setFromGroup(int fromGroup) {
        this.fromGroup = fromGroup;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public SDKCallBack.Base1 getCallback() {
        return callback;
    }

    public void setCallback(SDKCallBack.Base1 callback) {
        this.callback = callback;
    }
}
