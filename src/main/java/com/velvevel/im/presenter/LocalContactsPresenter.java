/*
 * Searches the device's contacts for a keyword and returns the matches to the view. The query runs
 * on an io thread, and the list is delivered on the main thread together with the keyword that
 * produced it. Only the latest search stays subscribed, because each call clears the presenter's
 * disposables before adding its own observer.
 */
package com.velvevel.im.presenter;

import android.content.Context;

import com.velvevel.im.bean.LocalContacts;
import com.velvevel.im.contract.LocalContactsContract;
import com.velvevel.im.until.ContactsQuery;
import com.velvevel.im.ui.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LocalContactsPresenter extends BasePresenter<LocalContactsContract.LocalContactsView> implements LocalContactsContract.LocalContactsPresenter {

    @Override
    public void getLocalContacts(final Context context, final String keyword) {
        Observable<List<LocalContacts>> listObservable = Observable.create(new ObservableOnSubscribe<List<LocalContacts>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LocalContacts>> e) throws Exception {
                // The list is emitted once and the stream then completes, so a successful query
                // delivers a single result.
                List<LocalContacts> list = ContactsQuery.getAllContactsByKeyword(context, keyword);
                e.onNext(list);
                e.onComplete();
            }
        });

        DisposableObserver<List<LocalContacts>> disposableObserver = new DisposableObserver<List<LocalContacts>>() {
            @Override
            public void onNext(List<LocalContacts> localContacts) {
                // The keyword captured from the call is passed back alongside the list, so the
                // view receives the search term each result was computed for.
                mView.resultLocalContacts(localContacts, keyword);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        };

        listObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);

        // The presenter's CompositeDisposable, cleared when the view detaches; a new search
        // disposes the previous observer before this one is added.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        } else {
            // clear() is used rather than dispose(). It disposes the earlier observer but leaves
            // the composite usable, whereas a disposed CompositeDisposable would dispose anything
            // added later at once. The clear must come before the add below, or the new observer
            // would be disposed too.
            mCompositeDisposable.clear();
        }
        mCompositeDisposable.add(disposableObserver);
    }
}
