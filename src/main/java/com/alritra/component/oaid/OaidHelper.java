/*
 * Binds one AppIdsUpdater and, on loadOaid, passes it with the Context to the OaidGetterManager
 * singleton, which delivers the result.
 */
package com.alritra.component.oaid;

import android.content.Context;

/**
 * 获取oaid逻辑
 */
public class OaidHelper extends Oaid {

    public static String TAG = OaidHelper.class.getName();
    private Oaid.AppIdsUpdater _listener;

    public OaidHelper(Oaid.AppIdsUpdater listener, Context ctx) {
        _listener = listener;
    }

    @Override
    public void loadOaid(Context ctx) {
        // With a null listener no request is made and nothing is reported.
        if (_listener != null) {
            OaidGetterManager.getInstance().getOaid(ctx, _listener);
        }
    }

    @Override
    AppIdsUpdater getListener() {
        return _listener;
    }
}
