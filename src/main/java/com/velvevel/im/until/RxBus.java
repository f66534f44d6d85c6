/*
 * An app-wide event bus: post pushes any object into one shared processor, and subscribers receive
 * only the posted objects of the class they ask for. The processor is a PublishProcessor, which
 * keeps no history, so a subscriber sees only events posted after it subscribed.
 */
package com.velvevel.im.until;

import io.reactivex.Flowable;

/**
 * RxJava的总线
 **/
public class RxBus {
    private final io.reactivex.processors.FlowableProcessor<Object> bus;

    private RxBus() {
        // toSerialized lets post be called from several threads without breaking the order of
        // onNext calls.
        bus = io.reactivex.processors.PublishProcessor.create().toSerialized();
    }

    public static RxBus getDefault() {
        return SingletonHolder.sInstance;
    }

    private static class SingletonHolder {
        /**
         * The holder class is loaded only on the first getDefault call, and class loading makes
         * that single creation thread-safe.
         */
        private static final RxBus sInstance = new RxBus();
    }

    public void post(Object object) {
        bus.onNext(object);
    }

    public <T> Flowable<T> toFlowable(Class<T> tClass) {
        return bus.ofType(tClass);
    }

    public <T> io.reactivex.disposables.Disposable toDefaultFlowable(Class<T> tClass, io.reactivex.functions.Consumer<T> consumer) {
        // The consumer runs on the main thread while the subscription is set up on the io
        // scheduler; the caller has to dispose the returned Disposable to stop receiving events.
        return bus.ofType(tClass).compose(RxSchedulers.<T>rxSchedulerHelper()).subscribe(consumer);
    }
}
