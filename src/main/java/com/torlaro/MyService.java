/*
 * Posts an ongoing notification with a custom RemoteViews layout on channel "1" and removes the
 * app's notifications when destroyed. Setup runs in both the constructor and onCreate, so id 0x7c
 * is posted twice, the second post replacing the first. Binding is not supported, so the service
 * can only be started.
 */
package com.torlaro;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.torlaro.application.QReaderApplication;

public class MyService extends Service {
    /**
     * Builder kept after setup; nothing here posts with it again.
     */
    private NotificationCompat.Builder mBuilder;
    /**
     * 通知栏管理
     */
    private NotificationManager notificationManager;
    private boolean isShowNoTif;
    RemoteViews remoteViews;

    public MyService() {
        initNotification();
    }

    /**
     * Throws, so binding fails and only starting the service works.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initNotification();
    }

    private void initNotification() {
        notificationManager = (NotificationManager) QReaderApplication.mContext.getSystemService(QReaderApplication.mContext.NOTIFICATION_SERVICE);
        // Channels exist only from API 26, so older devices skip straight to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("1", "tingshu", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        mBuilder = new NotificationCompat.Builder(QReaderApplication.mContext, "1");
        mBuilder.setColor(QReaderApplication.mContext.getResources().getColor(R.color.white));
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        // The layout is loaded from a fixed package-name literal.
        remoteViews = new RemoteViews("com.suixin.reader", R.layout.layout_notification_item);       //第二个参数是服务里面要显示的Ui
        mBuilder.setContent(remoteViews)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(false);  //设置点击通知后是否自动移除
        mBuilder.setOngoing(true);
        // Reusing id 0x7c makes each later post replace the current notification.
        notificationManager.notify(0x7c, mBuilder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notificationManager != null) {
            // cancelAll removes every notification this app posted, not only 0x7c.
            notificationManager.cancelAll();
            notificationManager = null;
        }
    }

}
