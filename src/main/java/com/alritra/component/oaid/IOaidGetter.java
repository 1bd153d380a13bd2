package com.alritra.component.oaid;

import android.content.Context;

/**
 * Reads the OAID (e.g. through a vendor OAID SDK); answers once through the updater.
 */
public interface IOaidGetter {

    /**
     * OaidSDK installs one through OaidGetterManager that passes the vendor's answer on unchanged.
     */
    void getOaid(Context context, Oaid.AppIdsUpdater appIdsUpdater);
}
