/*
 * Downloads an APK with OkHttp into the app's private files/apk directory and tracks progress in a
 * single notification with id 1. The OkHttp callback runs off the main thread, so it sends
 * progress and error codes to mHandler, which does all notification and UI work. When progress
 * reaches 100 the handler opens the system installer, cancels the notification and stops the
 * service. Any failure retitles the notification and stops the service.
 */
package com.velvevel.im.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.velvevel.im.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateVersionService extends Service {


    /**
     * These what codes for mHandler mean progress update, a toast that the download runs in the
     * background, and failure.
     */
    public final int START_DOWNLOAD = 1;
    public final int DOWNLOAD_TIPS = 2;
    public final int ERROR_DOWNLOAD = 3;

    private String path;
    private String apkName;
    /**
     * Starting at -1 makes sure the first 0 percent update is not skipped as a duplicate.
     */
    private int nowProgress = -1;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager nm;
    private Notification notification;

    OkHttpClient mOkHttpClient = new OkHttpClient();

    public UpdateVersionService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The directory sits in private internal storage, so the installer needs a FileProvider
        // URI or world-readable permissions to open the file.
        path = getFilesDir().getAbsolutePath() + File.separator + "apk/";
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        if (intent == null) {

            Toast.makeText(getApplicationContext(), "下载异常", Toast.LENGTH_SHORT).show();
            stopSelf();

        } else {

            // apkName must be set before the download starts, because both the writer and the
            // completion handler build the file path from it.
            apkName = intent.getStringExtra("apk_name");

            String downloadPath = intent.getStringExtra("download_path");

            downLoadFile(downloadPath);
        }

        return START_STICKY;
    }


    /**
     * Created with no Looper argument, the Handler binds to the thread that builds the service,
     * which is the main thread, so notifications and toasts run there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case START_DOWNLOAD:
                    int progress = msg.arg1;

                    // Many chunks map to the same whole percent, so the notification is only
                    // refreshed when the value changes.
                    if (progress != nowProgress) {

                        nowProgress = progress;

                        mBuilder.setContentText(progress + "%");
                        mBuilder.setProgress(100, progress, false);
                        // Id 1 is the same notification that createNotification posts, so each
                        // update replaces it in place.
                        nm.notify(1, mBuilder.build());
                        //防止通知栏不消失
                        if (progress >= 100) {

                            File file = new File(path, apkName);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            //适配安卓7.0uri问题
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                //由文件得到uri
                                Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName()+".fileProvider", file);
                                // Read permission lets the installer open the content URI. The
                                // authority packageName + ".fileProvider" must match a declared
                                // provider.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            }else {
                                // 安装程序须能读到私有目录中的安装包
                                file.getParentFile().setExecutable(true, false);
                                // Makes the APK readable by every user so the installer process
                                // can read it through a file URI.
                                file.setReadable(true, false);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            }
                            // The application context has no task of its own, so both branches add
                            // FLAG_ACTIVITY_NEW_TASK.
                            getApplication().startActivity(intent);
                            nm.cancel(1);
                            stopSelf();
                        }
                    }
                    break;

                case DOWNLOAD_TIPS:

                    Toast.makeText(getApplicationContext(), "正在后台下载新版本", Toast.LENGTH_SHORT).show();
                    break;

                case ERROR_DOWNLOAD:

                    // Marking the notification auto-cancel lets the user dismiss it after the
                    // failure.
                    mBuilder.setContentTitle("下载新版本失败，请重新下载");
                    mBuilder.setAutoCancel(true);
                    nm.notify(1, mBuilder.build());
                    stopSelf();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };


    /**
     * 下载APK
     *
     * @param url
     */

    private void downLoadFile(String url) {

        final Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = mOkHttpClient.newCall(request);
        // OkHttp runs these callbacks on its own worker thread, which is why all UI work is posted
        // to mHandler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("download", "onFailure");
                // The notification is built before the error is sent so that mBuilder and nm exist
                // when the handler uses them.
                createNotification();
                mHandler.sendEmptyMessage(ERROR_DOWNLOAD);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                mHandler.sendEmptyMessage(DOWNLOAD_TIPS);

                createNotification();

                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                if (!new File(path).exists()) {
                    new File(path).mkdirs();
                }

                try {
                    // Non-2xx responses are thrown into the catch block and reported as a failed
                    // download.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length, so progress cannot be
                    // computed.
                    long total = response.body().contentLength();
                    File file = new File(path, apkName);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // With 512000 of 2048000 bytes received the result is 25. An unknown
                        // length gives 0.
                        int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                        // 下载中
                        Log.d("download", "progress=" + progress);
                        Message message = new Message();
                        message.what = START_DOWNLOAD;
                        message.arg1 = progress;
                        // The 100 percent message is delayed by 1500 ms so the full bar shows
                        // before the installer opens.
                        if (progress == 100) {
                            //如果等于100，则延迟显示下载完成
                            mHandler.sendMessageDelayed(message, 1500);
                        } else {
                            mHandler.sendMessage(message);
                        }

                    }
                    fos.flush();
                    // When the size is unknown, no chunk ever reports 100, so completion is posted
                    // here after the loop.
                    if (total <= 0) {
                        Message done = new Message();
                        done.what = START_DOWNLOAD;
                        done.arg1 = 100;
                        mHandler.sendMessageDelayed(done, 1500);
                    }
                    // 下载完成

                    Log.d("download", "文件下载成功");

                } catch (Exception e) {

                    mHandler.sendEmptyMessage(ERROR_DOWNLOAD);
                    Log.d("download", "onResponse: " + e.getMessage());
                    Log.d("download", "文件下载失败");
                } finally {
                    // Both streams are closed quietly whether the download succeeded or failed.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }

        });
    }

    private void createNotification() {
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // 唯一的通知通道的id.
        String notificationChannelId = "LomaNotification";

        // Channels exist only from Android O. Creating a channel that already exists with the same
        // id updates it rather than duplicating it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Android通道类别的用户可见的名称.
            CharSequence channelName = "IM15";

            int notificationChannelImportance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, channelName, notificationChannelImportance);

            if (nm != null) {
                nm.createNotificationChannel(notificationChannel);
            }
        }

        // Auto-cancel is off, so a tap does not dismiss the notification while the download is
        // running.
        mBuilder = new NotificationCompat.Builder(this,notificationChannelId);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("正在更新...")
                .setContentText("0%")
                .setProgress(100, 0, false)
                .setAutoCancel(false);

        nm.notify(1,mBuilder.build());
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending progress messages, including a delayed 100, so the installer is not opened
        // after the service is destroyed.
        mHandler.removeMessages(START_DOWNLOAD);
    }
}
