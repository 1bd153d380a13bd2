/*
 * Shared register of SDKOnNewIntent entries kept in a plain list. getIns builds the instance on
 * its first call, but the public constructor can also make separate instances. regist appends and
 * allows duplicates, and getAllSDK hands back the live list rather than a copy.
 */
package com.alritra.pushbase.third.manager;

import com.alritra.pushbase.third.SDKOnNewIntent;

import java.util.ArrayList;
import java.util.List;

public class OnNewIntentRegister extends SDKRegister<SDKOnNewIntent> {
    private static OnNewIntentRegister ins;
    private List<SDKOnNewIntent> intentLists;

    public OnNewIntentRegister() {
        intentLists = new ArrayList<SDKOnNewIntent>();
    }

    public static OnNewIntentRegister getIns() {
        if (ins == null) {
            ins = new OnNewIntentRegister();
        }
        return ins;
    }

    public void regist(SDKOnNewIntent sdk) {
        this.intentLists.add(sdk);
    }

    @Override
    public List<SDKOnNewIntent> getAllSDK() {
        return this.intentLists;
    }
}
