// Stand-in for the NetEase device SDK's token callback (com.netease.mobsec.deviceid.NECallback), which no registry serves.
package com.netease.mobsec.deviceid;

import com.netease.mobsec.xs.network.Result;

public interface NECallback {

    void onResult(Result result);
}
