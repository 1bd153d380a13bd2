package com.alritra.pushbase;

/**
 * Base of the push facade; PushSDKManager implements every PushInterface method.
 */
public abstract class PushImp implements PushInterface {
}
