/*
 * Posts local notifications and picks the builder by Android version. On 8.0 and above it first
 * creates a high-importance channel, then builds on that channel with Notification.Builder. Below
 * 8.0 it uses the support library's NotificationCompat.Builder. Both paths set the title, text,
 * app logo as small icon, default sound, vibration and lights, auto-cancel and the caller's
 * PendingIntent. The NotificationManager is fetched from the base context the first time it is
 * needed and kept for later calls. createNotification is a private builder that takes its icons
 * from the application info instead.
 */
package com.velvevel.im.until;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.velvevel.im.R;

public class NotificationHelper extends ContextWrapper {

    /**
     * getChannelNotification posts on this id, so it has to be the same id that
     * createNotificationChannel registers.
     */
    public static final String id = "im15消息通知";

    public static final String name = id;
    private NotificationManager manager;

    public NotificationHelper(Context context) {
        super(context);
    }

    /**
     * 创建通知渠道
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        // @TargetApi only silences lint warnings; this runtime check is what stops older devices
        // from touching NotificationChannel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, name,
                    NotificationManager.IMPORTANCE_HIGH);
            //开启指示灯
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Registering a channel whose id already exists is allowed, but the system keeps the
            // importance the user or the first creation set, so later importance changes here have
            // no effect.
            getManager().createNotificationChannel(channel);
        }
    }

    private NotificationManager getManager() {
        if (manager == null) {
            // The manager is cached without synchronization, so two threads arriving at once may
            // each look it up; both get the same system service.
            manager = (NotificationManager) getBaseContext().getSystemService(NOTIFICATION_SERVICE);
        }
        return manager;
    }


    /**
     * android8.0 及以上
     */
    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(String title, String content) {
        // The two-argument Builder constructor exists only from API 26 on, so only the
        // 8.0-and-above path may call this.
        return new Notification.Builder(getApplicationContext(), id).setContentTitle(title).setContentText(content).setSmallIcon(R.mipmap.ic_app_logo).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);
    }

    /**
     * android8.0 以下
     */
    public android.support.v4.app.NotificationCompat.Builder getNotification_25(String title, String content) {
        // This path has no channel, so lockscreen visibility is set on each notification instead,
        // matching the channel's public setting.
        return new android.support.v4.app.NotificationCompat.Builder(getApplicationContext()).setContentTitle(title).setContentText(content).setSmallIcon(R.mipmap.ic_app_logo).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setVisibility(Notification.VISIBILITY_PUBLIC);
    }

    public void sendNotification(String title, String content, PendingIntent pendingIntent) {
        //8.0及以上的通知展示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is re-registered on every send, so the channel always exists before the
            // notify below uses it.
            createNotificationChannel();
            Notification notification = getChannelNotification(title,
                    content).setContentIntent(pendingIntent).build();
            // FLAG_SHOW_LIGHTS is added after build, on top of the lights already asked for by
            // DEFAULT_ALL.
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            // The id is the current time cut to an int, and it can be negative. Different ids keep
            // earlier notifications on screen; two sends in the same millisecond share an id, and
            // the second replaces the first.
            getManager().notify((int) System.currentTimeMillis(), notification);
        } else {
            Notification notification = getNotification_25(title, content).setContentIntent(pendingIntent).build();
            getManager().notify((int) System.currentTimeMillis(), notification);
        }
    }

    /**
     * 创建一个新的通知实例
     */
    private Notification.Builder createNotification(String title, String content, PendingIntent pendingIntent) {
        boolean lollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        int iconNotificationId = this.getBaseContext().getResources().getIdentifier("notification_small_icon",
                "drawable", this.getBaseContext().getPackageName());
        // getIdentifier returns 0 when the drawable named notification_small_icon does not exist,
        // and below 5.0 the dedicated icon is skipped either way; both cases fall back to the app
        // icon.
        if (iconNotificationId <= 0 || !lollipop) {
            iconNotificationId = this.getBaseContext().getApplicationInfo().icon; // 没有专用的小图标或低于5.0时，用应用程序图标代替
        }

        // 获得应用程序图标
        Drawable appIcon = this.getBaseContext().getApplicationInfo().loadIcon(this.getBaseContext().getPackageManager());
        Bitmap appIconBitmap = null;
        try {
            // An adaptive icon is not a BitmapDrawable, so it is drawn onto an ARGB_8888 bitmap of
            // its own size. Any other non-bitmap drawable fails the cast below, and the catch
            // leaves the large icon null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && appIcon instanceof AdaptiveIconDrawable) {
                appIconBitmap = Bitmap.createBitmap(appIcon.getIntrinsicWidth(), appIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(appIconBitmap);
                appIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                appIcon.draw(canvas);
            } else {
                appIconBitmap = ((BitmapDrawable) appIcon).getBitmap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The settings below are applied in order to one builder, and the builder is returned
        // unbuilt so the caller can still change it.
        Notification.Builder builder = new Notification.Builder(this.getBaseContext());
        builder.setLargeIcon(appIconBitmap);
        builder.setSmallIcon(iconNotificationId);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(pendingIntent);
        // The green light is on for 3000 ms and then off for 3000 ms, repeating.
        builder.setLights(Color.GREEN, 3000, 3000);
        builder.setAutoCancel(true);
        return builder;
    }

}
