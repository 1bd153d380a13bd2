/*
 * Immutable result holding an OAID string together with a final boolean flag, limited.
 */
package com.netease.mobsec.deviceid;

public class IdentityPair {

    public final String oaid;

    public final boolean limited;

    public IdentityPair(String oaid, boolean limited) {
        this.oaid = oaid;
        this.limited = limited;
    }
}
