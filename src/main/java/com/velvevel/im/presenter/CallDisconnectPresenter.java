/*
 * Listens on the RxBus for EventMessage objects from the moment it is constructed. For messages
 * keyed "CALL_DISCONNECT", it hands the message's String payload to the view's cancleCall.
 */
package com.velvevel.im.presenter;

import com.velvevel.im.bean.EventMessage;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.contract.CallCancelContract;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.RxSchedulers;

public class CallDisconnectPresenter extends BasePresenter<CallCancelContract.CallCancelView> implements CallCancelContract
.CallCancelPresenter {

    public CallDisconnectPresenter() {
        // Subscribing in the constructor means events are received from creation on, and
        // addSubscribe keeps this subscription with the presenter's others.
        initEventBus();
    }

    private void initEventBus() {
        addSubscribe(
                RxBus.getDefault().toFlowable(EventMessage.class).compose(RxSchedulers.rxSchedulerHelper())
                        .subscribeWith(new BaseObserver<EventMessage>(mView) {
                            @Override
                            public void onNext(EventMessage eventMessage) {
                                if (eventMessage.getKey() == "CALL_DISCONNECT") {
                                    // The payload is cast to String, so a CALL_DISCONNECT message
                                    // carrying another type throws ClassCastException here.
                                    String content = (String) eventMessage.getObject();
                                    mView.cancleCall(content);
                                }
                            }
                        }));
    }
}
