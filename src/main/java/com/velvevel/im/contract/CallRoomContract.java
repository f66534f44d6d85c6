/*
 * Lists the callbacks a call-room view receives: disconnect by session id, room refresh, elapsed
 * time and tip text as strings, and closing. The presenter adds nothing.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface CallRoomContract {
    interface CallRoomView extends BaseView{
        void diconnectCall(String sessionId);
        void updateRoom();
        void setCallTime(String time);
        void setCallTips(String tips);
        void closeRoom();

    }
    interface CallRoomPresenter extends Presenter{

    }
}
