/*
 * Supplies a transformer that sets up the upstream subscription on the io scheduler and delivers
 * every item downstream on the Android main thread; RxBus.toDefaultFlowable applies it to each
 * subscription it creates.
 */
package com.velvevel.im.until;

import io.reactivex.Flowable;

/**
 * RxJava的线程切换
 **/
public class RxSchedulers {
    public static <T> io.reactivex.FlowableTransformer<T, T> rxSchedulerHelper() {
        // A new transformer is created on every call; it holds no state, so one instance can also
        // be reused.
        return new io.reactivex.FlowableTransformer<T, T>() {
            @Override
            public Flowable<T> apply(Flowable<T> upstream) {
                return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }
}
