/*
 * Presenter feeding an ImageAuditView from two sources. The constructor subscribes to EventMessage
 * objects on RxBus and passes audit results to the view, choosing the cast by the event key.
 * queryCommonMessage loads stored messages for a conversation, sender and message type through
 * ImageMessageDao on an IO thread, then hands the list to the view on the main thread. Both
 * subscriptions are registered through addSubscribe.
 */
package com.velvevel.im.presenter;

import com.velvevel.im.bean.EventMessage;
import com.velvevel.im.bean.ImgAuditResultBean;
import com.velvevel.im.database.ImageMessageDao;
import com.velvevel.im.message.ImgAuditResultMessage;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.contract.ImageAuditContract;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

public class MessagePresenter extends BasePresenter<ImageAuditContract.ImageAuditView> implements ImageAuditContract.ImageAuditPresenter {

    public MessagePresenter(){
        // The event subscription starts at construction, so events posted after the presenter
        // exists go to whatever mView holds when they arrive.
        regiestEventMessage();
    }

    private void regiestEventMessage() {

        addSubscribe(
                RxBus.getDefault().toFlowable(EventMessage.class)
                        .compose(RxSchedulers.rxSchedulerHelper())
                        .subscribeWith(new BaseObserver<EventMessage>(mView) {
                            @Override
                            public void onNext(EventMessage message) {

                                // The key selects the payload type: the first key carries an
                                // ImgAuditResultMessage and the second an ImgAuditResultBean. A
                                // payload of another type throws ClassCastException, and keys
                                // matching neither are ignored.
                                if("refresh_manager_image_audit".equals(message.getKey())){
                                    mView.notifyImageAuditData((ImgAuditResultMessage)message.getObject());

                                }else if("refresh_manager_image_audit2".equals(message.getKey())){

                                    mView.notifyImageAuditData((ImgAuditResultBean)message.getObject());
                                }
                            }
                        })
        );
    }

    /**
     *  查询与user相关的消息
     */
    @Override
    public void queryCommonMessage(final  Conversation.ConversationType conversationType, final  String targetId, final String senderId, final String msgType) {
         addSubscribe(
                 Observable.create(new ObservableOnSubscribe<List<Message>>() {
                     @Override
                     public void subscribe(ObservableEmitter<List<Message>> emitter) throws Exception {

                         // Runs on the Schedulers.io thread set below, which keeps the database
                         // query off the main thread; one list is emitted per subscription.
                         List<Message> messages=ImageMessageDao.queryMessageList(conversationType,targetId,senderId,msgType);
                         emitter.onNext(messages);
                     }
                 })
                         .subscribeOn(Schedulers.io())
                         .observeOn(AndroidSchedulers.mainThread())
                         .subscribe(new Consumer<List<Message>>() {
                             @Override
                             public void accept(List<Message> messages) throws Exception {

                                 mView.responseCommonMessage(messages);
                             }
                         }, new Consumer<Throwable>() {
                             @Override
                             public void accept(Throwable throwable) throws Exception {
                                 // Query errors are only printed, and the view receives no
                                 // response in that case.
                                 throwable.printStackTrace();
                             }
                         })
         );
    }

}
