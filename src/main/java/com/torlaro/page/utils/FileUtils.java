/*
 * Small java.io helpers: they find the external cache directory through the application context,
 * read and write whole text files as UTF-8, and add up sizes recursively. Read and write errors
 * are printed and swallowed, so callers get an empty or partial string, or no file, instead of an
 * exception.
 */
package com.torlaro.page.utils;

import com.torlaro.application.QReaderApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtils {

    /**
     * 外部缓存目录；没有 SD 卡时返回 "-1"
     */
    public static String getCachePath() {
        File cacheDir = QReaderApplication.mContext.getExternalCacheDir();
        if (cacheDir == null) {
            // Callers must check for this sentinel before building paths under it, because the
            // external cache directory is null when shared storage is unavailable.
            return "-1";
        }
        return cacheDir.getAbsolutePath();
    }

    /**
     * 读出整个文本文件（UTF-8），读不到时返回 ""
     */
    public static String readFile(String path) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            char[] buffer = new char[4096];
            int len;
            // Reads in 4096-char chunks until read returns -1; an error partway through keeps
            // whatever was appended so far.
            while ((len = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * 文件或目录的总大小（字节）
     */
    public static long getDirSize(File file) {
        // A missing path counts as 0 bytes; a plain file adds its length, and a directory adds the
        // recursive sum of its children.
        if (!file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null on an I/O error or denied access, and then that directory adds
        // nothing.
        if (files != null) {
            for (File child : files) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    /**
     * 写入文本（UTF-8），覆盖原文件，上级目录不存在时先创建
     */
    public static void writeTxtToFile(String content, String filePath) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        // Missing parent directories are created first so the FileOutputStream can open; an
        // existing file is truncated and overwritten.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(content);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
