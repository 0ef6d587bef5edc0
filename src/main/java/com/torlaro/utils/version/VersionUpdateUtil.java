/*
 * Runs an in-app update. It shows DialogUpData, and on confirm it downloads the APK on a
 * background thread while a Timer posts progress each second to a Handler. The Handler updates the
 * dialog and a notification, then opens the package installer. The size counters, notification
 * builders, manager, dialog and context are static fields shared by the dialog callback, the
 * download thread, the timer task and the handler. showDownloadApkDialog must run first, because
 * the download and the handler read the dialog and file name it sets.
 */
package com.torlaro.utils.version;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.torlaro.R;
import com.torlaro.application.QReaderApplication;
import com.torlaro.page.utils.FileUtils;
import com.torlaro.utils.ActivityManagerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class VersionUpdateUtil {
    private static DialogUpData dialogUpData;
    private static String apkName = "";
    private static NotificationCompat.Builder builder;
    private static NotificationManager manager;// 消息
    /**
     * volatile because the download thread writes both counters while the timer thread and the
     * handler read them.
     */
    private static volatile double fileLength;//下载文件的总大小
    private static volatile double downFileSize;//已经下载大小
    private static Context context;
    private static Notification notif;
    private static Notification.Builder builderO;

    /**
     * The same channel ID is used to create the channel on O and later and to delete it when the
     * download finishes. Notification ID 0 is used throughout.
     */
    private static String channelID = "0";
    private static String channelName = "channelName";

    /**
     * 弹出更新对话框
     *
     * @param version 版本信息
     */
    public static void showDownloadApkDialog(CheckVersion version, Context con) {
        // The file name embeds the forceUpdate value; for example, 1 gives hlxs1.apk.
        apkName = "hlxs" + version.getData().getForceUpdate() + ".apk";
        String sdPath = FileUtils.getCachePath() + File.separator;//获得sd卡路径
        dialogUpData = new DialogUpData(con, version, new OnDialogButtonClickListener() {
            @Override
            public void sure(Dialog dialog, Object data) {
                // A cache path of "-1" is treated as no storage: the user is told and the dialog
                // closes without downloading.
                if (sdPath.equals("-1" + File.separator)) {
                    Toast.makeText(con, "未识别到SD卡，下载失败！", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    return;
                }

                int writePermission = ActivityCompat.checkSelfPermission(con, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readPermission = ActivityCompat.checkSelfPermission(con, Manifest.permission.READ_EXTERNAL_STORAGE);
                // The download starts only when both storage permissions are already granted;
                // nothing here requests them.
                if (writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED) {
                    startDownApk(version.getData().getUpdateFilePath(), con, sdPath);
                } else {
                    Toast.makeText(con, "未获取存储权限", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }

            @Override
            public void cancel(Dialog dialog, Object data) {
                // Reached only from the dialog's close icon on a forced update.
                ActivityManagerUtils.stopAll();
            }
        });
        dialogUpData.show();
    }

    /**
     * 开始app更新下载并提示
     */
    private static void startDownApk(String apkUrl, Context context, String sdPath) {
        // Kept in a static field for the handler, which needs it for FileProvider and the failure
        // toast.
        VersionUpdateUtil.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O, notifications need a channel, so a low-importance channel is created and
        // the framework builder is used. Earlier versions use NotificationCompat with an empty
        // content intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
            builderO = new Notification.Builder(VersionUpdateUtil.context.getApplicationContext(), channelID)
                    .setTicker("新通知")// 设置显示的提示文字
                    .setSmallIcon(R.mipmap.ic_launcher)// 设置显示的小图标
                    .setContentTitle("正在下载")// 设置显示的标题
                    .setAutoCancel(true)// 在通知栏上点击此通知后自动清除此通知
                    .setProgress(100, 0, false)
                    .setContentText("0%");
            notif = builderO.build();
        } else {
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
            builder = new NotificationCompat.Builder(VersionUpdateUtil.context.getApplicationContext());
            builder.setTicker("新通知")// 设置显示的提示文字
                    .setContentIntent(pIntent)
                    .setSmallIcon(R.mipmap.ic_launcher)// 设置显示的小图标
                    .setContentTitle("正在下载")// 设置显示的标题
                    .setAutoCancel(true)// 在通知栏上点击此通知后自动清除此通知
                    .setProgress(100, 0, false)
                    .setContentText("0%");
            notif = builder.build();
        }
        // Posts the 0% notification before the download thread starts.
        manager.notify(0, notif);//通知一下才会生效
        new Thread(new Runnable() {
            @Override
            public void run() {
                OutputStream os = null;
                InputStream is = null;
                final Timer timer = new Timer();//定时器用于监听下载进度
                try {
                    File destDir = new File(sdPath + "/Apk");
                    if (!destDir.exists()) {
                        destDir.mkdirs();
                    }
                    // Whether the file existed or not, the FileOutputStream below creates it anew
                    // and writes from empty, so an earlier APK is never appended to.
                    File desFile = new File(destDir + "/" + apkName);
                    if (!desFile.exists()) {
                        desFile.createNewFile();
                    }else {
                        desFile.delete();
                    }
                    URL url = new URL(apkUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // getContentLength returns -1 when the server sends no length; that case is
                    // handled after the read loop.
                    fileLength = conn.getContentLength();//获取下载文件的总大小
                    Log.e("tag", fileLength + "");

                    is = conn.getInputStream();
                    os = new FileOutputStream(desFile);
                    // The Timer runs on its own thread, once at once and then every 1000 ms, until
                    // the completion check cancels it.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            double size = downFileSize;//只读一次，进度与完成判断用同一个值
                            Message msg = new Message();
                            msg.what = 2002;
                            msg.obj = size;
                            handler.sendMessage(msg);//通知主线程更改当前进度

                            Log.e("tag", size + "");
                            // Completion is detected only when the counter equals fileLength
                            // exactly. For a 5,000,000-byte file, it is detected on the first tick
                            // after all bytes are counted, up to one second after the loop ends.
                            if (size == fileLength) {
                                timer.cancel();//下载完成取消定时器任务
                                msg = new Message();
                                msg.what = 2001;
                                msg.obj = desFile;
                                handler.sendMessage(msg);//通知主线程下载完成
                                Log.e("下载apk", "更新文件下载完成！");
                            }
                        }
                    }, 0, 1000);//间隔一秒

                    byte[] buffer = new byte[2048];
                    int b;
                    while ((b = is.read(buffer)) != -1) {
                        os.write(buffer, 0, b);
                        // Only this thread writes downFileSize during a download; the timer and
                        // the handler only read it.
                        downFileSize += b;//更新已经下载大小
                    }
                    // With an unknown length the timer's equality check could never match, so the
                    // final count becomes the target and the next tick reports completion.
                    if (fileLength < 0) {
                        fileLength = downFileSize;//服务器未给出文件大小时，以读完的大小为准
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    timer.cancel();
                    // Resetting lets a later download count from zero. Message 2003 makes the
                    // handler cancel the notification and close the dialog.
                    downFileSize = 0;
                    handler.sendEmptyMessage(2003);//通知主线程下载失败
                } finally {
                    try {
                        if (os != null) {
                            os.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }

    /**
     * 格式已百分比
     */
    private static Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // 2002 carries the value the timer read and is formatted like
            // DialogUpData.setProgress. For example, 300 of 1200 bytes gives 0.25, then ".25",
            // then "25".
            if (msg.what == 2002) {
                double downFileSize = (double) msg.obj;
                DecimalFormat df = new DecimalFormat("#.00");
                String strnum = df.format(downFileSize / fileLength).replace(".","");
                if (strnum.charAt(0) == '0') {
                    strnum = strnum.substring(1);
                }
                dialogUpData.setProgress(strnum);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Both lengths are cast to int for the notification progress bar.
                    builderO.setProgress((int) fileLength, (int) downFileSize, false).setContentText(strnum + "%");
                    manager.notify(0, notif);
                } else {
                    builder.setProgress((int) fileLength, (int) downFileSize, false).setContentText(strnum + "%");
                    manager.notify(0, builder.build());//执行更新
                }
            } else if (msg.what == 2001) {
                Uri apkUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", (File) msg.obj);
                } else {
                    apkUri = Uri.fromFile((File) msg.obj);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Deleting the channel also removes its notifications; before O, the
                    // notification is cancelled directly.
                    manager.deleteNotificationChannel(channelID);
                } else {
                    manager.cancel(0);
                }
                // The counters are reset so a later download starts at zero.
                downFileSize = 0;
                fileLength = 0;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is needed because the activity is started from the application context
                // rather than an Activity. The read grant lets the installer open the content URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                QReaderApplication.mContext.startActivity(intent);
                dialogUpData.dismiss();
            } else if (msg.what == 2003) {
                manager.cancel(0);
                Toast.makeText(context, "下载失败！", Toast.LENGTH_SHORT).show();
                dialogUpData.dismiss();
            }

            // Returning false also passes the message on to the Handler's own handleMessage.
            return false;
        }
    });

    /**
     * Drops queued progress and result messages and removes notification 0. The download thread
     * and the timer are not stopped here.
     */
    public static void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (manager != null) {
            manager.cancel(0);
        }
    }
}
