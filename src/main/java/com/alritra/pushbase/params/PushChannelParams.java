package com.alritra.pushbase.params;

/**
 * Settings of one push channel, held by PushParams.
 */
public interface PushChannelParams {
}
