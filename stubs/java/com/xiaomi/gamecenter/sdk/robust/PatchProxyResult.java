// Stand-in for the Xiaomi game SDK's relocated Robust PatchProxyResult.
package com.xiaomi.gamecenter.sdk.robust;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
