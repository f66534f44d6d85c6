package com.velvevel.im.until;

import io.reactivex.k_2;

/**
 * RxJava的线程切换
 **/
public class RxSchedulers {
    public static <T> io.reactivex.p<T, T> rxSchedulerHelper() {
        return new io.reactivex.p<T, T>() {
            @Override
            public k_2<T> apply(k_2<T> upstream) {
                // Upstream work runs on the io() scheduler, and results are delivered on the
                // Android main thread.
                return upstream.subscribeOn(io.reactivex.k.a_2.io()).observeOn(io.reactivex.android.b.a_2.mainThread());
            }
        };
    }
}
