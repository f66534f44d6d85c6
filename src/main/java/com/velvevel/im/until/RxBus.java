package com.velvevel.im.until;

import io.reactivex.k_2;

/**
 * RxJava的总线
 **/
public class RxBus {
    private final io.reactivex.j.a_2<Object> bus;

    private RxBus() {
        // Serialized, so post may be called from several threads at once.
        bus = io.reactivex.j.b_2.create().toSerialized();
    }

    /**
     * There is one bus per process, created the first time the holder class is used.
     */
    public static RxBus getDefault() {
        return SingletonHolder.sInstance;
    }

    private static class SingletonHolder {
        private static final RxBus sInstance = new RxBus();
    }

    public void post(Object object) {
        bus.onNext(object);
    }

    public <T> k_2<T> toFlowable(Class<T> tClass) {
        return bus.ofType(tClass);
    }

    /**
     * Events are received on the threads set by RxSchedulers.rxSchedulerHelper().
     */
    public <T> io.reactivex.a.c toDefaultFlowable(Class<T> tClass, io.reactivex.d.g<T> consumer) {
        return bus.ofType(tClass).compose(RxSchedulers.<T>rxSchedulerHelper()).subscribe(consumer);
    }
}
