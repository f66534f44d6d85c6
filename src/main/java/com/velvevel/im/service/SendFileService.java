/*
 * Queues file messages that arrive by intent and sends them one at a time through RongIMClient's
 * media-message call. Its uploader hook pushes the local file to Qiniu storage, registers the
 * result with the app's API, and hands the resulting URL back to the uploader. The queue is
 * hashMap and the target folder of each file is folderIdMap, both keyed by the FileMessage extra.
 * Attach, progress, success and error are relayed as RxBus events. On success the file is copied
 * into a per-target folder on external storage, and success or error calls remove to start the
 * next entry. The service stops itself once sendMediaMessage finds the queue empty.
 */
package com.velvevel.im.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.velvevel.im.R;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.bean.EventMessage;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.reactivestreams.Subscription;
import org.json.JSONObject;

/**
 * 类描述：发送多媒体消息的service
 */

public class SendFileService extends Service {

    /**
     * Holds the subscription from the latest uploadServer call so that onDestroy can dispose of
     * it.
     */
    private Disposable disposable;
    // 七牛云上传需要用到的Configuration类
    private Configuration config;
    // 上传域名与文件地址都来自 server_url 设置
    private String server;

    // SendMediaMessageCallbackWithUploader需要发送的消息
    private HashMap<String, Message> hashMap = new HashMap<>();
    // 每个文件对应的文件夹ID
    private HashMap<String, Integer> folderIdMap =  new HashMap<>();
    //file_path
    private String newPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"im15/im15_file/";

    public SendFileService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The same base URL gives the Qiniu upload host here and the file-URL prefix in
        // uploadServer.
        server = SharedPrefs.getString("server_url", getString(R.string.server_url));
        Uri host = Uri.parse(server);
        // Files larger than 1 MiB are uploaded in 512 KiB chunks. An "https" scheme turns HTTPS
        // on, and the URL's authority (host and port) becomes the only upload host.
        config = new Configuration.Builder()
                .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                .connectTimeout(10)           // 链接超时
                .useHttps("https".equals(host.getScheme())) // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .zone(new FixedZone(new String[]{host.getAuthority()})) // 上传区域
                .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // intent为空时直接停止服务
        if (intent == null) {
            // A null intent arrives when the system recreates the service after a START_STICKY
            // kill.
            stopSelf();
        } else {

            // The intent must carry a Message whose content is a FileMessage; otherwise the cast
            // below throws.
            Message message = intent.getParcelableExtra("file_message");

            //文件夹ID
            int  foldId = intent.getIntExtra("foler_id", 0);

            FileMessage fileMessage = (FileMessage) message.getContent();
            // Emptiness is checked before the put so that only the first arriving message starts
            // sending. Later ones wait until remove pulls them after the current send ends.
            boolean idle = hashMap.isEmpty();
            // A second message with the same extra replaces the queued message and its folder ID.
            hashMap.put(fileMessage.getExtra(), message);
            //将文件夹ID加入存储
            folderIdMap.put(fileMessage.getExtra(),foldId);

            if (idle) {
                sendMediaMessage();
            }
        }

