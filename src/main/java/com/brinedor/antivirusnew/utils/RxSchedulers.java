/*
 * Shared RxJava scheduling: background I/O work with results delivered on the Android main thread.
 */
package com.brinedor.antivirusnew.utils;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxSchedulers {

    /**
     * Work on the io scheduler, results on the main thread.
     */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        // A new transformer per call, meant for compose(), so the same threading applies to any
        // stream type T.
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // subscribeOn moves the upstream work onto io, and observeOn hands each emission
                // to the main thread for UI updates.
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
