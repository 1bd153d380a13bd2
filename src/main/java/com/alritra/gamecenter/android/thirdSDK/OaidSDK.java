/*
 * Plugs the vendor OAID source into OaidGetterManager and serves the "getOaid" extend command. The
 * constructor registers the extend role and installs a getter that forwards VendorOaid's result
 * unchanged to the updater; command then asks OaidGetterManager for the id and answers through
 * data.extend.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.content.Context;

import com.alritra.component.oaid.IOaidGetter;
import com.alritra.component.oaid.Oaid;
import com.alritra.component.oaid.OaidGetterManager;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamesdk.api.AlriTraClientID;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.vendor.oaid.VendorOaid;

/**
 * Gives the device-id code the vendor's OAID and answers "getOaid": 0 with the id, else 1.
 */
public class OaidSDK implements SDK, SDKExtend {

    public OaidSDK() {
        ExtendSDKs.get().regist(AlriTraClientID.oaid, this);
        OaidGetterManager.getInstance().setOaidGetter(new IOaidGetter() {
            @Override
            public void getOaid(Context context, final Oaid.AppIdsUpdater appIdsUpdater) {
                VendorOaid.request(context, new VendorOaid.Listener() {
                    @Override
                    public void onIds(boolean supported, String oaid, String vaid, String aaid, String msg) {
                        appIdsUpdater.onIdsAvalid(supported, oaid, vaid, aaid, msg);
                    }
                });
            }
        });
    }

    @Override
    public void command(final LoginEventData.Login data) {
        // Other commands are left alone, since every extend plug-in may receive them; without
        // data.extend there is no one to answer.
        if (!"getOaid".equals(data.thirdExtendInfo) || data.extend == null) {
            return;
        }
        // Falls back to the SDKWrapper context when the event brings none.
        Context context = data.context != null ? data.context : SDKWrapper.getInstance().getContext();
        OaidGetterManager.getInstance().getOaid(context, new Oaid.AppIdsUpdater() {
            @Override
            public void onIdsAvalid(boolean support, String oaid, String vaid, String aaid, String msg) {
                // Code 0 needs support and a non-empty id; for example supported with an empty
                // oaid gives 1. The oaid is passed either way.
                data.extend.callback(support && oaid != null && oaid.length() > 0 ? 0 : 1, oaid);
            }
        });
    }
}
