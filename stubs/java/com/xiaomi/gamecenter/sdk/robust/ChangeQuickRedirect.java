// Stand-in for the Xiaomi game SDK's relocated Robust hot-fix redirect (a loaded patch).
package com.xiaomi.gamecenter.sdk.robust;

public interface ChangeQuickRedirect {
    boolean isSupport(int methodNumber, Object[] args);

    Object accessDispatch(int methodNumber, Object[] args);
}
