// Stand-in for RongCloud IMLib IRongCallback: the send callbacks the app implements. Only the members the app calls.
package io.rong.imlib;

import android.net.Uri;

import io.rong.imlib.model.Message;

public interface IRongCallback {

    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }

    interface ISendMediaMessageCallbackWithUploader {
        void onAttached(Message message, MediaMessageUploader uploader);

        void onProgress(Message message, int progress);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);

        void onCanceled(Message message);
    }

    /** Handed to onAttached; the app reports its own upload through it. */
    abstract class MediaMessageUploader {
        public abstract void update(int progress);

        public abstract void success(Uri uri);

        public abstract void error();

        public abstract void cancel();
    }
}
