/*
 * Collects SDKPermission plug-ins in one shared list, in the order they are registered, through
 * regist.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPermission;

import java.util.ArrayList;
import java.util.List;

public class PermissionSDKs {

    private static PermissionSDKs instance = null;

    public static PermissionSDKs get(){
        if(instance == null){
            instance = new PermissionSDKs();
        }

        return instance;
    }

    private List<SDKPermission> permissionsSDKs = null;

    private PermissionSDKs(){
        this.permissionsSDKs = new ArrayList<>();
    }

    public void regist(SDKPermission sdk){
        permissionsSDKs.add(sdk);
    }

    /**
     * Returns the live list rather than a copy, or null when the list is empty, so callers must
     * check for null before they iterate.
     */
    public List<SDKPermission> getAll(){
        if(permissionsSDKs.size() > 0){
            return permissionsSDKs;
        }else{
            return null;
        }
    }
}
