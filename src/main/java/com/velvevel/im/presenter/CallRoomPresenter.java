/*
 * Turns call events from the RxBus into view updates for a call room. A disconnect closes the
 * room, time and tips messages pass their String payload to the view, and an update message asks
 * the view to refresh. The subscription starts in the constructor and is kept by addSubscribe.
 */
package com.velvevel.im.presenter;

import com.velvevel.im.bean.EventMessage;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.contract.CallRoomContract;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.RxSchedulers;

public class CallRoomPresenter extends BasePresenter<CallRoomContract.CallRoomView> implements CallRoomContract.CallRoomPresenter {


    public CallRoomPresenter() {
        initEventBus();
    }

    private void initEventBus() {
        addSubscribe(
                RxBus.getDefault().toFlowable(EventMessage.class).compose(RxSchedulers.rxSchedulerHelper())
                        .subscribeWith(new BaseObserver<EventMessage>(mView) {
                            @Override
                            public void onNext(EventMessage eventMessage) {
                                // The keys are checked in order, and at most one branch runs per
                                // message; keys other than these four are ignored.
                                if (eventMessage.getKey() == "CALL_DISCONNECT") {
                                    mView.closeRoom();
                                } else if (eventMessage.getKey() == "CALL_TIME") {
                                    // CALL_TIME and CALL_TIPS payloads must be Strings, or the
                                    // cast throws ClassCastException.
                                    String time = (String) eventMessage.getObject();
                                    mView.setCallTime(time);
                                } else if (eventMessage.getKey() == "CALL_TIPS") {
                                    String tips = (String) eventMessage.getObject();
                                    mView.setCallTips(tips);
                                } else if (eventMessage.getKey() == "CALL_UPDATE_ROOM") {
                                    mView.updateRoom();
                                }

                            }
                        }));
    }



}