        return START_STICKY;
    }

    /**
     * 开始发送MediaMessage
     */
    private synchronized void sendMediaMessage() {
        // Takes whichever entry the HashMap iterator yields first, so the send order is not
        // guaranteed to be arrival order.
        if (hashMap.size() > 0) {
            Iterator<Map.Entry<String, Message>> it = hashMap.entrySet().iterator();
            Map.Entry<String, Message> e;
            // Skips null entries and returns without sending if no usable entry is left.
            do {
                if (!it.hasNext()) {
                    return;
                }
                e = it.next();
            } while (e == null);
            Message message = e.getValue();

            message.setExtra("11111");

            // Looks up the group by the message's target ID. With username "amy" and group "team"
            // the push text becomes "amy(team):[文件]".
            GroupInfoBean groupInfoBean = GroupInfoDao.getGroupInfoByTargetId(this, message.getTargetId());

            String pushContent = groupInfoBean.getUsername() + "(" + groupInfoBean.getGroupName() + ")" + ":[文件]";

            // The SDK calls onAttached first, onProgress as the uploader reports progress, and
            // then exactly one of success or error once the uploader finishes.
            RongIMClient.getInstance().sendMediaMessage(message, pushContent, null, new IRongCallback.ISendMediaMessageCallbackWithUploader() {
                @Override
                public void onAttached(Message message, IRongCallback.MediaMessageUploader uploader) {

                    RxBus.getDefault().post(new EventMessage("group_message_send_attached", message));

                    Log.i("count","REFRESH_MESSAGE_g");
                    RxBus.getDefault().post("refresh_message_list");
                    // The uploader passed in here must later get success or error, or the message
                    // stays in the sending state.
                    uploadQiniu(message, uploader);
                }

                @Override
                public void onProgress(Message message, int progress) {

                    Log.e("msg", "onProgress: " );

                    RxBus.getDefault().post(new EventMessage("group_message_send_sending", message, progress));

                }

                @Override
                public void onSuccess(Message message) {

                    hashMap.remove(message.getMessageId());
                    RxBus.getDefault().post(new EventMessage("group_message_send_success", message));
                    RxBus.getDefault().post("refresh_message_list");
                    Log.i("count","REFRESH_MESSAGE_h");

                    FileMessage fileMessage = (FileMessage) message.getContent();
                    File file = new File(fileMessage.getLocalPath().toString());
                    // Copies the sent file to newPath/targetId/fileName. copyFile strips the
                    // "file:" scheme from the local path first.
                    copyFile(fileMessage.getLocalPath().toString(),newPath+message.getTargetId()+"/"+file.getName());
                    // Removing the entry by its extra key frees the queue, and remove then starts
                    // the next message.
                    remove(message);

                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    hashMap.remove(message.getMessageId());
                    // Failures are posted under the same tag as success, but with the error code
                    // as an extra argument.
                    RxBus.getDefault().post(new EventMessage("group_message_send_success", message, errorCode));
                    RxBus.getDefault().post("refresh_message_list");
                    Log.i("count","REFRESH_MESSAGE_i");
                    remove(message);
                }

                @Override
                public void onCanceled(Message message) {
                    // Cancellation posts no event and does not call remove, so the next queued
                    // message is not started from here.
                    Log.e("msg", "onCanceled: " );
                }
            });
            return;
        } else {
            stopSelf();
        }

    }

    /**
     * The synchronized sendMediaMessage call re-enters the send loop. With an empty map it stops
     * the service.
     */
    public void remove(Message message){
        FileMessage fileMessage = (FileMessage) message.getContent();
        hashMap.remove(fileMessage.getExtra());
        sendMediaMessage();
    }


    /**
     * 上传至七牛
     *
     * @param message
     * @param mediaMessageUploader
     */
    private void uploadQiniu(final Message message, final IRongCallback.MediaMessageUploader mediaMessageUploader) {

        FileMessage fileMessage = (FileMessage) message.getContent();

        // A new UploadManager is built for each file, while all of them share the Configuration
        // made in onCreate.
        UploadManager uploadManager = new UploadManager(config);

        // Passing a null key lets Qiniu name the stored object. The upload token is read from
        // preferences on each call.
        uploadManager.put(fileMessage.getLocalPath().getPath(), null, SharedPrefs.getString("qiniu_document_token", ""),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // The key Qiniu assigned is read from the JSON response and passed on to
                        // register the file.
                        if (info.isOK()) {
                            Log.i("qiniu", "complete:" + res.toString());
                            try {
                                String qiniuKey = res.getString("key");
                                uploadServer(qiniuKey,message, mediaMessageUploader);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Calling error on the uploader makes RongIMClient report onError for
                            // this message.
                            mediaMessageUploader.error();
                        }
                    }
                }, new UploadOptions(null, null, false, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        Log.i("qiniu", "progress: " + key + "----percent:" + percent);
                        // Qiniu reports a fraction from 0 to 1, so 0.374 becomes 37 percent.
                        mediaMessageUploader.update((int) (percent * 100));
                    }
                }, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        // Always returning false means the Qiniu upload is never cancelled.
                        return false;
                    }
                }));
    }

    private void uploadServer(String qiniuKey,Message message, final IRongCallback.MediaMessageUploader mediaMessageUploader) {


        String loma_token = SharedPrefs.getString("loma_token", "");


        FileMessage fileMessage = (FileMessage) message.getContent();

        // Concatenation turns the Integer into text, so an ID of 7 becomes "7".
        String folderId = folderIdMap.get(fileMessage.getExtra())+"";
        // 0对应的是根目录的文件夹
        if (folderId.equals("0")) {
            folderId = null;
        }

        // Appends directly to the base URL, so server_url must end with "/" for the path to be
        // formed correctly.
        String url = server + "files/" + qiniuKey;

        // The request carries the bearer token, target ID, folder (null for root), name, type,
        // URL, Qiniu key and size.
        disposable = ApiClient.getApi().uploadFile("bearer " + loma_token, message.getTargetId(),
                folderId, fileMessage.getName(), fileMessage.getType(), url,
                qiniuKey, fileMessage.getSize())
                .compose(RxSchedulers.<BaseBean>rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {

                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(null) {
                    @Override
                    public void onNext(BaseBean value) {
                        Log.i("info", "onNext: " + "上传成功");
                        // Status 0 counts as success. The URL passed to success becomes the file's
                        // remote address for RongIMClient to send.
                        if (value != null && value.getStatus() == 0) {
                            mediaMessageUploader.success(Uri.parse(url));
                        } else {
                            mediaMessageUploader.error();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.i("info", "onNext: " + "失败");
                        // Network or API failures also end the message through the uploader's
                        // error path.
                        mediaMessageUploader.error();
                    }
                });
    }

    /**
     * 复制单个文件
     *
     * @param oldPathFile
     *            String 原文件路径 如：c:/fqf.txt
     * @param newPathFile
     *            String 复制后路径 如：f:/fqf.txt
     * @return boolean
     */
    public boolean copyFile(String oldPathFile, String newPathFile) {
        oldPathFile = oldPathFile.replace("file:","");
        try {
            int byteread = 0;
            File oldfile = new File(oldPathFile);
            // A missing, non-regular or unreadable source returns false without touching the
            // target path.
            if (oldfile.exists() == false) { //文件不存在时
                Log.e("--Method--", "copyFile:  oldFile not exist.");
                return false;
            } else if (!oldfile.isFile()) { //不是文件时
                Log.e("--Method--", "copyFile:  oldFile not file.");
                return false;
            } else if (!oldfile.canRead()) { //不能读取时
                Log.e("--Method--", "copyFile:  oldFile cannot read.");
                return false;
            }

            // Creates the per-target folder when it does not exist yet. An existing file of the
            // same name is overwritten.
            new File(newPathFile).getParentFile().mkdirs();
            FileInputStream inStream = new FileInputStream(oldPathFile); //读入原文件
            try {
                FileOutputStream fs = new FileOutputStream(newPathFile);
                try {
                    // The copy uses a 1 KiB buffer, and the nested finally blocks close both
                    // streams even when a read or write throws.
                    byte[] buffer = new byte[1024];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteread);
                    }
                    fs.flush();
                } finally {
                    fs.close();
                }
            } finally {
                inStream.close();
            }
        } catch (Exception e) {
            Log.e("--Method--", "exception:" + e.getMessage());
            e.printStackTrace();
            // Any I/O failure is logged and reported as false. onSuccess ignores the result.
            return false;
        }
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
