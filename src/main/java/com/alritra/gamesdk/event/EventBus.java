/*
 * Routes named events through one RxJava Subject per event name, held in a map on a lazily created
 * single instance that every static method reaches through getInstance. Any name passed to publish
 * or subscribe gets a PublishSubject on first use, while three lifecycle names are preloaded as
 * ReplaySubjects so late subscribers still see earlier values. publish forwards a value, and the
 * subscribe overloads attach handlers with differing threading.
 */
package com.alritra.gamesdk.event;

import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;
import java.util.Map;

import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

public class EventBus {

    private Map<String, Subject> subjectMap = new HashMap<String, Subject>();
    private static EventBus instance;

    /**
     * Replay subjects are registered as the instance is created, before any caller can look up
     * those names and create plain PublishSubjects for them.
     */
    private static EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
            instance.loadSubject();
        }
        return instance;
    }

    private <T> Subject<T, T> getObservable(String event) {
        Subject<T, T> subject = getInstance().subjectMap.get(event);
        if (subject == null) {
            subject = PublishSubject.create();
            getInstance().subjectMap.put(event, subject);
        }
        return subject;
    }

    /**
     * Unlike getSubject, this only checks and never creates an entry; after any publish or
     * subscribe for a name it returns true.
     */
    public static boolean containObservable(String event) {
        return getInstance().subjectMap.get(event) != null;
    }

    private void loadSubject() {
        // 在这里注册需要replay的service
        registerSubject(EventConsts.APPLICATION_CREATE, ReplaySubject.create());
        registerSubject(EventConsts.ACTIVITY_CREATE, ReplaySubject.create());
        registerSubject(EventConsts.ACTIVITY_DESTROY, ReplaySubject.create());
    }

    /**
     * Replaces any earlier subject for the name; handlers already subscribed to the old one stay
     * attached to it and receive nothing published afterwards.
     */
    public static void registerSubject(String event, Subject subject) {
        getInstance().subjectMap.put(event, subject);
    }

    /**
     * With no observers, the value is dropped and only logged, except for replay subjects, which
     * record it for later subscribers.
     */
    public static <T> void publish(String event, T data) {
        Subject<T, T> subject = getSubject(event);
        if (subject.hasObservers() || subject instanceof ReplaySubject) {
            subject.onNext(data);
        } else {
            SDKLog.w("there is no Observers subscribed this event:[" + event + "]");
        }
    }

    public static Subscription subscribe(String event, EventHandler action) {
        return subscribe(event, 500, action);
    }

    public static Subscription subscribe(String event, long timeout, EventHandler action) {
        // Values the handler cannot keep up with are dropped, and the handler runs on the Android
        // main thread.
        return getSubject(event).onBackpressureDrop().observeOn(AndroidSchedulers.mainThread())
                .subscribe(action);
    }

    public static Subscription subscribe(String event, Scheduler observeScheduler,
                                         Scheduler subscribeScheduler, EventHandler action) {
        return getSubject(event).onBackpressureDrop().observeOn(observeScheduler)
                .subscribeOn(subscribeScheduler).subscribe(action);
    }

    private static <T> Subject<T, T> getSubject(String event) {
        return getInstance().getObservable(event);
    }

    /**
     * Without observeOn, the handler runs on whichever thread calls publish.
     */
    public static Subscription subscribe(String event, EventHandler action,
                                         EventHandler<Throwable> error) {
        return getSubject(event).subscribe(action, error);
    }
}
