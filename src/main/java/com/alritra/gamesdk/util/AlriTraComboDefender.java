/*
 * Turns clicks on one View into an Observable that emits the view only for clicks that do not
 * continue a rapid burst. start wraps the view's click listener in an Observable. detect
 * timestamps each click and keeps a running count that grows while consecutive clicks are at most
 * the interval apart and resets to 1 otherwise, then passes only counts below the configured
 * minimum. Instances come from Builder, which supplies a 300 ms interval and a minimum of 2 by
 * default. Subscribing replaces the view's click listener, and unsubscribing clears it.
 */
package com.alritra.gamesdk.util;

import android.view.View;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;

import java.util.Objects;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Timestamped;

public class AlriTraComboDefender {
    /**
     * Clicks no further apart than this many milliseconds count as one burst.
     */
    private final static long DEFAULT_MAX_INTERVAL_MILLIS = 300;
    /**
     * 表示当连点数大于等于2时，才给与防御
     */
    private final static int DEFAULT_MIN_COMBO_TIMES_CARED = 2;

    /**
     * Set once by the constructor from the Builder's values; the target is both the click source
     * and the value finally emitted.
     */
    private View mTarget;
    private long mMaxIntervalMillis;
    private int mMinComboTimesCared;

    private AlriTraComboDefender(View target, long maxIntervalMillis, int minComboTimesCared) {
        mTarget = target;
        mMaxIntervalMillis = maxIntervalMillis;
        mMinComboTimesCared = minComboTimesCared;
    }

    /**
     * Each call builds a new pipeline, and each subscription installs its own listener on the
     * target, so a later subscription replaces an earlier one's listener.
     */
    public Observable<View> start() {
        return detect(Observable.create(new ViewClickOnSubscribe(mTarget)), mMaxIntervalMillis, mMinComboTimesCared);
    }

    private Observable<View> detect(Observable<View> viewClickOnSubscribe, final long maxIntervalMillis, final int minComboTimesCared) {
        return viewClickOnSubscribe
                .map(new Func1<View, Integer>() {
                    @Override
                    public Integer call(View view) {
                        // The clicked view is dropped here and only a unit count is carried; the
                        // target is put back at the end of the chain.
                        return 1;
                    }
                })
                .timestamp()
                .scan(new Func2<Timestamped<Integer>, Timestamped<Integer>, Timestamped<Integer>>() {
                    @Override
                    public Timestamped<Integer> call(Timestamped<Integer> timestamped, Timestamped<Integer> timestamped2) {
                        if (timestamped2.getTimestampMillis() - timestamped.getTimestampMillis() <= maxIntervalMillis) {
                            SDKLog.i("连点时间间隔:" + (timestamped2.getTimestampMillis() - timestamped.getTimestampMillis()) + "ms\t小于" +
                                    maxIntervalMillis + "ms");
                            return new Timestamped<>(timestamped2.getTimestampMillis(), timestamped.getValue() + 1);
                        }

                        SDKLog.i("一次合法点击");
                        return new Timestamped<>(timestamped2.getTimestampMillis(), 1);
                    }
                })
                .map(new Func1<Timestamped<Integer>, Integer>() {
                    @Override
                    public Integer call(Timestamped<Integer> timestamped) {
                        return timestamped.getValue();
                    }
                })
                .filter(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer integer) {

                        // res only labels the log line; its text is fixed and does not follow
                        // minComboTimesCared.
                        String res = "小于2次";
                        if (integer < minComboTimesCared) {
                            res = "小于2次";
                        } else {
                            res = "大于2次";
                        }
                        SDKLog.i("连击  " + integer + "  次\t\t是否过滤:" + res);
                        // Toasts fire when a burst reaches exactly 10, 20 and 30 clicks; they do
                        // not change what the filter returns.
                        switch (integer) {
                            case 10:
                                SDKToast.Toast(ThirdSDKManager.getString("ty_sdk_debounce_3"));
                                break;
                            case 20:
                                SDKToast.Toast(ThirdSDKManager.getString("ty_sdk_debounce_2"));
                                break;
                            case 30:
                                SDKToast.Toast(ThirdSDKManager.getString("ty_sdk_debounce_1"));
                                break;
                        }
                        // Only counts below the minimum pass, so with the default 2 only the first
                        // click of each burst reaches subscribers; in the example above, the
                        // clicks at 0 and 900 ms are emitted.
                        return integer < minComboTimesCared;
                    }
                })
                .map(new Func1<Integer, View>() {
                    @Override
                    public View call(Integer integer) {
                        // Compares with the default constant rather than minComboTimesCared; with
                        // default settings every count reaching here is 1, so the target is
                        // returned.
                        return integer < DEFAULT_MIN_COMBO_TIMES_CARED ? mTarget : null;
                    }
                });
    }

    /**
     * Bridges View click callbacks into an Observable; each subscription sets its own
     * OnClickListener on the view.
     */
    final class ViewClickOnSubscribe implements Observable.OnSubscribe<View> {
        final View view;

        ViewClickOnSubscribe(View view) {
            this.view = view;
        }

        @Override
        public void call(final Subscriber<? super View> subscriber) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that arrive after unsubscription but before the listener is removed
                    // are dropped here.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(v);
                    }
                }
            };

            view.setOnClickListener(listener);
            // MainThreadSubscription runs onUnsubscribe on the main thread, so the listener is
            // cleared on the thread Android views are meant to be touched from.
            subscriber.add(new MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    view.setOnClickListener(null);
                }
            });
        }
    }

    /**
     * Collects the interval and minimum, then binds them to a target view in defend.
     */
    public static final class Builder {
        private long mMaxIntervalMillis;
        private int mMinComboTimesCared;

        public Builder() {
            this(DEFAULT_MAX_INTERVAL_MILLIS, DEFAULT_MIN_COMBO_TIMES_CARED);
        }

        private Builder(long maxIntervalMillis, int minComboTimesCared) {
            mMaxIntervalMillis = maxIntervalMillis;
            mMinComboTimesCared = minComboTimesCared;
        }

        public Builder maxIntervalMillis(long maxIntervalMillis) {
            mMaxIntervalMillis = maxIntervalMillis;
            return this;
        }

        /**
         * Private, so outside code always gets the default minimum of 2.
         */
        private Builder minComboTimesCared(int minComboTimesCared) {
            mMinComboTimesCared = minComboTimesCared;
            return this;
        }

        public AlriTraComboDefender defend(View target) {
            // A null target fails here with NullPointerException rather than later, when start
            // sets the listener.
            Objects.requireNonNull(target);

            return new AlriTraComboDefender(target, mMaxIntervalMillis, mMinComboTimesCared);
        }
    }
}
