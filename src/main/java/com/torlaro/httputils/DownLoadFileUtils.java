/*
 * Downloads a URL on a new background thread and reports success or failure through a listener
 * posted to the main looper. The private download method streams the body into "<target>.tmp",
 * replaces any existing target and renames the temp file into place. Its finally block closes the
 * streams, disconnects and removes any temp file left behind.
 */
package com.torlaro.httputils;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载（章节、字体）。在子线程下载到 dirPath + fileName，fileName 可以带子目录；
 * 先写临时文件，下完再改名，所以目标文件存在就一定是完整的。结果回调在主线程。
 */
public class DownLoadFileUtils {

    /**
     * Every call starts its own thread, so nothing here stops two calls from writing the same
     * target at once. Exactly one of the two listener methods is posted for each call.
     */
    public static void downloadFile(Context context, final String url, final String dirPath, final String fileName, final OnFileDownLoadSuccessListener listener) {
        // The context is used only to reach its main looper. The handler lets the result reach the
        // listener on the UI thread whichever thread called this method.
        final Handler handler = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // dirPath and fileName are joined with plain string concatenation, so dirPath must
                // end with a separator. For example, BOOK_CACHE_PATH + "12/Chapter 15.nb" puts the
                // file in the book's subdirectory.
                final boolean success = download(url, new File(dirPath + fileName));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onFileDownLoadSuccess();
                        } else {
                            listener.onFileDownLoadFail();
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean download(String url, File file) {
        File tempFile = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            File parent = file.getParentFile();
            // Creates the missing subdirectories that fileName may include, such as the per-book
            // folder.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // These are limits of 15 s to connect and 30 s for each blocking read, not a limit on
            // the whole download.
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(30 * 1000);
            // Any status other than 200, such as 206 or 404, counts as failure before any file is
            // created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            is = connection.getInputStream();
            os = new FileOutputStream(tempFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            // Closing here flushes the data before the rename. Setting os to null stops the
            // finally block from closing the stream a second time.
            os.close();
            os = null;
            if (file.exists()) {
                file.delete();
            }
            // The result is whatever renameTo returns. If the rename fails, the temp file is
            // removed in the finally block.
            return tempFile.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
            // After a successful rename the temp file no longer exists. After an error or a
            // partial read, the leftover is deleted.
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    public interface OnFileDownLoadSuccessListener {
        void onFileDownLoadSuccess();

        void onFileDownLoadFail();
    }
}
