/*
 * Contract for a third-party push SDK: register with a context and push parameters, unregister,
 * and hook into application creation.
 */
package com.alritra.pushbase.third;

import android.app.Application;
import android.content.Context;

import com.alritra.pushbase.params.PushParams;

public interface SDK {

    void regist(Context context, PushParams pushParams);

    void unRegist(Context context);

    void onApplicationCreate(Application application);
}
