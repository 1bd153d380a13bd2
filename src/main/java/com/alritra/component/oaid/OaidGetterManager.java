/*
 * Process-wide router that hands OAID requests to one pluggable IOaidGetter and also stores a
 * permission-request flag for other code to read.
 */
package com.alritra.component.oaid;

import android.content.Context;

public class OaidGetterManager {
    private static volatile OaidGetterManager sIns;
    private IOaidGetter mGetter;

    private boolean mEnableRequestOaidPermission=false;

    private OaidGetterManager() {

    }

    public static OaidGetterManager getInstance() {
        // Double-checked locking; the volatile field keeps another thread from seeing a partly
        // built instance.
        if (sIns == null) {
            synchronized (OaidGetterManager.class) {
                if (sIns == null) {
                    sIns = new OaidGetterManager();
                }
            }
        }
        return sIns;
    }

    public void setOaidGetter(IOaidGetter getter) {
        mGetter = getter;
    }

    public void getOaid(Context context, Oaid.AppIdsUpdater appIdUpdater) {
        // Read once into a local so the null check and the call use the same getter even if
        // setOaidGetter runs meanwhile.
        IOaidGetter getter = mGetter;
        if (getter != null) {
            getter.getOaid(context, appIdUpdater);
        } else {
            // With no getter installed, the failure is reported at once on the caller's thread,
            // with support false and empty ids.
            appIdUpdater.onIdsAvalid(false, "", "", "", "not contains oaidGetter");
        }
    }

    public boolean isEnableRequestOaidPermission() {
        return mEnableRequestOaidPermission;
    }

    public void setEnableRequestOaidPermission(boolean mEnableRequestOaidPermission) {
        this.mEnableRequestOaidPermission = mEnableRequestOaidPermission;
    }
}
