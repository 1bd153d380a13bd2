/*
 * Collects SDKExLifeMore plug-ins in one shared list, in the order they are registered; callers
 * add them with regist and read them with getAll.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKExLifeMore;

import java.util.ArrayList;
import java.util.List;

public class LifeExMoreSDKs {

    private static LifeExMoreSDKs instance = null;

    public static LifeExMoreSDKs get(){
        if(instance == null){
            instance = new LifeExMoreSDKs();
        }

        return instance;
    }

    private List<SDKExLifeMore> lifeSDKs = null;

    private LifeExMoreSDKs(){
        this.lifeSDKs = new ArrayList<>();
    }

    public void regist(SDKExLifeMore sdk){
        lifeSDKs.add(sdk);
    }

    /**
     * Returns the live list rather than a copy, and returns null instead of an empty list when
     * nothing is registered, so callers must check for null.
     */
    public List<SDKExLifeMore> getAll(){
        if(lifeSDKs.size() > 0){
            return lifeSDKs;
        }else{
            return null;
        }
    }
}
