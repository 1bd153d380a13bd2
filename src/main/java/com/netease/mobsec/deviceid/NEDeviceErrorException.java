/*
 * Unchecked exception carrying only a message, so throwers need no throws clause.
 */
package com.netease.mobsec.deviceid;

public class NEDeviceErrorException extends RuntimeException {

    public NEDeviceErrorException(String message) {
        super(message);
    }
}
