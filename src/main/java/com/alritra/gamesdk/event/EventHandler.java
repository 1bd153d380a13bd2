package com.alritra.gamesdk.event;

import rx.functions.Action1;

/**
 * What EventBus subscribers (and Rx onNext/onError) run.
 */
public abstract class EventHandler<T> implements Action1<T> {

    /**
     * Redeclared abstract so every handler must supply call.
     */
    @Override
    public abstract void call(T data);
}
