/*
 * Lazily created singleton holding SDKCreate entries in its own list. regist(sdk) appends and
 * allows duplicates. getAllSDK returns that live list, so entries added through the inherited
 * regist(name, sdk) never appear in it.
 */
package com.alritra.pushbase.third.manager;

import com.alritra.pushbase.third.SDKCreate;

import java.util.ArrayList;
import java.util.List;

public class OnCreateRegister extends SDKRegister<SDKCreate> {

    public static OnCreateRegister getIns(){
        return Holder.ins;
    }

    private static class Holder{
        private static final OnCreateRegister ins = new OnCreateRegister();
    }
    private List<SDKCreate> createList = new ArrayList<SDKCreate>();

    public void regist(SDKCreate sdk) {
        createList.add(sdk);
    }

    @Override
    public List<SDKCreate> getAllSDK() {
        return createList;
    }
}
